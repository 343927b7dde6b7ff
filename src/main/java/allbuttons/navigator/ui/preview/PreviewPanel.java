package allbuttons.navigator.ui.preview;

import allbuttons.applet.Applet;
import allbuttons.navigator.controller.NavigatorController;
import allbuttons.ui.tools.AllButtonsLabel;
import allbuttons.ui.tools.AllButtonsPanel;
import allbuttons.util.LayoutUtil;
import allbuttons.util.PropertiesUtil;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.io.IOException;

/**
 * Shows either an empty placeholder titled with preview.title or a loaded applet with its size.
 * showApplet clears all children and rebuilds them, so refresh can be called repeatedly. The
 * applet panel goes at grid cell (0,0) and the size line at (0,1). The size panel reuses this
 * panel's GridBagLayout instance for its own labels. The applet panel's preferred size comes from
 * the controller's template applet, but the labels read the passed applet, so the two agree only
 * when they are the same applet. For a 120 by 300 applet the labels read "<width text> = 120" and
 * "<height text> = 300", joined by a comma label.
 */
public class PreviewPanel extends AllButtonsPanel {

	/**
	 * The preview panel.
	 */
	private PreviewAppletPanel appletPanel;
	
	/**
	 * The GridBagLayout.
	 */
	private GridBagLayout layout;
	
	/**
	 * The label displaying width information.
	 */
	private AllButtonsLabel widthLabel;
	
	/**
	 * The label displaying height information.
	 */
	private AllButtonsLabel heightLabel;
	
	/**
	 * The size panel.
	 */
	private AllButtonsPanel sizePanel;
	
	/**
	 * The class constructor.
	 */
	public PreviewPanel() {
		
		// Set the title.
		this.setBorderTitle(PropertiesUtil.getPropertyValue("preview.title"));
	}
	
	/**
	 * Constructs a new PreviewPanel object.  The constructor takes
	 * a single parameter which refers to the current applet instance.
	 * Note: This class extends the AllButtons JPanel.
	 * @param applet
	 */
	public PreviewPanel(Applet applet) throws IOException {
	
		// Show the applet.
		this.showApplet(applet);
	}
	
	/**
	 * Shows the applet preview.
	 * @param applet The applet.
	 * @throws IOException
	 */
	private void showApplet(Applet applet) throws IOException {
		
		// Clear the contents.
		this.removeAll();
		
		// Set the title.
		this.setBorderTitle(PropertiesUtil.getPropertyValue("preview.title.loaded"));
		
		// Create a new grid bag layout.
		this.layout = new GridBagLayout();
		
		// Set the layout.
		this.setLayout(this.layout);
		
		// Create a new applet panel.
		this.appletPanel = new PreviewAppletPanel(applet);
		
		// Set the constraints.
		this.layout.setConstraints(this.appletPanel,
			LayoutUtil.createConstraints(0,0));
		
		// Get the applet size.
		Dimension aSize = NavigatorController.getInstance().getCurrentTemplate().getApplet().getSize();
		
		// Set the preferred size.
		this.appletPanel.setPreferredSize(aSize);
		
		// Add the applet panel.
		this.add(this.appletPanel);
		
		// Add the size information labels.
		this.addSizeLabels(applet);
		
		// Set the size panel's constraints.
		this.layout.setConstraints(this.sizePanel,
			LayoutUtil.createConstraints(0,1));
		
		// Add the size panel.
		this.add(this.sizePanel);
		
		// Set the fill constraints.
		this.addFiller(this.layout, 0, 1);
	}
	
	/**
	 * Adds the height and width size labels.
	 * @param applet The applet.
	 */
	private void addSizeLabels(Applet applet) {
		
		// Create a new size panel.
		this.sizePanel = new AllButtonsPanel();
		
		// Set the layout.
		this.sizePanel.setLayout(this.layout);
		
		// Get the width.
		int width = (int)applet.getSize().getWidth();
		
		// Get the height.
		int height = (int)applet.getSize().getHeight();
		
		// Create a new width label.
		this.widthLabel = new AllButtonsLabel();
		
		// Set the constraints.
		this.layout.setConstraints(this.widthLabel,
			LayoutUtil.createTextConstraints(0,0));
		
		// Add the width label.
		this.sizePanel.add(this.widthLabel);
		
		// Create a comma separator label.
		AllButtonsLabel label = new AllButtonsLabel(", ");
		
		// Set the constraints.
		this.layout.setConstraints(label,
			LayoutUtil.createSeparatorConstraints(1,0));
		
		// Add the label.
		this.sizePanel.add(label);
		
		// Create a new height label.
		this.heightLabel = new AllButtonsLabel();
		
		// Set the constraints.
		this.layout.setConstraints(this.heightLabel,
			LayoutUtil.createTextConstraints(2,0));
		
		// Add the height label.
		this.sizePanel.add(this.heightLabel);
		
		// Set the constraints.
		this.sizePanel.addFiller(this.layout, 2, 0);
		
		// Update the size text.
		this.updateSizeText(width, height);
	}
	
	/**
	 * Updates the size text.
	 * @param width The width.
	 * @param height The height.
	 */
	private void updateSizeText(int width, int height) {
		
		// Set the text of the width label.
		this.widthLabel.setText(new StringBuffer(
			String.valueOf(PropertiesUtil.getPropertyValue("preview.width")))
			.append(" = ")
			.append(width)
			.toString());

		// Set the text of the height label.
		this.heightLabel.setText(new StringBuffer(
			String.valueOf(PropertiesUtil.getPropertyValue("preview.height")))
			.append(" = ")
			.append(height)
			.toString());
	}
	
	/**
	 * Refreshes the applet preview.
	 * @throws IOException
	 */
	public void refresh() throws IOException {
		
		// Show the applet in the preview.
		this.showApplet(NavigatorController.getInstance().getCurrentTemplate().getApplet());
		
		// Revalidate.
		this.revalidate();
	}
}
