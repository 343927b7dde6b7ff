/*
 * A FilenameFilter that matches one file name regardless of case and ignores the directory
 * argument.
 */
package allbuttons.util.filter.file;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the files of one name, ignoring case.
 */
public class AcceptFileNameFilter implements FilenameFilter {

    private String fileName;

    public AcceptFileNameFilter( String fileName ) {
        this.fileName = fileName;
    }

    public boolean accept( File dir, String name ) {
        // A null stored name matches no file.
        return name.equalsIgnoreCase( this.fileName );
    }
}
