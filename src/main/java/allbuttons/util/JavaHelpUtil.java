/*
 * Creates the JavaHelp broker for the help set named in the application configuration, finding it
 * through the controller's class loader. Any failure shows an error message and returns null, so
 * callers must cope with having no broker.
 */
package allbuttons.util;

import allbuttons.exception.AllButtonsMessage;
import allbuttons.navigator.controller.NavigatorController;

import java.net.URL;

import javax.help.HelpBroker;
import javax.help.HelpSet;

public class JavaHelpUtil {  

    public static HelpBroker createHelpBroker() {

        // Get the name of the helpset
        String helpSetName = PropertiesUtil.getPropertyValue("help.broker.default");

        HelpSet hs = null;
        ClassLoader classLoader = NavigatorController.getInstance().getClassLoader();
        try {
            URL hsURL = HelpSet.findHelpSet(classLoader, helpSetName);
            hs = new HelpSet(null, hsURL);
        } catch (Exception ee) {
            AllButtonsMessage.showMessage(PropertiesUtil.getPropertyValue("error.message.javahelp"), AllButtonsMessage.ERROR, ee);
            return null;
        }
        
        return hs.createHelpBroker();        
    }
}
