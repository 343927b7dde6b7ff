import allbuttons.applet.Applet;
import allbuttons.applet.AppletContext;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JComponent;

/**
 * Creates vertical or horizontal image menu buttons with 
 * image sub menu's.
 * 
 * <P>Extend this class to create your own custom menus
 * without having to make changes to this class.</P>
 * 
 */
public class AllButtonsNavigatorPreview extends Applet implements MouseListener, MouseMotionListener, Runnable {
	
	/**
	 * Creates a horizontal menu.
	 */
	private final static int APPLET_HORIZONTAL 					= 0;
	
	/**
	 * Creates a vertical menu.
	 */
	private final static int APPLET_VERTICAL					= 1;
	
	/**
	 * HTML parameter for non active buttons.
	 */
	private final String NON_ACTIVE_IMAGE_NAME					= "_non_active_image";
	
	/**
	 * HTML parameter for active images.
	 */
	private final String ACTIVE_IMAGE_NAME						= "_active_image";
	
	/**
	 * HTML parameter for clicked images.
	 */
	private final String CLICKED_IMAGE_NAME						= "_clicked_image";
	
	/**
	 * HTML parameter for optional start image.
	 */
	private final String PARAMETER_START_IMAGE					= "start";
	
	/**
	 * HTML parameter for optional end image.
	 */
	private final String PARAMETER_END_IMAGE 					= "end";
	
	
	/**
	 * HTML parameter for a hyperlink URL.
	 */
	private final String PARAMETER_URL							= "_url";
	
	/**
	 * HTML parameter for a sound URL. This is an optional parameter.
	 */
	private final String PARAMETER_AUDIO_URL					= "_audio_url";
	
	/** 
	 * HTML parameter for text on a button.
	 */
	private final String PARAMETER_LABEL						= "_label";
	
	/**
	 * HTML parameter for non active colour of a label.
	 */
	private final String PARAMETER_SUBMENU_NON_ACTIVE_COLOUR 	= "sub_menu_non_active_colour";
	
	/**
	 * HTML parameter for active sub menu colour.
	 */
	private final String PARAMETER_SUBMENU_ACTIVE_COLOUR		= "sub_menu_active_colour";
	
	/**
	 * HTML parameter for menu background HEX colour.
	 */
	private final String PARAMETER_MENU_BACKGROUND_COLOUR		= "menu_background_colour";
	
	/**
	 * HTML parameter for a sub menu background HEX colour.
	 */
	private final String PARAMETER_SUBMENU_BACKGROUND_COLOUR	= "sub_menu_background_colour";
	
	/**
	 * HTML parameter for the name of a browser window.
	 */
	private final String PARAMETER_FRAME_TARGET					= "_frame_target";
	
	/**
	 * HTML parameter for the sub menu spacing, measured in pixels.
	 */
	private final String PARAMETER_SUBMENU_SPACING 				= "sub_menu_spacing";
	
	/**
	 * HTML parameter for the active font. Can be any Java font. For example :
	 * 		font_active="Arial-BOLD-Normal-18"
	 */
	private final String PARAMETER_FONT_ACTIVE 					= "font_active";
	
	/**
	 * HTML parameter for the non active font.
	 */
	private final String PARAMETER_FONT_NON_ACTIVE 				= "font_non_active";
	
	/**
	 * HTML parameter for the applet type :
	 * 		Horizontal or Vertical menu.
	 */
	private final String PARAMETER_APPLET_TYPE					= "applet_type";
	
	/**
	 * HTML parameter for the number of pixels to move using menu sliding.
	 */
	private final String PARAMETER_SLIDE_MOVE					= "slide_move";
	
	/**
	 * HTML parameter for the spacing between menu buttons.
	 */
	private final String PARAMETER_MENU_SPACE					= "menu_space";
	
	/**
	 * Sleep delay used for menu sliding.
	 */
	private final int SLIDE_SLEEP								= 100;
	
	/**
	 * A Variable used to check for mouse events that occur
	 * within row,column button constraints.
	 */
	private boolean hasStateChanged								= false;
	
	/**
	 * Variable to denote whether the applet is a vertical or
	 * horizontal menu.
	 */
	private int appletType										= APPLET_HORIZONTAL;
	
	/**
	 * Stores the number of pixels to move when using menu
	 * sliding.
	 */
	private int slideMove 										= 5;
	
	/**
	 * Storage for menu buttons.
	 */
	private Button buttons[] 									= null;
	
	/**
	 * The applet image to draw into.
	 */
	private Image offScreenImage 								= null;
	
	/**
	 * Generic graphics context for doing painting.
	 */
	private Graphics offscreenGraphics 							= null;
	
	/**
	 * The image that is drawn to the screen.
	 */
	private Image onScreenImage 								= null;
	
	/**
	 * The buttons image storage.
	 */
	private Image navigationMenuImage 							= null;
	
	/**
	 * Sub menu image storage.
	 */
	private Image subMenuImage 									= null;
	
	/**
	 * Applet height.
	 */
	private int height;
	
	/**
	 * Applet width.
	 */
	private int width;
	
	/**
	 * Referenced to the active button.
	 */
	private Button activeButton 								= null;
	
	/**
	 * Referenced to the active sub button.
	 */
	private Button activeSubButton 								= null;
	
	/**
	 * Storage for a history of active buttons for closing sub menus.
	 */
	private Button buttonHistory[] 								= null;
	
	/**
	 * Drawing colour for labels that are not active.
	 */
	private Color labelNonActiveColour 							= null;
	
	/**
	 * Drawing colour for labels that are active.
	 */
	private Color labelActiveColour 							= null;
	
	/**
	 * Menu background colour.
	 */
	private Color menuBackgroundColour 							= null;
	
	/**
	 * Label background colour (rectangle behind text of label).
	 */
	private Color labelBackgroundColour 						= null;
	
	/**
	 * Sub menu text spacing measured in pixels, spacing between each
	 * sub menu item.
	 */
	private int subMenuSpacing 									= 0;
	
	/**
	 * X coordinate of the drawing context.
	 */
	private int x= 0;
	
	/**
	 * Y coordinate of the drawing context.
	 */
	private int y= 0;
	
	/**
	 * Set to 1 last time main menu is drawn :
	 * as a reference for drawing sub menu panel :
	 * used for sliding menus.
	 */
	private int slidingMenuHeight = 1;
	
	/**
	 * Set to 1 last time main menu is drawn :
	 * as a reference for drawing sub menu panel width :
	 * used for sliding menus.
	 */
	private int slidingMenuWidth = 1;
	
	/**
	 * Is set when sliding menu effect is being displayed.
	 */
	private boolean isSlidingMenus = false;
	
	/**
	 * Tracks loading of images.
	 */
	private MediaTracker imageTracker;
	
	/**
	 * Boolean is switched when sub menu items have changed state.
	 */
	private boolean hasSubMenuStateChanged = false;
	
	/**
	 * Optional image drawn before the menu buttons.
	 */
	private Image startImage;
	
	/**
	 * Optional image drawn after the menu buttons.
	 */
	private Image endImage;
	
	/**
	 * Stores the sub menu width.
	 */
	private int menuWidth = 0;
	
	/**
	 * A font used for active menu buttons.
	 */
	private Font activeFont = null;
	
	/**
	 * A font used for non active menu buttons.
	 */
	private Font nonActiveFont = null;
	
	/**
	 * When set, prevents the run() method from drawing buttons.
	 */
	private boolean isPainting = false;
	
	/**
	 * Thread that draws the sliding menus.
	 */
	private Thread slidingThread = null;
	
	/**
	 * References the last clicked button.
	 */
	private Button activeClickedButton = null;
	
	/**
	 * Name of start image.
	 */
	private static final String START_IMAGE		= "start";
	
	/**
	 * Name of end image.
	 */
	private static final String END_IMAGE		= "end";
	
	/**
	 * Is set when object is instantiated in a terminal application
	 * and not in an applet.
	 * 
	 * <P>Set to false by default.</P>
	 */
	private boolean isRunningInApplication = false;
	

	/**
	 * Cleared by init when the version check fails; paint and run then draw nothing.
	 */
	private boolean isCompatibleWithBrowser = true;
	
	/**
	 * Variable that stores the spacing between menu buttons.
	 */
	private int menuSpace 										= 0;
	
	/**
	 * Stores the registration logo image.
	 */
	private Image logoImage;
	
	/**
	 * Message displayed when mouse is not over logo image.
	 */
	private String logoMessageMouseOff 							= "menus.example";
	
	/**
	 * Message displayed when mouse is over logo image.
	 */
	private String logoMessageMouseOn 							= "free web menus";
	
	/**
	 * Stores the X position of the logo image.
	 */
	private int logoX 											= 0;
	
	/**
	 * Stores the Y position of the logo image.
	 */
	private int logoY 											= 0;
	
	/**
	 * Set to true when logo image is drawn with mouse off.
	 */
	private boolean logoMouseOff 								= false;
	
	/**
	 * Stores the sub menu height.
	 */
	private int subMenuHeight;
	
	/**
	 * Initialise the applet.
	 */
	public void init() {
		// Any exception from the version check, parameter parsing or showDocument ends init with
		// its trace printed, so required parameters such as applet_type or jvm must be present
		// and numeric.
		try {
			// if browser and jvm check pass, then initialise applet
			if (isCompatibleWithBrowser()) {
				initialise();
			} else {
				// sets localised variable
				isCompatibleWithBrowser = false;
				
				// load compatibility error page into browser	
				getAppletContext().showDocument(new URL(getDocumentBase(), 
						this.getParameter("incompatible")), 
						"allbuttons");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Checks if the browser version is compatible with the version
	 * of Java Virtual Machine used to compile the applet.
	 * 
	 * @return boolean (default is TRUE)
	 */
	private boolean isCompatibleWithBrowser() {
		// Major and minor are read as whole numbers, so "1.4.2" gives 1 and 4, "17.0.15" gives 17
		// and 0, and "21" gives 21 and 0. A non-numeric version throws, and init ends.
		int[] browserVersion 		= parseVersion(System.getProperty("java.version"));
		
		// get required version from HTML page
		int[] compatibleVersion 	= parseVersion(this.getParameter("jvm"));
		
		// Passes when the major version is higher, or equal with a minor version at least as high.
		// For example, 1.5 against a required 1.4 passes, and 1.3 fails.
		if (browserVersion[0] > compatibleVersion[0] ||
			(browserVersion[0] == compatibleVersion[0] &&
			browserVersion[1] >= compatibleVersion[1])	) {
			return true;
		} 
		
		return false;
	}
	
	/**
	 * Splits a version string at its non-digits and returns the first two
	 * numbers as major and minor; a missing minor gives 0.
	 * 
	 * @param version the version string, e.g. "1.4.2" or "17.0.15"
	 * @return int[] major and minor
	 */
	private static int[] parseVersion(String version) {
		String[] parts = version.split("\\D");
		return new int[] {Integer.parseInt(parts[0]), parts.length > 1 ? Integer.parseInt(parts[1]) : 0};
	}
	
	/**
	 * Initialise the menu.
	 */
	private void initialise() {

		appletType = Integer.valueOf(this.getParameter(PARAMETER_APPLET_TYPE)).intValue();
		// A value of 0 turns sliding off; see updateMenu.
		slideMove = Integer.valueOf(this.getParameter(PARAMETER_SLIDE_MOVE)).intValue();
		this.setLayout(null);
		// The size is read once here, and every full-size work image below uses it.
		height = this.getSize().height;
		width = this.getSize().width;
		// Optional; missing or blank gives 0 spacing.
		menuSpace = getIntParameter(PARAMETER_MENU_SPACE);
		activeFont = Font.decode(this.getParameter(PARAMETER_FONT_ACTIVE));
		nonActiveFont = Font.decode(this.getParameter(PARAMETER_FONT_NON_ACTIVE));
		
		// set the menu background colour
		menuBackgroundColour = new Color(Integer.parseInt(this.getParameter(PARAMETER_MENU_BACKGROUND_COLOUR), 16));
		
		// Must exist before the getImage calls below, which add every image to it.
		imageTracker = new MediaTracker(this);
		
		// set any optional start or end button images
		startImage = this.getImage(PARAMETER_START_IMAGE);
		endImage = this.getImage(PARAMETER_END_IMAGE);
		
		// fill an array with menu buttons and assign hyperlinks
		buttons = getButtonImages();
		
		
		// Placeholder Buttons so later equals checks start from a non-null object. activeSubButton
		// is the receiver of equals in getButtonSelected.
		activeButton = new Button();
		activeSubButton = new Button();
		// Nothing clicked yet on this menu, so getActiveButtonName gives null.
		activeClickedButton = new Button();
		
		// get sub menu spacing value in pixels
		subMenuSpacing = Integer.valueOf(this.getParameter(PARAMETER_SUBMENU_SPACING)).intValue();
		
		// set the applet background colour
		this.setBackground(menuBackgroundColour);
		
		// set the sub menu label non active text colour
		labelNonActiveColour = new Color(Integer.parseInt(this.getParameter(PARAMETER_SUBMENU_NON_ACTIVE_COLOUR), 16));
		
		// set the sub menu label active text colour
		labelActiveColour = new Color(Integer.parseInt(this.getParameter(PARAMETER_SUBMENU_ACTIVE_COLOUR), 16));
		
		// optional parameter : if set, will draw a background colour behind sub menu text.
		if (this.getParameter(PARAMETER_SUBMENU_BACKGROUND_COLOUR) != null) {
			labelBackgroundColour = new Color(Integer.parseInt(this.getParameter(PARAMETER_SUBMENU_BACKGROUND_COLOUR), 16));
		}
		
		// create the image that is drawn to the screen
		offScreenImage = this.createImage(this.getSize().width, this.getSize().height);
		
		// initialise the navigationMenuImage
		navigationMenuImage = this.createImage(this.getSize().width, this.getSize().height);
		
		// store the button history array to close sub menus
		buttonHistory = new Button[2];
		
		// create the logo image and load into the navigationMenuImage
		drawLogoImage(true);
		paintNavigationMenu(true);		
	
		// Listeners are added last, so no mouse event arrives before the buttons, images and
		// coordinates exist.
		this.addMouseListener(this);
    	this.addMouseMotionListener(this);
	}
	
	/**
	 * Converts a parameter to an int. If parameter is not set, 
	 * a 0 is returned.
	 * @param parameter String
	 * @return int
	 */
	private int getIntParameter(String parameter) {
		String number = this.getParameter(parameter);
		// A missing or blank value gives 0; any other non-numeric text throws
		// NumberFormatException.
		if (number == null || number.trim().length() == 0) {
			return 0;
		}
		return Integer.valueOf(number).intValue();
	}
	
	/**
	 * Paints the img image onto the screen.
	 * @param g Graphics
	 */
	public void paint(Graphics g) {
		
		// if the browser is not compatible with applet, then
		// do not render the applet!
		if (!isCompatibleWithBrowser)	{ return ; }
		
		this.onScreenImage = offScreenImage;
		g.drawImage(onScreenImage, 0, 0, null);
	}
	
	/**
	 * Over-ride the default update method so that we do not repaint the
	 * applet background.
	 */
	public void update(Graphics g){
		// Composes into the buffer first, then copies it to the screen in one drawImage. The
		// context is its own: paintNavigationMenu sets and disposes the offscreenGraphics field.
		Graphics graphics = offScreenImage.getGraphics();
        paint(graphics);
        paintNavigationMenu(false);
        
        g.drawImage(offScreenImage, 0, 0, null);
        
        //recover graphic context's memory
        graphics.dispose();
    }

	public BufferedImage getImageToPaint() {
		BufferedImage img = new BufferedImage(navigationMenuImage.getWidth(this),
                navigationMenuImage.getHeight(this), BufferedImage.TYPE_INT_ARGB);
		
		Graphics2D g = img.createGraphics();
		g.drawImage(navigationMenuImage, 0, 0, null);
        
        // The flush comes after the copy, so the returned image keeps the pixels.
        navigationMenuImage.flush();    

		return img;
	}
	
    /**
	 * Paints the completed buttons image to the background of the applet.
	 * @param isRepaintAll boolean is set to true when the navigationMenuImage 
	 * needs to be redrawn too.
	 */
	private void paintNavigationMenu(boolean isRepaintAll) {
		
		// Without a full rebuild, the current navigationMenuImage is reused as updated in place by
		// updateMenu and the others.
		if (isRepaintAll) {
			// the navigationMenuImage needs to be completely refreshed from 
			// scratch
			navigationMenuImage = drawNavigationMenu();
		}
		
		if (offScreenImage == null) 
			return;
		
		// Fills with the background first so transparent parts of the menu image show it.
		offscreenGraphics = offScreenImage.getGraphics();
		offscreenGraphics.setColor(this.getBackground());
		offscreenGraphics.fillRect(0, 0, width, height);
		offscreenGraphics.drawImage(navigationMenuImage, 0 , 0 , null);
		
		offscreenGraphics.dispose();
	}
	
	/**
	 * Draws the current x, y co-ordinates for the side of the image.
	 * @param image Image
	 */
	private void calculateCoordinates(Image image) {
		// increment x for each menu button, each time
		if (appletType == APPLET_HORIZONTAL) {
			// Only the coordinate along the menu axis advances.
			x += image.getWidth(null);
		} else if (appletType == APPLET_VERTICAL) {
			y += image.getHeight(null);
		}
	}
	
	/**
	 * Draws all images onto a single image.
	 * @return Image
	 */
	private Image drawNavigationMenu() {
		// x and y are fields that drawButton and loadButtonCoordinates advance as a side effect.
		// Starting y at logoY puts the buttons below the logo. After the buttons are drawn, x and
		// y point just past the last button, which is where the end image goes.
		Image image 			= this.createImage(width, height);
		Graphics g 				= image.getGraphics();
		
		// the x, y coordinates to start drawing the buttons from
		x = 0;
		y = this.logoY;
		int startImageX = x;	// set start image X : if exists!
		int startImageY = y; 	// set start image Y : if exists!
		
		
		// manually draw the optional start image :
		if (startImage != null) {
			// increment X here and place end image after complete draw
			// of all buttons in applet
			this.calculateCoordinates(startImage);
		}
		
		
		// draw all the button images to create a ButtonsImage
		g.drawImage(drawButtonsImage(), 0, 0,this);
		
		// if optional image exists, then draw it
		if (startImage != null) {
			g.drawImage(startImage, startImageX, startImageY, this);
		}
		
		// if optional image exists, then draw it
		if (endImage != null) {
			// draw end image onto the ButtonsImage
			g.drawImage(endImage, x, y, this);
		}		
		
		// check here if we need to turn off registration message
		if (!Button.IS_REGISTERED) {
			// draw onto navigationMenuImage, which is then drawn to the screen
			g.drawImage(logoImage, 0, 0, this);
		}
		
		g.dispose();
	
		return image;
	}
	
	/**
	 * Draws the registration label image.
	 * 
	 *
	 * @param isMouseOff boolean is set to true when the logo image needs
	 * to be drawn when mouse is not over the logo area.
	 */
	private void drawLogoImage(boolean isMouseOff) {
		
		if ( Button.IS_REGISTERED ) { return ; }
		
		// if status has not changed then do not re-draw
		if (isMouseOff == logoMouseOff) { return ; }
		
		// set the logo mouse off here
		logoMouseOff = isMouseOff;
		
		Font f 				= new Font("Default", Font.PLAIN, 10);
		this.setFont(f);
		
		FontMetrics fontMetrics = getFontMetrics(getFont());
		// Both messages are measured by the mouse-on text, so the image keeps one size in both
		// states.
		int logoWidth 	= fontMetrics.stringWidth(logoMessageMouseOn);
		int logoHeight 	= fontMetrics.getHeight();
		
		int imageWidth = logoWidth + 5;
		int imageHeight = logoHeight + 4;
		
		// stores the registration logo image
		
		logoImage 			= this.createImage(imageWidth, imageHeight);
		Graphics g	 		= logoImage.getGraphics();
		
		g.setColor(Color.gray);
		g.fillRect(0, 0, logoImage.getWidth(this), logoImage.getHeight(this));
		g.setColor(Color.white );
		g.setFont(f);

		String message = this.logoMessageMouseOn;
		if (isMouseOff) {
			message = this.logoMessageMouseOff;
		}
		
		// The x offset is (imageWidth - logoWidth) / 2 = 2 with integer division. For a 13 px
		// font, the baseline is 17 / 2 + descent = 8 + descent.
		g.drawString(message, (imageWidth - logoWidth) / 2, (imageHeight / 2) + fontMetrics.getDescent());
		
		Graphics navigationGraphics = navigationMenuImage.getGraphics();
		navigationGraphics.drawImage(logoImage, 0, 0, this);
		navigationGraphics.dispose();
		
		// set the logo Y coordinate here so that the y axis of the first menu 
		// button is placed below the logo image
		logoY = logoImage.getHeight(this);
		g.dispose();
		logoImage.flush();
		this.repaint();
	}
	
	
	/**
	 * Pastes all button images onto an image.
	 */
	private Image drawButtonsImage() {
		
		// Drawing each button also stores its coordinates in the Button, and mouse hit testing
		// depends on those values. A full rebuild must go through here before any mouse event is
		// handled.
		Image buttonsImage = this.createImage(width, height);
		Graphics g 			= buttonsImage.getGraphics();
		
		// Loop through and draw all buttons
		for (int i = 0; i < buttons.length; i++) {
			drawButton(buttons[i], g, i);			
		}
		
		g.dispose();
		return buttonsImage;
	}
	
	/**
	 * Updates the menu, then starts the sliding thread when sliding menus are on.
	 * @param button
	 */
	private void updateMenuController(Button button) {
				
		updateMenu(button);
		// then start a sliding menu thread only if we have
		// one menu button drawing a sliding sub menu panel.
		if (isSlidingMenus) { start(); }
	}
	
	/**
	 * Helper method to update sub menu's, is optimised because only
	 * the menu that has been changed is redrawn in the updateMenu()
	 * image.
	 * @param button Button
	 */
	private void updateMenu(Button button) {
		
		// quick hack to turn off sliding sub menu's 
		if (slideMove == 0) {
			this.isSlidingMenus=false;
		}
		
		Graphics graphics = navigationMenuImage.getGraphics();
		
		for (int i = 0; i < buttons.length; i++) {
			
			// reference the sub menu to the active button
			if (buttons[i].equals(button)) {
								
				// get an image and draw this button
				graphics.drawImage(getButtonImage(button, i), button.fromX, button.fromY, null);
				Image tmpSubMenuImage = null;
				
				// pass the ButtonsImage and return 
				// a sub menu image, sliding it in if needed
				tmpSubMenuImage = drawSubMenuImage(navigationMenuImage, buttons[i], true);
				
				if (subMenuImage == null) {
					// this should only be called the first time the sub menu is displayed
					subMenuImage = tmpSubMenuImage;
				}
				
				if (tmpSubMenuImage != null) {
					
					// set the sub menu image to be this current image
					subMenuImage = tmpSubMenuImage;
					
					// we need to clear the last sub menu area : 
					// that is the sub menu area for the previous button
					this.clearSubMenu();
					
					// set the y coordinate from which to draw the sub menu image
					int drawSubImageFromY = 0;
					int drawSubImageFromX = 0;
					// Vertical panels open to the right of the button, from its top. Horizontal
					// panels open below it, from x 0, because labels are already drawn at the
					// button's fromX inside the panel.
					if (appletType == APPLET_VERTICAL) { 
						drawSubImageFromY = buttons[i].fromY; 
						drawSubImageFromX = buttons[i].toX;
					} else if (appletType == APPLET_HORIZONTAL) { 
						drawSubImageFromY = buttons[i].toY; 
						drawSubImageFromX = 0;
					}
					
					// draw the sliding sub menu image
					graphics.drawImage(this.subMenuImage, drawSubImageFromX, drawSubImageFromY,null);
					
					// This extends the button's hit area to the bottom of the drawn sub menu, so
					// moving the mouse into the sub menu keeps this button active. While sliding,
					// the area grows with each partial image.
					if (buttons[i].isActive) {
						buttons[i].toEndSubMenuItemsY = drawSubImageFromY + subMenuImage.getHeight(this);
					}
					
					// flush the tmpSubMenuImage out of memory
					tmpSubMenuImage.flush();
				} else {
					// the button has no sub menu, so stop sliding
					isSlidingMenus = false;
				}
				
			}		
			
			// draw the new active button image and pasted MenuImage.
			this.repaint();
		}
		
		graphics.dispose();
		
	}
	
	/**
	 * This helper method is used to draw a button without sliding
	 * menu image effect : repaints over the active button and then
	 * undraws the sub menu without any gradual fading effect.
	 * @param button Button
	 * @param buttonNumber int
	 */
	private void drawButtonImage(Button button, int buttonNumber) {
		
	
		Graphics graphics = navigationMenuImage.getGraphics();
		
		// get an image and draw this button
		graphics.drawImage(getButtonImage(button, buttonNumber), button.fromX, button.fromY, null);
		
		graphics.dispose();
		
		// reset the sub menu area to the button area
		button.toEndSubMenuItemsY = button.toY;
		button.toEndSubMenuItemsX = button.toX;		
		
		// clear the sub menu area of the active button
		if (button.equals(activeButton)) {
			this.clearSubMenu();
		}
		
		// The next opening slides again from 1 px.
		slidingMenuHeight = 1;
	}
	
	/**
	 * Fills the sub menu area of the last active button with the
	 * background colour.
	 */
	private void clearSubMenu() {
		// prevent anything from occurring if all buttons
		// are off or subMenuImage is null
		if (subMenuImage == null || buttonHistory[0] == null) { return; }
		
		Graphics graphics = navigationMenuImage.getGraphics();
		graphics.setColor(this.getBackground());

		if (appletType == APPLET_HORIZONTAL) {
			// Horizontal clears from the button bottom to the applet bottom. Vertical clears to
			// the right of the button, one pixel taller than the panel.
			graphics.fillRect(0, buttonHistory[0].toY, 
					subMenuImage.getWidth(this),
					height - buttonHistory[0].toY);
		} else if (appletType == APPLET_VERTICAL) {
			graphics.fillRect(buttonHistory[0].toX, 
					buttonHistory[0].fromY,
					subMenuImage.getWidth(this),
					subMenuImage.getHeight(this) + 1);
		}
		
		graphics.dispose();
	}
	
	/**
	 * Draws each button onto screen via its X and Y coordinates.
	 * @param button Button
	 * @param g Graphics
	 * @param buttonNumber int
	 */
	private void drawButton(Button button, Graphics g, int buttonNumber) {

		
		// Now we need to check if we have to add a spaceX gap between buttons.
		if (appletType == APPLET_HORIZONTAL && buttonNumber > 0) {
			// Add spacing between buttons, add after the first image has been drawn
			x += menuSpace;
		} else if (appletType == APPLET_VERTICAL && buttonNumber > 0) {
			// draw the spacing between buttons
			y += menuSpace;
		}
		
		g.drawImage(getButtonImage(button,buttonNumber), x, y, null);
		
		// store the from, to coordinates for updateMenu

		loadButtonCoordinates(button, buttonNumber);	
	}
	
	/**
	 * Called from drawButton to load button dimensions for use when and
	 * if the button is pressed or rolled over.
	 * @param button Button
	 * @param buttonNumber int
	 */
	private void loadButtonCoordinates(Button button, int buttonNumber) {
		
		// Records the top-left corner before x or y advance past this button.
		button.fromX = x;
		button.fromY = y;
		// Overwrites the label parameter with the index, for example "2". getActiveButtonName
		// reports this value for main buttons.
		button.label 	= String.valueOf(buttonNumber);
		
		// Buttons without an image do not advance the drawing position or set their end
		// coordinates.
		if (! button.hasImage) { return; }
		
		// increment x for the next button
		this.calculateCoordinates(getButtonImage(button, buttonNumber));
		
		button.toX = x;
		
		if (appletType == APPLET_HORIZONTAL) {
			if (buttonNumber < buttons.length -1) {
				// add space if not the last item
				x += menuSpace;
			}
			// store the toY coordinate for use by expanding menu drawings
			button.toY = getButtonImage(button, buttonNumber).getHeight(null) + this.logoY;
			
			button.toX = x;
		} else {
			if (buttonNumber < buttons.length -1) {
				// add space if not the last item
				y += menuSpace;
			}
			button.toY = y; // the sub menu must be drawn from here

			// Vertical buttons form a column from x 0, so the right edge is the image width.
			button.toX = getButtonImage(button,buttonNumber).getWidth(null);
		}	
		
		// The hit area starts as the button alone, until a sub menu is drawn.
		button.toEndSubMenuItemsY = button.toY;
	}
	
	/**
	 * Returns an image for the correct button.. Each button has
	 * an active, clicked and inactive image.
	 * @param button Button
	 * @param buttonNumber int
	 * @return Image
	 */
	private Image getButtonImage(Button button, int buttonNumber) {
		
		// The clicked image wins over the active image. A clicked button with no clicked image
		// falls back to its active image, even when it is not active. Images load once through
		// parameters such as "0_active_image" and are cached on the Button.
		boolean hasFailedToGetClickedImage = false;
		
		// get the clicked button image
		if (button.isClicked) {
			if (button.clickedImage == null && button.hasImage) {
				button.clickedImage	= this.getImage(buttonNumber + CLICKED_IMAGE_NAME);
			}
			
			if (button.clickedImage != null) { return button.clickedImage; } 
			
			// no clicked image, so fall through to the end and display the
			// active image
			hasFailedToGetClickedImage = true;
		}
			
		// hasFailedToGetClickedImage keeps a clicked button from falling back to the non active
		// image.
		if (!button.isActive && !hasFailedToGetClickedImage) {
			if (button.nonActiveImage == null && button.hasImage) {
				button.nonActiveImage = this.getImage(buttonNumber + NON_ACTIVE_IMAGE_NAME);
			}	

			return button.nonActiveImage;
		} else {
			if (button.activeImage == null && button.hasImage) {
				button.activeImage = this.getImage(buttonNumber + ACTIVE_IMAGE_NAME);
			}	

			return button.activeImage;
		}
	}
	
	/**
	 * Helper method to draw sub menu items : returns a submenu image for the 
	 * the selected button so that it can be drawn to the screen graphics.
	 * 
	 * @param drawImage Image
	 * @param menuButton Button
	 * @param isSliding boolean
	 * @return Image
	 */
	private Image drawSubMenuImage(Image drawImage, Button menuButton, boolean isSliding) {
		
		// A button with no sub items gives no panel and stops any slide.
		if (menuButton.subMenuItems.length == 0) {
			// the selected button does not have any
			// sub menu items
			isSlidingMenus = false;
			return null;
		}
		
		Graphics graphics 		= drawImage.getGraphics();
		subMenuHeight = 0;
		// origY is the panel's top in applet coordinates. Item coordinates are stored as absolute
		// values for hit testing, and origY is subtracted when drawing into the panel image.
		int origY = menuButton.toY;
		
		// check to see if this menu is being drawn below or
		// to the right of the button.
		if (appletType == APPLET_HORIZONTAL) {
			origY = menuButton.toY;
		} else if (appletType == APPLET_VERTICAL) {
			origY = menuButton.fromY;
		}
		
		// Reset so only this menu's labels set the panel width.
		menuWidth = 0;
		for (int i = 0; i < menuButton.subMenuItems.length; i++) {			
			graphics.setFont(getLabelFont(menuButton.subMenuItems[i]));			
			FontMetrics fontmetrics = graphics.getFontMetrics();
			int fontHeight 			= fontmetrics.getHeight();
			
			if (appletType == APPLET_HORIZONTAL) {
				menuButton.subMenuItems[i].fromX = x; 
				menuButton.subMenuItems[i].fromY = (subMenuHeight + menuButton.toY);
			} else if (appletType == APPLET_VERTICAL) {
				menuButton.subMenuItems[i].fromX = menuButton.toX;
				menuButton.subMenuItems[i].fromY = (subMenuHeight + menuButton.fromY);
			}
			
			// Each item takes the font height plus subMenuSpacing. With height 15 and spacing 4,
			// items start at offsets 0, 19 and 38 from the panel top.
			subMenuHeight += fontHeight + subMenuSpacing;
			
			int stringWidth = fontmetrics.stringWidth(menuButton.subMenuItems[i].label);
			
			if (appletType == APPLET_HORIZONTAL) {
				menuButton.subMenuItems[i].toX = x + stringWidth;
				menuButton.subMenuItems[i].toY = subMenuHeight + menuButton.toY;				
			} else if (appletType == APPLET_VERTICAL) {
				menuButton.subMenuItems[i].toX = menuButton.subMenuItems[i].fromX + stringWidth;				
				menuButton.subMenuItems[i].toY = subMenuHeight + menuButton.fromY;
			}
			
			checkMenuWidth(stringWidth);			
			
			// Get the absolute max width of a sub menu
			if (appletType == APPLET_HORIZONTAL) {
				menuButton.toEndSubMenuItemsX = menuButton.fromX + menuWidth;
			} else if (appletType == APPLET_VERTICAL) {
				menuButton.toEndSubMenuItemsX = menuButton.toX + menuWidth;
			}
		}
		
		// clear any previous subMenuImage
		Image tmpSubMenuImage 	= this.createImage(width, height);
		Graphics g = tmpSubMenuImage.getGraphics();
		
		for (int i = 0; i < menuButton.subMenuItems.length; i++) {
			
			// get the correct font
			g.setFont(getLabelFont(menuButton.subMenuItems[i]));
						
			int fontDescent = g.getFontMetrics().getDescent();
			int labelHeight = g.getFontMetrics().getHeight(); 
			
			// if sub menu label  background colour has been set then draw a 
			// colour behind sub menu text instead of colouring
			// in the whole menu background.
			if (labelBackgroundColour != null) {				
				g.setColor(labelBackgroundColour);
				// The background bar spans the widest label, so every row lines up.
				g.fillRect(menuButton.fromX, 
						menuButton.subMenuItems[i].fromY - origY, 
						menuWidth,
						labelHeight);
			}
			
			// get the correct colour of the font
			g.setColor(getLabelColor(menuButton.subMenuItems[i]));
			
			// the drawString is going to draw the strings from the baseline 
			int baseLineY = menuButton.subMenuItems[i].toY - origY - fontDescent - subMenuSpacing -1;

			g.drawString(menuButton.subMenuItems[i].label, menuButton.fromX, baseLineY);		
		}
		
		
		// slide the sub menu in if it has not been fully expanded yet
		if (isSliding && !menuButton.isExpanded) {
			
			if (appletType == APPLET_HORIZONTAL) {
				tmpSubMenuImage = drawSlideMenuDown(tmpSubMenuImage, menuButton);
			} else if (appletType == APPLET_VERTICAL) {
				tmpSubMenuImage = drawSlideMenuRight(tmpSubMenuImage, menuButton);
			}
		} else {
			isSlidingMenus = false;
		}
		
		tmpSubMenuImage.flush();
		g.dispose();
		graphics.dispose();
		return tmpSubMenuImage;
	}
	
	/**
	 * Determines the width of a sub menu or a menu button. This is used
	 * for filling a sub menu with a background colour when drawing
	 * sub menu items.
	 * @param newWidth int
	 */
	private void checkMenuWidth(int newWidth) {
		if (newWidth > menuWidth) {
			menuWidth = newWidth;
		}
	}
	
	/**
	 * helper method called by drawSubMenuImage() to slowly unwrap a sub menu 
	 * panel onto the screen.
	 * @param tempSubMenuImage
	 * @param menuButton
	 * @return
	 */
	private Image drawSlideMenuDown(Image tempSubMenuImage, Button menuButton) {
		// Each step copies the bottom slidingMenuHeight rows of the full panel into a smaller
		// image by shifting it up by tempHeight, so the last item shows first. For example, a 60
		// px panel with slidingMenuHeight 21 is shifted up 39 px, showing rows 39 to 59. The
		// height grows by slideMove per call until it reaches subMenuHeight.
		if (slidingMenuHeight < subMenuHeight && isSlidingMenus) {
			int tempHeight = subMenuHeight - slidingMenuHeight;
			
			// draw the visible part of the sub menu onto a
			// smaller image
			
			Image tempImage = this.createImage(tempSubMenuImage.getWidth(this), 
												slidingMenuHeight);
			
			Graphics g = tempImage.getGraphics();
			
			g.drawImage(
					tempSubMenuImage, // contains all sub menu items
					0, tempHeight * -1, this
					);
			g.dispose();
			
			slidingMenuHeight += slideMove;	
		 	
			tempSubMenuImage = tempImage;
		} else {
			// sliding has finished

			slidingMenuHeight = 1;
			isSlidingMenus = false;
			menuButton.isExpanded = true;
		}
		return tempSubMenuImage;
	}
	
	/**
	 * helper method called by drawSubMenuImage() to slowly unwrap a sub menu 
	 * panel onto the screen.
	 * @param tempSubMenuImage
	 * @param menuButton
	 * @return
	 */
	private Image drawSlideMenuRight(Image tempSubMenuImage, Button menuButton) {
		
		tempSubMenuImage.getWidth(this);
		// Shows the rightmost slidingMenuWidth columns up to toEndSubMenuItemsX. For example, with
		// toX 80 and an end of 200, the first frame is 80 px wide and is shifted left by 120.
		if (slidingMenuWidth < menuButton.toEndSubMenuItemsX && isSlidingMenus) {
			
			// hack to prevent items half off screen during rollover
			if (slidingMenuWidth < menuButton.toX) {
				slidingMenuWidth = menuButton.toX;
			}
			
			int tempWidth = menuButton.toEndSubMenuItemsX - slidingMenuWidth;
			
			// draw the visible part of the sub menu onto a
			// smaller image
			
			Image tempImage = this.createImage(slidingMenuWidth, 
												tempSubMenuImage.getHeight(this)
												);
			
			Graphics g = tempImage.getGraphics();
			
			g.drawImage(
					tempSubMenuImage, // contains all sub menu items
					tempWidth * -1, 0, this 			
					);
			g.dispose();
			
			slidingMenuWidth += slideMove;	
		 	
			tempSubMenuImage = tempImage;
		} else {
			// sliding has finished
			slidingMenuWidth = 1;
			isSlidingMenus = false;
			menuButton.isExpanded = true;
		}
		return tempSubMenuImage;
	}
	
		
	/**
	 * Creates an array of buttons from the HTML parameters.
	 * @return Button[]
	 */
	private Button[] getButtonImages() {		
		buttons = new Button[ getNumberOfButtons() ];		
		
		for (int i = 0; i < buttons.length; i++) {
			
			// creates a new button instance
			buttons[i] = new Button();

			buttons[i].isClicked 		= false;
			buttons[i].isActive 		= false;
			
			buttons[i].url 				= loadURL(this.getParameter(i + PARAMETER_URL ));
			buttons[i].audioURL 		= loadURL(this.getParameter(i + PARAMETER_AUDIO_URL ));
			buttons[i].label 			= this.getParameter(i + PARAMETER_LABEL );
			buttons[i].frameTarget 		= this.getParameter(i + PARAMETER_FRAME_TARGET);
			
			// loads all sub menus for a button
			buttons[i].subMenuItems 	= getButtonSubMenu(i);
		}
		
	
		return buttons;
	}

	/**
	 * getButtonSubMenu() : return an array of sub menu buttons..
	 * @param buttonNumber
	 * @return
	 */
	private Button[] getButtonSubMenu(int buttonNumber) {
		
		// Sub item parameters are named like "0_1_label". Counting stops at the first missing
		// label, so 0_0, 0_1 and 0_3 give two items.
		Button subMenuItems[] = new Button[ getNumberOfSubButtons(buttonNumber)];
		
		for (int i = 0; i < subMenuItems.length; i++) {
			// creates a new button instance
			subMenuItems[i] = new Button();	
			subMenuItems[i].isClicked 		= false;
			subMenuItems[i].isActive 		= false;
			subMenuItems[i].hasImage 		= false;
			subMenuItems[i].label 			= this.getParameter(buttonNumber + "_" + i + "_label");
			subMenuItems[i].url 			= loadURL(this.getParameter(buttonNumber + "_" + i + "_url"));
			subMenuItems[i].audioURL 		= loadURL(this.getParameter(buttonNumber + "_" + i + "_audio_url"));	
			subMenuItems[i].frameTarget 	= this.getParameter(buttonNumber + "_" + i + "_frame_target");
		}
		return subMenuItems;
	}

	/**
	 * Checks how many buttons are in the Applet is based on the number 
	 * of image HTML parameters inputted by the user.
	 * @return int
	 */
	private int getNumberOfButtons() {
		String value= "";
		int count = 0;
		while (value != null) {

			// Counting stops at the first missing index, so buttons must be numbered from 0
			// without gaps.
			value = this.getParameter(count + NON_ACTIVE_IMAGE_NAME);
			if (value != null) { count++; }
		}
		
		return count;
	}
	
	/**
	 * getNumberOfSubButtons() : helper method to count the number of sub 
	 * menu buttons within the bottom level menu button.
	 * Called by getButtonSubMenu().
	 * 
	 * @return
	 */
	private int getNumberOfSubButtons(int buttonNumber) {
		String value= "";
		int count = 0;
		while (value != null) {
			value = this.getParameter(buttonNumber + "_" + count + PARAMETER_LABEL);
			if (value != null) { count++; }
		}
		
		return count;
	}
	
	/*
	 * Helper method that allows us to get images and pass them to the tracker 
	 * before we paste them to an image.
	 * 
	 * <P> Will return null if an image could not be loaded.
	 */
	private Image getImage(String parameter) {
		
		// Blocks until every image added so far has loaded, since all share tracker id 1. A failed
		// load reports width -1, which checkMenuWidth ignores.
		Image image = this.getImage(this.getDocumentBase(), this.getParameter(parameter));
		if (image == null) { return null; }
		
        this.imageTracker.addImage(image,1);
        
        try {
            this.imageTracker.waitForAll();
        } catch (InterruptedException ie) {
        	
        }
        
        // store the largest image width
        checkMenuWidth(image.getWidth(this));
        
		return image;
	}
	
	
	/** 
	 * helper method: keeps track of a button history so that the applet
	 * can close and reset a sub menu if the mouse is being rolled
	 * over another button
	 * @param button
	 */
	private void addButtonHistory(Button button) {
		// Shifts the history so index 0 is always the newest button.
		buttonHistory[1] = buttonHistory[0];
		
		buttonHistory[0] = button;
	}

	/**
	 * Helper method that takes the x and y values from the MouseEvent
	 * @param x int
	 * @param y int
	 * @param isClicked boolean
	 */
	private void redrawButtonsFromMouse(int x, int y, boolean isClicked) {
		
		// mouse events pause while menu is drawing
		if (isSlidingMenus) { return; }
	
		hasStateChanged = false;
		
		for (int i = 0; i < buttons.length; i++) {
			
			if ( isMouseClickInButtonArea(buttons[i],x,y) ) {
				
				// switch the cursor to hand
				setCursorToHand(true);
				
				hasStateChanged = true;
				hasSubMenuStateChanged = false;
				buttons[i].isActive = true;
				
				if (isClicked) { 
					activeButton = new Button(); // quick fix to have some sub menu only 
					buttons[i].isClicked = true; 
				}
				
				buttons[i] = getButtonSelected(buttons[i], x, y, isClicked);
												
				// Hovering on the same button with no sub item change returns early. That also
				// skips the logo check and the remaining buttons.
				if (buttons[i].equals(activeButton) && !hasSubMenuStateChanged) {
					return;
				}
				
				// Resets every other button before this one becomes active. Index i excludes this
				// button.
				reinitialiseNonActiveButtons(activeButton, isClicked, i);
				
				activeButton = buttons[i];
				addButtonHistory(buttons[i]);
				// Must be set before updateMenuController, which starts the slide thread only
				// while this is true.
				isSlidingMenus = true;
				updateMenuController(buttons[i]);
			}
		}
		
		// Hovering over the logo counts as a state change, so the open menu is not cleared.
		if (clickedInLogo(x, y, isClicked)) {
			hasStateChanged = true;	
		}
		
		if (!hasStateChanged) {
			
			if (isClicked) {
				// since all buttons and sub menu items are off, see if the 
				// click was on a start or end button.
				processStartOrEndImageClick(x, y);				
			}
			
			// Clears only on the first move off a button. After that activeButton is null, and
			// further moves over empty space do not redraw.
			if (activeButton != null) {
				// called only when leaving a button
				activeButton = null;			
				clearSubMenu();				
				reinitialiseNonActiveButtons(null, false, -1);			
			}
			
			setCursorToHand(false);		
		}
	}
	
	/**
	 * Called to check if mouse is over the logo image.
	 * @param mouseX
	 * @param mouseY
	 * @param isClicked
	 * @return
	 */
	private boolean clickedInLogo(int mouseX, int mouseY, boolean isClicked) {
		
		// no logo image is drawn when registered
		if ( Button.IS_REGISTERED ) { return false; }
		
		// simple arithmetic to see if mouse is within bounds
		if ( (mouseX > this.logoX) && (mouseX < (this.logoX + logoImage.getWidth(this)) ) 
				&& (mouseY > 0) && ( mouseY < logoImage.getHeight(this)) ) {
						
			// switch the cursor to hand
			setCursorToHand(true);
			
			// turn on logo image
			drawLogoImage(false);
			
			if (isClicked) {
				getAppletContext().showDocument(loadURL("http://www.menus.example"), "_blank");
				return true;
			}
			return true;
		} 
		
		// re-draw the logo image with mouse off and return false
		drawLogoImage(true);
		
		return false;
	}
	
	/**
	 * helper method called by redrawButtonsFromMouse() that checks to see if the user has 
	 * clicked on a start or end image button
	 * @param x
	 * @param y
	 */
	private void processStartOrEndImageClick(int x, int y) {
		int fromX = 0;
		int fromY = 0;
		int toX = 0;
		int toY = 0;
		
		// first check start button co-ordinates if it exists; it is drawn below the logo
		fromX = 0;
		fromY = this.logoY;
		
		if (this.startImage == null) { return; }
		
		toX = this.startImage.getWidth(this);
		toY = this.startImage.getHeight(this) + fromY;
		
		// simply check for the mouse click within the button bounds  
		// of the start button
		boolean isWithinBounds = isMouseClickInButtonArea(x, y,			
				fromX, fromY, toX, toY);
		
		// Records "start" as the last clicked name for getActiveButtonName.
		if (isWithinBounds) {
			// we have clicked the start button
			activeClickedButton = new Button();
			activeClickedButton.label = PARAMETER_START_IMAGE;
			
			getAppletContext();
		}
		
		if (this.endImage == null) { return; }
		
		// get the drawing coordinates of the end image
		int lastButtonInArray = buttons.length - 1;				
		
		// The end image sits right of the last button at the same top when horizontal, and below
		// it when vertical.
		if (appletType == APPLET_HORIZONTAL) {
			// set fromXY button: 
			fromX = buttons[lastButtonInArray].toX;
			fromY = buttons[lastButtonInArray].fromY;
				
			// then set toXY button:
			toX = this.endImage.getWidth(this) + fromX;
			toY = this.endImage.getHeight(this) + fromY;
		} else if (appletType == APPLET_VERTICAL) {
			// set fromXY button: 
			fromX = buttons[lastButtonInArray].fromX;
			fromY = buttons[lastButtonInArray].toY;
			
			// then set toXY button:
			toX = this.endImage.getWidth(this) + fromX;
			toY = this.endImage.getHeight(this) + fromY;
		}
							
		// simply check for the mouse click within the button bounds  
		// of the end button	
		isWithinBounds = isMouseClickInButtonArea(x, y,			
				fromX, fromY, toX, toY);
		
		if (isWithinBounds) {
			// we have clicked the end button
			activeClickedButton = new Button();
			activeClickedButton.label = PARAMETER_END_IMAGE;
			
			getAppletContext();
		} 
	}
	
	/**
	 * Checks if a <strong>button</strong> has been rolled over depending on its type!
	 * @param button
	 * @param x
	 * @param y
	 * @return
	 */
	private boolean isMouseClickInButtonArea(Button button, int x, int y) {
		
		if (appletType == APPLET_HORIZONTAL) {
			// The +1 excludes the left and top edge pixels. The bottom reaches toEndSubMenuItemsY
			// so an open panel counts, but x stays within the button's own columns.
			if ( x >= button.fromX + 1 && y >= button.fromY + 1 &&
					x <= button.toX && y <= button.toEndSubMenuItemsY ) {
						return true;
			}
		} else if (appletType == APPLET_VERTICAL) {
			// check to see if Y is on main button
			if (( x >= button.fromX + 1 && y >= button.fromY + 1) &&
				(x <= button.toX && y <= button.toY)) {
					return true;
			} else if (( x >= button.toX && y >= button.fromY) && 
				( x <= button.toEndSubMenuItemsX && y <= button.toEndSubMenuItemsY)) {
				// check to see if Y is within expanding menu
					return true;
			}
		}
		
		return false;
	}
	
	/**
	 * checks if a 'start' or 'end' button has been rolled over
	 * @param x
	 * @param y
	 * @param fromX
	 * @param fromY
	 * @param toX
	 * @param toY
	 * @return
	 */
	private boolean isMouseClickInButtonArea(int x, int y, int fromX, int fromY, int toX, int toY) {
		
		// Bounds are inclusive here, unlike the Button overload.
		if (appletType == APPLET_HORIZONTAL) {
			if ( x >= fromX && y >= fromY && x <= toX && y <= toY ) {
						return true;
			} 
		} else if (appletType == APPLET_VERTICAL) {
			if (( x >= fromX && y >= fromY) &&
				(x <= toX && y <= toY)) {
					return true;
			} else if (( x >= toX && y >= fromY) && 
				( x <= toX && y <= toY)) {
					return true;
			}
		}
		
		return false;
	}
	
	/**
	 * playAudio() : called by getButtonSelected() for menu buttons
	 * and sub menu buttons.
	 * @param button
	 * @return
	 */
	private boolean playAudio(Button button, int x, int y, boolean isClicked) {
		if (button.audioURL == null) { return false; }
		
		// Audio plays only on hover inside the button's right and bottom edges, never on a click.
		// It does not repeat while the button stays active, and true means a sound was started.
		if (y < button.toY && x < button.toX) {
			
			if (isClicked) {
				return false;
			}
			// make sure we are not playing sound over and over again
			if (button.equals(activeButton)) { return false; }
			
			this.play(button.audioURL);
			
			return true;
		}
		return false;
	}
	
	/**
	 * Set buttons that are not active ->
	 * <UL>
	 * <LI> Set isActive to false </LI> 
	 * <LI> Set sub menu items to not active </LI>
	 * <LI> Reset button from-to coordinates to normal : hide sub menu</LI>
	 * <LI> Do not change clicked buttons. If buttons become inactive, then 
	 * they return to a non-active state." </LI> 
	 * </UL>
	 * 
	 * @param tempButton
	 * @param isClicked
	 */
	private void reinitialiseNonActiveButtons(Button tempButton, boolean isClicked, int buttonNumber) {
		
		// A null argument means no button is active, which also stops sliding.
		if (tempButton == null) {
			tempButton = new Button();
			isSlidingMenus = false;
		}
		
		for (int i = 0; i < buttons.length; i++) {
			if (i != buttonNumber) {
				// A click clears the clicked state of all other buttons. A hover keeps it.
				if (isClicked) {
					// set all other buttons to non clicked and
					// reset their values
					buttons[i].isClicked = false;
					buttons[i].isActive = false;
					buttons[i].toEndSubMenuItemsY = buttons[i].toY;
				}
				
				buttons[i].isActive = false;
				buttons[i].isExpanded = false;
				
				// and reset their sub menu children reference
				this.reinitialiseNonActiveSubMenuButtons(buttons[i]);
		
				// Redraws each inactive button, clearing the open panel if it belonged to
				// activeButton.
				drawButtonImage(buttons[i], i);				
				
				// paint the new coordinates to the screen
				this.repaint();
			}
		}
	}
	
	/**
	 * Reinitialises a sub menu when a user has moved their mouse off 
	 * a main menu onto the main menu :
	 * @param menuButton
	 */
	private void reinitialiseNonActiveSubMenuButtons(Button menuButton) {
			
			// loop through the sub menu items and reset active button values
			for (int j = 0; j < menuButton.subMenuItems.length; j++) {
				menuButton.subMenuItems[j].isClicked = false;
	 			menuButton.subMenuItems[j].isActive = false;
	 		}
	 }
	
	/**
	 * <p>Returns the colour of the label depending on the value of 
	 * isActive.</p>
	 * 
	 * <p>Returns labelNonActiveColour if isActive is false.</p>
	 * @param button Button
	 * @return Color
	 */
	private Color getLabelColor(Button button) {
		Color colour = null;
		
		if (button.isActive) {
			colour = labelActiveColour;
		} else {
			colour = labelNonActiveColour;
		}
		
		return colour;
	}
	
	/**
	 * Returns the active or non active font depending on the value of isActive.
	 * @param button Button
	 * @return Font
	 */
	private Font getLabelFont(Button button) {
		Font font = null;
		
		if (button.isActive) {
			font = activeFont;
		} else {
			font = nonActiveFont;
		}
		
		return font;
	}
		
	/**
	 * loadURL() : helper method to load a URL
	 * @param link
	 * @return
	 */
	private URL loadURL(String link) {
		URL url = null;
		try {
			url = new URL(this.getDocumentBase(), link);
		} catch (MalformedURLException e) {}

		return url;
	}
		
	/**
	 * isSubButtonAreaClicked() : called by getButtonSelected() to see if a pixel is 
	 * within a sub menu area. 
	 * @param button
	 * @param x
	 * @param y
	 * @return
	 */
	private boolean isSubButtonAreaClicked (Button button, int x, int y) {
		
		if (appletType == APPLET_HORIZONTAL) {
			// Horizontal counts anything at or below the button bottom as sub menu area. Vertical
			// counts anything at or right of toX.
			if ( y >= button.toY) {
				return true;
			}
		} else if (appletType == APPLET_VERTICAL) {
			if (x >= button.toX) {
				return true;
			}
		}
		
		return false;
	}
	
		
	/**
	 * Takes a a Button value and returns a button that has its properties 
	 * changed for the application : the main reason for breaking this
	 * functionality out into a separate method is to remove duplicate logic.
	 * @param menuButtonSelected Button
	 * @param x int
	 * @param y int
	 * @param isClicked boolean
	 * @return Button
	 */
	private Button getButtonSelected(Button menuButtonSelected, int x, int y, boolean isClicked) {
		
		boolean hasClickedOnURL = false;
		boolean hasPlayedAudio = false;
		boolean hasSelectedSubMenu = false;
		
		// check whether the mouse is in the sub menu area
		if (this.isSubButtonAreaClicked(menuButtonSelected, x, y)) {
			
			// we are in the sub menu area, do a check to see which
			// button we are on
			for (int i = 0; i < menuButtonSelected.subMenuItems.length; i++) {
				
				// Strict comparisons, so a y on an item's exact top or bottom row matches no item.
				if ( menuButtonSelected.subMenuItems[i].fromY < y &&
					menuButtonSelected.subMenuItems[i].toY > y) {
					
					hasSelectedSubMenu = true;
					 
					// we have found the active button
					// so activate it
					
					// A click counts even on the item the mouse already rests on.
					if (isClicked || !activeSubButton.equals(menuButtonSelected.subMenuItems[i])) {
					
						menuButtonSelected.subMenuItems[i].isActive 		= true;
						menuButtonSelected.subMenuItems[i].isClicked 	= isClicked;
						hasSubMenuStateChanged = true;
						
						// plays audio
						hasPlayedAudio = playAudio(menuButtonSelected.subMenuItems[i], x, y, isClicked);
						
						// if the button was clicked, then call click url
						if (menuButtonSelected.subMenuItems[i].isClicked) { 
							this.clickURL(menuButtonSelected.subMenuItems[i]);
							hasClickedOnURL = true;
						}
						
						// set this button to be active : this prevents things
						// like start audio from starting more than once while
						// the mouse remains in the rectangle
						activeSubButton =  menuButtonSelected.subMenuItems[i];
					} 
										
				} else {
					// make sure that all other areas of the 
					// submenu are set back to false
					menuButtonSelected.subMenuItems[i].isActive = false;
					menuButtonSelected.subMenuItems[i].isClicked = false;
				}
			}	
		} 	
		// plays audio if this has not been done already and the mouse has rolled
		// over the parent button
		if (!hasPlayedAudio) {
			playAudio(menuButtonSelected, x, y, isClicked);
		}
		
		// A click not handled by a sub item goes to the main button. clickURL still returns early
		// unless isClicked is set.
		if (isClicked && !hasClickedOnURL) {
			this.clickURL(menuButtonSelected);
		}
		
		// Reset so leaving the sub items and coming back counts as a new selection.
		if (!hasSelectedSubMenu) {
			activeSubButton = new Button();
		}
		
		return menuButtonSelected;
	}
	
	/**
	 * Method to load a URL into a browser when the mouse has been clicked.
	 * Loads into the frame target if one is set.
	 * @param button
	 */
	private void clickURL(Button button) {
		
		// Recorded before the checks below, so getActiveButtonName reports it even when nothing is
		// opened.
		activeClickedButton = button;
		
		AppletContext appletContext = getAppletContext();

		if (!button.isClicked) {
			return;
		}
			
		if (button.url == null) { return; }
		
		try {
			
			// A blank or missing target uses the single-argument showDocument.
			if (isStringEmpty(button.frameTarget)) {
				appletContext.showDocument(activeClickedButton.url);
			} else {
				appletContext.showDocument(activeClickedButton.url, button.frameTarget);
			}
			
		} catch (IncompatibleClassChangeError e) {
			
		}
		
	}
	
	
	private boolean isStringEmpty(String string) {
		
		if (string == null || string.trim().length() == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	
	// We have implemented the following methods so that we can define the special effects on mouse events in one spot
	public void mouseClicked(MouseEvent e) {
    	redrawButtonsFromMouse(e.getX(), e.getY(), true);
	}

	public void mousePressed(MouseEvent e) {
		
	}

	public void mouseReleased(MouseEvent e) {

	}

	public void mouseEntered(MouseEvent e) {
		
	}

	public void mouseExited(MouseEvent e) {
		
		// stop the sliding, and once the sliding thread has left run,
		// reset all buttons and close the sub menu
		isSlidingMenus = false;
		synchronized (this) {
			activeButton = null;
			clearSubMenu();
			
			reinitialiseNonActiveButtons (null, false, -1);
		}
	}
	
	public void mouseDragged(MouseEvent e) {
	
	}

	public void mouseMoved(MouseEvent e) {
		
    	redrawButtonsFromMouse(e.getX(), e.getY(), false);
	}
	
	/**
	 * Draws the sliding menu until sliding has finished.
	 */
	public synchronized void run () {
		
		// if the browser is not compatible with applet, then
		// do not render the applet!
		if (!isCompatibleWithBrowser)	{ return ; }
		 
         // setting isSlidingMenus to false stops the thread
         while (isSlidingMenus) {
		 
			 // if not painting then draw the
			 // activeButton image
			 if (!isPainting) updateMenu(activeButton);
			
			// sleep before doing another revolution
			try {
				// One slide step runs every SLIDE_SLEEP ms. A 60 px panel with slideMove 5 takes
				// about 12 steps, roughly 1.2 seconds, and mouse input is ignored for that whole
				// time.
				Thread.sleep(SLIDE_SLEEP);
			} catch (InterruptedException e) {		
			
			}		
		}
	}
	
	/**
	 * Each call starts a new thread, which ends once isSlidingMenus is false.
	 */
	public synchronized void start() {
		slidingThread = new Thread(this);
	 	slidingThread.start();
    }
	
	/**
	 * <P>Returns the name of the last clicked button the user has
	 * pressed.</P>
	 * 
	 * <P>Can be a parent button or a sub menu button.</P>
	 * 
	 * @return java.lang.String
	 */
	public String getActiveButtonName() {
		// Main buttons report their index, start and end images report "start" or "end", and sub
		// items report their label parameter.
		return activeClickedButton.label;
	}

	
	/**
	 * getAppletSize() : gets the total applet width and length
	 * that is required to display the total buttons and 
	 * submenu buttons.
	 */
	public Dimension getAppletSize() {
		// Relies on coordinates stored while drawing, so it is meaningful only after initialise
		// has run.
		if (buttons == null) { return new Dimension(0,0); }
		
		if (appletType == APPLET_HORIZONTAL) {
			return getSizeForHorizontalApplet();
		} else {
			return getSizeForVerticalApplet();
		}
	}
	
	/**
	 * getSizeForHorizontalApplet() : called by getAppletSize()
	 * 
	 * @return
	 */
	private Dimension getSizeForHorizontalApplet() {
		
		int appletWidth 			= 0;
		int appletHeight 			= 0;
		int lastButtonInArray = buttons.length - 1;		
		// determine end image details if they exist
		int endImageWidth = 0;
		int endImageHeight = 0;
		if (endImage != null) {
			endImageWidth = this.endImage.getWidth(this);
			endImageHeight = this.endImage.getHeight(this);
		}		
		
		// get the Width of all parent buttons + end
		appletWidth = buttons[lastButtonInArray].toX + endImageWidth;
		
		// loop through all menu and return the larger menu
		int subMenuX = getLargestSubMenuX();
		if (subMenuX > appletWidth ) {
			appletWidth = subMenuX;
		}
		
		// set the maximum the width to the length of the registration logo
		// if the image exists
		if (logoImage != null && appletWidth < this.logoImage.getWidth(this)) {
			appletWidth = this.logoImage.getWidth(this);
		}
		
		// to calculate the height, find the largest number of sub menu items
		// of all parent buttons
		int subMenuCount = 0;
		for (int i = 0; i < buttons.length; i++) {
			int tempSubMenuCount = buttons[i].subMenuItems.length;
			if (tempSubMenuCount > subMenuCount) {
				// store sub menu count for sub menu height calculations
				subMenuCount = tempSubMenuCount;
			}
		}
		
		
		// get the largest sub menu text font height
		int totalSubMenuHeight = getLargerSubMenuFontHeight() * subMenuCount;
		
		// increment the appletHeight by the button + sub menu height
		appletHeight = totalSubMenuHeight + buttons[lastButtonInArray].toY;
		
		return new Dimension(appletWidth, appletHeight);
	}
	
	
	/**
	 * returns the largest sub menu X item.
	 * @return
	 */
	private int getLargestSubMenuX() {
		
		int subMenuX = 0;
		
		for (int i = 0; i < buttons.length; i++) {
			int tempSubMenuX = getSubMenuX(buttons[i]);
			if (tempSubMenuX > subMenuX) {
				subMenuX = tempSubMenuX;
			}
		}
		
		return subMenuX;
	}
	
	/**
	 * getSubMenuX : called by getLargestSubMenuX
	 * @param button
	 * @return
	 */
	private int getSubMenuX(Button button) {
		Button subMenuItems[] = button.subMenuItems;
		if (subMenuItems.length == 0) { return 0; }
		
		Graphics graphics = this.getGraphics();
		// The first item's font measures every label of this menu.
		graphics.setFont(getLabelFont(subMenuItems[0]));
		FontMetrics fontMetrics = graphics.getFontMetrics();
		int subMenuX = 0;
		
		for (int i = 0; i < subMenuItems.length; i++) {
			int tempSubMenuX = fontMetrics.stringWidth(subMenuItems[i].label) + button.fromX;
			if (tempSubMenuX > subMenuX) {
				subMenuX = tempSubMenuX;
			}
		}
		graphics.dispose();
		
		return subMenuX;
	}
	
	
	/**
	 * getSizeForVerticalApplet() : called by getAppletSize()
	 * @return
	 */
	private Dimension getSizeForVerticalApplet() {
		
		int appletWidth 	= 0;
		int appletHeight 	= 0;
		int lastButtonInArray = buttons.length - 1;
		
		// get the appletWidth
		int startImageWidth = 0;
		int startImageHeight = 0;
		if (startImage != null) {
			startImageWidth = this.startImage.getWidth(this);
			startImageHeight = this.startImage.getHeight(this);
		}
		
		int endImageWidth = 0;
		int endImageHeight = 0;
		if (endImage != null) {
			endImageWidth = this.endImage.getWidth(this);
			endImageHeight = this.endImage.getHeight(this);
		}
		
		// 1.
		// get the largest of max width of all the main buttons
		if (appletWidth < startImageWidth ) {
			appletWidth = startImageWidth;
		}
		
		if (appletWidth < endImageWidth ) {
			appletWidth = endImageWidth;
		}
		
		Graphics graphics = this.navigationMenuImage.getGraphics();
		FontMetrics activeFontMetrics = graphics.getFontMetrics(activeFont);
		FontMetrics nonActiveFontMetrics = graphics.getFontMetrics(nonActiveFont);
		graphics.dispose();
		
		// 2.
		// get the largest width of a menu button plus the largest 
		// sub menu width
		int largestSubMenuFontWidth = 0;
		for (int i = 0; i < buttons.length; i++) {
			
			if (appletWidth < buttons[i].nonActiveImage.getWidth(this)) {
				appletWidth = buttons[i].nonActiveImage.getWidth(this);
			}
			
			int tempWidth  = getLargerSubMenuFontWidth(
											buttons[i],
											activeFontMetrics,
											nonActiveFontMetrics);
			
			if (largestSubMenuFontWidth < tempWidth) {
				largestSubMenuFontWidth = tempWidth;
			}
		}
		
		// add the largestSubMenuFontWidth to the width of the applet
		appletWidth += largestSubMenuFontWidth;
		
		// set the maximum the width to the length of the registration logo
		// if the image exists
		if (logoImage != null && appletWidth < this.logoImage.getWidth(this)) {
			appletWidth = this.logoImage.getWidth(this);
		}
		
		
		
		// get the height
		appletHeight = buttons[lastButtonInArray].toY + endImageHeight;
		
		// 3.
		// get the larger of the active and non active font heights, then determine
		// the largest sub menu for each button and add it to the height.
		int subMenuFontHeight = activeFontMetrics.getHeight();
		if (subMenuFontHeight < nonActiveFontMetrics.getHeight()) {
			subMenuFontHeight = nonActiveFontMetrics.getHeight();
		}
		
		// now we need to determine the largest of all the 
		// buttons + sub menu to get the applet height
		int largestSubMenuY = 0;
		for (int i = 0; i < buttons.length; i++) {
			
			// Each button's sub menu bottom is its top plus items times font height and spacing,
			// as drawSubMenuImage lays them out. For example, fromY 100 with 3 items of 15 px and
			// spacing 4 gives 157.
			int subMenuY = getSubMenuY(i, subMenuFontHeight + subMenuSpacing);
			if (subMenuY > largestSubMenuY) {
				largestSubMenuY = subMenuY; 
			}
		}
		
		if (appletHeight < largestSubMenuY) {
			appletHeight = largestSubMenuY;
		}
		
		return new Dimension(appletWidth, appletHeight);
	}
	
	/**
	 * getSubMenuY() : Helper method called by getSizeForVerticalApplet()
	 * @param buttonNumber
	 * @return
	 */
	private int getSubMenuY(int buttonNumber, int subMenuItemHeight) {
		
		// get the bottom Y of the sub menu
		int subMenuY = buttons[buttonNumber].fromY; 
		for (int i = 0; i < buttons[buttonNumber].subMenuItems.length; i++) {
			subMenuY += subMenuItemHeight;
		}
		
		return subMenuY;
	}
	
	/**
	 * Returns the width of the largest sub menu label using the active 
	 * and non active fonts.
	 * @return int
	 */
	private int getLargerSubMenuFontWidth(Button button, FontMetrics activeFontMetrics, 
			FontMetrics nonActiveFontMetrics) {
		
		int subMenuFontWidth = 0;
		for (int i = 0; i < button.subMenuItems.length; i++){
			String label = button.subMenuItems[i].label;
			
			if (subMenuFontWidth < activeFontMetrics.stringWidth(label)) {
				subMenuFontWidth = activeFontMetrics.stringWidth(label);
			}
			
			if (subMenuFontWidth < nonActiveFontMetrics.stringWidth(label)) {
				subMenuFontWidth = nonActiveFontMetrics.stringWidth(label);
			}
		}
		
		return subMenuFontWidth;
	}
	
	/**
	 * Returns the largest sub menu font height plus the sub menu spacing.
	 * @return int
	 */
	private int getLargerSubMenuFontHeight() {
		Graphics graphics = this.navigationMenuImage.getGraphics();
		graphics.setFont(activeFont);
		
		FontMetrics fontmetrics = graphics.getFontMetrics();
		int fontHeight 			= fontmetrics.getHeight();
		
		graphics.setFont(nonActiveFont);
		fontmetrics = graphics.getFontMetrics();
			
		if (fontHeight < fontmetrics.getHeight()) {
			fontHeight = fontmetrics.getHeight();
		}
		graphics.dispose();
			
		// The larger of the two font heights, plus the gap between items.
		return fontHeight + subMenuSpacing;
	}

	public boolean isRunningInApplication() {
		return isRunningInApplication;
	}

	public void setRunningInApplication(boolean isRunningInApplication) {
		this.isRunningInApplication = isRunningInApplication;
	}

	private void setCursorToHand(boolean isSet) {
		if (isSet) {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			return;
		}
		this.setCursor(Cursor.getDefaultCursor());
	}

	public int getLogoY() {
		return logoY;
	}
}
