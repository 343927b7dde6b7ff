/*
 * Builds GridBagConstraints for the designer's layouts. Each method starts from the one before it
 * and overrides a few fields, so a change to createConstraints reaches the text and separator
 * forms unless they set that field again.
 */
package allbuttons.util;

import java.awt.GridBagConstraints;
import java.awt.Insets;

/**
 * Grid bag constraints used across the designer.
 */
public class LayoutUtil {

    public static GridBagConstraints createConstraints( int x, int y ) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;
        c.gridy = y;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets( 2, 2, 2, 2 );
        return c;
    }

    public static GridBagConstraints createTextConstraints( int x, int y ) {
        GridBagConstraints c = createConstraints( x, y );
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets( 0, 0, 0, 0 );
        return c;
    }

    public static GridBagConstraints createSeparatorConstraints( int x, int y ) {
        // Keeps the text form's zero insets and only moves the anchor to the centre of the cell.
        GridBagConstraints c = createTextConstraints( x, y );
        c.anchor = GridBagConstraints.CENTER;
        return c;
    }
}
