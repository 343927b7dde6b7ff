/*
 * Covers the template lifecycle on the fixture's fresh home. start extracts four template
 * directories and loads them as three templates, with the classic family merged into one.
 * checkTemplateState gives 0, 1 or 2 for a missing, outdated or current install. The class loader
 * defines a template class from a stream. Choosing a template switches the preview layout, and
 * ImageUtil composes the button images. Tests share the designer started once by DesignerFixture.
 */
package allbuttons.navigator.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import allbuttons.DesignerFixture;
import allbuttons.applet.Applet;
import allbuttons.navigator.controller.NavigatorController;
import allbuttons.navigator.obj.Template;
import allbuttons.navigator.ui.preference.PreferenceControllerPanel;
import allbuttons.util.AllButtonsClassLoader;
import allbuttons.util.FileUtil;
import allbuttons.util.ImageUtil;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.security.AllPermission;
import java.security.Policy;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.JSplitPane;

import org.junit.Test;

/**
 * Installing, loading, choosing and previewing the templates.
 */
public class TemplatesTest {

    @Test
    public void startInstallsAndLoadsTheTemplates() throws Exception {
        DesignerFixture.start();

        // File.list gives no fixed order, so the names are sorted before comparing.
        String[] installed = FileUtil.getTemplatesDirectory().list();
        Arrays.sort( installed );
        assertEquals( Arrays.asList( "classic__1", "classic__2", "horizontal", "vertical" ), Arrays.asList( installed ) );
        // 2 right after start means the install is current.
        assertEquals( 2, ExtractTemplatesUtil.checkTemplateState() );

        // The family is one template; the licence stand-in refuses every template.
        Template[] templates = NavigatorController.getInstance().getTemplates();
        // classic__1 and classic__2 load as one template with two directories, listed first, so
        // four directories give three templates.
        assertEquals( 3, templates.length );
        assertEquals( "classic__1", templates[0].getDirectory().getName() );
        assertEquals( 2, templates[0].getDirectories().length );
        for ( int i = 0; i < templates.length; i++ ) {
            assertFalse( templates[i].isRegistered() );
        }

        // A plain file beside the templates is no template.
        File stray = new File( FileUtil.getTemplatesDirectory(), "notes.txt" );
        try {
            // An empty plain file; loadTemplates must skip it, and it is deleted in finally so
            // later tests see the templates directory as installed.
            new FileWriter( stray ).close();
            assertEquals( 3, TemplateUtil.loadTemplates().length );
        } finally {
            stray.delete();
        }
    }

    @Test
    public void templateClassComesWholeFromAStreamAndAloneGetsAllPermissions() throws Exception {
        DesignerFixture.start();
        byte[] bytes = Files.readAllBytes( new File( FileUtil.getTemplatesDirectory(), "horizontal/AllButtonsNavigatorPreview.class" ).toPath() );
        // A stream whose available() tells only its first part, as an archive or network stream may.
        InputStream in = new SequenceInputStream( new ByteArrayInputStream( bytes, 0, 100 ), new ByteArrayInputStream( bytes, 100, bytes.length - 100 ) );
        Class<?> defined = new AllButtonsClassLoader( getClass().getClassLoader() ).defineFromStream( in, "AllButtonsNavigatorPreview" );

        // Under the current Policy the defined class's protection domain implies AllPermission,
        // while the test class's domain does not.
        assertTrue( Policy.getPolicy().implies( defined.getProtectionDomain(), new AllPermission() ) );
        assertFalse( Policy.getPolicy().implies( getClass().getProtectionDomain(), new AllPermission() ) );
    }

    @Test
    public void templateStateTellsMissingOutdatedAndCurrent() throws Exception {
        DesignerFixture.start();
        // user.home is switched to an empty temporary home, so the state checks below see no
        // install; it is restored in finally so other tests keep the fixture's home.
        String home = System.getProperty( "user.home" );
        try {
            System.setProperty( "user.home", Files.createTempDirectory( "home" ).toString() );
            // 0: no templates directory at all.
            assertEquals( 0, ExtractTemplatesUtil.checkTemplateState() );

            FileUtil.getTemplatesDirectory().mkdirs();
            // 1: a templates directory with no version file.
            assertEquals( 1, ExtractTemplatesUtil.checkTemplateState() );

            File versionFile = new File( FileUtil.getUserAllButtonsDirectory(), "templates.allbuttons.properties" );
            FileWriter writer = new FileWriter( versionFile );
            writer.write( "version=0.9\n" );
            writer.close();
            // Still 1: the version file names an older version, 0.9.
            assertEquals( 1, ExtractTemplatesUtil.checkTemplateState() );

            // Extraction writes the current templates and version, giving 2.
            ExtractTemplatesUtil.extractTemplates();
            assertEquals( 2, ExtractTemplatesUtil.checkTemplateState() );
            // No file under the user directory may stay open afterwards; DesignerFixture.openFiles
            // counts them from /proc/self/fd.
            assertEquals( 0, DesignerFixture.openFiles( FileUtil.getUserAllButtonsDirectory() ) );
        } finally {
            System.setProperty( "user.home", home );
        }
    }

    @Test
    public void choosingATemplateShowsItsPreview() throws Exception {
        DesignerFixture.choose( "horizontal" );
        PreferenceControllerPanel preferencePanel = NavigatorController.getInstance().getMainFrame().getMainPanel().getPreferencePanel();
        Applet applet = NavigatorController.getInstance().getCurrentTemplate().getApplet();

        // Horizontal menus show the preview above the settings, the buttons below the logo line.
        assertEquals( JSplitPane.VERTICAL_SPLIT, preferencePanel.getOrientation() );
        assertTrue( applet.isShowing() );
        BufferedImage shown = new BufferedImage( applet.getWidth(), applet.getHeight(), BufferedImage.TYPE_INT_RGB );
        applet.paint( shown.getGraphics() );
        // The bottom-right pixel is taken as the background; (40, 36) lies on the button row and
        // must differ from it.
        int background = shown.getRGB( applet.getWidth() - 1, applet.getHeight() - 1 );
        assertNotEquals( background, shown.getRGB( 40, 36 ) );
        // The preview component is sized to what the applet reports as its own size.
        assertEquals( applet.getAppletSize(), applet.getSize() );

        DesignerFixture.choose( "vertical" );
        applet = NavigatorController.getInstance().getCurrentTemplate().getApplet();
        assertEquals( JSplitPane.HORIZONTAL_SPLIT, preferencePanel.getOrientation() );
        assertEquals( applet.getAppletSize(), applet.getSize() );
    }

    @Test
    public void buttonImagesAreComposedFromTintedWidenedLabelledLayers() throws Exception {
        Template template = DesignerFixture.choose( "horizontal" );
        Properties properties = template.getApplet().getProperties();
        File layers = new File( template.getDirectory(), "up" );

        // The middle is stretched to the item's width and the margin is added.
        BufferedImage image = ImageUtil.createMenuItemImage( layers, properties, "0" );
        // The width is the item's 0_width plus 20 pixels of margin, for example 100 becomes 120.
        assertEquals( Integer.parseInt( properties.getProperty( "0_width" ) ) + 20, image.getWidth() );

        // The colour layer takes the item's colour: a red item is red where the blue one is blue.
        Properties red = (Properties)properties.clone();
        red.setProperty( "0_colour", "FF0000" );
        // The label is removed so only the colour layer decides the pixel at (12, 20), which must
        // have more than twice as much red as blue.
        red.remove( "0_label" );
        Color tinted = new Color( ImageUtil.createMenuItemImage( layers, red, "0" ).getRGB( 12, 20 ) );
        assertTrue( tinted.getRed() > 2 * tinted.getBlue() );

        // The label is drawn where its position puts it: left labels start further left.
        properties.setProperty( "label_position", "0" );
        BufferedImage left = ImageUtil.createMenuItemImage( layers, properties, "0" );
        assertTrue( firstDifferentColumn( left, red ) < firstDifferentColumn( image, red ) );
    }

    /**
     * The first column where the labelled image differs from the same button without a label.
     */
    private static int firstDifferentColumn( BufferedImage labelled, Properties unlabelled ) throws Exception {
        // Uses the current template's up layers, as the images being compared do.
        File layers = new File( NavigatorController.getInstance().getCurrentTemplate().getDirectory(), "up" );
        Properties plain = (Properties)unlabelled.clone();
        // Restores the item's own colour, so the blank image differs from the labelled one only by
        // the label.
        plain.setProperty( "0_colour", NavigatorController.getInstance().getCurrentTemplate().getApplet().getParameter( "0_colour" ) );
        BufferedImage blank = ImageUtil.createMenuItemImage( layers, plain, "0" );
        // Scans column by column, so the first mismatch found is the leftmost differing x;
        // identical images give -1.
        for ( int x = 0; x < labelled.getWidth(); x++ ) {
            for ( int y = 0; y < labelled.getHeight(); y++ ) {
                if ( labelled.getRGB( x, y ) != blank.getRGB( x, y ) ) {
                    return x;
                }
            }
        }
        return -1;
    }
}
