import java.awt.Image;
import java.net.URL;

/**
 * A menu button or sub menu item of the web menu applets, with its links, its state, its drawn
 * coordinates and its cached images.
 */
public class Button {

	/**
	 * Set by the registered build of this class. It is not final, so the applets read it when
	 * they run and take whichever Button class the export or the template loader supplies.
	 */
	public static boolean IS_REGISTERED = false;

	public String label;

	public URL url;

	public URL audioURL;

	public String frameTarget;

	public Button subMenuItems[] = new Button[0];

	public boolean isClicked = false;

	public boolean isActive = false;

	public boolean isExpanded = false;

	/**
	 * Sub menu items are drawn as text and clear this flag.
	 */
	public boolean hasImage = true;

	public int fromX;

	public int fromY;

	public int toX;

	public int toY;

	public int toEndSubMenuItemsX;

	public int toEndSubMenuItemsY;

	public Image clickedImage;

	public Image activeImage;

	public Image nonActiveImage;
}
