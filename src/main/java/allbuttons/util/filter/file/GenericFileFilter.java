package allbuttons.util.filter.file;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter showing directories and the files ending with one extension, such as
 * ".abp".
 */
public class GenericFileFilter extends FileFilter {

    private String extension;

    private String description;

    public GenericFileFilter( String extension, String description ) {
        this.extension = extension;
        this.description = description;
    }

    public boolean accept( File f ) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith( this.extension.toLowerCase() );
    }

    public String getDescription() {
        return this.description;
    }

    public String getExtension() {
        return this.extension;
    }
}
