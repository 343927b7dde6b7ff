package allbuttons.exception;

import allbuttons.navigator.controller.NavigatorController;

import javax.swing.JOptionPane;

/**
 * Shows a message to the user. The types are those of JOptionPane.
 */
public class AllButtonsMessage {

    public static final int ERROR = JOptionPane.ERROR_MESSAGE;

    /**
     * The exception, when given, is printed to the error stream; the user sees the message only.
     */
    public static void showMessage( String message, int type, Exception e ) {
        if ( e != null ) {
            e.printStackTrace();
        }
        JOptionPane.showMessageDialog( NavigatorController.getInstance().getMainFrame(), message, null, type );
    }
}
