/*
 * Moves the editor to a sibling directory of the current template's family, or reads the family
 * number from the current directory's name. Both methods read the current template from the
 * NavigatorController singleton. applyFamilySuffix loads template.properties from the sibling
 * directory and merges it with the current applet's properties. It then opens the result as the
 * current template and refreshes the view.
 */
package allbuttons.navigator.util;

import allbuttons.navigator.controller.NavigatorController;
import allbuttons.util.FileUtil;
import allbuttons.util.PropertiesUtil;
import allbuttons.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

public class TemplateFamilyUtil {

    public static void applyFamilySuffix( String suffix ) throws IOException {
        String currentTemplateDir = NavigatorController.getInstance().getCurrentTemplate().getDirectory().getName();
        int index = currentTemplateDir.indexOf( "__" );
        if ( index < 0 ) {
            return;
        }
        // The first "__" and everything before it are kept, and the suffix replaces the rest:
        // "shop__1" with suffix "2" gives "shop__2". A name without "__" leaves the template
        // unchanged.
        String templateDirectoryToApply = currentTemplateDir.substring( 0, index + 2 ) + suffix;

        File templatesDir = FileUtil.getTemplatesDirectory();
        File templateDir = new File( templatesDir, templateDirectoryToApply );
        File templateFile = new File( templateDir, "template.properties" );

        Properties props = PropertiesUtil.loadProperties( templateFile );

        FileUtil.openProjectWithProperties( templateFile, ImportProjectAsTemplateUtil
                .mergeProperties( NavigatorController.getInstance().getCurrentTemplate().getApplet().getProperties(), props ) );
        NavigatorController.getInstance().refreshView();
    }

    public static final int getTemplateNumber() {

        if ( NavigatorController.getInstance().getCurrentTemplate() == null ) {
            return 0;
        }

        String currentTemplateDir = NavigatorController.getInstance().getCurrentTemplate().getDirectory().getName();
        // Only the last character is read, so "shop__12" gives 2 and "shop" gives 0.
        String n = currentTemplateDir.substring( currentTemplateDir.length() - 1 );
        if ( !StringUtil.isNumeric( n ) ) {
            return 0;
        }
        return Integer.valueOf( n );
    }

}
