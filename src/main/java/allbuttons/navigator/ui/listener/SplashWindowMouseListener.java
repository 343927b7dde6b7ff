package allbuttons.navigator.ui.listener;

import allbuttons.navigator.controller.NavigatorController;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on the splash window closes it.
 */
public class SplashWindowMouseListener extends MouseAdapter {

	public void mouseClicked(MouseEvent e) {
		NavigatorController.getInstance().getSplashWindow().close();
	}
}
