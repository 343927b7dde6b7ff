package allbuttons.applet;

import java.net.URL;

/**
 * What the preview asks of its surroundings when a menu link is followed.
 */
public interface AppletContext {

    public void showDocument( URL url );

    public void showDocument( URL url, String target );
}
