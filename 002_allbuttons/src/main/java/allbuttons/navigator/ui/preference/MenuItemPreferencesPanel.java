package allbuttons.navigator.ui.preference;

import allbuttons.ui.tools.AllButtonsPanel;

/**
 * The settings of the selected menu item of the current template.
 */
public class MenuItemPreferencesPanel extends AllButtonsPanel {

	public void setEditorEnabled(boolean enabled) {
	}

	public void refresh() {
	}
}
