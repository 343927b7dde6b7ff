package allbuttons.navigator.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the layer images of a button, named "index_name_type_description" with a png, gif or
 * jpg ending, such as "0_base_colour_layer.png".
 */
public class ButtonLayerFileFilter implements FileFilter {

    public boolean accept( File f ) {
        return f.isFile() && f.getName().toLowerCase().matches( "[0-9]+_.*\\.(png|gif|jpg)" );
    }
}
