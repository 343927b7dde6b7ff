package allbuttons.navigator.obj;

import java.awt.image.BufferedImage;

/**
 * One layer of a button image, read from a file named "id_name_type_description". Layers of the
 * type "colour" are tinted with the menu item's colour.
 */
public class MenuElement {

    private int id;

    private String name;

    private String type;

    private String description;

    private int index;

    private boolean visible = true;

    private BufferedImage image;

    private BufferedImage colouredImage;

    public void setId( int id ) {
        this.id = id;
    }

    public void setName( String name ) {
        this.name = name;
    }

    public void setType( String type ) {
        this.type = type;
    }

    public void setDescription( String description ) {
        this.description = description;
    }

    public void setIndex( int index ) {
        this.index = index;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible( boolean visible ) {
        this.visible = visible;
    }

    /**
     * The untinted image.
     */
    public BufferedImage getImage() {
        return this.image;
    }

    public void setImage( BufferedImage image ) {
        this.image = image;
    }

    public void setColouredImage( BufferedImage colouredImage ) {
        this.colouredImage = colouredImage;
    }

    /**
     * The tinted image once there is one, otherwise the untinted image.
     */
    public BufferedImage getDisplayImage() {
        if ( this.colouredImage != null ) {
            return this.colouredImage;
        }
        return this.image;
    }

    public boolean isColourable() {
        return "colour".equalsIgnoreCase( this.type );
    }
}
