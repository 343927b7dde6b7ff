/*
 * Exports the chosen template as a page plus a src directory and checks the result end to end. The
 * page's param tags are parsed and fed through a proxy stub and context to AllButtonsNavigator,
 * loaded only from src, which is then painted offscreen and clicked. Other tests check which keys
 * ExportToAppletUtil keeps out of the page and how processTemplateLine fills the code, codebase,
 * size and parameter placeholders. Designer and applet calls run on the event thread through
 * onEdt, which rethrows a task's exception on the test thread.
 */
package allbuttons.navigator.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import allbuttons.DesignerFixture;
import allbuttons.applet.Applet;
import allbuttons.navigator.controller.NavigatorController;
import allbuttons.navigator.ui.export.ExportToAppletDialog;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Exporting the menu as a web page, and the page running the exported applet.
 */
public class ExportTest {

    /**
     * processTemplateLine ends each produced line with the platform separator, so expected strings
     * append NL.
     */
    private static final String NL = System.getProperty( "line.separator" );

    @Test
    public void exportedPageRunsTheMenu() throws Exception {
        DesignerFixture.choose( "horizontal" );
        File page = new File( Files.createTempDirectory( "export" ).toFile(), "menu.html" );
        // prepareExport comes first, and the dialog is created and given the page file before
        // exportApplet, which writes to that page.
        onEdt( () -> {
            NavigatorController controller = NavigatorController.getInstance();
            controller.prepareExport();
            controller.setExportToAppletDialog( new ExportToAppletDialog( controller.getMainFrame(), "export" ) );
            controller.getExportToAppletDialog().setWebFile( page );
            ExportToAppletUtil.exportApplet();
            return null;
        } );
        File src = new File( page.getParentFile(), "src" );
        // The export puts its support files in a src directory beside the page, such as the
        // incompatible page and the item images.
        assertTrue( new File( src, "incompatible.html" ).isFile() && new File( src, "2_down_image.jpg" ).isFile() );
        String html = Files.readString( page.toPath() );
        Applet preview = NavigatorController.getInstance().getCurrentTemplate().getApplet();
        Dimension size = preview.getSize();
        // The applet tag must use codebase src and the preview's current size.
        assertTrue( html, html.contains( " codebase=\"src\" width=\"" + size.width + "\" height=\"" + size.height + "\">" ) );

        // The page's applet from its codebase only, with the page's parameters.
        Map<String, String> parameters = new HashMap<String, String>();
        // Each param tag becomes one map entry; a repeated name keeps its last value.
        Matcher param = Pattern.compile( "<param name=\"([^\"]*)\" value=\"([^\"]*)\">" ).matcher( html );
        while ( param.find() ) {
            parameters.put( param.group( 1 ), param.group( 2 ) );
        }
        List<String> shown = new ArrayList<String>();
        // Its parent is the platform loader, not the test classpath, so the applet and any class
        // it needs must come from the exported src directory.
        java.applet.Applet applet = (java.applet.Applet)new URLClassLoader( new URL[] { src.toURI().toURL() },
                ClassLoader.getPlatformClassLoader() ).loadClass( "AllButtonsNavigator" ).getDeclaredConstructor().newInstance();
        applet.setStub( (AppletStub)Proxy.newProxyInstance( getClass().getClassLoader(),
                new Class<?>[] { AppletStub.class, AppletContext.class }, ( proxy, method, args ) -> {
                    switch ( method.getName() ) {
                    case "getParameter":
                        return parameters.get( args[0] );
                    case "getDocumentBase":
                        // The document base is the page file, so relative values such as
                        // "src/0_up_image.jpg" resolve beside it.
                        return page.toURI().toURL();
                    case "getAppletContext":
                        return proxy;
                    case "getImage":
                        // Real exported images are loaded through the default Toolkit.
                        return Toolkit.getDefaultToolkit().getImage( (URL)args[0] );
                    case "showDocument":
                        shown.add( args[0] + " " + args[1] );
                    }
                    return null;
                } ) );
        Frame frame = new Frame();
        try {
            applet.setPreferredSize( size );
            frame.add( applet );
            frame.pack();
            frame.setVisible( true );
            BufferedImage shot = new BufferedImage( size.width, size.height, BufferedImage.TYPE_INT_RGB );
            onEdt( () -> {
                // The first paint initialises the menu; update draws it.
                applet.init();
                applet.paint( shot.getGraphics() );
                applet.update( shot.getGraphics() );
                return null;
            } );

            // The first button shows its exported image and opens its link.
            Object button = ( (Object[])field( applet, "buttons" ) )[0];
            // x is the button's left edge and y its vertical middle.
            int x = at( button, "fromX" ), y = ( at( button, "fromY" ) + at( button, "toY" ) ) / 2;
            // The exported up image is read 4 pixels in, on the row matching y relative to the
            // button's top.
            int exported = ImageIO.read( new File( src, "0_up_image.jpg" ) ).getRGB( 4, y - at( button, "fromY" ) );
            // Only red is compared, within 16 levels, since JPEG decoding may differ slightly; for
            // example, 200 against 210 passes.
            assertTrue( Math.abs( ( shot.getRGB( x + 4, y ) >> 16 & 255 ) - ( exported >> 16 & 255 ) ) < 16 );
            onEdt( () -> {
                // Dispatched through the component this time, so the applet's own registered mouse
                // listener handles the click.
                applet.dispatchEvent( new MouseEvent( applet, MouseEvent.MOUSE_CLICKED, 0, 0, x + 10, y, 1, false ) );
                return null;
            } );
            // The frame stays until the sub menu has slid open.
            ( (Thread)field( applet, "slidingThread" ) ).join( 10000 );
            // The expected link and target are the preview's own values for button 0.
            assertEquals( Arrays.asList( preview.getParameter( "0_url" ) + " " + preview.getParameter( "0_frame_target" ) ), shown );
        } finally {
            frame.dispose();
        }
    }

    /**
     * The page keeps the keys the applet reads, on a template that does not slide too.
     */
    @Test
    public void designerKeysStayOutOfThePage() throws Exception {
        DesignerFixture.choose( "classic__1" );
        // Keys the designer uses for itself, including per-item widths, colours and visibility,
        // must be filtered out of the page.
        for ( String key : "name directory template_applet_type label_position 0_label 0_width 0_colour 0_font_colour start_colour 0_1_visible".split( " " ) ) {
            assertTrue( key, ExportToAppletUtil.isFilteredKey( key ) );
        }
        // Keys the applet reads must stay, including sub item keys like 0_0_label.
        for ( String key : ( "applet_type slide_move sub_menu_spacing jvm incompatible font_active menu_background_colour "
                + "sub_menu_non_active_colour start 0_non_active_image 0_0_label" ).split( " " ) ) {
            assertTrue( key, !ExportToAppletUtil.isFilteredKey( key ) );
        }
    }

    /**
     * The page takes the size the preview reports, and image values name the JPEG files in the
     * source directory or beside the page.
     */
    @Test
    public void templateLinesTakeTheApplet() throws Exception {
        DesignerFixture.choose( "vertical" );
        Applet applet = NavigatorController.getInstance().getCurrentTemplate().getApplet();
        Dimension size = applet.getSize();
        // One template line with code, codebase and size placeholders; all four must be replaced
        // on the same line.
        String line = "<applet code=\"%CODE%\" codebase=\"%CODEBASE%\" width=\"%WIDTH%\" height=\"%HEIGHT%\">";
        String tail = "\" width=\"" + size.width + "\" height=\"" + size.height + "\">" + NL;
        // A source directory gives codebase "src"; null gives ".".
        assertEquals( "<applet code=\"A.class\" codebase=\"src" + tail, ExportToAppletUtil.processTemplateLine( line, "A.class", applet, "src" ).toString() );
        assertEquals( "<applet code=\"A.class\" codebase=\"." + tail, ExportToAppletUtil.processTemplateLine( line, "A.class", applet, null ).toString() );
        // The height alone on a line is replaced too.
        assertEquals( "height=\"" + size.height + "\"" + NL, ExportToAppletUtil.processTemplateLine( "height=\"%HEIGHT%\"", "A.class", applet, "src" ).toString() );

        line = "<param name=\"%PARAM_NAME%\" value=\"%PARAM_VALUE%\">";
        // The param placeholder line expands into one param line per kept parameter, each ending
        // with NL.
        String inSource = ExportToAppletUtil.processTemplateLine( line, "A.class", applet, "src" ).toString();
        // With a source directory, the non-active image names the exported up JPEG under "src/".
        assertTrue( inSource.contains( "<param name=\"0_non_active_image\" value=\"src/0_up_image.jpg\">" + NL ) );
        assertTrue( inSource.contains( "<param name=\"applet_type\" value=\"1\">" + NL ) );
        String beside = ExportToAppletUtil.processTemplateLine( line, "A.class", applet, null ).toString();
        // With no source directory, the active image names the down JPEG with no prefix.
        assertTrue( beside.contains( "<param name=\"0_active_image\" value=\"0_down_image.jpg\">" + NL ) );
    }

    /**
     * The FutureTask catches the task's exception so invokeAndWait returns normally, and get then
     * rethrows it wrapped in an ExecutionException on the test thread.
     */
    private static void onEdt( Callable<Object> task ) throws Exception {
        FutureTask<Object> future = new FutureTask<Object>( task );
        SwingUtilities.invokeAndWait( future );
        future.get();
    }

    private static Object field( Object applet, String name ) throws Exception {
        // The exported applet's class comes from another loader, so its private fields are reached
        // by name rather than through a static type.
        Field field = applet.getClass().getDeclaredField( name );
        field.setAccessible( true );
        return field.get( applet );
    }

    private static int at( Object button, String name ) throws Exception {
        // Button coordinates are public fields read by name, for the same reason.
        return button.getClass().getField( name ).getInt( button );
    }
}
