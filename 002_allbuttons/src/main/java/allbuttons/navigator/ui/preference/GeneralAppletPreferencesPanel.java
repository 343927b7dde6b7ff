package allbuttons.navigator.ui.preference;

import allbuttons.ui.tools.AllButtonsPanel;

/**
 * The menu-wide settings of the current template.
 */
public class GeneralAppletPreferencesPanel extends AllButtonsPanel {

	public void setEditorEnabled(boolean enabled) {
	}

	public void refresh() {
	}
}
