package allbuttons.navigator.ui.export;

import allbuttons.navigator.util.ExportToAppletUtil;
import allbuttons.util.LayoutUtil;
import allbuttons.util.PropertiesUtil;

import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Asks for the web page to write and the directory, beside it, for the applet's files, then
 * exports the current template and shows how the export went.
 */
public class ExportToAppletDialog extends JDialog {

	/**
	 * The web page to write.
	 */
	private JTextField webFileField = new JTextField(30);

	/**
	 * The directory, beside the web page, for the applet's files; blank for none.
	 */
	private JTextField sourceDirectoryField = new JTextField(PropertiesUtil.getPropertyValue("exportToApplet.source.directory"), 10);

	/**
	 * Tells how the export went.
	 */
	private JLabel statusLabel = new JLabel(" ");

	/**
	 * Lays out the fields and buttons of a modal dialog over the owner.
	 */
	public ExportToAppletDialog(Frame owner, String title) {
		super(owner, title, true);

		GridBagLayout layout = new GridBagLayout();
		JPanel panel = new JPanel(layout);

		JButton chooseButton = new JButton("...");
		chooseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ExportToAppletUtil.exportWebFile();
			}
		});

		JButton exportButton = new JButton(PropertiesUtil.getPropertyValue("exportToApplet.export.label"));
		exportButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					ExportToAppletUtil.exportApplet();
				} catch (Exception ex) {
					// The status line already tells the user.
				}
			}
		});

		this.add(panel, layout, new JLabel(PropertiesUtil.getPropertyValue("exportToApplet.webFile.label")), 0, 0);
		this.add(panel, layout, this.webFileField, 1, 0);
		this.add(panel, layout, chooseButton, 2, 0);
		this.add(panel, layout, new JLabel(PropertiesUtil.getPropertyValue("exportToApplet.source.label")), 0, 1);
		this.add(panel, layout, this.sourceDirectoryField, 1, 1);
		this.add(panel, layout, exportButton, 1, 2);
		this.add(panel, layout, this.statusLabel, 1, 3);

		this.getContentPane().add(panel);
		this.pack();
		this.setLocationRelativeTo(owner);
	}

	/**
	 * Adds the component to the panel at column x and row y.
	 */
	private void add(JPanel panel, GridBagLayout layout, java.awt.Component component, int x, int y) {
		GridBagConstraints c = LayoutUtil.createConstraints(x, y);
		layout.setConstraints(component, c);
		panel.add(component);
	}

	/**
	 * Shows the web page to write in its field.
	 */
	public void setWebFile(File webFile) {
		this.webFileField.setText(webFile.getPath());
	}

	/**
	 * The web page to write, as its field reads.
	 */
	public File getWebFile() {
		return new File(this.webFileField.getText()).getAbsoluteFile();
	}

	/**
	 * The source directory name, as its field reads.
	 */
	public String getSourceDirectoryName() {
		return this.sourceDirectoryField.getText();
	}

	/**
	 * Shows the status, in black when the export is complete and in red on an error.
	 */
	public void setStatus(String status, boolean complete) {
		this.statusLabel.setText(status);
		this.statusLabel.setForeground(complete ? Color.BLACK : Color.RED);
	}
}
