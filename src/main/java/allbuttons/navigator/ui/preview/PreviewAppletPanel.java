package allbuttons.navigator.ui.preview;

import allbuttons.applet.Applet;
import allbuttons.navigator.ui.listener.PreviewMouseListener;
import allbuttons.ui.tools.AllButtonsPanel;

import java.awt.BorderLayout;
import java.io.IOException;

/**
 * The preview applet panel hosts an initialized instance of the current applet.
 */
public class PreviewAppletPanel extends AllButtonsPanel {

	/**
	 * The private applet object encapsulates all of the properties and
	 * layout of the current applet.
	 */
	private Applet applet;
	
	/**
	 * Constructs a new PreviewAppletPanel object.  The constructor takes
	 * a single parameter which refers to the current applet instance.
	 * Note: This class extends the AllButtons JPanel.
	 * @param applet
	 */
	public PreviewAppletPanel(Applet applet) throws IOException {
		
		// Set the reference to the applet.
		this.applet = applet;
		
		// Set the layout manager.
		this.setLayout(new BorderLayout());
		
		// Calculate the size of the context.
		applet.calculateSize();
	
		// Call the applet's init method.
		applet.init();
		
		// Select the clicked button for the menu tab; added after init, which adds the applet's own.
		applet.addMouseListener(new PreviewMouseListener(applet));
		
		// Add the applet to this panel.
		this.add(applet, BorderLayout.CENTER);		
		
		// Set the preferred size.
		this.setPreferredSize(applet.getSize());
	}
	
	/**
	 * Default empty constructor.
	 */
	public PreviewAppletPanel() {
	}
}
