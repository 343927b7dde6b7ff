package allbuttons.util.filter.image;

import java.awt.Color;
import java.awt.image.RGBImageFilter;

/**
 * Tints an image with a colour: each pixel's brightness scales the colour, and the alpha is kept.
 * White gives the colour itself and black stays black.
 */
public class ColourFilter extends RGBImageFilter {

    private Color colour;

    public ColourFilter( Color colour ) {
        this.colour = colour;
        canFilterIndexColorModel = true;
    }

    public int filterRGB( int x, int y, int rgb ) {
        int grey = ( ( ( rgb >> 16 ) & 0xFF ) + ( ( rgb >> 8 ) & 0xFF ) + ( rgb & 0xFF ) ) / 3;
        int r = this.colour.getRed() * grey / 255;
        int g = this.colour.getGreen() * grey / 255;
        int b = this.colour.getBlue() * grey / 255;
        return ( rgb & 0xFF000000 ) | ( r << 16 ) | ( g << 8 ) | b;
    }
}
