package allbuttons.util;

import java.awt.Font;

/**
 * Font utilities.
 */
public class FontUtil {

    /**
     * Describes a font as "name-STYLE-size", the form Font.decode reads back.
     */
    public static String toDescription( Font font ) {
        String style = "PLAIN";
        if ( font.isBold() && font.isItalic() ) {
            style = "BOLDITALIC";
        } else if ( font.isBold() ) {
            style = "BOLD";
        } else if ( font.isItalic() ) {
            style = "ITALIC";
        }
        return font.getName() + "-" + style + "-" + font.getSize();
    }
}
