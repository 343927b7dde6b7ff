package allbuttons.navigator.util;

import allbuttons.navigator.controller.NavigatorController;
import allbuttons.navigator.obj.MenuItem;
import allbuttons.navigator.obj.Template;
import allbuttons.util.ImageUtil;
import allbuttons.util.PropertiesUtil;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import javax.imageio.ImageIO;

/**
 * The menu items of a template. Item N is named by its parameters "N_non_active_image" and
 * "N_active_image", whose up and down images are composed from the layers in the template's up and
 * down directories. The start and end images are named by the parameters "start" and "end", and
 * composed from the layers in the directories of those names. Composed images are kept in the
 * template's image directory until its properties change.
 */
public class MenuItemUtil {

    /**
     * The current template's menu item with that id; null past the last item.
     */
    public static MenuItem getMenuItem( String id ) throws IOException {
        return getMenuItem( NavigatorController.getInstance().getCurrentTemplate(), id );
    }

    private static MenuItem getMenuItem( Template template, String id ) throws IOException {
        Properties properties = template.getApplet().getProperties();
        MenuItem menuItem = new MenuItem();
        String upImageName = properties.getProperty( id + "_non_active_image" );
        if ( upImageName != null ) {
            menuItem.setUpImageName( upImageName );
            menuItem.setUpImage( composeImage( template, PropertiesUtil.getPropertyValue( "templates.menuItem.up.directory" ), id, upImageName ) );
            String downImageName = properties.getProperty( id + "_active_image" );
            if ( downImageName != null ) {
                menuItem.setDownImageName( downImageName );
                menuItem.setDownImage( composeImage( template, PropertiesUtil.getPropertyValue( "templates.menuItem.down.directory" ), id, downImageName ) );
            }
            return menuItem;
        }

        String imageName = properties.getProperty( id );
        if ( imageName == null ) {
            return null;
        }
        menuItem.setUpImageName( imageName );
        menuItem.setUpImage( composeImage( template, id, id, imageName ) );
        return menuItem;
    }

    /**
     * Finds the image of that name among the template's menu items, the start and the end image.
     */
    public static Image findImage( Template template, String name ) throws IOException {
        String[] ends = { PropertiesUtil.getPropertyValue( "applet.start.image" ), PropertiesUtil.getPropertyValue( "applet.end.image" ) };
        for ( int i = 0; i < ends.length; i++ ) {
            Image image = getImage( getMenuItem( template, ends[i] ), name );
            if ( image != null ) {
                return image;
            }
        }
        for ( int i = 0; ; i++ ) {
            MenuItem menuItem = getMenuItem( template, String.valueOf( i ) );
            if ( menuItem == null ) {
                return null;
            }
            Image image = getImage( menuItem, name );
            if ( image != null ) {
                return image;
            }
        }
    }

    private static Image getImage( MenuItem menuItem, String name ) {
        if ( menuItem == null ) {
            return null;
        }
        if ( name.equals( menuItem.getUpImageName() ) ) {
            return menuItem.getUpImage();
        }
        if ( name.equals( menuItem.getDownImageName() ) ) {
            return menuItem.getDownImage();
        }
        return null;
    }

    /**
     * The image kept in the image directory, or else composed from the layers and kept there.
     */
    private static BufferedImage composeImage( Template template, String layerDirectory, String prefix, String imageName ) throws IOException {
        File file = new File( getImageDirectory( template ), imageName + ".png" );
        if ( file.isFile() ) {
            return ImageIO.read( file );
        }
        BufferedImage image = ImageUtil.createMenuItemImage( new File( template.getDirectory(), layerDirectory ), template.getApplet().getProperties(), prefix );
        if ( image != null ) {
            file.getParentFile().mkdirs();
            ImageIO.write( image, "png", file );
        }
        return image;
    }

    private static File getImageDirectory( Template template ) {
        return new File( template.getDirectory(), PropertiesUtil.getPropertyValue( "templates.menuItem.image.directory" ) );
    }

    /**
     * Deletes the current template's composed images, so they are composed again from its
     * properties.
     */
    public static void cleanImageDirectories() {
        cleanImageDirectory( NavigatorController.getInstance().getCurrentTemplate() );
    }

    public static void cleanImageDirectory( Template template ) {
        if ( template == null || template.getDirectory() == null ) {
            return;
        }
        File[] files = getImageDirectory( template ).listFiles();
        for ( int i = 0; files != null && i < files.length; i++ ) {
            files[i].delete();
        }
    }

    /**
     * Gives every item width ("N_width") the same value.
     */
    public static Properties applyWidth( Properties properties, int width ) {
        Enumeration en = properties.propertyNames();
        while ( en.hasMoreElements() ) {
            String propertyName = (String)en.nextElement();
            if ( propertyName.endsWith( "_width" ) ) {
                properties.setProperty( propertyName, String.valueOf( width ) );
            }
        }
        return properties;
    }

    /**
     * The label position: 0 left, 1 centre (also when unset), 2 right.
     */
    public static int getLabelPosition( Properties properties ) {
        String position = properties.getProperty( "label_position" );
        if ( position == null || position.trim().length() == 0 ) {
            return 1;
        }
        return Integer.parseInt( position.trim() );
    }
}
