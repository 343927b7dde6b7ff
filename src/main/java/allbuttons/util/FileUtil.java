/*
 * Saves and opens project files, copies streams and files, and unpacks zip archives. Saving
 * updates the current applet's properties, adds the template's folder name under "directory", lets
 * the user pick a file whose name is forced to the project extension and stores it as a properties
 * file. Opening goes through TemplateUtil and makes the built template current, or shows one error
 * message if loading fails. The zip helpers check every entry's resolved path against the target
 * directory before writing. The templates directory is a configured folder inside a configured
 * folder under the user's home directory.
 */
package allbuttons.util;

import allbuttons.exception.AllButtonsException;
import allbuttons.exception.AllButtonsMessage;
import allbuttons.navigator.controller.NavigatorController;
import allbuttons.navigator.obj.Template;
import allbuttons.navigator.ui.MainFrame;
import allbuttons.navigator.util.TemplateUtil;
import allbuttons.util.filter.file.AcceptFileNameFilter;
import allbuttons.util.filter.file.GenericFileFilter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JFileChooser;

/**
 * Class for saving and loading project files from and into.
 */
public class FileUtil {

    /**
     * Method saveProject().
     * 
     * 
     * @throws IOException
     *             if exception occurs.
     */
    public static void saveProject() throws IOException {

        // Every later step dereferences the current template, so without one an error is shown and
        // nothing is saved.
        if ( NavigatorController.getInstance().getCurrentTemplate() == null ) {
            AllButtonsMessage.showMessage( PropertiesUtil.getPropertyValue( "error.message.templateNotLoaded" ), AllButtonsMessage.ERROR, null );
            return;
        }

        // The properties are read only after updateProperties has run on the applet.
        NavigatorController.getInstance().getCurrentTemplate().getApplet().updateProperties();
        Properties storedProperties = NavigatorController.getInstance().getCurrentTemplate().getApplet().getProperties();
        // Only the folder name is stored, not a path. TemplateUtil.getProjectDirectory resolves it
        // against the templates directory on load and rejects a folder that lies outside it.
        storedProperties.setProperty( "directory", NavigatorController.getInstance().getCurrentTemplate().getDirectory().getName() );

        File saveFile = chooseSaveFile( PropertiesUtil.getPropertyValue( "project.file.extension" ), PropertiesUtil.getPropertyValue( "project.file.description" ) );

        // Cancelling the dialog gives null, and nothing is written.
        if ( saveFile == null ) {
            return;
        }

        // storeProperties opens the file with FileOutputStream, which truncates an existing file
        // at that path.
        storeProperties( saveFile, storedProperties );
    }

    /**
     * Methode chooseSaveFile() lets the user choose a save file.
     */
    public static File chooseSaveFile( String extension, String description ) {

        MainFrame mainFrame = NavigatorController.getInstance().getMainFrame();
        File returnFile = null;

        // The same filter object later supplies the extension, so the saved name ends in the
        // extension of the filter that was shown.
        GenericFileFilter fileFilter = createFileFilter( extension, description );
        JFileChooser fileChooser = new JFileChooser();

        fileChooser.addChoosableFileFilter( fileFilter );

        if ( fileChooser.showSaveDialog( mainFrame ) == JFileChooser.APPROVE_OPTION ) {
            // Returns null when the user cancels. Otherwise the chosen name is adjusted by
            // withExtension, whichever filter was active in the dialog.
            returnFile = withExtension( fileChooser.getSelectedFile(), fileFilter.getExtension() );
        }

        return returnFile;
    }

    private static GenericFileFilter createFileFilter( String extension, String description ) {
        return new GenericFileFilter( extension, description );
    }

    /**
     * Method openProjectDialog().
     */
    public static void openProjectDialog()  {

        File fileOpen = showOpenProjectDialog();
        // Cancelling the dialog returns here without touching the current template.
        if ( fileOpen == null ) { return; }

        loadProject( fileOpen );
    }

    /**
     * Each of the four checked failures shows the same invalid-project-file message with its
     * exception. Unchecked exceptions, such as a NumberFormatException from a non-numeric template
     * type, pass through to the caller.
     */
    public static void loadProject( File fileOpen ) {
        Template loadedTemplate = null;
        try {
            loadedTemplate = TemplateUtil.loadProjectTemplate( fileOpen );
        } catch ( IOException e ) {

            AllButtonsMessage.showMessage( PropertiesUtil.getPropertyValue( "error.message.invalidProjectFile" ), AllButtonsMessage.ERROR, e );
        } catch ( AllButtonsException e ) {

            AllButtonsMessage.showMessage( PropertiesUtil.getPropertyValue( "error.message.invalidProjectFile" ), AllButtonsMessage.ERROR, e );
        } catch ( InstantiationException e ) {

            AllButtonsMessage.showMessage( PropertiesUtil.getPropertyValue( "error.message.invalidProjectFile" ), AllButtonsMessage.ERROR, e );
        } catch ( IllegalAccessException e ) {

            AllButtonsMessage.showMessage( PropertiesUtil.getPropertyValue( "error.message.invalidProjectFile" ), AllButtonsMessage.ERROR, e );
        }

        // loadedTemplate is still null when an exception was caught, so the previous template
        // stays current.
        if ( loadedTemplate == null ) { return; }

        NavigatorController.getInstance().setCurrentTemplate( loadedTemplate );

    }

    /**
     * Works like loadProject, but the applet takes the given properties instead of loading its
     * configuration from the file. The file still supplies the name, the type and the "directory"
     * key.
     */
    public static void openProjectWithProperties( File projectfile, Properties properties ) {

        Template loadedTemplate = null;
        try {
            loadedTemplate = TemplateUtil.loadTemplateWithProperties( projectfile, properties );
        } catch ( IOException e ) {

            AllButtonsMessage.showMessage( PropertiesUtil.getPropertyValue( "error.message.invalidProjectFile" ), AllButtonsMessage.ERROR, e );
        } catch ( AllButtonsException e ) {

            AllButtonsMessage.showMessage( PropertiesUtil.getPropertyValue( "error.message.invalidProjectFile" ), AllButtonsMessage.ERROR, e );
        } catch ( InstantiationException e ) {

            AllButtonsMessage.showMessage( PropertiesUtil.getPropertyValue( "error.message.invalidProjectFile" ), AllButtonsMessage.ERROR, e );
        } catch ( IllegalAccessException e ) {

            AllButtonsMessage.showMessage( PropertiesUtil.getPropertyValue( "error.message.invalidProjectFile" ), AllButtonsMessage.ERROR, e );
        }

        if ( loadedTemplate == null ) { return; }

        NavigatorController.getInstance().setCurrentTemplate( loadedTemplate );

    }

    /**
     * Method showOpenProjectDialog.
     * @return File
     */
    public static File showOpenProjectDialog() {
        // Uses the same extension and description keys as saving, so the open and save dialogs
        // offer the same filter.
        return chooseOpenFile( PropertiesUtil.getPropertyValue( "project.file.extension" ), PropertiesUtil.getPropertyValue( "project.file.description" ) );
    }

    public static File chooseOpenFile( String extension, String description ) {
        MainFrame mainFrame = NavigatorController.getInstance().getMainFrame();
        File returnFile = null;

        JFileChooser fc = new JFileChooser();

        fc.addChoosableFileFilter( createFileFilter( extension, description ) );

        // Unlike chooseSaveFile, the selection is returned as is, with no extension added or
        // checked.
        if ( fc.showOpenDialog( mainFrame ) == JFileChooser.APPROVE_OPTION ) {
            returnFile = fc.getSelectedFile();
        }
        return returnFile;
    }

    /**
     * Method withExtension.
     * @param file
     * @param extension
     * @return File
     */
    private static File withExtension( File file, String extension ) {
        // A bare file name has no parent, and new File(null, name) then gives a relative file.
        File parent = file.getParentFile();

        // With extension ".abp": "menu.abp" and "MENU.ABP" are returned unchanged, "menu" becomes
        // "menu.abp", and "menu.txt" becomes "menu.abp", because only the text after the last dot
        // is replaced.
        if ( hasExtension( file, extension ) ) { return file; }

        String fname = file.getName();
        String fileExt = getFileExtension( file );

        if ( fileExt == null ) { return new File( parent, new StringBuffer( fname ).append( extension ).toString() ); }

        fname = fname.substring( 0, fname.lastIndexOf( "." ) );

        return new File( parent, new StringBuffer( fname ).append( extension ).toString() );
    }

    /**
     * Method hasExtension.
     * @param file
     * @param extension
     * @return boolean
     */
    private static boolean hasExtension( File file, String extension ) {

        // The extension given, such as ".abp", starts with its dot; getFileExtension gives none.
        String fileExt = getFileExtension( file );
        if ( fileExt == null ) {
            return false;
        } else if ( ( "." + fileExt ).equalsIgnoreCase( extension ) ) { return true; }
        return false;
    }

    /**
     * Get the extension of a file.
     */
    public static String getFileExtension( File f ) {
        String ext = null;
        String s = f.getName();
        int i = s.lastIndexOf( "." );

        // i > 0 means a name that starts with its only dot, such as ".profile", has no extension.
        // i < length - 1 means a trailing dot gives none either. Example: "Menu.TAR.GZ" gives
        // "gz", lower-cased and without the dot.
        if ( i > 0 && i < s.length() - 1 ) {
            ext = s.substring( i + 1 ).toLowerCase();
        }
        return ext;
    }

    public static void copyStream( OutputStream target, InputStream src ) throws IOException {

        int i = -1;

        // Copies byte by byte. Both streams, including the caller's, are closed when the copy
        // finishes or fails.
        try {
            // read() returns -1 only at the end of the stream. A byte value of 255 comes back as
            // 255, so it is still copied.
            while ( ( i = src.read() ) != -1 ) {
                target.write( i );
            }
        } finally {
            src.close();
            target.close();
        }
    }

    public static void copyFile( File target, File source ) throws IOException {
        // Argument order: target first, source second. The source is opened first, so a missing
        // source leaves target untouched, and it is closed if target cannot be opened.
        FileInputStream in = new FileInputStream( source );
        try {
            copyStream( new FileOutputStream( target ), in );
        } finally {
            // copyStream has already closed in, and closing a FileInputStream a second time has no
            // effect.
            in.close();
        }
    }

    private static void storeProperties( File file, Properties props ) throws IOException {
        FileOutputStream fos = new FileOutputStream( file );
        String comment = PropertiesUtil.getPropertyValue( "project.file.head" );
        try {
            // Properties.store writes the configured header as a comment line and a timestamp
            // comment line before the entries.
            props.store( fos, comment );
        } finally {
            fos.close();
        }
    }

    /**
     * Returns 0 for a missing or unreadable archive, 1 if it contains the license file,
     * 2 if it has entries but no license file and 3 if it is empty.
     */
    public static int checkLicenseArchive( File licenseArchiveFile ) {
        // A null or missing file gives 0, the same code as an unreadable archive.
        if ( licenseArchiveFile == null || !licenseArchiveFile.exists() ) {
            return 0;
        }

        //find the license file in the archive
        boolean areEntries = false;
        boolean isLicenseFile = false;
        ZipInputStream in = null;
        BufferedOutputStream dest = null;
        try {
            ZipEntry entry;

            //open an inputstream on the license archive
            in = new ZipInputStream( new BufferedInputStream( new FileInputStream( licenseArchiveFile.getAbsoluteFile() ) ) );

            // An entry counts as the license file when the configured name appears anywhere in its
            // path, ignoring case. A match inside a subfolder, or with extra text around the name,
            // therefore also counts. All entries are read, even after a match.
            String licenseFile = PropertiesUtil.getPropertyValue( "manage.templates.license.name" );

            while ( ( entry = in.getNextEntry() ) != null ) {
                areEntries = true;
                int index = entry.getName().toLowerCase().indexOf( licenseFile.toLowerCase() );
                if ( index > -1 ) {
                    isLicenseFile = true;
                }
            }

            // Example: an archive holding only "readme.txt" gives 2, and an archive with no
            // entries gives 3.
            if ( areEntries && isLicenseFile ) {
                return 1;
            }
            if ( areEntries && !isLicenseFile ) {
                return 2;
            }
            return 3;

        } catch ( IOException ioe ) {

            // A corrupt archive gives 0, the same as a missing one.
            return 0;
        } finally {
            if ( dest != null ) {
                try {
                    dest.close();
                } catch ( IOException io ) {
                    // ignore errors on close
                }
            }
            if ( in != null ) {
                try {
                    in.close();
                } catch ( IOException io ) {
                    // ignore errors on close
                }
            }
        }
    }

    /**
     * extracts the zip file
     * @param zipFile
     * @param destDir
     * @throws IOException
     */
    public static void extractZipFile( File zipFile, File destDir ) throws IOException {

        // A missing archive gives no error and extracts nothing. unzipStream closes the
        // FileInputStream through the ZipInputStream wrapped around it.
        if ( zipFile == null || !zipFile.exists() ) { return; }

        unzipStream( new FileInputStream( zipFile ), destDir );
    }

    public static void unzipStream( InputStream zis, File destDir ) throws IOException {

        // With no target directory the method returns without reading the stream.
        if ( destDir == null ) { return; }

        int BUFFER = 2048;

        ZipInputStream in = null;
        BufferedOutputStream out = null;
        try {

            //open the zip stream
            in = new ZipInputStream( zis );

            ZipEntry e;

            // Each entry's path is checked before anything is created for it. An entry such as
            // "../x" throws IOException and ends the extraction, and files written by earlier
            // entries stay on disk.
            while ( ( e = in.getNextEntry() ) != null ) {

                if ( e.isDirectory() ) {

                    File fdir = new File( destDir, e.getName() );
                    checkInsideDirectory( destDir, fdir );

                    fdir.mkdirs();
                } else {

                    //extract file
                    byte data[] = new byte[BUFFER];
                    File destFile = new File( destDir, e.getName() );
                    checkInsideDirectory( destDir, destFile );
                    // Parent folders are created for each file, because an archive may list a file
                    // before its directory entry, or have no directory entry at all.
                    destFile.getParentFile().mkdirs();

                    FileOutputStream fos = new FileOutputStream( destFile );

                    out = new BufferedOutputStream( fos, BUFFER );

                    int count;
                    // read returns -1 at the end of the current entry, and getNextEntry then moves
                    // on to the next one.
                    while ( ( count = in.read( data, 0, BUFFER ) ) != -1 ) {
                        out.write( data, 0, count );
                    }
                    // Each file is closed when its entry ends. out still refers to the last
                    // stream, so the finally block closes it again and ignores any IOException.
                    out.close();
                }
            }
            in.close();

        } finally {
            if ( out != null ) {
                try {
                    out.close();
                } catch ( IOException io ) {
                    // ignore
                }
            }
            if ( in != null ) {
                try {
                    in.close();
                } catch ( IOException io ) {
                    // ignore
                }
            }
        }
    }

    /**
     * Extracts the first entry of the archive; returns null if the archive holds more than one entry.
     */
    public static File extractFirstEntry( File zip, File extractDir ) throws IOException {

        // Returns null, without opening anything, for a null or missing archive or a null
        // directory.
        if ( zip == null || !zip.exists() || extractDir == null ) { return null; }

        int BUFFER = 2048;

        ZipInputStream in = null;
        BufferedOutputStream out = null;

        File destFile = null;

        try {

            //open the zip stream
            in = new ZipInputStream( new BufferedInputStream( new FileInputStream( zip.getAbsoluteFile() ) ) );

            ZipEntry e;
            e = in.getNextEntry();

            // If the first entry is a directory, or there is none, nothing is written and destFile
            // stays null.
            if ( e != null && !e.isDirectory() ) {

                //extract file
                byte data[] = new byte[BUFFER];
                destFile = new File( extractDir, e.getName() );
                // Applies the same path check as unzipStream, so an entry resolving outside
                // extractDir throws IOException.
                checkInsideDirectory( extractDir, destFile );
                destFile.getParentFile().mkdirs();

                FileOutputStream fos = new FileOutputStream( destFile );

                out = new BufferedOutputStream( fos, BUFFER );

                int count;
                while ( ( count = in.read( data, 0, BUFFER ) ) != -1 ) {
                    out.write( data, 0, count );
                }
                // Flushing pushes the buffered bytes to the file; the stream itself is closed in
                // the finally block.
                out.flush();
            }

            // Example: for an archive holding "a.txt" and "b.txt", a.txt is written and stays on
            // disk, but null is returned.
            if ( in.getNextEntry() != null ) {
                //There were more entries so skip
                destFile = null;
            }
            in.close();

        } finally {
            if ( out != null ) {
                try {
                    out.close();
                } catch ( IOException io ) {
                    // ignore
                }
            }
            if ( in != null ) {
                try {
                    in.close();
                } catch ( IOException io ) {
                    // ignore
                }
            }
        }
        return destFile;

    }

    /**
     * Rejects archive entries that would be written outside the target directory.
     */
    private static void checkInsideDirectory( File dir, File target ) throws IOException {
        // Canonical paths resolve ".." and symbolic links. Example: for dir "/t", the entry
        // "../t2/x" resolves to "/t2/x", which starts with "/t" but not "/t/". The separator is
        // appended so that this case is rejected.
        String dirPath = dir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if ( !targetPath.equals( dirPath ) && !targetPath.startsWith( dirPath + File.separator ) ) {
            throw new IOException( "Zip entry outside target directory: " + target.getName() );
        }
    }

    /**
     * writes the string to the given path
     * @param text
     * @param debugPath
     * @throws IOException
     */
    public static void writeString( String text, String debugPath ) throws IOException {

        // getBytes uses the platform's default charset. The FileOutputStream truncates any
        // existing file at debugPath.
        byte[] data = text.getBytes();
        FileOutputStream os = new FileOutputStream( debugPath );
        os.write( data );
        os.close();
    }

    public static int countFiles( String templateFolderName ) {
        // The path must name a readable directory, because listFiles otherwise returns null and
        // reading .length throws NullPointerException. Files and subdirectories are counted alike,
        // without descending.
        return new File( templateFolderName ).listFiles().length;
    }

    public static File findLicenseFile( File file, String fileName ) {

        File[] files = file.listFiles( new AcceptFileNameFilter( fileName ) );

        // Gives null when nothing passes the filter. With several accepted entries, the first in
        // listFiles order is returned, and that order is not fixed.
        if ( files.length == 0 ) {
            return null;
        } 
        return files[0];

    }

    public static File getUserAllButtonsDirectory() {
        // The folder is only named here; it is not created or checked for existence.
        final File homeDir = new File( System.getProperty( "user.home" ) );
        final File allbuttonsDir = new File( homeDir, PropertiesUtil.getPropertyValue( "allbuttons.directory" ) );
        return allbuttonsDir;
    }

    /**
     * returns the Templates Directory
     */
    private static File getTemplatesRoot() {
        // The templates folder is placed inside the user folder and is not checked for existence.
        return new File( getUserAllButtonsDirectory(), PropertiesUtil.getPropertyValue( "templates.directory" ) );
    }

    public static File getTemplatesDirectory() {
        return getTemplatesRoot();
    }

}
