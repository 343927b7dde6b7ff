package allbuttons.applet;

import allbuttons.navigator.controller.NavigatorController;
import allbuttons.navigator.obj.Template;
import allbuttons.navigator.util.MenuItemUtil;
import allbuttons.util.PropertiesUtil;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The designer's host for a template's preview applet. It is an AWT panel, so it repaints through
 * update(Graphics) as an applet does. The parameters are the template's properties, the document
 * base is the template's directory, and the images are the menu items' images composed from the
 * template's button layers.
 */
public abstract class Applet extends Panel {

    /**
     * The template this applet previews.
     */
    private Template template;

    /**
     * The template's properties, read as the applet's parameters.
     */
    private Properties properties = new Properties();

    /**
     * Shows the user the page and frame a link would open, instead of opening it.
     */
    private AppletContext appletContext = new AppletContext() {

        public void showDocument( URL url ) {
            this.showDocument( url, null );
        }

        public void showDocument( final URL url, final String target ) {
            // Shown later, so the mouse event that followed the link is not held up.
            SwingUtilities.invokeLater( new Runnable() {

                public void run() {
                    JOptionPane.showMessageDialog( NavigatorController.getInstance().getMainFrame(),
                            target == null ? String.valueOf( url ) : url + " (" + target + ")",
                            PropertiesUtil.getPropertyValue( "preview.showDocument.title" ), JOptionPane.INFORMATION_MESSAGE );
                }
            } );
        }
    };

    /**
     * The size the applet needs to show its whole menu.
     */
    public abstract Dimension getAppletSize();

    /**
     * The name of the last button clicked: the index of a main button, or the label of a sub item.
     */
    public abstract String getActiveButtonName();

    /**
     * Does nothing here; the preview applet initialises itself.
     */
    public void init() {}

    public void setTemplate( Template template ) {
        this.template = template;
    }

    public void loadConfiguration( File file ) throws IOException {
        this.setConfiguration( PropertiesUtil.loadProperties( file ) );
    }

    public void setConfiguration( Properties properties ) {
        this.applyProperties( properties );
    }

    public String getParameter( String name ) {
        return this.properties.getProperty( name );
    }

    /**
     * The template's own properties, not a copy.
     */
    public Properties getProperties() {
        return this.properties;
    }

    /**
     * Replaces the properties; the images composed so far stay.
     */
    public void setProperties( Properties properties ) {
        this.properties = properties;
    }

    /**
     * Replaces the properties, so the menu item images are composed again.
     */
    public void applyProperties( Properties properties ) {
        this.properties = properties;
        MenuItemUtil.cleanImageDirectory( this.template );
    }

    public void setProperty( String key, String value ) {
        this.properties.setProperty( key, value );
        MenuItemUtil.cleanImageDirectory( this.template );
    }

    public void setPropertyForKeys( String[] keys, String value ) throws IOException {
        for ( int i = 0; i < keys.length; i++ ) {
            this.setProperty( keys[i], value );
        }
    }

    /**
     * Writes the name and the type of the template into the properties, so that a project saved
     * from them can be opened as this template again.
     */
    public void updateProperties() {
        this.properties.setProperty( "name", this.template.getName() );
        this.properties.setProperty( "template_applet_type", String.valueOf( this.template.getType() ) );
    }

    /**
     * Writes the properties to the template's own template.properties.
     */
    public void saveProperties() throws IOException {
        OutputStream os = new FileOutputStream( new File( this.template.getDirectory(), "template.properties" ) );
        try {
            this.properties.store( os, PropertiesUtil.getPropertyValue( "project.file.head" ) );
        } finally {
            os.close();
        }
    }

    public Image getStartImage() {
        return this.getImage( this.getDocumentBase(), this.getParameter( PropertiesUtil.getPropertyValue( "applet.start.image" ) ) );
    }

    public Image getEndImage() {
        return this.getImage( this.getDocumentBase(), this.getParameter( PropertiesUtil.getPropertyValue( "applet.end.image" ) ) );
    }

    public URL getDocumentBase() {
        try {
            return this.template.getDirectory().toURI().toURL();
        } catch ( MalformedURLException e ) {
            return null;
        }
    }

    /**
     * The menu item image of that name, composed from the template's layers; null where there is
     * none.
     */
    public Image getImage( URL url, String name ) {
        if ( name == null ) {
            return null;
        }
        try {
            return MenuItemUtil.findImage( this.template, name );
        } catch ( IOException e ) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Plays the clip once; a clip that cannot be played is passed over.
     */
    public void play( URL url ) {
        try {
            Clip clip = AudioSystem.getClip();
            clip.open( AudioSystem.getAudioInputStream( url ) );
            clip.start();
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    public AppletContext getAppletContext() {
        return this.appletContext;
    }

    /**
     * Before the applet is shown AWT has no image to give, so the preview draws into a buffer.
     */
    public Image createImage( int width, int height ) {
        Image image = super.createImage( width, height );
        if ( image == null ) {
            image = new BufferedImage( Math.max( width, 1 ), Math.max( height, 1 ), BufferedImage.TYPE_INT_ARGB );
        }
        return image;
    }

    /**
     * Before the applet is shown, the graphics of a buffer serve for measuring text.
     */
    public Graphics getGraphics() {
        Graphics g = super.getGraphics();
        if ( g == null ) {
            g = new BufferedImage( 1, 1, BufferedImage.TYPE_INT_ARGB ).createGraphics();
        }
        return g;
    }

    /**
     * Sets the size the menu needs before init: the buttons in a row (applet_type 0) or a column,
     * with their spacing, the start and end images, the longest sub menu and the logo line above.
     * The listeners of an earlier init are removed, since init adds them again.
     */
    public void calculateSize() throws IOException {
        MouseListener[] mouseListeners = this.getMouseListeners();
        for ( int i = 0; i < mouseListeners.length; i++ ) {
            this.removeMouseListener( mouseListeners[i] );
        }
        MouseMotionListener[] motionListeners = this.getMouseMotionListeners();
        for ( int i = 0; i < motionListeners.length; i++ ) {
            this.removeMouseMotionListener( motionListeners[i] );
        }

        boolean horizontal = !"1".equals( this.getParameter( "applet_type" ) );
        // The applet puts the menu space both after a button and before the next one.
        int space = 2 * this.getIntParameter( "menu_space" );
        int spacing = this.getIntParameter( "sub_menu_spacing" );
        FontMetrics active = this.getFontMetrics( Font.decode( this.getParameter( "font_active" ) ) );
        FontMetrics nonActive = this.getFontMetrics( Font.decode( this.getParameter( "font_non_active" ) ) );
        int itemHeight = Math.max( active.getHeight(), nonActive.getHeight() ) + spacing;

        // along is the length of the row or column so far, across its breadth, and reach the
        // furthest point a sub menu gets to along it.
        int along = 0;
        int across = 0;
        int reach = 0;
        int widestLabels = 0;
        int mostItems = 0;
        Image startImage = this.getStartImage();
        if ( startImage != null ) {
            along += horizontal ? startImage.getWidth( null ) : startImage.getHeight( null );
            across = horizontal ? startImage.getHeight( null ) : startImage.getWidth( null );
        }
        int i = 0;
        for ( ; this.getParameter( i + "_non_active_image" ) != null; i++ ) {
            int labels = 0;
            int count = 0;
            for ( ; this.getParameter( i + "_" + count + "_label" ) != null; count++ ) {
                String label = this.getParameter( i + "_" + count + "_label" );
                labels = Math.max( labels, Math.max( active.stringWidth( label ), nonActive.stringWidth( label ) ) );
            }
            reach = Math.max( reach, along + ( horizontal ? labels : count * itemHeight ) );
            widestLabels = Math.max( widestLabels, labels );
            mostItems = Math.max( mostItems, count );

            Image image = this.getImage( this.getDocumentBase(), this.getParameter( i + "_non_active_image" ) );
            if ( image != null ) {
                along += ( horizontal ? image.getWidth( null ) : image.getHeight( null ) ) + space;
                across = Math.max( across, horizontal ? image.getHeight( null ) : image.getWidth( null ) );
            }
        }
        if ( i > 0 ) {
            along -= space;
        }
        Image endImage = this.getEndImage();
        if ( endImage != null ) {
            along += horizontal ? endImage.getWidth( null ) : endImage.getHeight( null );
            across = Math.max( across, horizontal ? endImage.getHeight( null ) : endImage.getWidth( null ) );
        }

        // The logo line, drawn while the template is not registered.
        Font logoFont = new Font( "Default", Font.PLAIN, 10 );
        int logoHeight = this.template.isRegistered() ? 0 : this.getFontMetrics( logoFont ).getHeight() + 4;
        int logoWidth = this.template.isRegistered() ? 0 : this.getFontMetrics( logoFont ).stringWidth( "free web menus" ) + 5;

        if ( horizontal ) {
            this.setSize( Math.max( Math.max( along, reach ), logoWidth ), logoHeight + across + mostItems * itemHeight );
        } else {
            this.setSize( Math.max( across + widestLabels, logoWidth ), logoHeight + Math.max( along, reach ) );
        }
    }

    private int getIntParameter( String name ) {
        String value = this.getParameter( name );
        if ( value == null || value.trim().length() == 0 ) {
            return 0;
        }
        return Integer.parseInt( value.trim() );
    }
}
