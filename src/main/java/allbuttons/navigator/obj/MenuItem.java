package allbuttons.navigator.obj;

import java.awt.Image;

/**
 * A menu item's composed images, up (non active) and down (active), with the names the applet
 * parameters give them.
 */
public class MenuItem {

    private Image upImage;

    private Image downImage;

    private String upImageName;

    private String downImageName;

    public Image getUpImage() {
        return this.upImage;
    }

    public void setUpImage( Image upImage ) {
        this.upImage = upImage;
    }

    public Image getDownImage() {
        return this.downImage;
    }

    public void setDownImage( Image downImage ) {
        this.downImage = downImage;
    }

    public String getUpImageName() {
        return this.upImageName;
    }

    public void setUpImageName( String upImageName ) {
        this.upImageName = upImageName;
    }

    public String getDownImageName() {
        return this.downImageName;
    }

    public void setDownImageName( String downImageName ) {
        this.downImageName = downImageName;
    }
}
