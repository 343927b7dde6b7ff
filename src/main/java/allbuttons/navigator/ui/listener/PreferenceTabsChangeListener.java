/*
 * Shown each time the tab change lands on a menu item panel, that panel first rereads its values.
 */
package allbuttons.navigator.ui.listener;

import allbuttons.navigator.controller.NavigatorController;
import allbuttons.navigator.ui.preference.MenuItemPreferencesPanel;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Switching to the menu tab shows the selected menu item's current values.
 */
public class PreferenceTabsChangeListener implements ChangeListener {

	public void stateChanged(ChangeEvent e) {
		Object selected = ((JTabbedPane)e.getSource()).getSelectedComponent();
		// MenuItemPreferencesPanel.refresh dereferences the current template, so the refresh is
		// skipped while no template is loaded.
		if (selected instanceof MenuItemPreferencesPanel
				&& NavigatorController.getInstance().getCurrentTemplate() != null) {
			((MenuItemPreferencesPanel)selected).refresh();
		}
	}
}
