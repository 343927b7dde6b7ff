package allbuttons.navigator.ui.splash;

import allbuttons.navigator.controller.NavigatorController;
import allbuttons.navigator.ui.listener.SplashWindowMouseListener;
import allbuttons.ui.tools.AllButtonsLabel;
import allbuttons.ui.tools.AllButtonsPanel;
import allbuttons.util.LayoutUtil;
import allbuttons.util.PropertiesUtil;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JWindow;

/**
 * The project splash screen serves as both the "new project" or "upgrade project"
 * screen.
 */
public class SplashWindow extends JWindow {

	/**
	 * The project splash window.
	 */
	private AllButtonsPanel panel;
	
	/**
	 * The project splash window's grid bag layout.
	 */
	private GridBagLayout layout;
	
	/**
	 * A flag keeping track of whether the splashscreen
	 * is persistent or not.  In particular, this flag
	 * keeps track of whether the splash screen can auto close
	 * or not.
	 */
	private boolean persistent;
	
	/**
	 * The message type.  Type 2 draws no message, only the version.
	 */
	private int messageType = 2;

	/**
	 * SplashWindow constructor.  This constructor takes the flag
	 * indicating whether or not the window is persistent.
	 * @param persistent A flag indicating whether the window is persistent.
	 */
	public SplashWindow(boolean persistent) {
	
		// call the super constructor passing the parent frame.
		super(NavigatorController.getInstance().getMainFrame());
		
		// set the persistent attribute.
		this.persistent = persistent;
		
		// layout the window.
		this.layoutWindow();
	}
	
	/**
	 * SplashWindow constructor.  This constructor takes the flag
	 * indicating whether or not the window is persistent.
	 * @param persistent A flag indicating whether the window is persistent.
	 * @param messageType The message type.
	 */
	public SplashWindow(boolean persistent, int messageType) {
	
		// call the super constructor passing the parent frame.
		super(NavigatorController.getInstance().getMainFrame());
		
		// set the persistent attribute.
		this.persistent = persistent;
		
		// set the message type.
		this.messageType = messageType;
		
		// layout the window.
		this.layoutWindow();
	}
	
	/**
	 * Lays out the project splash window, which consists of the splash
	 * image with the application version and, depending on the message
	 * type, a startup or upgrade message drawn onto it.
	 */
	private void layoutWindow() {
		
		// Create the layout.
		this.layout = new GridBagLayout();
	
		// Set the layout.
		this.getContentPane().setLayout(this.layout);
		
		// Create the panel.
		this.panel = this.createSplashPanel();
		
		// Set the constraints.
		this.layout.setConstraints(this.panel,
			LayoutUtil.createConstraints(0,0));
		
		// Add the panel.
		this.getContentPane().add(this.panel);
		
		// Pack the window.
		this.pack();
		
		// Register the splash window with the controller.
		NavigatorController.getInstance().setSplashWindow(this);
	}
	
	/**
	 * Copies the splash image into an ARGB buffer of the same size, draws an optional message, and
	 * then draws the version text in black. The version's right edge sits 5 pixels from the
	 * image's right edge, and its baseline is one font height above the bottom edge. For a 400 by
	 * 300 image, a font height of 15 and text 40 wide, the text is drawn at x 355 and y 285. A
	 * click on the panel is handled by the mouse listener.
	 */
	private AllButtonsPanel createSplashPanel() {
		
		// Create a new panel.
		AllButtonsPanel panel = new AllButtonsPanel();
		
		// Set the layout.
		panel.setLayout(this.layout);

		// Create a new mouse listener.
		panel.addMouseListener(new SplashWindowMouseListener());
		
		// Load the splash image.
		URL imageURL = NavigatorController.getInstance().getClassLoader().getResource(
			PropertiesUtil.getPropertyValue("splash.message.image.path"));
		
		// Retrieve the splash image.
		ImageIcon splashImage = new ImageIcon(imageURL);

		// Create a new buferred image instance.
		BufferedImage bufferedImage = new BufferedImage(
			splashImage.getIconWidth(),
			splashImage.getIconHeight(),
			BufferedImage.TYPE_INT_ARGB /* alpha layer */);	
		
		// Create a graphics2D object.
		Graphics2D graphics2D = bufferedImage.createGraphics();

		// Set the default color to black.
		graphics2D.setColor(Color.BLACK);
		
		// Draw the image.
		graphics2D.drawImage(splashImage.getImage(), 0, 0, null);

		// Get the version number.
		String text = PropertiesUtil.getPropertyValue("application.version");
		
		// Get the font metrics.
		FontMetrics fontMetrics = graphics2D.getFontMetrics();
		
		// Get the string height.
		int stringHeight = fontMetrics.getHeight();
		
		// Calculate the text position from the bottom.
		int textY = splashImage.getIconHeight() - stringHeight;
					
		// Calculate the text position from the right.
		int textX =
			splashImage.getIconWidth() - fontMetrics.stringWidth(text) - 5;
		
		// Check the message type.
		if (this.messageType != 2) {
	
			// Draw the message.
			this.drawMessage(graphics2D, splashImage.getIconWidth(),
				splashImage.getIconHeight(), this.messageType);
		}
		
		// Draw the version.
		graphics2D.drawString(text, textX, textY);

		// Dispose of the graphics object.
		graphics2D.dispose();
		
		// Flush the buffered image.
		bufferedImage.flush();
		
		// Reload the image.
		splashImage = new ImageIcon(bufferedImage);
			
		// Create a label showing the image.
		AllButtonsLabel finalImage =
			new AllButtonsLabel(splashImage);
		
		// Add the label.
		this.layout.setConstraints(finalImage,
			LayoutUtil.createConstraints(0,0));

		// Add the outputed image to the panel.
		panel.add(finalImage);
		
		// Return the panel.
		return panel;	
	}
	
	/**
	 * Only called for message types other than 2. Type 0 selects the startup text, and every other
	 * value selects the upgrade text.
	 */
	private void drawMessage(Graphics2D graphics2D, int width, int height, int messageType) {
		
		// The two message lines.
		String secondLine = "";
		String firstLine;
		
		// Type 0 is the startup message, anything else the upgrade message.
		if (messageType == 0) {
			firstLine = PropertiesUtil.getPropertyValue("splash.startup.message");	
		}
		else {
			firstLine = PropertiesUtil.getPropertyValue("splash.upgrade.message");
		}

		// Fixed coordinates that do not scale with the image; y is the text baseline, so an image
		// shorter than 300 pixels does not show this line.
		graphics2D.drawString(firstLine, 205, 300);
	}

	/**
	 * Closes the window.
	 */
	public void close() {
		
		// Hide the window.
		this.setVisible(false);
		
		// Dispose of the window.
		this.dispose();
	}

	/**
	 * Checks whether the window is persistent or not, if it is not
	 * then calls the close method.  Otherwise, returns and thus remains
	 * open.
	 */
	public void closeIfNotPersistent() {
		
		// Check the persist flag.
		if(this.persistent) {
			// A persistent window stays open until close() is called directly.
			return;
		}
		
		// Close the window.
		this.close();
	}
}
