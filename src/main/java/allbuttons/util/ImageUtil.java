/*
 * Builds menu button images from a directory of layer image files and a Properties configuration,
 * and also offers general AWT image helpers. createMenuItemImage reads the label, font, colours
 * and width from keys built on a prefix. loadButtonLayers turns the sorted layer files into
 * MenuElement objects, with a tinted copy for colourable ones, and composeButtonImage stacks the
 * visible layers over the menu background, stretches the result to the configured width and draws
 * the label. Pixel work goes through toArgbImage, which reads sizes with the controller's main
 * frame as observer, so NavigatorController must be available before these methods run. saveAsJpeg
 * flattens an image onto white before encoding it.
 */
package allbuttons.util;

import allbuttons.navigator.controller.NavigatorController;
import allbuttons.navigator.obj.MenuElement;
import allbuttons.navigator.ui.MainFrame;
import allbuttons.navigator.util.ButtonLayerFileFilter;
import allbuttons.navigator.util.MenuItemUtil;
import allbuttons.ui.tools.AllButtonsLabel;
import allbuttons.util.filter.image.ColourFilter;

import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.JPEGEncodeParam;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Utilities for image processing.
 *
 */
public class ImageUtil {

    /**
     * Blocks until the image has loaded, so its width and height are known afterwards; an
     * interrupt ends the wait early and is otherwise ignored. The component only serves the
     * MediaTracker, and the ID 1 matters only as the single tracked group.
     */
    public static void waitForImage(Component component, Image image) {
        MediaTracker tracker = new MediaTracker(component);
        tracker.addImage(image, 1);
        try {
            tracker.waitForAll();
        } catch (InterruptedException e) {
        }
    }

    /**
     * Hints for antialiased, quality rendering; loadButtonLayers applies them to its background
     * graphics.
     */
    public static RenderingHints createRenderingHints() {
        RenderingHints hints = new RenderingHints(null);

        hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

        return hints;
    }

    /**
     * Tints an image through ColourFilter. The result is produced lazily from the filtered source,
     * so callers wait on it with waitForImage before they read its size or pixels.
     */
    public static Image applyColourFilter(Image image, Color c, Component component) {
        ImageFilter filter = new ColourFilter(c);
        ImageProducer producer = new FilteredImageSource(image.getSource(), filter);
        image.flush();
        return component.createImage(producer);
    }    

    /**
     * Fills id, name, type and description from the underscore-separated parts of a layer file
     * name, in that order, and stops when the parts run out. For "3_Home_text_blue.png" the id is
     * 3, the name "Home", the type "text" and the description "blue.png", because the extension
     * stays on the last part. A first part that is not an integer throws NumberFormatException.
     */
    public static MenuElement applyElementTokens(String fileName, MenuElement e) {
        StringTokenizer st = new StringTokenizer(fileName, "_");

        if (st.hasMoreTokens()) {
            String id = st.nextToken();
            e.setId(Integer.parseInt(id));
        }

        if (st.hasMoreTokens()) {
            String name = st.nextToken();
            e.setName(name);
        }

        if (st.hasMoreTokens()) {
            String type = st.nextToken();
            e.setType(type);
        }

        if (st.hasMoreTokens()) {
            String description = st.nextToken();
            e.setDescription(description);
        }

        return e;
    }

    /**
     * Reads this button's label, font, font colour and element colour from keys built on the
     * prefix, plus the shared menu background. A missing width gives 0, which leaves the composed
     * image unstretched.
     */
    public static BufferedImage createMenuItemImage(File directory, Properties properties, String prefix) throws IOException {
        String label = properties.getProperty(prefix + "_label");
        Font f = Font.decode(properties.getProperty(prefix + "_font"));
        String fontColour = properties.getProperty(prefix + "_font_colour");
        String menuBackground = properties.getProperty("menu_background_colour");
        String elementBackground = properties.getProperty(prefix + "_colour");
        // The width key uses the prefix only up to its first underscore, so prefix "item_2" reads
        // "item_width".
        String widthText = properties.getProperty(getPrefix(prefix) + "_width");
        int menuItemWidth = widthText == null ? 0 : Integer.valueOf(widthText);

        MenuElement[] layers = loadButtonLayers(directory, prefix, properties);

        return composeButtonImage(layers, label, menuBackground, f, fontColour, elementBackground, menuItemWidth, MenuItemUtil.getLabelPosition(properties));
    }

    /**
     * Returns the text before the first underscore, or the whole prefix when there is none.
     */
    private static String getPrefix(String prefix) {
        int x = prefix.indexOf("_");
        if (x < 0) {
            return prefix;
        }

        return prefix.substring(0, x);
    }

    /**
     * Layers are drawn in array order, so later ones cover earlier ones. The canvas takes the size
     * of the first visible layer and is filled with the menu background. Colourable layers are
     * retinted with elementBackground, and the tinted image is stored back on the element. The
     * stack is then widened by addButtonMargins and, if a label is given, the label is drawn at
     * the position that labelPosition selects.
     */
    public static BufferedImage composeButtonImage(MenuElement[] layers, String label,
            String menuBackground, Font f, String fontColour, String elementBackground,
            int menuItemWidth, int labelPosition) {

        BufferedImage b = null;
        Graphics2D g2 = null;
        MainFrame mainFrame = NavigatorController.getInstance().getMainFrame();

        if (layers == null || layers.length == 0) {
            return null;
        }

        for (int i = 0; i < layers.length; i++) {
            if (!layers[i].isVisible()) {
                continue;
            }

            BufferedImage layerImage = layers[i].getDisplayImage();
            if (b == null) {
                b = new BufferedImage(layerImage.getWidth(mainFrame), layerImage.getHeight(mainFrame), BufferedImage.TYPE_INT_ARGB);
                g2 = b.createGraphics();

                // Paint the background making sure all strips are the same colour
                g2.setColor(new Color(Integer.parseInt(menuBackground, 16)));
                g2.fillRect(0, 0, layerImage.getWidth(mainFrame), layerImage.getHeight(mainFrame));
            }

            if (layers[i].isColourable()) {
                // Tinting starts from the element's base image, not from its display image.
                layerImage = applyTintedBackground(elementBackground, layers[i].getImage());
                layers[i].setColouredImage(layerImage);
            }

            g2.setComposite(getAlphaComposite());
            g2.drawImage(layerImage, 0, 0, null);            
            layerImage.flush();
        }

        // With every layer hidden there is no image, as with no layers at all.
        if (b == null) {
            return null;
        }

        // This returns a new, wider image unless the width is 0, so a fresh graphics context is
        // needed for the label.
        b = addButtonMargins(b, menuItemWidth);
        g2 = b.createGraphics();

        if (label == null) {
            g2.dispose();
            return b;
        }

        g2.setFont(f);

        g2.setComposite(getAlphaComposite());
        FontMetrics fontMetrics = g2.getFontMetrics();
        g2.setColor(new Color(Integer.parseInt(fontColour, 16)));
        g2.drawString(label, getTextX(b, label, fontMetrics, labelPosition), getTextY(b, fontMetrics));

        g2.dispose();
        return b;
    }

    /**
     * Keeps the left and right half-margins of the image and stretches a one-pixel column from its
     * centre between them. With margin 20, a 60 pixel wide image and target 100, the slices are x
     * 0–10 and 50–60, and the centre column at x 30 becomes 100 wide. The result is 120 wide, with
     * the end slice drawn at x 110. A width of 0, or a half-margin wider than the image, returns
     * the input unchanged.
     */
    private static BufferedImage addButtonMargins(BufferedImage image, int targetWidth) {
        if (targetWidth == 0) {
            return image;
        }

        // The margin comes from the application configuration, not from the menu properties passed
        // to the callers.
        int buttonMargin = Integer.valueOf(PropertiesUtil.getPropertyValue("preference.menu.buttonMargin"));
        int halfButtonMargin = buttonMargin / 2;
        if (halfButtonMargin > image.getWidth()) {
            return image;
        }

        BufferedImage startSlice = image.getSubimage(0, 0, halfButtonMargin, image.getHeight());
        BufferedImage endSlice = image.getSubimage(image.getWidth() - halfButtonMargin, 0, halfButtonMargin, image.getHeight());

        // A one pixel wide column from the middle is stretched to the requested width
        BufferedImage midSlice = toArgbImage(image.getSubimage(image.getWidth() / 2, 0, 1, image.getHeight())
                .getScaledInstance(targetWidth, image.getHeight(), Image.SCALE_SMOOTH));

        /*
        // New image on to which the mid slice is composited; between the left and right slices
        // of the original image.
        */
        BufferedImage result = new BufferedImage(targetWidth + buttonMargin,
        image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = result.createGraphics();
        g2.setComposite(getAlphaComposite());
        g2.drawImage(startSlice, 0, 0, null);
        g2.drawImage(midSlice, halfButtonMargin, 0, null);

        /*
        // Endslice positioned with x offset from the right of the new image.
        */
        g2.drawImage(endSlice, result.getWidth() - halfButtonMargin, 0, null);
        return result;
    }

    /**
     * Returns the image untouched when no element colour is set. The tint needs a component to
     * create the filtered image, so a new AllButtonsLabel stands in when no main frame exists yet.
     */
    private static BufferedImage applyTintedBackground(String elementBackground, BufferedImage image) {

        if (elementBackground == null) {
            return image;
        }

        MainFrame mainFrame = NavigatorController.getInstance().getMainFrame();
        Component component = mainFrame == null ? new AllButtonsLabel() : mainFrame;

        Color tint = parseHexColour(elementBackground);
        Image modified = applyColourFilter(image, tint, component);

        waitForImage(component, modified);
        return toArgbImage(modified);
    }
    
    /**
     * Returns null when the path is not a directory, the prefix has no colour property, or no file
     * passes ButtonLayerFileFilter. Otherwise each layer file becomes a MenuElement, in sorted
     * order. Each element holds an ARGB copy of the file image and, if it is colourable, a copy
     * tinted with the element colour.
     */
    public static MenuElement[] loadButtonLayers(File directory, String prefix, Properties properties) throws MalformedURLException {

        if (!directory.isDirectory()) {
            return null;
        }

        String elementBackground = properties.getProperty(prefix + "_colour");
        if (elementBackground == null) {
            return null;
        }
        
        Color bg = new Color(Integer.parseInt(properties.getProperty("menu_background_colour"), 16));

        File[] layerFiles = directory.listFiles(new ButtonLayerFileFilter());
        if (layerFiles.length == 0) {
            return null;
        }

        // Sorting fixes the order: index i both places the layer in the stack and forms its
        // visibility key.
        Arrays.sort(layerFiles);

        // To get the bounds we use a JPanel to assist with the loading of the image.
        Component jPanel = new JPanel();

        MenuElement[] layers = new MenuElement[layerFiles.length];
        BufferedImage b = null;
        Graphics2D g2 = null;

        for (int i = 0; i < layerFiles.length; i++) {
            // For prefix "item", the key for the third file is "item_2" followed by the suffix set
            // in the configuration.
            String visibleKey = prefix + "_" + i + PropertiesUtil.getPropertyValue("applet.menuItem.layer.visible");

            ImageIcon imageIcon = new ImageIcon(layerFiles[i].toURL());
            Image img = imageIcon.getImage();

            // The image must finish loading before its size is used below.
            ImageUtil.waitForImage(jPanel, img);

            MenuElement e = new MenuElement();
            e.setIndex(i);
            e.setVisible(isLayerVisible(visibleKey, properties));
            // Tokenise the file name so that we can define further properties
            e = applyElementTokens(layerFiles[i].getName(), e);
            e.setImage(toArgbImage(img));

            if (b == null) {
                b = new BufferedImage(img.getWidth(jPanel), img.getHeight(jPanel), BufferedImage.TYPE_INT_ARGB);

                g2 = b.createGraphics();
                g2.setColor(bg);
                g2.fillRect(0, 0, b.getWidth(), b.getHeight());
                g2.setRenderingHints(ImageUtil.createRenderingHints());
            }

            if (e.isColourable()) {
                img = applyColourFilter(img, new Color(Integer.parseInt(elementBackground, 16)), jPanel);
                ImageUtil.waitForImage(jPanel, img);
                e.setColouredImage(toArgbImage(img));
            }

            layers[i] = e;
            img.flush();
        }

        g2.dispose();
        return layers;
    }

    /**
     * An absent key means the layer is visible; any value other than "true", ignoring case, hides
     * it.
     */
    private static boolean isLayerVisible(String key, Properties properties) {
        String value = properties.getProperty(key);
        if (value == null) {
            return true;
        }

        return Boolean.parseBoolean(value);
    }

    /**
     * Computes where the label's baseline starts horizontally. Position 1 centres the label, 0
     * puts it half a margin from the left, 2 ends it half a margin from the right, and any other
     * value gives 0. With width 120, label width 40 and margin 20, these are 40, 10 and 70.
     */
    public static int getTextX(BufferedImage b, String label, FontMetrics fontMetrics, int labelPosition) {
        int x = 0;
        int stringWidth = fontMetrics.stringWidth(label);
        int width = b.getWidth();
        int buttonMargin = Integer.valueOf(PropertiesUtil.getPropertyValue("preference.menu.buttonMargin"));

        if (labelPosition == 1) {
            x = width / 2 - stringWidth / 2;
        } else if (labelPosition == 0) {
            x = buttonMargin / 2;
        } else if (labelPosition == 2) {
            x = width - buttonMargin / 2 - stringWidth;
        }

        return x;
    }

    /**
     * Places the baseline so that the span from the text's ascent to its descent is centred
     * vertically. Height 30, ascent 12 and descent 4 give 15 + 4 = 19.
     */
    public static int getTextY(BufferedImage b, FontMetrics fontMetrics) {
        int y = 0;
        int maxDescent = fontMetrics.getMaxDescent();
        int maxAscent = fontMetrics.getMaxAscent();
        y = b.getHeight() / 2 + (maxAscent - maxDescent) / 2;

        return y;
    }

    /**
     * Source-over at full opacity, so transparent pixels of a layer let the layers below show
     * through.
     */
    private static AlphaComposite getAlphaComposite() {
        return AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f);
    }

    /**
     * Builds an uppercase six-digit RRGGBB string and drops alpha. For red 10, green 255 and blue
     * 0 the parts are "a", "ff" and "0", which are padded and uppercased to "0AFF00". A null
     * colour gives null.
     */
    public static String toHexString(Color colour) {
        if (colour == null) {
            return null;
        }

        String colourR = Integer.toHexString(colour.getRed());
        String colourG = Integer.toHexString(colour.getGreen());
        String colourB = Integer.toHexString(colour.getBlue());

        StringBuffer b = new StringBuffer();
        b.append(padToTwoDigits(colourR));
        b.append(padToTwoDigits(colourG));
        b.append(padToTwoDigits(colourB));

        return b.toString().toUpperCase();
    }

    private static String padToTwoDigits(String s) {
        while (s.length() < 2) {
            s = "0" + s;
        }
        return s;
    }

    /**
     * Copies any image into a new TYPE_INT_ARGB image by drawing it at 0,0, giving the
     * BufferedImage that subimages, pixel data and JPEG encoding need. Its size is read with the
     * main frame as observer, so the image should already be loaded. The source image is flushed.
     */
    public static BufferedImage toArgbImage(Image img) {
        MainFrame mainFrame = NavigatorController.getInstance().getMainFrame();

        BufferedImage b = new BufferedImage(img.getWidth(mainFrame), img.getHeight(mainFrame), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = b.createGraphics();
        g2.setComposite(getAlphaComposite());
        g2.drawImage(img, 0, 0, null);
        img.flush();

        return b;
    }

    /** Parse a hex string to a colour **/
    public static Color parseHexColour(String s) {
        // Reads the string as a base-16 RGB value with full opacity, so "FF8000" gives red 255,
        // green 128 and blue 0. Text that is not hex throws NumberFormatException.
        return new Color(Integer.parseInt(s, 16));
    }

    //////////////////////////////  RESOURCE LOADING  //////////////////////////////
    //////////////////////////////  RESOURCE LOADING  //////////////////////////////
    //////////////////////////////  RESOURCE LOADING  //////////////////////////////
    //////////////////////////////  RESOURCE LOADING  //////////////////////////////
    public static ImageIcon loadIcon(String name) {
        // The name is resolved through the controller's class loader, so it is a resource path
        // rather than a file path.
        URL url = NavigatorController.getInstance().getClassLoader().getResource(name);
        return new ImageIcon(url);
    }

    public static BufferedImage loadImage(String name) {
        ImageIcon imageIcon = loadIcon(name);
        Image image = imageIcon.getImage();
        return toArgbImage(image);
    }

    //////////////////////////////  ENCODE JPEG FROM A BUFFERED IMAGE   //////////////////////////////
    //////////////////////////////  ENCODE JPEG FROM A BUFFERED IMAGE   //////////////////////////////
    //////////////////////////////  ENCODE JPEG FROM A BUFFERED IMAGE   //////////////////////////////
    //////////////////////////////  ENCODE JPEG FROM A BUFFERED IMAGE   //////////////////////////////

    /**
     * Saving JPEG from a buffered image.
     */
    public static void saveAsJpeg(File saveFile, Image image) throws IOException {

        // The image is copied to ARGB and then flattened, because JPEG stores no alpha channel;
        // transparent areas come out white.
        BufferedImage b = ImageUtil.toArgbImage(image);
        b = ImageUtil.flattenOnWhite(b);

        String formatName = "jpeg";
        JPEGEncodeParam param = new JPEGEncodeParam();
        // Quality is on a 0 to 1 scale.
        param.setQuality(0.8F);
        ImageEncoder encoder = ImageCodec.createImageEncoder(formatName, new FileOutputStream(saveFile), param);
        try {
            encoder.encode(b.getData(), b.getColorModel());
        } finally {
            encoder.getOutputStream().close();
        }
    }

    /**
     * Converts a BufferedImage to TYPE_3BYTE_BGR by flattening the image onto a white background.
     */
    public static BufferedImage flattenOnWhite(BufferedImage fargb) {
        // Paints white first, then draws the image over it with the default source-over composite,
        // so the result is opaque and any transparency becomes white.
        BufferedImage frgb = new BufferedImage(fargb.getWidth(), fargb.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D g2 = frgb.createGraphics();
        g2.setColor(Color.white);
        g2.fillRect(0, 0, frgb.getWidth(), frgb.getHeight());
        g2.drawImage(fargb, 0, 0, null);
        fargb.flush();
        g2.dispose();

        return frgb;
    }
}
