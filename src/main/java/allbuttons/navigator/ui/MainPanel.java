/*
 * Holds the template chooser in the north and the PreferenceControllerPanel in the centre.
 * showTemplates builds the chooser from the controller's templates. refresh, called through the
 * controller's refreshView, selects the current template's entry and shows its preview. Two arrays
 * share one index, row times the number of columns plus the column, and tie each toggle button to
 * its template. Until showTemplates fills them, both arrays are empty and refresh selects nothing.
 */
package allbuttons.navigator.ui;

import allbuttons.navigator.controller.NavigatorController;
import allbuttons.navigator.obj.Template;
import allbuttons.navigator.ui.preference.PreferenceControllerPanel;
import allbuttons.navigator.util.TemplateUtil;
import allbuttons.ui.tools.AllButtonsPanel;
import allbuttons.util.PropertiesUtil;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;

/**
 * The template chooser above the preferences of the current template.
 */
public class MainPanel extends AllButtonsPanel {

	private AllButtonsPanel chooserPanel;

	private ButtonGroup chooserGroup;

	/**
	 * This array runs parallel to chooserTemplates, so the same index gives a button and the
	 * template it picks. A grid cell without a template leaves both slots null.
	 */
	private JToggleButton[] chooserButtons = new JToggleButton[0];

	private Template[] chooserTemplates = new Template[0];

	private PreferenceControllerPanel preferencePanel;

	public MainPanel() {
		this.setLayout(new BorderLayout());
		this.chooserPanel = new AllButtonsPanel();
		this.chooserPanel.setBorderTitle(PropertiesUtil.getPropertyValue("templates.chooser.title"));
		this.add(this.chooserPanel, BorderLayout.NORTH);
		this.preferencePanel = new PreferenceControllerPanel();
		this.add(this.preferencePanel, BorderLayout.CENTER);
	}

	public PreferenceControllerPanel getPreferencePanel() {
		return this.preferencePanel;
	}

	/**
	 * Lists the registered templates in the columns of TemplateUtil.splitIntoColumns, each with
	 * its name and status icon. Choosing one makes it the current template and shows it.
	 */
	public void showTemplates() {
		Template[][] columns = TemplateUtil.splitIntoColumns(NavigatorController.getInstance().getTemplates());
		// The row count comes from the first column, so every column must be at least that long,
		// with null for any cell that has no template.
		int rows = columns[0].length;
		// Removing the old entries lets the chooser be rebuilt without duplicates.
		this.chooserPanel.removeAll();
		this.chooserPanel.setLayout(new GridLayout(rows, columns.length));
		// A fresh group keeps exactly one of the new toggle buttons selected at a time.
		this.chooserGroup = new ButtonGroup();
		this.chooserButtons = new JToggleButton[rows * columns.length];
		this.chooserTemplates = new Template[rows * columns.length];
		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columns.length; column++) {
				final Template template = columns[column][row];
				// With 3 columns, row 1 and column 2 give index 1*3+2 = 5. This matches the
				// row-by-row order in which GridLayout fills its cells.
				int index = row * columns.length + column;
				if (template == null) {
					// An empty panel holds the cell so that later templates keep their places in
					// the grid.
					this.chooserPanel.add(new AllButtonsPanel());
					continue;
				}
				JToggleButton button = new JToggleButton(template.getName(), new ImageIcon(TemplateUtil.createStatusIcon(template)));
				button.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// The template is made current before the refresh, because refresh reads
						// it back from the controller.
						NavigatorController.getInstance().setCurrentTemplate(template);
						NavigatorController.getInstance().refreshView();
					}
				});
				this.chooserGroup.add(button);
				this.chooserPanel.add(button);
				this.chooserButtons[index] = button;
				this.chooserTemplates[index] = template;
			}
		}
		this.chooserPanel.revalidate();
	}

	/**
	 * Selects the current template's entry in the chooser, the one whose family holds its
	 * directory, and shows its preview and tabs.
	 */
	public void refresh() throws IOException {
		Template current = NavigatorController.getInstance().getCurrentTemplate();
		for (int i = 0; i < this.chooserTemplates.length; i++) {
			// Padding slots are null and are skipped. Entries are matched by their family's
			// directories rather than by identity, so a current template that is a different
			// object still selects its family's button.
			if (this.chooserTemplates[i] != null
					&& Arrays.asList(this.chooserTemplates[i].getDirectories()).contains(current.getDirectory())) {
				this.chooserButtons[i].setSelected(true);
			}
		}
		// This passes true, whereas the controller's edits pass false to keep the divider where it
		// is.
		this.preferencePanel.refreshPreview(true);
	}
}
