package allbuttons.navigator.obj;

import allbuttons.applet.Applet;

import java.io.File;
import java.util.ArrayList;

/**
 * An installed menu template: its directory, the directories of its family, its name and type,
 * its preview applet and whether it is registered.
 */
public class Template {

    private File directory;

    private ArrayList directories = new ArrayList();

    private String name;

    private int type;

    private Applet applet;

    private boolean registered;

    public File getDirectory() {
        return this.directory;
    }

    public void setDirectory( File directory ) {
        this.directory = directory;
    }

    /**
     * Records a directory of this template's family, in the order the templates are loaded.
     */
    public void addDirectory( File directory ) {
        this.directories.add( directory );
    }

    public File[] getDirectories() {
        return (File[])this.directories.toArray( new File[this.directories.size()] );
    }

    public String getName() {
        return this.name;
    }

    public void setName( String name ) {
        this.name = name;
    }

    public int getType() {
        return this.type;
    }

    public void setType( int type ) {
        this.type = type;
    }

    public Applet getApplet() {
        return this.applet;
    }

    public void setApplet( Applet applet ) {
        this.applet = applet;
    }

    public boolean isRegistered() {
        return this.registered;
    }

    public void setRegistered( boolean registered ) {
        this.registered = registered;
    }
}
