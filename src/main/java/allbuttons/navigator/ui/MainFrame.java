/*
 * Builds the designer's window and wires each menu entry to a static helper for opening, saving,
 * importing and exporting projects and for showing the help. Every label is looked up in the
 * configuration through PropertiesUtil. The frame builds its main panel before the menu bar, and
 * the controller and the startup code reach that panel through getMainPanel. The open entry asks
 * the controller to refresh the view only when the current template has changed, and a failed save
 * is reported through AllButtonsMessage.
 */
package allbuttons.navigator.ui;

import allbuttons.exception.AllButtonsMessage;
import allbuttons.navigator.controller.NavigatorController;
import allbuttons.navigator.obj.Template;
import allbuttons.navigator.util.ExportToAppletUtil;
import allbuttons.navigator.util.ImportProjectAsTemplateUtil;
import allbuttons.util.FileUtil;
import allbuttons.util.JavaHelpUtil;
import allbuttons.util.PropertiesUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.help.HelpBroker;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * The designer's main window: the File and Help menus above the main panel.
 */
public class MainFrame extends JFrame {

	/**
	 * The template chooser and the preferences.
	 */
	private MainPanel mainPanel;

	public MainFrame() {
		super(PropertiesUtil.getPropertyValue("main.frame.title"));
		// Closing the window ends the whole program, just as the Exit entry does with
		// System.exit(0).
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.mainPanel = new MainPanel();
		this.getContentPane().add(this.mainPanel);
		this.setJMenuBar(this.createMenuBar());
		// This is only the starting size; AllButtons.start centres the frame after the templates
		// are listed.
		this.setSize(1000, 720);
	}

	public MainPanel getMainPanel() {
		return this.mainPanel;
	}

	private JMenuBar createMenuBar() {
		JMenuBar menuBar = new JMenuBar();

		JMenu file = new JMenu(PropertiesUtil.getPropertyValue("menu.file"));
		file.add(this.createMenuItem("menu.file.open", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A project that cannot be opened leaves the current template as it was.
				Template current = NavigatorController.getInstance().getCurrentTemplate();
				FileUtil.openProjectDialog();
				// The templates are compared by reference, so refreshView runs only when the
				// dialog has put a different Template object in place.
				if (NavigatorController.getInstance().getCurrentTemplate() != current) {
					NavigatorController.getInstance().refreshView();
				}
			}
		}));
		file.add(this.createMenuItem("menu.file.save", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					FileUtil.saveProject();
				} catch (IOException ex) {
					// Any IOException from saving shows the invalid project file message, and its
					// stack trace goes to the error stream.
					AllButtonsMessage.showMessage(PropertiesUtil.getPropertyValue("error.message.invalidProjectFile"), AllButtonsMessage.ERROR, ex);
				}
			}
		}));
		file.add(this.createMenuItem("menu.file.import", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ImportProjectAsTemplateUtil.importProjectAsTemplate();
			}
		}));
		file.add(this.createMenuItem("menu.file.export", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ExportToAppletUtil.showExportDialog();
			}
		}));
		file.addSeparator();
		file.add(this.createMenuItem("menu.file.exit", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.exit(0);
			}
		}));
		menuBar.add(file);

		JMenu help = new JMenu(PropertiesUtil.getPropertyValue("menu.help"));
		help.add(this.createMenuItem("menu.help.contents", new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				HelpBroker helpBroker = JavaHelpUtil.createHelpBroker();
				// When createHelpBroker returns null, this entry does nothing.
				if (helpBroker != null) {
					helpBroker.setDisplayed(true);
				}
			}
		}));
		menuBar.add(help);

		return menuBar;
	}

	private JMenuItem createMenuItem(String key, ActionListener listener) {
		// The key is used to look up the label text, so each entry's wording comes from the
		// configuration.
		JMenuItem menuItem = new JMenuItem(PropertiesUtil.getPropertyValue(key));
		menuItem.addActionListener(listener);
		return menuItem;
	}
}
