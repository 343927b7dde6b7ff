package allbuttons.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import allbuttons.DesignerFixture;
import allbuttons.exception.AllButtonsException;
import allbuttons.navigator.controller.NavigatorController;
import allbuttons.navigator.ui.preference.PreferenceControllerPanel;
import allbuttons.navigator.util.ImportProjectAsTemplateUtil;
import allbuttons.navigator.util.TemplateUtil;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Saving, opening and importing projects.
 */
public class ProjectTest {

    @Test
    public void savedProjectOpensWithTheSameProperties() throws Exception {
        DesignerFixture.choose( "horizontal" );
        SwingUtilities.invokeAndWait( new Runnable() {

            public void run() {
                try {
                    NavigatorController.getInstance().setTemplateValue( "0_label", "Saved" );
                } catch ( Exception e ) {
                    throw new RuntimeException( e );
                }
            }
        } );
        File dir = Files.createTempDirectory( "project" ).toFile();

        // The name is given without extension; the project extension is added.
        withChosenFile( new File( dir, "saved" ), new Runnable() {

            public void run() {
                try {
                    FileUtil.saveProject();
                } catch ( Exception e ) {
                    throw new RuntimeException( e );
                }
            }
        } );
        final File saved = new File( dir, "saved.abp" );
        assertEquals( 0, DesignerFixture.openFiles( dir ) );
        Properties before = NavigatorController.getInstance().getCurrentTemplate().getApplet().getProperties();
        assertEquals( "horizontal", PropertiesUtil.loadProperty( "directory", saved ) );

        DesignerFixture.choose( "vertical" );
        SwingUtilities.invokeAndWait( new Runnable() {

            public void run() {
                FileUtil.loadProject( saved );
            }
        } );
        assertEquals( "horizontal", NavigatorController.getInstance().getCurrentTemplate().getDirectory().getName() );
        assertEquals( before, NavigatorController.getInstance().getCurrentTemplate().getApplet().getProperties() );
    }

    @Test
    public void projectDirectoryMustBeAnInstalledTemplate() throws Exception {
        DesignerFixture.start();
        File templates = FileUtil.getTemplatesDirectory();
        // A sibling whose name starts like the templates directory is outside it too.
        new File( templates.getParentFile(), templates.getName() + "2" ).mkdirs();
        String[] invalid = { null, "../" + templates.getName() + "2" };
        for ( int i = 0; i < invalid.length; i++ ) {
            try {
                TemplateUtil.loadProjectTemplate( project( invalid[i], "0_label=Invalid" ) );
                fail( String.valueOf( invalid[i] ) );
            } catch ( AllButtonsException expected ) {
                // the invalid project file message
            }
        }
        assertEquals( 3, TemplateUtil.loadProjectTemplate( project( "vertical", "template_applet_type=3" ) ).getType() );
    }

    @Test
    public void mergeKeepsTheTemplateKeysAndTakesTheProjectItems() throws Exception {
        DesignerFixture.start();
        Properties template = properties( "name=Template", "directory=classic__2", "template_applet_type=0", "menu_space=2", "font_active=Dialog-BOLD-12", "0_label=Old",
                "1_label=Gone" );
        Properties project = properties( "name=Project", "directory=horizontal", "template_applet_type=2", "menu_space=7", "0_label=New", "0_0_label=Sub" );

        Properties merged = ImportProjectAsTemplateUtil.mergeProperties( project, template );

        assertSame( template, merged );
        assertEquals( properties( "name=Template", "directory=classic__2", "template_applet_type=0", "menu_space=7", "font_active=Dialog-BOLD-12", "0_label=New",
                "0_0_label=Sub" ), merged );
    }

    @Test
    public void importWritesTheTemplateAndShowsIt() throws Exception {
        DesignerFixture.start();
        // classic__2 is no other test's template; its file is restored afterwards.
        final File file = new File( FileUtil.getTemplatesDirectory(), "classic__2/template.properties" );
        byte[] original = Files.readAllBytes( file.toPath() );
        try {
            SwingUtilities.invokeAndWait( new Runnable() {

                public void run() {
                    FileUtil.loadProject( file );
                }
            } );
            PreferenceControllerPanel panel = NavigatorController.getInstance().getMainFrame().getMainPanel().getPreferencePanel();
            Object preview = panel.getPreviewPanel();

            withChosenFile( project( "classic__1", "name=Other", "0_label=Imported", "menu_background_colour=123456" ), new Runnable() {

                public void run() {
                    ImportProjectAsTemplateUtil.importProjectAsTemplate();
                }
            } );

            Properties written = PropertiesUtil.loadProperties( file );
            assertEquals( "Imported", written.getProperty( "0_label" ) );
            assertEquals( "123456", written.getProperty( "menu_background_colour" ) );
            assertEquals( "classic__2", written.getProperty( "directory" ) );
            assertEquals( "Classic", written.getProperty( "name" ) );
            assertNotSame( preview, panel.getPreviewPanel() );
        } finally {
            Files.write( file.toPath(), original );
        }
    }

    /**
     * Runs the job on the event thread and answers its file chooser with the file.
     */
    private static void withChosenFile( final File file, Runnable job ) throws Exception {
        FutureTask<Object> task = new FutureTask<Object>( job, null );
        SwingUtilities.invokeLater( task );
        JFileChooser chooser = null;
        for ( int tries = 0; chooser == null && tries < 100; tries++ ) {
            Thread.sleep( 100 );
            Window[] windows = Window.getWindows();
            for ( int i = 0; i < windows.length; i++ ) {
                if ( windows[i].isShowing() && windows[i] instanceof JDialog
                        && ( (JDialog)windows[i] ).getContentPane().getComponent( 0 ) instanceof JFileChooser ) {
                    chooser = (JFileChooser)( (JDialog)windows[i] ).getContentPane().getComponent( 0 );
                }
            }
        }
        final JFileChooser found = chooser;
        SwingUtilities.invokeAndWait( new Runnable() {

            public void run() {
                found.setSelectedFile( file );
                found.approveSelection();
            }
        } );
        task.get( 10, TimeUnit.SECONDS );
    }

    /**
     * A project file naming that directory, or none when it is null, with the entries.
     */
    private static File project( String directory, String... entries ) throws Exception {
        Properties properties = properties( entries );
        if ( directory != null ) {
            properties.setProperty( "directory", directory );
        }
        File file = File.createTempFile( "project", ".abp" );
        FileOutputStream out = new FileOutputStream( file );
        properties.store( out, null );
        out.close();
        return file;
    }

    private static Properties properties( String... entries ) {
        Properties properties = new Properties();
        for ( int i = 0; i < entries.length; i++ ) {
            String[] entry = entries[i].split( "=", 2 );
            properties.setProperty( entry[0], entry[1] );
        }
        return properties;
    }
}
