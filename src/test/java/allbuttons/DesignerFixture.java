package allbuttons;

import allbuttons.navigator.controller.NavigatorController;
import allbuttons.navigator.obj.Template;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

/**
 * Starts the designer once per test run, as its start class does, with a new home directory, and
 * chooses templates as the user does.
 */
public class DesignerFixture {

    public static File home;

    public static synchronized void start() throws Exception {
        if ( home != null ) {
            return;
        }
        home = Files.createTempDirectory( "home" ).toFile();
        System.setProperty( "user.home", home.getPath() );
        AllButtons.start();
        NavigatorController.getInstance().getSplashWindow().close();
    }

    /**
     * Chooses the template whose directory has that name and waits until it is shown.
     */
    public static Template choose( String directoryName ) throws Exception {
        start();
        Template[] templates = NavigatorController.getInstance().getTemplates();
        for ( int i = 0; i < templates.length; i++ ) {
            if ( templates[i].getDirectory().getName().equals( directoryName ) ) {
                final Template template = templates[i];
                SwingUtilities.invokeAndWait( new Runnable() {

                    public void run() {
                        NavigatorController.getInstance().setCurrentTemplate( template );
                        NavigatorController.getInstance().refreshView();
                    }
                } );
                return template;
            }
        }
        throw new IllegalArgumentException( directoryName );
    }

    /**
     * How many files below the directory this process holds open.
     */
    public static int openFiles( File directory ) throws IOException {
        String prefix = directory.getCanonicalPath() + File.separator;
        int count = 0;
        try ( DirectoryStream<Path> descriptors = Files.newDirectoryStream( Paths.get( "/proc/self/fd" ) ) ) {
            for ( Path descriptor : descriptors ) {
                try {
                    if ( Files.readSymbolicLink( descriptor ).toString().startsWith( prefix ) ) {
                        count++;
                    }
                } catch ( IOException closedMeanwhile ) {
                    // the directory stream's own descriptor
                }
            }
        }
        return count;
    }
}
