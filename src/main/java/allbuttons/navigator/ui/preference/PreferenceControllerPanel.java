package allbuttons.navigator.ui.preference;

import allbuttons.navigator.controller.NavigatorController;
import allbuttons.navigator.ui.listener.PreferenceTabsChangeListener;
import allbuttons.navigator.ui.preview.PreviewPanel;
import allbuttons.navigator.util.TemplateUtil;
import allbuttons.util.PropertiesUtil;

import java.io.IOException;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/**
 * This class is the main UI controller for displaying and updating the values of
 * the current templates selected applet.  This class extends JSplitPane.
 * The following fields are in turn added via this class:
 * <ul>
 * <li>tabbedPane - displays the general and menu tabs therefore giving users the ability
 * to switch easily back and forth from either of these tabs and their given configuration
 * properties.</li>
 * <li>previewPanel - contains the applet preview and a label of the current applets width and height.</li>
 * </ul>
 *
 */
public class PreferenceControllerPanel extends JSplitPane {

	/**
	 * The tabbed pane displays the general and menu tabs and their
	 * respective user interface fields contained therein.
	 */
	private JTabbedPane tabbedPane;
	
	/**
	 * Contains a representation of the preview of the applet.
	 */
	private PreviewPanel previewPanel;
	
	/**
	 * Contains the ui configuration properties of the general tab.
	 */
	private GeneralAppletPreferencesPanel generalPanel;
	
	/**
	 * Contains the ui configuration properties of the menu items contained
	 * within the menu item tab.
	 */
	private MenuItemPreferencesPanel menuItemPanel;
	
	/**
	 * The scroll panel containing the preview panel.
	 */
	private JScrollPane previewScrollPane;
	
	/**
	 * The scroll panel containing the settings panel.
	 */
	private JScrollPane settingsScrollPane;
	
	/**
	 * The class constructor invokes the methods for building the user interface layout.
	 */
	public PreferenceControllerPanel() {
		
		// Layout the user interface fields.
		this.buildLayout();
		
		// Set the panels mode.
		this.setPanelsMode(false);
	}
	
	/**
	 * Builds the user interface layout of the main components of the panel.  The method creates
	 * the following panels:
	 * <ul>
	 * <li>GeneralAppletPreferencesPanel - the general settings tab.</li>
	 * <li>MenuItemPreferencesPanel - the menu item settings tab.</li>
	 * <li>PreviewPanel - the preview shown in the top component.</li>
	 * </ul>
	 */
	private void buildLayout() {
		
		// Create a new GeneralAppletPreferencesPanel object.
		this.generalPanel = new GeneralAppletPreferencesPanel();
		
		// Create a new MenuItemPreferencesPanel object.
		this.menuItemPanel = new MenuItemPreferencesPanel();
		
		// Create a new JTabedPane object.
		this.tabbedPane = new JTabbedPane();
		
		// Setup the tabbed pane change listener.
		this.tabbedPane.addChangeListener(new PreferenceTabsChangeListener());

		// Add the general settings panel.
		this.tabbedPane.add(PropertiesUtil.getPropertyValue("preference.general.tab.title"), this.generalPanel);

		// Add the menu item settings panel.
		this.tabbedPane.add(PropertiesUtil.getPropertyValue("preference.tab.menu.title"), this.menuItemPanel);
		
		// Create a new JScrollPane.
		this.settingsScrollPane = new JScrollPane(this.tabbedPane);

		// Set the orientation of the split pane.
		this.setOrientation(JSplitPane.VERTICAL_SPLIT);
		
		// Set the divider location of the split pane.
		this.setDividerLocation(Integer.parseInt(
			PropertiesUtil.getPropertyValue("preferences.divider.position")));

		// Set the one touch expandable mode.
		this.setOneTouchExpandable(true);
		
		// Add the scroll pane panel to the bottom component.
		this.setBottomComponent(this.settingsScrollPane);

		// Create a new PreviewPanel object.
		this.previewPanel = new PreviewPanel();
		
		// Create a new scroll panel.
		this.previewScrollPane = new JScrollPane(this.previewPanel);
		
		// Set the PreviewPanel as the top component.
		this.setTopComponent(this.previewScrollPane);
	}
	
	/**
	 * Rebuilds the preview of the current applet and lays out the split pane
	 * according to the current template.  The preview scroll pane is revalidated
	 * and the general panel refreshed afterwards.
	 * @param resetDivider When true the default divider position is used and
	 * the menu panel is refreshed, otherwise the current divider position is kept.
	 * @throws IOException
	 */
	public void refreshPreview(boolean resetDivider) throws IOException {
		
		// Get the divider location for the split pane.
		int dividerLocation = Integer.parseInt(PropertiesUtil.getPropertyValue("preferences.divider.position"));
		
		// Check if the divider is to stay where it is.
		if(!resetDivider) {

			// Set the divider location.
			dividerLocation = this.getDividerLocation();		
		}
		
		// Create a new PreviewPanel object.
		this.previewPanel = new PreviewPanel(NavigatorController.getInstance().getCurrentTemplate().getApplet());
		
		// Update the value of the scroll pane's view port.
		this.previewScrollPane = new JScrollPane(this.previewPanel);
		
		// Check if the template places the preview above the settings.
		if(TemplateUtil.isVerticalLayout(NavigatorController.getInstance().getCurrentTemplate().getType())) {
			
			// Set the correct split pane orientation.
			this.setOrientation(JSplitPane.VERTICAL_SPLIT);
			
			// Set the top component of the split pane.
			this.setTopComponent(this.previewScrollPane);
			
			// Set the bottom component.
			this.setBottomComponent(this.settingsScrollPane);						
		}
		else {

			// Set the correct split pane orientation.
			this.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			
			// Set the left component of the split pane.
			this.setLeftComponent(this.previewScrollPane);
			
			// Set the right component.
			this.setRightComponent(this.settingsScrollPane);			
		}
		
		// Revalidate the layout.
		this.previewScrollPane.revalidate();
		
		// Set the mode of the panels.
		this.setPanelsMode(true);
		
		// Refresh the general panel.
		this.generalPanel.refresh();
		
		// Check if the divider is reset.
		if(resetDivider) {

			// Refresh the menu panel.
			this.menuItemPanel.refresh();
		}
		
		// Reset the divider location.
		this.setDividerLocation(dividerLocation);
	}
	
	/**
	 * Invokes the editor enabled or disabled on this class's custom preview panel references.
	 * @param enabled Flag indicating whether to enable the editor within the menu and general panels.
	 */
	private void setPanelsMode(boolean enabled) {
		
		// Set the general panels editor mode.
		this.generalPanel.setEditorEnabled(enabled);
		
		// Set the menu items editor mode.
		this.menuItemPanel.setEditorEnabled(enabled);
	}
	
	/**
	 * Returns a reference to the preview panel, this panel contains the preview
	 * representation of the actual running applet.
	 * @return A PreviewPanel reference.
	 */
	public PreviewPanel getPreviewPanel() {
		// The preview panel is replaced by a new instance on every refreshPreview call, so a
		// reference returned here goes stale after the next refresh and must be fetched again.
		// Before the first refresh it is the placeholder built by the no-argument constructor,
		// which holds only a border title and no applet.
		return this.previewPanel;
	}

	/**
	 * Returns a reference to the MenuItemPreferencesPanel reference class.
	 * @return A MenuItemPreferencesPanel reference.
	 */
	public MenuItemPreferencesPanel getMenuItemPanel() {
		// The menu item panel is created once in buildLayout and kept across refreshes; only its
		// editor mode and contents change. Its editor stays disabled from construction until the
		// first refreshPreview, and its contents are reloaded only when refreshPreview is called
		// with resetDivider set to true.
		return this.menuItemPanel;
	}
	
	/**
	 * Gets the general panel reference.
	 * @return Returns the generalPanel.
	 */
	public GeneralAppletPreferencesPanel getGeneralPanel() {
		// Like the menu item panel, the general panel lives for the whole life of this split pane.
		// Unlike the menu item panel, it is refreshed on every refreshPreview call, whatever the
		// divider flag. Its editor is disabled in the constructor and enabled from the first
		// refresh on, and no method here disables it again.
		return this.generalPanel;
	}
	
	/**
	 * Selects the menu tab pane.
	 */
	public void selectMenuTab() {
		
		// Set the selected index.
		this.tabbedPane.setSelectedIndex(this.tabbedPane.indexOfTab(
			PropertiesUtil.getPropertyValue("preference.tab.menu.title")));
	}
}
