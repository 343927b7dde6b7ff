/*
 * Small Swing helpers for table selection, wait and hand cursors, and centring windows; the "Main"
 * variants apply to the controller's main frame.
 */
package allbuttons.util;

import allbuttons.navigator.controller.NavigatorController;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JTable;

/**
 * Utilities which simplify checking a Swing component
 *
 */
public class SwingUtil {

    public static boolean hasSelectedRow(JTable jTable) {
        // A selected row of -1 means nothing is selected.
        if (jTable.getSelectedRow() == -1) {
            return false;
        }
        return true;
    }
    
    public static void setMainWaitCursor(boolean setWaitOn) {
        SwingUtil.setWaitCursor(NavigatorController.getInstance().getMainFrame(), setWaitOn);
    }
    
    /**
     * A null component, such as a main frame not yet created, is ignored.
     */
    public static void setWaitCursor(Component component, boolean setWaitOn) {
        int type = Cursor.DEFAULT_CURSOR;
        if (setWaitOn) {
            type = Cursor.WAIT_CURSOR;
        }
        if (component == null) {
            return;
        }
        Cursor c = Cursor.getPredefinedCursor(type);
        component.setCursor(c);
    }

    public static void setHandCursor(Component component, boolean setHandOn) {
        int type = Cursor.DEFAULT_CURSOR;
        if (setHandOn) {
            type = Cursor.HAND_CURSOR;
        }
        
        Cursor c = Cursor.getPredefinedCursor(type);
        component.setCursor(c); 
    }
    
    public static void setMainHandCursor(boolean setHandOn) {
        SwingUtil.setHandCursor(NavigatorController.getInstance().getMainFrame(), setHandOn);
    }
        
    /**
     * Centres the window on the screen, treating a window larger than the screen as screen-sized
     * so the location never goes negative. getSize returns a copy, so clamping it here does not
     * resize the window. On a 1920 by 1080 screen, an 800 by 600 window goes to 560, 240.
     */
    public static void centerWindow(Window component) {
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension windowSize = component.getSize();

        if (windowSize.height > screenSize.height) {
            windowSize.height = screenSize.height;
        }

        if (windowSize.width > screenSize.width) {
            windowSize.width = screenSize.width;
        }

        component.setLocation((screenSize.width - windowSize.width) / 2,
                (screenSize.height - windowSize.height) / 2);
    }
}
