/*
 * Reads settings from the application configuration or from a given properties file, and merges
 * Properties objects. The classpath file config/allbuttons.properties is loaded on the first
 * lookup made without a file and kept in NavigatorController, so later lookups share that one
 * copy.
 */
package allbuttons.util;

import allbuttons.exception.AllButtonsMessage;
import allbuttons.navigator.controller.NavigatorController;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JOptionPane;

public class PropertiesUtil {

    /**
     * Returns the trimmed value from the application configuration, or null when it is blank. A
     * missing key also gives null, after a warning: loadProperty returns null, trimming it throws,
     * and the catch shows the message.
     */
    public static String getPropertyValue(String property) {

        String result = null;
        try {
            result = loadProperty(property, null);
            if (result.trim().length() == 0) {
                result = null;
            }
        } catch (Exception e) {
            AllButtonsMessage.showMessage("Cannot load property for: " + property, JOptionPane.WARNING_MESSAGE, e);            
        }
        
        return result;        
    }

    /**
     * With no file, the cached application configuration is used. With a file, it is read anew on
     * every call and never cached.
     */
    public static String loadProperty(String property, File f) throws IOException {

        Properties p = new Properties();
        InputStream is = null;

        if (f == null) {
            if (NavigatorController.getInstance().getProperties() == null) {
                p.load(NavigatorController.getInstance().getClassLoader().getResourceAsStream("config/allbuttons.properties"));
                NavigatorController.getInstance().setProperties(p);
            } else {
                p = NavigatorController.getInstance().getProperties();
            }
        } else {
            is = new FileInputStream(f);
            try {
                p.load(is);
            } finally {
                is.close();
            }
        }

        
        String value = p.getProperty(property);        
        return value == null ? value : value.trim();
    }

    /**
     * Loads a whole file into a new Properties, or the application configuration when f is null,
     * without touching the controller's cached copy.
     */
    public static Properties loadProperties(File f) throws IOException {
        Properties properties = new Properties();
        InputStream iStream = null;

        if(f == null){
            iStream = NavigatorController.getInstance().getClassLoader().getResourceAsStream("config/allbuttons.properties");
        } else{
            iStream = new FileInputStream(f);
        }
           
        try {
            properties.load(iStream);
        } finally {
            iStream.close();
        }
        return properties;
    }
    
    public static void setPropertyIfPresent(String property, String value, Properties properties) {
        if (value == null) {
            return;
        }
        
        properties.setProperty(property, value);
    }
    
    /**
     * Copies every source entry into target, overwriting equal keys, and returns that same target
     * object. A null source leaves target as it was.
     */
    public static Properties mergeProperties(Properties target, Properties source) {
        if (source == null) {
            return target;
        }
        
        Enumeration e = source.propertyNames();
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            String value = source.getProperty(key);
            setPropertyIfPresent(key, value, target);
        }
        
        return target;        
    }
    
}
