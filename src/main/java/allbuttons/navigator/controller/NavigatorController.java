package allbuttons.navigator.controller;

import allbuttons.exception.AllButtonsMessage;
import allbuttons.navigator.obj.Template;
import allbuttons.navigator.ui.MainFrame;
import allbuttons.navigator.ui.export.ExportToAppletDialog;
import allbuttons.navigator.ui.splash.SplashWindow;
import allbuttons.util.PropertiesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

/**
 * The designer's single controller: it holds the main window, the installed templates, the
 * current template and the cached configuration, and applies the user's edits.
 */
public class NavigatorController {

    private static NavigatorController instance;

    private MainFrame mainFrame;

    private SplashWindow splashWindow;

    /**
     * The configuration, loaded once by PropertiesUtil.
     */
    private Properties properties;

    private ArrayList templates = new ArrayList();

    private Template currentTemplate;

    /**
     * The menu item edited in the menu tab: "0" for the first button.
     */
    private String parameterKey = "0";

    private ExportToAppletDialog exportToAppletDialog;

    public static NavigatorController getInstance() {
        if ( instance == null ) {
            instance = new NavigatorController();
        }
        return instance;
    }

    public MainFrame getMainFrame() {
        return this.mainFrame;
    }

    public void setMainFrame( MainFrame mainFrame ) {
        this.mainFrame = mainFrame;
    }

    public SplashWindow getSplashWindow() {
        return this.splashWindow;
    }

    public void setSplashWindow( SplashWindow splashWindow ) {
        this.splashWindow = splashWindow;
    }

    /**
     * The loader of the designer's classes and resources.
     */
    public ClassLoader getClassLoader() {
        return NavigatorController.class.getClassLoader();
    }

    public Properties getProperties() {
        return this.properties;
    }

    public void setProperties( Properties properties ) {
        this.properties = properties;
    }

    public void addTemplate( Template template ) {
        this.templates.add( template );
    }

    public Template[] getTemplates() {
        return (Template[])this.templates.toArray( new Template[this.templates.size()] );
    }

    public Template getCurrentTemplate() {
        return this.currentTemplate;
    }

    public void setCurrentTemplate( Template currentTemplate ) {
        this.currentTemplate = currentTemplate;
    }

    public String getParameterKey() {
        return this.parameterKey;
    }

    public void setParameterKey( String parameterKey ) {
        this.parameterKey = parameterKey;
    }

    public ExportToAppletDialog getExportToAppletDialog() {
        return this.exportToAppletDialog;
    }

    public void setExportToAppletDialog( ExportToAppletDialog exportToAppletDialog ) {
        this.exportToAppletDialog = exportToAppletDialog;
    }

    /**
     * Shows the current template: its entry in the chooser, its preview and both tabs.
     */
    public void refreshView() {
        try {
            this.mainFrame.getMainPanel().refresh();
        } catch ( IOException e ) {
            AllButtonsMessage.showMessage( PropertiesUtil.getPropertyValue( "error.message.updateTemplate" ), AllButtonsMessage.ERROR, e );
        }
    }

    /**
     * Stores the value on the current template's applet, which composes its menu item images
     * again, and refreshes the preview keeping the divider where it is.
     */
    public void setTemplateValue( String key, String value ) throws IOException {
        this.currentTemplate.getApplet().setProperty( key, value );
        this.mainFrame.getMainPanel().getPreferencePanel().refreshPreview( false );
    }

    /**
     * Shows the fonts already stored on the current template's applet.
     */
    public void applyFonts() {
        try {
            this.mainFrame.getMainPanel().getPreferencePanel().refreshPreview( false );
        } catch ( IOException e ) {
            AllButtonsMessage.showMessage( PropertiesUtil.getPropertyValue( "error.message.updateTemplate" ), AllButtonsMessage.ERROR, e );
        }
    }

    /**
     * Brings the current template's properties up to date for the export.
     */
    public void prepareExport() {
        if ( this.currentTemplate != null ) {
            this.currentTemplate.getApplet().updateProperties();
        }
    }
}
