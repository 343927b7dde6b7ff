package allbuttons.navigator.util;

import allbuttons.applet.Applet;
import allbuttons.exception.AllButtonsException;
import allbuttons.navigator.controller.NavigatorController;
import allbuttons.navigator.obj.Template;
import allbuttons.util.AllButtonsClassLoader;
import allbuttons.util.FileUtil;
import allbuttons.util.PropertiesUtil;
import allbuttons.util.StringUtil;
import allbuttons.util.filter.file.AcceptFileNameFilter;

import com.sourcetap.license.LicenseException;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class TemplateUtil {

    /**
     * Loads all installed templates; directories sharing a "__" prefix belong to one template.
     */
    public static Template[] loadTemplates() throws IOException, InstantiationException, IllegalAccessException {
        // Grouping only joins directories that come one after another in this listing.
        // File.listFiles guarantees no order, so the listing is sorted by name.
        File[] templateDirectories = getTemplatesDirectory().listFiles();
        Arrays.sort( templateDirectories );

        ArrayList templates = new ArrayList();

        Template currentTemplate = new Template();
        String currentNumber = "";

        String currentPrefix = "";

        for ( int i = 0; i < templateDirectories.length; i++ ) {
            // A plain file in the templates directory is no template.
            if ( !templateDirectories[i].isDirectory() ) {
                continue;
            }
            String templateFileName = templateDirectories[i].getName();

            // A new template starts when this name does not begin with the previous entry's
            // prefix and its "__", or when the previous entry had no "__". For example,
            // "shop__1", "shop__2", "shopping" give two templates.
            if ( !templateFileName.startsWith( currentPrefix ) | currentPrefix.trim().length() == 0 ) {
                currentTemplate = loadTemplateFromDirectory( templateDirectories[i] );
                templates.add( currentTemplate );
            }
            // Every directory is recorded on the template it belongs to, including the one that
            // started the template.
            currentTemplate.addDirectory( templateDirectories[i] );
            // The prefix is reset so that an entry without "__" never absorbs the entry after it.
            currentPrefix = "";
            int index = templateFileName.indexOf( "__" );
            if ( index > -1 ) {
                currentPrefix = templateFileName.substring( 0, index + 2 );
            }
        }

        return (Template[])templates.toArray( new Template[templates.size()] );
    }

    /**
     * returns the Templates Directory
     */
    private static File getTemplatesDirectory() {
        return FileUtil.getTemplatesDirectory();
    }

    /**
     * creates a template from a directory with all the aplets in it
     * @param dir - the directory to look for the templates
     */
    private static Template loadTemplateFromDirectory( File dir ) throws IOException, InstantiationException, IllegalAccessException {
        Template template = null;

        if ( dir.isDirectory() ) {
            template = createTemplate( new File( dir, "template.properties" ), dir );
        }
        return template;
    }

    private static Template createTemplate( File propertiesFile, File projectDir ) throws IOException, InstantiationException,
            IllegalAccessException {
        return buildTemplate( propertiesFile, projectDir, null );
    }

    /**
     * creates a template from a properties file and the directory holding its applet classes
     */
    private static Template buildTemplate( File propertiesFile, File projectDir, Properties configProps ) throws IOException, InstantiationException,
            IllegalAccessException {
        Template template = new Template();

        template.setDirectory( projectDir );

        //load template.properties for the designated Template
        String templateName = PropertiesUtil.loadProperty( "name", propertiesFile );
        template.setName( templateName );
        int templateType = readTemplateType( propertiesFile );
        template.setType( templateType );

        //get the class file for the preview applet
        String previewAppletClassName = PropertiesUtil.getPropertyValue( "templates.applet.preview.file.name" );

        // The preview class is read from the template's own directory. It is defined in a new
        // loader for each template, so templates can use the same class name without a clash.
        File appletClassFile = new File( projectDir, previewAppletClassName + ".class" );
        AllButtonsClassLoader loader = new AllButtonsClassLoader( NavigatorController.getInstance().getClassLoader() );
        Class previewAppletClass = loader.defineFromStream( new FileInputStream( appletClassFile ), previewAppletClassName );

        //check for the valid licenses for this template, get the appropriate button class
        template.setRegistered( hasValidLicense( new File( projectDir, PropertiesUtil.getPropertyValue( "manage.templates.license.path" ) ), projectDir.getName() ) );

        String exportDir = PropertiesUtil.getPropertyValue( "export.directory" );
        String bSuffix = PropertiesUtil.getPropertyValue( "templates.button.suffix.notRegistered" );
        if ( template.isRegistered() ) {
            bSuffix = PropertiesUtil.getPropertyValue( "templates.button.suffix.registered" );
        }
        // The path is "<export.directory>/<button file name><suffix>", where the suffix depends on
        // registration. If the resource is missing, getResource returns null and openStream
        // throws.
        String buttonPath = new StringBuffer( String.valueOf( exportDir ) ).append( "/" ).append( PropertiesUtil.getPropertyValue( "templates.button.file.name" ) ).append( bSuffix )
                .toString();
        URL url = NavigatorController.getInstance().getClassLoader().getResource( buttonPath );
        String bname = PropertiesUtil.getPropertyValue( "templates.button.file.name" );
        // The instance is not kept. Only defining and constructing the button class in this
        // template's loader matters.
        loader.defineFromStream( url.openStream(), bname ).newInstance();

        // The preview is constructed once Button is defined in its loader: constructing an AWT
        // component reflects on its methods, which loads the Button class they name.
        Applet previewApplet = (Applet)previewAppletClass.newInstance();
        previewApplet.setTemplate( template );

        // Null means a fresh template configured from its properties file. Otherwise the given
        // properties are applied and the file's configuration is not loaded.
        if ( configProps == null ) {
            previewApplet.loadConfiguration( propertiesFile );
        } else {
            previewApplet.setConfiguration( configProps );
        }

        template.setApplet( previewApplet );

        return template;
    }

    /**
     * Only the first file accepted by the filter, and only its first line, is checked. No file, an
     * empty file, a read error or a LicenseException all mean not licensed.
     */
    private static boolean hasValidLicense( File licensePath, String templateName ) {
        //search for the license file in the license directory of the template
        File[] flist = licensePath.listFiles( new AcceptFileNameFilter( PropertiesUtil.getPropertyValue( "manage.templates.license.name" ) ) );

        if ( flist.length == 0 ) {
            return false;
        } else {

            try {
                // open an inputstream for the License file
                BufferedReader in = new BufferedReader( new InputStreamReader( new FileInputStream( flist[0] ) ) );

                String product = PropertiesUtil.getPropertyValue( "allbuttons.name" );
                String license;
                // only the first line holds the license
                if ( ( license = in.readLine() ) != null ) {
                    try {
                        return LicenseUtil.verifyLicense( license, product, templateName );

                    } catch ( LicenseException e ) {
                        return false;
                    }
                }

            } catch ( IOException ioe ) {
                //	IF the file cannot be opened, the template counts as not licensed.
                return false;
            }

            return false;

        }
    }

    private static int readTemplateType( File propertiesFile ) throws IOException {
        // Throws NumberFormatException when template_applet_type is absent or not an integer.
        return Integer.valueOf( PropertiesUtil.loadProperty( "template_applet_type", propertiesFile ) ).intValue();
    }

    public static void registerTemplate( Template template ) {
        NavigatorController.getInstance().addTemplate( template );
    }

    public static Template loadProjectTemplate( File projectfile ) throws IOException, AllButtonsException, InstantiationException, IllegalAccessException {

        return createTemplate( projectfile, getProjectDirectory( projectfile ) );
    }

    public static Template loadTemplateWithProperties( File projectfile, Properties properties ) throws IOException, AllButtonsException, InstantiationException,
            IllegalAccessException {
        return buildTemplate( projectfile, getProjectDirectory( projectfile ), properties );
    }

    /**
     * resolves the directory of this project template in the set of
     * installed templates.
     */
    private static File getProjectDirectory( File projectfile ) throws IOException, AllButtonsException {

        String dir = PropertiesUtil.loadProperty( "directory", projectfile );

        if ( dir == null ) {
            throw new AllButtonsException( PropertiesUtil.getPropertyValue( "error.message.invalidProjectFile" ) );
        }

        File templatesDir = getTemplatesDirectory();
        // The "directory" value comes from a project file. It must name an existing directory
        // whose canonical path stays inside the templates directory, so a value such as "../other"
        // is rejected.
        File d = new File( templatesDir, dir );
        if ( !d.isDirectory() || !isInsideDirectory( templatesDir, d ) ) {
            throw new AllButtonsException( PropertiesUtil.getPropertyValue( "error.message.invalidProjectFile" ) );
        }

        return d;
    }

    /**
     * checks that the target lies within the given directory
     */
    private static boolean isInsideDirectory( File dir, File target ) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // Canonical paths resolve ".." and links. The separator check stops a sibling such as
        // "templates2" from passing as inside "templates".
        return targetPath.equals( dirPath ) || targetPath.startsWith( dirPath + File.separator );
    }

    /**
     * Never returns null. No current template and an unset parameter both give "".
     */
    public static String getParameter( String param ) {

        if ( NavigatorController.getInstance().getCurrentTemplate() == null ) return "";

        String val = NavigatorController.getInstance().getCurrentTemplate().getApplet().getParameter( param );

        if ( val == null ) val = "";
        return val;
    }

    public static Integer getIntParameter( String param ) {

        String val = getParameter( param );
        // A blank value gives 0. Any other non-numeric value, including one with surrounding
        // spaces, throws NumberFormatException.
        if ( val == null || val.trim().length() == 0 ) {
            return new Integer( 0 );
        }
        return Integer.valueOf( val );
    }

    public static String getParameterByKey( Hashtable keys ) {
        // Uses the entry stored under the controller's current parameter key. A missing entry
        // passes null on as the parameter name.
        return getParameter( (String)keys.get( NavigatorController.getInstance().getParameterKey() ) );
    }

    /**
     * Method getDefaultFrames.
     * @return String[]
     */
    public static String[] getDefaultFrames() {
        return StringUtil.tokenize( PropertiesUtil.getPropertyValue( "default.frames" ) );
    }

    public static boolean isEven( int number ) {
        if ( number % 2 == 0 ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Even template types are horizontal menus, shown with the preview above the settings.
     */
    public static boolean isVerticalLayout( int type ) {
        return isEven( type );
    }

    /**
     * Templates from type 2 up slide their sub menus open.
     */
    public static boolean isSlidingTemplate() {
        return !hasFewFrames();
    }

    public static boolean hasFewFrames() {
        // Types below 2 count as having few frames. Throws if no template is loaded.
        if ( NavigatorController.getInstance().getCurrentTemplate().getType() < 2 ) {
            return true;
        }
        return false;
    }

    /**
     * Fills row by row across four columns and returns the array indexed [column][row]. Six
     * templates give two rows: row 0 holds templates 0 to 3, and row 1 holds 4, 5 and two nulls.
     * Empty input gives four empty columns.
     */
    public static Template[][] splitIntoColumns( Template[] templates ) {
        int numOfColumns = 4;
        int numberOfRows = templates.length / numOfColumns;
        if ( templates.length % numOfColumns > 0 ) {
            numberOfRows += 1;
        }

        int columnCounter = 0;
        int rowCounter = 0;

        Template[][] m = new Template[numOfColumns][numberOfRows];

        for ( int t = 0; t < templates.length; t++ ) {

            if ( columnCounter >= numOfColumns ) {
                columnCounter = 0;
                rowCounter++;
            }

            m[columnCounter][rowCounter] = templates[t];
            columnCounter++;
        }

        return m;
    }

    /**
     * Draws a 32x15 icon with two boxes of 15 - 2*2 = 11 pixels, outlined in white. The left box
     * at x = 2 is filled red when unregistered. The right box at x = 2*3 + 11 = 17 is filled green
     * when registered.
     */
    public static BufferedImage createStatusIcon( Template template ) {

        int width = 32;
        int height = 15;

        int padding = 2;
        int s = height - padding * 2;

        BufferedImage bufImage = new BufferedImage( width, height, BufferedImage.TYPE_INT_ARGB );

        Graphics2D g = bufImage.createGraphics();

        if ( !template.isRegistered() ) {
            g.setColor( Color.RED );
            g.fillRect( padding, padding, s, s );
        } else {

            g.setColor( Color.GREEN );
            g.fillRect( padding * 3 + s, padding, s, s );
        }

        g.setColor( Color.WHITE );
        g.drawRect( padding, padding, s, s );
        g.drawRect( padding * 3 + s, padding, s, s );

        return bufImage;
    }

    /**
     * Method fitMenuItems.
     * @param properties
     * @return Properties
     */
    public static Properties fitMenuItems( Properties properties ) {

        // Even template types keep their menu items unchanged. Odd types are given the largest
        // numeric "_width" value found, or 0 if there is none.
        if ( isEven( NavigatorController.getInstance().getCurrentTemplate().getType() ) ) {
            return properties;
        }

        //find max width
        int width = 0;

        Enumeration en = properties.propertyNames();
        while ( en.hasMoreElements() ) {

            String propertyName = (String)en.nextElement();
            if ( propertyName.endsWith( "_width" ) ) {

                String mywidth = properties.getProperty( propertyName );
                if ( StringUtil.isNumeric( mywidth ) ) {
                    if ( width < Integer.valueOf( mywidth ).intValue() ) {
                        width = Integer.valueOf( mywidth ).intValue();
                    }
                }
            }
        }

        return MenuItemUtil.applyWidth( properties, width );
    }

}
