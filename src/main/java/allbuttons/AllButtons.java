package allbuttons;

import allbuttons.exception.AllButtonsMessage;
import allbuttons.navigator.controller.NavigatorController;
import allbuttons.navigator.obj.Template;
import allbuttons.navigator.ui.MainFrame;
import allbuttons.navigator.ui.splash.SplashWindow;
import allbuttons.navigator.util.ExtractTemplatesUtil;
import allbuttons.navigator.util.TemplateUtil;
import allbuttons.util.PropertiesUtil;
import allbuttons.util.SwingUtil;

/**
 * Starts the menu designer: shows the splash, installs the templates when they are missing or
 * outdated, loads them and shows the main window.
 */
public class AllButtons {

	public static void main(String[] args) {
		start();
	}

	/**
	 * The splash carries the startup message when the templates are installed (type 0), the
	 * upgrade message when they are outdated (type 1) and only the version otherwise (type 2).
	 * A splash with a message stays until it is clicked. The work runs on the calling thread,
	 * so the splash paints while the templates load.
	 */
	public static void start() {
		NavigatorController controller = NavigatorController.getInstance();
		MainFrame mainFrame = new MainFrame();
		controller.setMainFrame(mainFrame);
		try {
			int state = ExtractTemplatesUtil.checkTemplateState();
			SplashWindow splashWindow = new SplashWindow(state != 2, state);
			SwingUtil.centerWindow(splashWindow);
			splashWindow.setVisible(true);
			if (state != 2) {
				ExtractTemplatesUtil.extractTemplates();
			}
			Template[] templates = TemplateUtil.loadTemplates();
			for (int i = 0; i < templates.length; i++) {
				TemplateUtil.registerTemplate(templates[i]);
			}
			mainFrame.getMainPanel().showTemplates();
			SwingUtil.centerWindow(mainFrame);
			mainFrame.setVisible(true);
			splashWindow.toFront();
			splashWindow.closeIfNotPersistent();
		} catch (Exception e) {
			AllButtonsMessage.showMessage(PropertiesUtil.getPropertyValue("error.message.loadTemplates"), AllButtonsMessage.ERROR, e);
		}
	}
}
