/*
 * A JLabel subclass whose three constructors hand text, an icon or nothing straight to JLabel.
 */
package allbuttons.ui.tools;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * The designer's label.
 */
public class AllButtonsLabel extends JLabel {

    public AllButtonsLabel() {
        super();
    }

    public AllButtonsLabel( String text ) {
        super( text );
    }

    public AllButtonsLabel( ImageIcon icon ) {
        super( icon );
    }
}
