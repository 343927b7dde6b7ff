/*
 * Passes a text field's text to onTextSubmitted when the field loses focus, but does nothing while
 * no template is loaded.
 */
package allbuttons.ui.listener;

import allbuttons.navigator.controller.NavigatorController;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

public abstract class AllButtonsTextFieldFocusListener implements FocusListener {

    /* (non-Javadoc)
     * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
     */
    public void focusGained( FocusEvent e ) {}

    /* (non-Javadoc)
     * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
     */
    public void focusLost( FocusEvent e ) {
        if ( NavigatorController.getInstance().getCurrentTemplate() == null ) return;

        // The cast requires that the listener is added only to JTextField components. On any other
        // component it throws ClassCastException.
        onTextSubmitted( ( (JTextField)e.getComponent() ).getText() );
    }

    protected abstract void onTextSubmitted( final String txt );

}
