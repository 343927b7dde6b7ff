import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.net.MalformedURLException;
import java.net.URL;

public class AllButtonsNavigator extends Applet implements MouseListener, MouseMotionListener, Runnable {
    private static final int APPLET_HORIZONTAL = 0;
    private static final int APPLET_VERTICAL = 1;

    private final String NON_ACTIVE_IMAGE_NAME = "_non_active_image";
    private final String ACTIVE_IMAGE_NAME = "_active_image";
    private final String CLICKED_IMAGE_NAME = "_clicked_image";

    private final String PARAMETER_START_IMAGE = "start";
    private final String PARAMETER_END_IMAGE = "end";
    private final String PARAMETER_URL = "_url";
    private final String PARAMETER_AUDIO_URL = "_audio_url";
    private final String PARAMETER_LABEL = "_label";
    private final String PARAMETER_SUBMENU_NON_ACTIVE_COLOUR = "sub_menu_non_active_colour";
    private final String PARAMETER_SUBMENU_ACTIVE_COLOUR = "sub_menu_active_colour";
    private final String PARAMETER_MENU_BACKGROUND_COLOUR = "menu_background_colour";
    private final String PARAMETER_SUBMENU_BACKGROUND_COLOUR = "sub_menu_background_colour";
    private final String PARAMETER_FRAME_TARGET = "_frame_target";
    private final String PARAMETER_SUBMENU_SPACING = "sub_menu_spacing";
    private final String PARAMETER_FONT_ACTIVE = "font_active";
    private final String PARAMETER_FONT_NON_ACTIVE = "font_non_active";
    private final String PARAMETER_APPLET_TYPE = "applet_type";
    private final String PARAMETER_SLIDE_MOVE = "slide_move";
    private final String PARAMETER_MENU_SPACE = "menu_space";

    private final int SLIDE_SLEEP = 100;
    private boolean hasStateChanged = false;
    private int appletType = APPLET_HORIZONTAL;
    private int slideMove = 5;

    //image data
    private Button[] buttons = null;
    private Image offScreenImage = null;
    private Graphics offscreenGraphics = null;
    private Image onScreenImage = null;
    private Image navigationMenuImage = null;
    private Image subMenuImage = null;
    private int height,
            width; //image width and height

    //current active button
    private Button activeButton = null;

    //previously active button, first element is more recent
    private Button[] buttonHistory = null;

    // submenu
    private Color labelNonActiveColour = null;
    private Color labelActiveColour = null;
    private Color menuBackgroundColour = null;
    private Color labelBackgroundColour = null;
    private int subMenuSpacing = 0;

    private int x = 0;
    private int y = 0;
    private int slidingMenuHeight = 1;
    private int slidingMenuWidth = 1;

    private boolean isSlidingMenus = false;
    private MediaTracker imageTracker;
    private boolean hasSubMenuStateChanged = false;

    private Image startImage,
            endImage;
    private int menuWidth = 0;

    private Font activeFont = null;
    private Font nonActiveFont = null;

    private boolean isPainting = false;

    private Thread slidingThread = null;

    private Button activeClickedButton = null;

    private static final String START_IMAGE = "start";
    private static final String END_IMAGE = "end";

    private boolean isRunningInApplication = false;

    private boolean isCompatibleWithBrowser = true;

    private int menuSpace = 0;

    private Image logoImage;
    private String logoMessageMouseOff = "webmenus.example";
    private String logoMessageMouseOn = "free web menus";
    private int logoX = 0;
    private int logoY = 0;
    private boolean logoMouseOff = false;
    private int subMenuHeight;
    private boolean isWaiting = true;

    public void init() {
        try {
            if (isCompatibleWithBrowser()) {
                drawWaiting();
            }
            else {
                // Clearing this flag makes paint and run return at once. The "incompatible" page
                // opens in the frame named "allbuttons".
                isCompatibleWithBrowser = false;
                getAppletContext().showDocument(new URL(getDocumentBase(), getParameter("incompatible")),
                        "allbuttons");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // check applet can run in browser
    private boolean isCompatibleWithBrowser() {
        // Major and minor are read as whole numbers, e.g. "1.4.2" gives 1 and 4, "17.0.15" gives
        // 17 and 0, and "21" gives 21 and 0. A missing or non-numeric "jvm" parameter throws.
        // init prints that exception, offScreenImage stays null and paint draws nothing.
        int[] browserVersion = parseVersion(System.getProperty("java.version"));
        int[] compatibleVersion = parseVersion(getParameter("jvm"));

        // Passes when the major version is higher, or equal with a minor version at least as high.
        if (browserVersion[0] > compatibleVersion[0]
                || (browserVersion[0] == compatibleVersion[0] && browserVersion[1] >= compatibleVersion[1])) {
            return true;
        }

        return false;
    }

    /**
     * Splits a version string at its non-digits and returns the first two numbers as major and
     * minor; a missing minor gives 0.
     */
    private static int[] parseVersion(String version) {
        String[] parts = version.split("\\D");
        return new int[] {Integer.parseInt(parts[0]), parts.length > 1 ? Integer.parseInt(parts[1]) : 0};
    }

    private void initialise() {
        // isWaiting is cleared only at the very end. If any step below throws, it stays true and
        // the next paint runs initialise again.
        isWaiting = true;
        //set orientation of applet, if up down or left to right
        appletType = Integer.valueOf(getParameter(PARAMETER_APPLET_TYPE)).
                intValue();
        slideMove = Integer.valueOf(getParameter(PARAMETER_SLIDE_MOVE)).intValue();

        //set size
        height = getSize().height;
        width = getSize().width;

        // spacing between menus
        menuSpace = getIntParameter(PARAMETER_MENU_SPACE);

        // set fonts
        activeFont = Font.decode(getParameter(PARAMETER_FONT_ACTIVE));
        nonActiveFont = Font.decode(getParameter(PARAMETER_FONT_NON_ACTIVE));

        //set background colour for menu
        menuBackgroundColour = new Color(Integer.parseInt(getParameter(PARAMETER_MENU_BACKGROUND_COLOUR), 16));

        imageTracker = new MediaTracker(this);

        //get start image
        startImage = getImage(PARAMETER_START_IMAGE);

        //get end image
        endImage = getImage(PARAMETER_END_IMAGE);

        //load buttons from parameters
        buttons = getButtonImages();

        //set empty active button for startup
        activeButton = new Button();

        //set spacing between sub string elements
        subMenuSpacing = Integer.valueOf(getParameter(PARAMETER_SUBMENU_SPACING)).intValue();

        //set active applet backgound colour
        setBackground(menuBackgroundColour);

        //set colours submenu active,non active and background
        labelNonActiveColour = new Color(Integer.parseInt(getParameter(PARAMETER_SUBMENU_NON_ACTIVE_COLOUR), 16));
        labelActiveColour = new Color(Integer.parseInt(getParameter(PARAMETER_SUBMENU_ACTIVE_COLOUR), 16));
        if (getParameter(PARAMETER_SUBMENU_BACKGROUND_COLOUR) != null) {
            // Without this parameter labelBackgroundColour stays null and submenu labels get no
            // background fill.
            labelBackgroundColour = new Color(Integer.parseInt(getParameter(PARAMETER_SUBMENU_BACKGROUND_COLOUR), 16));
        }

        offScreenImage = createImage(getSize().width, getSize().height);
        navigationMenuImage = createImage(getSize().width, getSize().height);

        // Holds the last two active buttons, with index 0 the most recent. clearSubMenu uses index
        // 0 to find the area to blank.
        buttonHistory = new Button[2];

        //draw logo
        drawLogoImage(true);

        //draw buttons and submenu
        paintNavigationMenu(true);

        //handle mouse; a paint inside initialise runs it again, so the listeners are added once
        removeMouseListener(this);
        addMouseListener(this);

        removeMouseMotionListener(this);
        addMouseMotionListener(this);

        isWaiting = false;
    }

    /**
     * A missing or blank value gives 0; other non-numeric text throws.
     */
    private int getIntParameter(String key) {
        String value = getParameter(key);
        if (value == null || value.trim().length() ==
                0) {
            return 0;
        }
        return Integer.valueOf(value).
                intValue();

    }

    public void paint(Graphics g) {
        if (!isCompatibleWithBrowser) {
            return;
        }
        if (offScreenImage == null) {
            return;
        }

        // Initialisation is deferred to the first paint and runs while isWaiting is true. Until
        // then the loading screen built by drawWaiting is what gets copied to the screen.
        onScreenImage = offScreenImage;

        //paint content
        g.drawImage(onScreenImage, 0, 0, this);

        if (isWaiting) {
            initialise();
        }
    }

    /**
     * Replaces the default update, which clears the component first. Here the menu is composed
     * into offScreenImage and copied to the screen with one drawImage.
     */
    public void update(Graphics g) {
        // A context of its own: paintNavigationMenu sets and disposes the offscreenGraphics field.
        Graphics graphics = offScreenImage.getGraphics();

        //repaint background
        paint(graphics);
        paintNavigationMenu(false);
        g.drawImage(offScreenImage, 0, 0, this);
        graphics.dispose();
    }

    private void drawWaiting() {
        menuBackgroundColour = new Color(Integer.parseInt(getParameter(PARAMETER_MENU_BACKGROUND_COLOUR), 16));
        offScreenImage = createImage(getSize().width, getSize().height);
        offscreenGraphics = offScreenImage.getGraphics();
        offscreenGraphics.setColor(menuBackgroundColour);
        offscreenGraphics.fillRect(0, 0, getSize().width, getSize().height);
        String message = "Loading...";
        Color messageColour = Color.black;
        if (isColourNearerBlack(menuBackgroundColour)) {
            messageColour = Color.white;
        }

        offscreenGraphics.setColor(messageColour);
        offscreenGraphics.drawString(message, 5, 11);
        offscreenGraphics.dispose();
    }

    // determine contrast for text displayed on background: black or white
    private boolean isColourNearerBlack(Color colour) {
        int rgb = colour.getRed();
        rgb += colour.getBlue();
        rgb += colour.getGreen();

        if (rgb > 382) {
            return false;
        }
        return true;
    }

    /**
     *
     * @param isRepaintAll - controls whether to repaint all menus and submenus
     */
    private void paintNavigationMenu(boolean isRepaintAll) {
        //if repaintAll then updpate all image else update offscreen image only
        if (isRepaintAll) {
            navigationMenuImage = drawNavigationMenu();
        }
        if (offScreenImage == null) {
            return;
        }
        offscreenGraphics = offScreenImage.getGraphics();
        offscreenGraphics.setColor(getBackground());

        offscreenGraphics.fillRect(0, 0, width, height);
        offscreenGraphics.drawImage(navigationMenuImage, 0, 0, this);
        offscreenGraphics.dispose();
    }

    private void calculateCoordinates(Image image) {
        //calculate x if across else calculate y if up down
        if (appletType == APPLET_HORIZONTAL) {
            x += image.getWidth(this);
        }
        else if (appletType == APPLET_VERTICAL) {
            y += image.getHeight(this);
        }
    }

    /**
     * Draw all menu images in offscreen image and return image
     * @return Image the array of menu images
     */
    private Image drawNavigationMenu() {
        Image image = createImage(width, height);
        Graphics g = image.getGraphics();

        // Layout cursor: x restarts at 0 and y starts under the logo. The start image advances the
        // cursor before drawButtonsImage, because drawButton places each button at the current x
        // and y. The end image then goes wherever the last button left the cursor.
        x = 0;

        // allow space for logo
        y = logoY;
        int startImageX = x;
        int startImageY = y;
        if (startImage != null) {
            calculateCoordinates(startImage);
        }
        g.drawImage(drawButtonsImage(), 0, 0, this);
        if (startImage != null) {
            g.drawImage(startImage, startImageX, startImageY, this);
        }
        if (endImage != null) {
            g.drawImage(endImage, x, y, this);
        }
        //draw after other images
        if (!Button.IS_REGISTERED) {
            g.drawImage(logoImage, 0, 0, this);
        }
        g.dispose();
        return image;
    }

    private void drawLogoImage(boolean isMouseOff) {
        // if registered no need for logo
        if (Button.IS_REGISTERED) {
            return;
        }
        // if state of image has not changed just return
        if (isMouseOff == logoMouseOff) {
            return;
        }

        logoMouseOff = isMouseOff;
        Font f = new Font("Default", Font.PLAIN, 10);
        setFont(f);
        FontMetrics fontMetrics = getFontMetrics(getFont());
        int logoWidth = fontMetrics.stringWidth(logoMessageMouseOn);
        int logoHeight = fontMetrics.getHeight();

        // Both states are sized from the mouse-on message, plus 5 pixels of width and 4 of height.
        // The text x offset, (imageWidth - logoWidth) / 2, is therefore always 2.
        int imageWidth = logoWidth + 5;
        int imageHeight = logoHeight + 4;

        logoImage = createImage(imageWidth, imageHeight);

        Graphics g = logoImage.getGraphics();
        g.setColor(Color.gray);
        g.fillRect(0, 0, logoImage.getWidth(this), logoImage.getHeight(this));

        //set text
        g.setColor(Color.white);
        g.setFont(f);
        String message = logoMessageMouseOn;
        if (isMouseOff) {
            message = logoMessageMouseOff;
        }
        g.drawString(message, (imageWidth - logoWidth) / 2,
                imageHeight / 2 + fontMetrics.getDescent());

        Graphics navigationGraphics = navigationMenuImage.getGraphics();
        navigationGraphics.drawImage(logoImage, 0, 0, this);
        navigationGraphics.dispose();
        logoY = logoImage.getHeight(this);
        g.dispose();
        logoImage.flush();
        repaint();

    }

    /**
     * Draw menu images
     * @return Image
     */
    private Image drawButtonsImage() {
        Image buttonsImage = createImage(width, height);
        Graphics graphics = buttonsImage.getGraphics();

        for (int i = 0; i < buttons.length; i++) {
            drawButton(buttons[i], graphics, i);
        }

        graphics.dispose();

        return buttonsImage;

    }

    /**
     *  updates image, then starts thread to update image
     * @param button
     */
    private void updateMenuController(Button button) {
        // update image
        updateMenu(button);

        //start the animation thread
        if (isSlidingMenus) {
            start();
        }
    }

    /**
     * Update image then repaints image
     * @param button
     */
    private void updateMenu(Button button) {
        // With slideMove 0 the strip would never grow. Sliding is switched off instead, so
        // drawSlideMenuDown and drawSlideMenuRight mark the menu expanded on the first call and it
        // appears whole.
        if (slideMove == 0) {
            isSlidingMenus = false;
        }
        Graphics graphics = navigationMenuImage.getGraphics();
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].equals(button)) {

                graphics.drawImage(getButtonImage(button, i), button.fromX, button.fromY, this);

                Image tmpSubMenuImage = null;
                // Returns null for a button without submenu items. subMenuImage is only ever
                // replaced by a non-null image, so clearSubMenu still knows the area to blank.
                tmpSubMenuImage = drawSubMenuImage(navigationMenuImage, buttons[i], true);
                if (subMenuImage == null) {
                    subMenuImage = tmpSubMenuImage;
                }

                if (tmpSubMenuImage != null) {
                    subMenuImage = tmpSubMenuImage;
                    clearSubMenu();
                    int drawSubImageFromY = 0;
                    int drawSubImageFromX = 0;
                    if (appletType == APPLET_VERTICAL) {
                        drawSubImageFromY = buttons[i].fromY;
                        drawSubImageFromX = buttons[i].toX;
                    }
                    else if (appletType == APPLET_HORIZONTAL) {
                        // Horizontal submenus are drawn from x 0 because drawSubMenuImage already
                        // places the labels at the button's fromX inside a full-width image.
                        drawSubImageFromY = buttons[i].toY;
                        drawSubImageFromX = 0;
                    }

                    graphics.drawImage(subMenuImage, drawSubImageFromX, drawSubImageFromY, this);
                    if (buttons[i].isActive) {
                        // Stretches the button's hit area down to the bottom of the drawn submenu.
                        // isMouseClickInButtonArea then keeps this button active while the pointer
                        // is over its items.
                        buttons[i].toEndSubMenuItemsY = drawSubImageFromY + subMenuImage.getHeight(this);
                    }

                    tmpSubMenuImage.flush();
                }
                else {
                    //stop slide menus as menu has finished
                    isSlidingMenus = false;
                }
            }
            //update all menus and submenus then repaint
            repaint();
        }
        graphics.dispose();
    }

    /**
     * Draw button image and reset its submenu bounds
     * @param button - the button to draw
     * @param buttonNumber - the array position of the button
     */
    private void drawButtonImage(Button button, int buttonNumber) {
        Graphics graphics = navigationMenuImage.getGraphics();
        graphics.drawImage(getButtonImage(button, buttonNumber), button.fromX, button.fromY, this);
        graphics.dispose();
        // Collapses the hit area back to the button. slidingMenuHeight is reset so the next
        // downward slide starts from a 1-pixel strip.
        button.toEndSubMenuItemsY = button.toY;
        button.toEndSubMenuItemsX = button.toX;

        if (button.equals(activeButton)) {
            clearSubMenu();
        }
        slidingMenuHeight = 1;
    }

    /**
     * Draw empty area where submenu used to be
     */
    private void clearSubMenu() {
        // There is nothing to blank before a submenu has been shown and a button activated.
        if (subMenuImage == null || buttonHistory[0] == null) {
            return;
        }
        Graphics graphics = navigationMenuImage.getGraphics();
        graphics.setColor(getBackground());

        if (appletType == APPLET_HORIZONTAL) {
            // Horizontal: blanks from under the last active button to the bottom of the applet.
            // Vertical: blanks only the submenu's own rectangle, one row taller.
            graphics.fillRect(0, buttonHistory[0].toY, subMenuImage.getWidth(this), height - buttonHistory[0].toY);
        }
        else if (appletType == APPLET_VERTICAL) {
            graphics.fillRect(buttonHistory[0].toX, buttonHistory[0].fromY, subMenuImage.getWidth(this),
                    subMenuImage.getHeight(this) + 1);
        }
        graphics.dispose();
    }

    /**
     * Draw button
     * @param button
     * @param graphics
     * @param buttonNumber
     */
    private void drawButton(Button button, Graphics graphics, int buttonNumber) {
        // menuSpace is added here before every button except the first, and again in
        // loadButtonCoordinates after every button except the last. Neighbouring buttons are
        // therefore 2 × menuSpace apart, and the first half of that gap belongs to the earlier
        // button's hit area. Example: width 100 and menuSpace 5 give button 0 the range 0–105, and
        // button 1 is drawn at 110.
        if (appletType == APPLET_HORIZONTAL && buttonNumber > 0) {
            x += menuSpace;
        }
        else if (appletType == APPLET_VERTICAL && buttonNumber > 0) {
            y += menuSpace;
        }

        graphics.drawImage(getButtonImage(button, buttonNumber), x, y, this);
        loadButtonCoordinates(button, buttonNumber);
    }

    private void loadButtonCoordinates(Button button, int buttonNumber) {
        button.fromX = x;
        button.fromY = y;
        // The label read from the "<n>_label" parameter is replaced here by the button index.
        button.label = String.valueOf(buttonNumber);

        // A button without an image keeps only its start point and does not move the layout
        // cursor.
        if (!button.hasImage) {
            return;
        }

        calculateCoordinates(getButtonImage(button, buttonNumber));

        button.toX = x;

        //set and store menu attribute for button
        if (appletType == APPLET_HORIZONTAL) {
            if (buttonNumber < buttons.length - 1) {
                x += menuSpace;
            }
            // In a horizontal bar every button starts at y = logoY, so its bottom is its image
            // height plus that offset.
            button.toY = getButtonImage(button, buttonNumber).getHeight(this) + logoY;
            button.toX = x;
        }
        else {
            if (buttonNumber < buttons.length - 1) {
                y += menuSpace;
            }
            button.toY = y;
            // In a vertical bar x stays 0, because only y is advanced, so the image width is the
            // right edge.
            button.toX = getButtonImage(button, buttonNumber).getWidth(this);
        }
        // The submenu hit area starts collapsed to the button itself; updateMenu extends it when
        // the submenu is shown.
        button.toEndSubMenuItemsY = button.toY;
    }

    /**
     * Images are loaded on first use from parameters "<index>_clicked_image",
     * "<index>_active_image" and "<index>_non_active_image". A clicked button shows its clicked
     * image; if none can be got, it falls back to the active image, never the non-active one.
     */
    private Image getButtonImage(Button button, int buttonNumber) {
        boolean hasFailedToGetClickedImage = false;

        if (button.isClicked) {
            //load clicked image the first tim button is clicked
            if (button.clickedImage == null && button.hasImage) {
                button.clickedImage = getImage(buttonNumber + CLICKED_IMAGE_NAME);
            }

            //if clicked image is on button return
            if (button.clickedImage != null) {
                return button.clickedImage;
            }
            else {
                hasFailedToGetClickedImage = true;
            }
        }

        if (!button.isActive && !hasFailedToGetClickedImage) {
            //if image has not been loaded before
            if (button.nonActiveImage == null && button.hasImage) {
                button.nonActiveImage = getImage(buttonNumber + NON_ACTIVE_IMAGE_NAME);
            }
            return button.nonActiveImage;
        }

        //button must be active

        //if image has not been loaded before
        if (button.activeImage == null && button.hasImage) {
            button.activeImage = getImage(buttonNumber + ACTIVE_IMAGE_NAME);
        }
        return button.activeImage;
    }

    /**
     * Draw submenu image then return
     * @param buttonsImage - reference image
     * @param menuButton - submenu button to draw
     * @param isSliding - is animation required
     * @return - image of submenu
     */
    private Image drawSubMenuImage(Image buttonsImage, Button menuButton, boolean isSliding) {

        // if no submenu i.e. no elements then just return null image
        if (menuButton.subMenuItems.length == 0) {
            isSlidingMenus = false;
            return null;
        }
        Graphics graphics = buttonsImage.getGraphics();

        //start at 0
        subMenuHeight = 0;
        // origY is the top of the submenu in applet coordinates: below the button in a horizontal
        // bar, level with it in a vertical one. Labels are drawn relative to it, so the first item
        // starts at the top of the temporary image.
        int origY = menuButton.toY;
        if (appletType == APPLET_HORIZONTAL) {
            origY = menuButton.toY;
        }
        else if (appletType == APPLET_VERTICAL) {
            origY = menuButton.fromY;
        }
        menuWidth = 0;

        for (int i = 0; i < menuButton.subMenuItems.length; i++) {

            graphics.setFont(getLabelFont(menuButton.subMenuItems[i]));
            FontMetrics fontmetrics = graphics.getFontMetrics();
            int fontHeight = fontmetrics.getHeight();

            if (appletType == APPLET_HORIZONTAL) {
                menuButton.subMenuItems[i].fromX = x;
                menuButton.subMenuItems[i].fromY = subMenuHeight + menuButton.toY;
            }
            else if (appletType == APPLET_VERTICAL) {
                menuButton.subMenuItems[i].fromX = menuButton.toX;
                menuButton.subMenuItems[i].fromY = subMenuHeight + menuButton.fromY;
            }

            // Items stack with subMenuSpacing as the only gap. Font height 14 and spacing 4 under
            // a button ending at 30 give item 0 the band 30–48 and item 1 the band 48–66.
            subMenuHeight += fontHeight + subMenuSpacing;

            //set string dimesions
            int stringWidth = fontmetrics.stringWidth(menuButton.subMenuItems[i].label);

            //set corners for drawing
            if (appletType == APPLET_HORIZONTAL) {
                menuButton.subMenuItems[i].toX = x + stringWidth;
                menuButton.subMenuItems[i].toY = subMenuHeight + menuButton.toY;
            }
            else if (appletType == APPLET_VERTICAL) {
                menuButton.subMenuItems[i].toX = menuButton.subMenuItems[i].fromX + stringWidth;
                menuButton.subMenuItems[i].toY = subMenuHeight + menuButton.fromY;
            }

            //set width of submenu
            checkMenuWidth(stringWidth);

            //set end of submenu
            if (appletType == APPLET_HORIZONTAL) {
                menuButton.toEndSubMenuItemsX = menuButton.fromX + menuWidth;
            }
            else if (appletType == APPLET_VERTICAL) {
                menuButton.toEndSubMenuItemsX = menuButton.toX + menuWidth;
            }
        }

        //create offscreen image to store current submenu image while painting
        Image tempSubMenuImage = createImage(width, height);
        Graphics subMenuImageGraphics = tempSubMenuImage.getGraphics();

        for (int i = 0; i < menuButton.subMenuItems.length; i++) {
            //set graphics to same values as above
            subMenuImageGraphics.setFont(getLabelFont(menuButton.subMenuItems[i]));

            int fontDescent = subMenuImageGraphics.getFontMetrics().getDescent();
            int labelHeight = subMenuImageGraphics.getFontMetrics().getHeight();

            if (labelBackgroundColour != null) {
                subMenuImageGraphics.setColor(labelBackgroundColour);

                // Only the label height is filled, so the subMenuSpacing rows between items keep
                // the menu background. The fill is as wide as the widest label.
                subMenuImageGraphics.fillRect(
                        menuButton.fromX,
                        menuButton.subMenuItems[i].fromY - origY,
                        menuWidth,
                        labelHeight);

            }

            //setColour
            subMenuImageGraphics.setColor(getLabelColor(menuButton.subMenuItems[i]));

            //set base line y position
            int baseLineY = menuButton.subMenuItems[i].toY - origY - fontDescent - subMenuSpacing - 1;

            subMenuImageGraphics.drawString(menuButton.subMenuItems[i].label, menuButton.fromX, baseLineY);
        }

        //animate
        if (isSliding && !menuButton.isExpanded) {
            //if top - bottom then animate downwards
            if (appletType == APPLET_HORIZONTAL) {
                tempSubMenuImage = drawSlideMenuDown(tempSubMenuImage, menuButton);
            }
            //else if left to right then animate horizontally
            else if (appletType == APPLET_VERTICAL) {
                tempSubMenuImage = drawSlideMenuRight(tempSubMenuImage, menuButton);
            }
        }
        else {
            isSlidingMenus = false;
        }

        tempSubMenuImage.flush();
        subMenuImageGraphics.dispose();
        graphics.dispose();
        return tempSubMenuImage;
    }

    /**
     * Stores the widest width seen for the submenu
     * @param newWidth
     */
    private void checkMenuWidth(int newWidth) {
        if (newWidth > menuWidth) {
            menuWidth = newWidth;
        }
    }

    private Image drawSlideMenuDown(Image tempSubMenuImage, Button menuButton) {

        // Reveals the submenu as a growing strip. The image is shifted up by the part not yet
        // shown, so the bottom rows of the submenu appear first, just under the button. Example:
        // with subMenuHeight 60 and slidingMenuHeight 21, the image is drawn 39 pixels up into a
        // strip 21 pixels high. Each call adds slideMove, so with SLIDE_SLEEP of 100 ms and
        // slideMove 5 a 60-pixel menu takes about 12 frames.
        if (slidingMenuHeight < subMenuHeight && isSlidingMenus) {
            int tempHeight = subMenuHeight - slidingMenuHeight;
            Image tempImage = createImage(tempSubMenuImage.getWidth(this), slidingMenuHeight);
            Graphics g = tempImage.getGraphics();
            g.drawImage(tempSubMenuImage, 0, tempHeight * -1, this);
            g.dispose();

            slidingMenuHeight += slideMove;
            tempSubMenuImage = tempImage;
        }
        else {
            //reset animation
            slidingMenuHeight = 1;
            isSlidingMenus = false;
            menuButton.isExpanded = true;
        }

        return tempSubMenuImage;

    }

    private Image drawSlideMenuRight(Image tempSubMenuImage, Button menuButton) {
        tempSubMenuImage.getWidth(this);

        // Same reveal, but sideways. slidingMenuWidth counts from the left edge of the applet, so
        // it is first raised to the button's right edge and the strip never starts narrower than
        // the button column. The image is shifted left by the width still hidden,
        // toEndSubMenuItemsX - slidingMenuWidth.
        if (slidingMenuWidth < menuButton.toEndSubMenuItemsX && isSlidingMenus) {

            // start animation from when menu bar drawn
            if (slidingMenuWidth < menuButton.toX) {
                slidingMenuWidth = menuButton.toX;
            }
            int tempWidth = menuButton.toEndSubMenuItemsX - slidingMenuWidth;
            Image tempImage = createImage(slidingMenuWidth, tempSubMenuImage.getHeight(this));
            Graphics g = tempImage.getGraphics();
            g.drawImage(tempSubMenuImage, tempWidth * -1, 0, this);
            g.dispose();

            slidingMenuWidth += slideMove;
            tempSubMenuImage = tempImage;
        }
        else {
            //reset animation
            slidingMenuWidth = 1;
            isSlidingMenus = false;
            menuButton.isExpanded = true;
        }

        return tempSubMenuImage;
    }

    private Button[] getButtonImages() {
        buttons = new Button[getNumberOfButtons()];

        //get images from parameters and store in array
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new Button();
            buttons[i].isClicked = false;
            buttons[i].isActive = false;
            buttons[i].url = loadURL(getParameter(i + PARAMETER_URL));
            buttons[i].audioURL = loadURL(getParameter(i + PARAMETER_AUDIO_URL));
            buttons[i].label = getParameter(i + PARAMETER_LABEL);
            buttons[i].frameTarget = getParameter(i + PARAMETER_FRAME_TARGET);
            buttons[i].subMenuItems = getButtonSubMenu(i);
        }

        return buttons;

    }

    private Button[] getButtonSubMenu(int buttonNumber) {
        Button[] subMenuButtons = new Button[getNumberOfSubButtons(buttonNumber)];

        //get sub images from parameters and store in array
        for (int i = 0; i < subMenuButtons.length; i++) {
            subMenuButtons[i] = new Button();
            subMenuButtons[i].isClicked = false;
            subMenuButtons[i].isActive = false;
            subMenuButtons[i].hasImage = false;
            subMenuButtons[i].label = getParameter(buttonNumber + "_" + i + PARAMETER_LABEL);
            subMenuButtons[i].url = loadURL(getParameter(buttonNumber + "_" + i + PARAMETER_URL));
            subMenuButtons[i].audioURL = loadURL(getParameter(buttonNumber + "_" + i + PARAMETER_AUDIO_URL));
            subMenuButtons[i].frameTarget = getParameter(buttonNumber + "_" + i + PARAMETER_FRAME_TARGET);
        }

        return subMenuButtons;
    }

    private int getNumberOfButtons() {
        String value = "";
        int count = 0;
        // Buttons are numbered from 0, and counting stops at the first missing
        // "<n>_non_active_image" parameter. With parameters for 0, 1 and 3, only two buttons
        // exist.
        while (value != null) {
            value = getParameter(count + NON_ACTIVE_IMAGE_NAME);
            if (value != null) {
                count++;
            }
        }
        return count;
    }

    private int getNumberOfSubButtons(int buttonNumber) {
        String value = "";
        int count = 0;
        // Submenu items are counted the same way, stopping at the first missing
        // "<button>_<n>_label".
        while (value != null) {
            value = getParameter(buttonNumber + "_" + count + PARAMETER_LABEL);
            if (value != null) {
                count++;
            }
        }
        return count;
    }

    private Image getImage(String parameter) {
        //load image relative to the document base and wait for it
        Image image = getImage(getDocumentBase(), getParameter(parameter));
        if (image == null) {
            return null;
        }
        // Every image is added under the same id and waitForAll waits on all of them. Each call
        // therefore blocks until every image loaded so far is complete; an interrupt just ends the
        // wait early.
        imageTracker.addImage(image, 0);
        try {
            imageTracker.waitForAll();
        }
        catch (java.lang.InterruptedException e) {}

        // Also widens menuWidth to this image's width.
        checkMenuWidth(image.getWidth(this));
        return image;
    }

    /**
     * Store button just proccessed
     * @param button
     */
    private void addButtonHistory(Button button) {
        buttonHistory[1] = buttonHistory[0];
        buttonHistory[0] = button;
    }

    /**
     * validate button position and supply mouse information to propagate state onto buttons
     * @param pointX
     * @param pointY
     * @param isClicked
     */
    private void redrawButtonsFromMouse(int pointX, int pointY, boolean isClicked) {
        //animation in progress so won't check mouse event to save resources
        if (isSlidingMenus) {
            return;
        }

        hasStateChanged = false;

        //loop buttons and validate for each button
        for (int i = 0; i < buttons.length; i++) {
            if (isMouseClickInButtonArea(buttons[i], pointX, pointY)) {
                setCursorToHand(true);
                hasStateChanged = true;
                hasSubMenuStateChanged = false;
                buttons[i].isActive = true;

                if (isClicked) {
                    activeButton = new Button();
                    buttons[i].isClicked = true;
                }

                //if mouse click in sub menu and sub menu state is changed aka highlighted colour of one of submenu items
                buttons[i] = getButtonSelected(buttons[i], pointX, pointY, isClicked);

                // Staying on the same button with no change in submenu highlight returns at once.
                // This skips the redraw, the logo check and the cursor reset.
                if (buttons[i].equals(activeButton) && !
                        hasSubMenuStateChanged) {
                    //still in same button so just return
                    return;
                }

                //moved into a new button so reinitialise the others
                reinitialiseNonActiveButtons(activeButton, isClicked, i);

                activeButton = buttons[i];

                // updateMenu reaches clearSubMenu, which reads buttonHistory[0], so the history
                // must be updated before the menu is redrawn.
                addButtonHistory(buttons[i]);

                //since new button selected need to start animation
                isSlidingMenus = true;
                //start animation
                updateMenuController(buttons[i]);
            }
        }

        //click logo
        if (clickedInLogo(pointX, pointY, isClicked)) {
            hasStateChanged = true;
        }
        if (!hasStateChanged) {
            if (isClicked) { // check start and end images
                processStartOrEndImageClick(pointX, pointY);
            }

            // Collapses only once. After the reset activeButton is null, so further moves over
            // empty space cause no redraws.
            if (activeButton != null) {
                activeButton = null;
                clearSubMenu();
                reinitialiseNonActiveButtons(null, false, -1);
            }
            setCursorToHand(false);
        }
    }

    private boolean clickedInLogo(int pointX, int pointY, boolean isClicked) {
        // if registered no need for logo
        if (Button.IS_REGISTERED) {
            return false;
        }
        //else check whether the cursor is over the logo
        if (pointX > logoX && pointX < logoX + logoImage.getWidth(this) && pointY >
                0 && pointY < logoImage.getHeight(this)) {
            // set state to hand
            setCursorToHand(true);
            drawLogoImage(false);
            if (isClicked) {
                getAppletContext().showDocument(loadURL("http://www.webmenus.example"), "_blank");
            }
            return true;
        }
        drawLogoImage(true);
        return false;
    }

    /**
     * check if start or end images are clicked
     * @param pointX
     * @param pointY
     */
    private void processStartOrEndImageClick(int pointX, int pointY) {
        //check start image
        int fromX = 0;
        int fromY = 0;
        int toX = 0;
        int toY = 0;

        fromX = 0;
        // The start image is drawn below the logo.
        fromY = logoY;

        if (startImage == null) {
            return;
        }

        toX = startImage.getWidth(this);
        toY = startImage.getHeight(this) + fromY;

        if (isMouseClickInButtonArea(pointX, pointY, fromX, fromY, toX, toY)) {
            activeClickedButton = new Button();
            activeClickedButton.label = START_IMAGE;
            getAppletContext();

        }

        // now check end image
        if (endImage == null) {
            return;
        }
        // Assumes at least one button. The end image hit box sits right of the last button in a
        // horizontal bar and below it in a vertical one.
        int lastButtonInArray = buttons.length - 1;

        if (appletType == APPLET_HORIZONTAL) {
            fromX = buttons[lastButtonInArray].toX;
            fromY = buttons[lastButtonInArray].fromY;
            toX = endImage.getWidth(this) + fromX;
            toY = endImage.getHeight(this) + fromY;
        }
        else

        if (appletType == APPLET_VERTICAL) {
            fromX = buttons[lastButtonInArray].fromX;
            fromY = buttons[lastButtonInArray].toY;
            toX = endImage.getWidth(this) + fromX;
            toY = endImage.getHeight(this) + fromY;
        }

        // check click
        if (isMouseClickInButtonArea(pointX, pointY, fromX, fromY, toX, toY)) {
            activeClickedButton = new Button();
            activeClickedButton.label = END_IMAGE;
            getAppletContext();

        }
    }

    /**
     * validate that click occured on button area check over x and y depending on type of applet
     * @param button button cursor in
     * @param pointX x position of cursor
     * @param pointY y position of cursor
     * @return boolean true/false
     */
    private boolean isMouseClickInButtonArea(Button button, int pointX, int pointY) {
        //if order going across for submenu y is first and the x
        if (appletType == APPLET_HORIZONTAL) {
            // The +1 makes the left and top edges exclusive. Using toEndSubMenuItemsY lets the
            // area cover an open submenu below the button.
            if (pointX >= button.fromX + 1 && pointY >= button.fromY + 1 && pointX <= button.toX && pointY <= button.
                    toEndSubMenuItemsY) {
                return true;
            }
        }
        //order going down for submenu x is first and then y
        else if (appletType == APPLET_VERTICAL) {
            if (pointX >= button.fromX + 1 && pointY >= button.fromY + 1 && pointX <= button.toX && pointY <= button.
                    toY) {
                return true;
            }
            //check also for submenu section only is selected
            else if (pointX >= button.toX && pointY >= button.fromY && pointX <=
                    button.toEndSubMenuItemsX &&
                    pointY <= button.toEndSubMenuItemsY) {
                return true;
            }
        }

        return false;

    }

    /**
     * validate that click occured on button area check over x and y depending on type of applet
     * @param pointX x coordinate of mouse cursor
     * @param pointY y coordinate of mouse cursor
     * @param fromX coordinate of start image
     * @param fromY coordinate of start image
     * @param toX coordinate of button
     * @param toY coordinate of button
     * @return true if mouse click is within button area
     */
    private boolean isMouseClickInButtonArea(int pointX, int pointY, int fromX, int fromY, int toX, int toY) {

        //if order going across for submenu y is first and then x
        if (appletType == APPLET_HORIZONTAL) {
            if (pointX >= fromX && pointY >= fromY && pointX <= toX && pointY <= toY) {
                return true;
            }
        }
        //order going down for submenu x is first and then y
        else if (appletType == APPLET_VERTICAL) {
            if (pointX >= fromX && pointY >= fromY && pointX <= toX && pointY <= toY) {
                return true;
            }

            //check also for submenu section only is selected
            else if (pointX >= toX && pointY >= fromY && pointX <= toX && pointY <= toY) {
                return true;
            }
        }

        return false;

    }

    //play audio if cursor is over the button area, only for "over" event
    private boolean playAudio(Button button, int pointX, int pointY, boolean isClicked) {
        if (button.audioURL == null) {
            return false;
        }
        // Only hovering over the button box itself plays audio: the point must be left of toX and
        // above toY. Clicks never play it, and the already active button does not replay on every
        // move.
        boolean isOverButton = pointY < button.toY && pointX < button.toX;

        if (isOverButton) {
            if (isClicked) {
                return false;
            }
            if (button.equals(activeButton)) {
                return false;
            }
            play(button.audioURL);
            return true;
        }
        return false;
    }

    /**
     * Used when a new button is active and the current active button is no longer of interest.
     * @param button Button as buttons array
     * @param isClicked boolean whether the button has been clicked
     * @param buttonNumber array position of button to check against
     */
    private void reinitialiseNonActiveButtons(Button button, boolean isClicked, int buttonNumber) {
        // A null button means the pointer left all buttons, so sliding also stops. buttonNumber -1
        // matches no index, so every button is reset.
        if (button == null) {
            button = new Button();
            isSlidingMenus = false;
        }

        for (int i = 0; i < buttons.length; i++) {
            if (i != buttonNumber) {
                // A click also clears the clicked state of the other buttons and shrinks their hit
                // area back; a hover only drops their active state.
                if (isClicked) {
                    buttons[i].isClicked = false;
                    buttons[i].isActive = false;
                    buttons[i].toEndSubMenuItemsY = buttons[i].toY;
                }
                buttons[i].isActive = false;
                buttons[i].isExpanded = false;
                reinitialiseNonActiveSubMenuButtons(buttons[i]);
                drawButtonImage(buttons[i], i);
                //repaint full menu
                repaint();
            }
        }
    }

    private void reinitialiseNonActiveSubMenuButtons(Button menuButton) {
        for (int j = 0; j < menuButton.subMenuItems.length; j++) {
            menuButton.subMenuItems[j].isClicked = false;
            menuButton.subMenuItems[j].isActive = false;
        }
    }

    /**
     * Return the colour of the submenu attribute
     * @param button sub menu
     * @return Colour of sub menu
     */
    private Color getLabelColor(Button button) {
        Color colour = null;
        if (button.isActive) {
            colour = labelActiveColour;
        }
        else {
            colour = labelNonActiveColour;
        }
        return colour;
    }

    /**
     * Return the Font of the submenu attribute
     * @param button sub menu
     * @return Font of sub menu
     */
    private Font getLabelFont(Button button) {
        Font font = null;
        if (button.isActive) {
            font = activeFont;
        }
        else {
            font = nonActiveFont;
        }
        return font;
    }

    /**
     * Relative links resolve against the document base. Blank or malformed links give null, which
     * clickURL and playAudio treat as no link.
     */
    private URL loadURL(String link) {
        if (link == null || link.trim().length() ==
                0) {
            return null;
        }

        URL url = null;

        try {
            url = new URL(getDocumentBase(), link);
        }
        catch (MalformedURLException e) {}

        return url;
    }

    /**
     * Validate click occured on submenu item area
     * @param button image
     * @param pointX x coordinate of mouse cursor
     * @param pointY y coordinate of mouse cursor
     * @return true if mouse click is in submenu area
     */
    private boolean isSubButtonAreaClicked(Button button, int pointX, int pointY) {
        if (appletType == APPLET_HORIZONTAL) {
            // Only tests which side of the button edge the point is on; getButtonSelected matches
            // the item row.
            if (pointY >= button.toY) {
                return true;
            }
        }
        else if (appletType == APPLET_VERTICAL) {
            if (pointX >= button.toX) {
                return true;
            }
        }
        return false;
    }

    private Button getButtonSelected(Button menuButtonSelected, int pointX, int pointY, boolean isClicked) {

        boolean hasClickedOnURL = false;
        boolean hasPlayedAudio = false;
        boolean hasSelectedSubMenu = false;

        if (isSubButtonAreaClicked(menuButtonSelected, pointX, pointY)) {
            // loop sub menus to see if active
            for (int i = 0; i < menuButtonSelected.subMenuItems.length; i++) {
                // The bounds are strict, so a pointer exactly on the line between two items
                // selects neither.
                if (menuButtonSelected.subMenuItems[i].fromY < pointY && menuButtonSelected.subMenuItems[i].toY > pointY) {
                    hasSelectedSubMenu = true;
                    menuButtonSelected.subMenuItems[i].isActive = true;
                    menuButtonSelected.subMenuItems[i].isClicked = isClicked;
                    hasSubMenuStateChanged = true;
                    hasPlayedAudio = playAudio(menuButtonSelected.subMenuItems[i], pointX, pointY, isClicked);
                    if (menuButtonSelected.subMenuItems[i].isClicked) {
                        clickURL(menuButtonSelected.subMenuItems[i]);
                        hasClickedOnURL = true;
                    }
                }
                else {
                    menuButtonSelected.subMenuItems[i].isActive = false;
                    menuButtonSelected.subMenuItems[i].isClicked = false;
                }
            }
        }

        // When an item has played its sound, the parent button's sound is skipped.
        if (!hasPlayedAudio) {
            playAudio(menuButtonSelected, pointX, pointY, isClicked);
        }

        // A click that did not hit a submenu item opens the button's own URL.
        if (isClicked && !hasClickedOnURL) {
            clickURL(menuButtonSelected);
        }

        return menuButtonSelected;
    }

    /**
     * Load url and display page being clicked on
     * @param button
     */
    private void clickURL(Button button) {
        // activeClickedButton is updated even when nothing is opened below.
        activeClickedButton = button;
        AppletContext appletContext = getAppletContext();
        if (!button.isClicked) {
            return;
        }
        if (button.url == null) {
            return;
        }

        try {
            // A blank frame target opens the page with showDocument(URL), replacing the current
            // page; otherwise it opens in the named frame.
            if (isStringEmpty(button.frameTarget)) {
                appletContext.showDocument(activeClickedButton.url);
            }
            else {
                appletContext.showDocument(activeClickedButton.url, button.frameTarget);
            }
        }
        catch (IncompatibleClassChangeError e) {

        }
    }

    private boolean isStringEmpty(String value) {
        if (value == null || value.trim().length() ==
                0) {
            return true;
        }
        return false;
    }

    public void mouseClicked(MouseEvent mouseEvent) {
        redrawButtonsFromMouse(mouseEvent.getX(), mouseEvent.getY(), true);
    }

    public void mousePressed(MouseEvent mouseEvent) {}

    public void mouseReleased(MouseEvent mouseEvent) {}

    public void mouseEntered(MouseEvent mouseEvent) {}

    public void mouseExited(MouseEvent mouseEvent) {
        // Leaving the applet stops the sliding and, once the sliding thread has left run,
        // collapses the menu and resets every button.
        isSlidingMenus = false;
        synchronized (this) {
            activeButton = null;
            clearSubMenu();
            reinitialiseNonActiveButtons(null, false, -1);
        }
    }

    public void mouseDragged(MouseEvent mouseEvent) {}

    public void mouseMoved(MouseEvent mouseEvent) {
        redrawButtonsFromMouse(mouseEvent.getX(), mouseEvent.getY(), false);
    }

    // animate the sliding submenu until it is fully expanded
    public synchronized void run() {
        if (!isCompatibleWithBrowser) {
            return;
        }
        // Draws one frame per pass until sliding ends. Because run is synchronized on the applet,
        // two animation loops never step at the same time; a second waits until the first ends.
        while (isSlidingMenus) {
            if (!isPainting) {
                updateMenu(activeButton);
            }
            try {
                Thread.sleep(SLIDE_SLEEP);
            }
            catch (InterruptedException e) {}
        }
    }

    public synchronized void start() {
        slidingThread = new Thread(this);
        slidingThread.start();
    }

    public boolean isRunningInApplication() {
        return isRunningInApplication;
    }

    public void setRunningInApplication(boolean isRunningInApplication) {
        this.isRunningInApplication = isRunningInApplication;
    }

    private void setCursorToHand(boolean isHand) {
        if (isHand) {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        }
        else {
            this.setCursor(Cursor.getDefaultCursor());
        }
    }

}
