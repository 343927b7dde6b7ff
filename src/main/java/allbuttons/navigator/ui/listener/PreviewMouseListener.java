package allbuttons.navigator.ui.listener;

import allbuttons.applet.Applet;
import allbuttons.navigator.controller.NavigatorController;
import allbuttons.navigator.ui.preference.PreferenceControllerPanel;
import allbuttons.util.StringUtil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on a main button of the preview selects it for the menu tab. Added after the applet's
 * own listener, so the applet has recorded the button when this runs; only main buttons report a
 * numeric name.
 */
public class PreviewMouseListener extends MouseAdapter {

	private Applet applet;

	public PreviewMouseListener(Applet applet) {
		this.applet = applet;
	}

	public void mouseClicked(MouseEvent e) {
		String name = this.applet.getActiveButtonName();
		if (StringUtil.isNumeric(name)) {
			NavigatorController.getInstance().setParameterKey(name);
			PreferenceControllerPanel panel = NavigatorController.getInstance().getMainFrame().getMainPanel().getPreferencePanel();
			panel.getMenuItemPanel().refresh();
			panel.selectMenuTab();
		}
	}
}
