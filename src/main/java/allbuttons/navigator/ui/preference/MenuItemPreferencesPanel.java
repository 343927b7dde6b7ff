package allbuttons.navigator.ui.preference;

import allbuttons.exception.AllButtonsMessage;
import allbuttons.navigator.controller.NavigatorController;
import allbuttons.navigator.util.ListenerUtil;
import allbuttons.navigator.util.TemplateUtil;
import allbuttons.ui.listener.AllButtonsTextFieldFocusListener;
import allbuttons.ui.tools.AllButtonsLabel;
import allbuttons.ui.tools.AllButtonsPanel;
import allbuttons.util.ImageUtil;
import allbuttons.util.LayoutUtil;
import allbuttons.util.PropertiesUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * The settings of the selected menu item of the current template, the one named by the
 * controller's parameter key: its label, URL, frame target, width, colour, font and font colour,
 * and the labels, URLs and frame targets of its sub items. A text field is stored when it loses
 * focus and its text differs from the template's value.
 */
public class MenuItemPreferencesPanel extends AllButtonsPanel {

	/**
	 * The layout of the panel.
	 */
	private GridBagLayout layout = new GridBagLayout();

	/**
	 * The text fields of the selected item by key suffix.
	 */
	private Hashtable fields = new Hashtable();

	/**
	 * The frame target of the selected item.
	 */
	private JComboBox frameBox;

	/**
	 * The rows of the sub items, built again on every refresh.
	 */
	private AllButtonsPanel subItemPanel = new AllButtonsPanel();

	/**
	 * The class constructor lays out the fields of the selected item.
	 */
	public MenuItemPreferencesPanel() {

		// Set the layout.
		this.setLayout(this.layout);

		// Add the label and the URL.
		this.addTextRow("_label", null, 0);
		this.addTextRow("_url", null, 1);

		// Add the frame target.
		this.frameBox = this.createFrameBox(null, "_frame_target");
		this.addRow(this.layout, new AllButtonsLabel(PropertiesUtil.getPropertyValue("preference.menu._frame_target")), this.frameBox, null, 2);

		// Add the width, evened on vertical templates.
		this.addTextRow("_width", null, 3);

		// Add the colour, the font with a button giving it to all items, and the font colour.
		this.addColourRow("_colour", 4);
		JButton fontButton = new JButton(PropertiesUtil.getPropertyValue("preference.menu.fonts.all"));
		final JTextField fontField = this.addTextRow("_font", fontButton, 5);
		fontButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ArrayList keys = new ArrayList();
				for(int i = 0; TemplateUtil.getParameter(i + "_non_active_image").length() > 0; i++) {
					keys.add(i + "_font");
				}
				ListenerUtil.updateFonts((String[])keys.toArray(new String[keys.size()]), Font.decode(fontField.getText()));
				NavigatorController.getInstance().applyFonts();
			}
		});
		this.addColourRow("_font_colour", 6);

		// Add the sub items below, across all columns.
		this.subItemPanel.setBorderTitle(PropertiesUtil.getPropertyValue("preference.menu.subItems"));
		GridBagConstraints c = LayoutUtil.createConstraints(0, 7);
		c.gridwidth = 3;
		this.layout.setConstraints(this.subItemPanel, c);
		this.add(this.subItemPanel);

		// Keep the fields at the top left.
		this.addFiller(this.layout, 2, 7);
	}

	/**
	 * Creates the text field of a key suffix of the selected item and adds it with its label.
	 * @param suffix The key suffix, such as "_label".
	 * @param button The button following the field, or null.
	 * @param y The row.
	 * @return The text field.
	 */
	private JTextField addTextRow(String suffix, JButton button, int y) {
		JTextField field = this.createField(null, suffix, button);
		this.fields.put(suffix, field);
		this.addRow(this.layout, new AllButtonsLabel(PropertiesUtil.getPropertyValue("preference.menu." + suffix)), field, button, y);
		return field;
	}

	/**
	 * Adds a colour row: the hex field and a button choosing the colour with a JColorChooser.
	 * @param suffix The key suffix.
	 * @param y The row.
	 */
	private void addColourRow(final String suffix, int y) {
		final JButton button = new JButton(PropertiesUtil.getPropertyValue("preference.colour.button"));
		final JTextField field = this.addTextRow(suffix, button, y);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Color colour = JColorChooser.showDialog(button,
					PropertiesUtil.getPropertyValue("preference.colour.chooser.title"), Color.WHITE);
				if(colour != null) {
					field.setText(ImageUtil.toHexString(colour));
					ListenerUtil.updateTemplateValue(button, field,
						NavigatorController.getInstance().getParameterKey() + suffix, null, null);
				}
			}
		});
	}

	/**
	 * Creates a text field, named after its suffix, storing its text under the item key and the
	 * suffix: fonts through updateFont, widths evened by fitMenuItems, the rest as they are.
	 * @param item The key of a sub item's parent, or null for the selected item at the time.
	 * @param suffix The key suffix.
	 * @param button The button of the field, or null.
	 * @return The text field.
	 */
	private JTextField createField(final String item, final String suffix, final JButton button) {
		final JTextField field = new JTextField(item == null ? 20 : 12);
		field.setName(suffix);
		field.addFocusListener(new AllButtonsTextFieldFocusListener() {
			protected void onTextSubmitted(String txt) {
				String key = (item == null ? NavigatorController.getInstance().getParameterKey() : item) + suffix;
				if(txt.equals(TemplateUtil.getParameter(key))) {
					return;
				}
				if(suffix.equals("_font")) {
					ListenerUtil.updateFont(key, Font.decode(txt));
					return;
				}
				if(suffix.equals("_width")) {
					Properties properties = NavigatorController.getInstance().getCurrentTemplate().getApplet().getProperties();
					properties.setProperty(key, txt);
					field.setText(TemplateUtil.fitMenuItems(properties).getProperty(key));
				}
				ListenerUtil.updateTemplateValue(button, field, key, null, null);
			}
		});
		return field;
	}

	/**
	 * Creates a frame target box offering the default frames, storing the chosen one.
	 * @param item The key of a sub item's parent, or null for the selected item at the time.
	 * @param suffix The key suffix.
	 * @return The box.
	 */
	private JComboBox createFrameBox(final String item, final String suffix) {
		final JComboBox box = new JComboBox(TemplateUtil.getDefaultFrames());
		box.setEditable(true);
		box.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String key = (item == null ? NavigatorController.getInstance().getParameterKey() : item) + suffix;
				Object frame = box.getSelectedItem();
				if(frame == null || frame.equals(TemplateUtil.getParameter(key))) {
					return;
				}
				try {
					NavigatorController.getInstance().setTemplateValue(key, (String)frame);
				} catch (IOException ex) {
					AllButtonsMessage.showMessage(PropertiesUtil.getPropertyValue(
						"error.message.updateTemplate"), AllButtonsMessage.ERROR, ex);
				}
			}
		});
		return box;
	}

	/**
	 * Returns the value of the selected item's key with the suffix.
	 * @param suffix The key suffix.
	 * @return The value, or "" when unset.
	 */
	private String getItemValue(String suffix) {
		Hashtable keys = new Hashtable();
		keys.put(NavigatorController.getInstance().getParameterKey(),
			NavigatorController.getInstance().getParameterKey() + suffix);
		return TemplateUtil.getParameterByKey(keys);
	}

	/**
	 * Enables or disables the fields.
	 * @param enabled Flag indicating whether the fields can be edited.
	 */
	public void setEditorEnabled(boolean enabled) {

		// Set the mode of every component and of every sub item component.
		Component[] components = this.getComponents();
		for(int i = 0; i < components.length; i++) {
			components[i].setEnabled(enabled);
		}
		components = this.subItemPanel.getComponents();
		for(int i = 0; i < components.length; i++) {
			components[i].setEnabled(enabled);
		}
	}

	/**
	 * Reads the values of the selected item and its sub items from the current template.
	 */
	public void refresh() {

		// Show which item is selected.
		String key = NavigatorController.getInstance().getParameterKey();
		this.setBorderTitle(PropertiesUtil.getPropertyValue("preference.menu.title") + " " + (Integer.parseInt(key) + 1));

		// Fill the item's fields.
		String[] suffixes = {"_label", "_url", "_width", "_colour", "_font", "_font_colour"};
		for(int i = 0; i < suffixes.length; i++) {
			((JTextField)this.fields.get(suffixes[i])).setText(this.getItemValue(suffixes[i]));
		}
		this.frameBox.setSelectedItem(this.getItemValue("_frame_target"));

		// Build the rows of the sub items under headings.
		this.subItemPanel.removeAll();
		GridBagLayout subLayout = new GridBagLayout();
		this.subItemPanel.setLayout(subLayout);
		String[] headings = {"_label", "_url", "_frame_target"};
		for(int i = 0; i < headings.length; i++) {
			AllButtonsLabel heading = new AllButtonsLabel(PropertiesUtil.getPropertyValue("preference.menu." + headings[i]));
			subLayout.setConstraints(heading, LayoutUtil.createConstraints(i, 0));
			this.subItemPanel.add(heading);
		}
		for(int m = 0; NavigatorController.getInstance().getCurrentTemplate().getApplet().getParameter(key + "_" + m + "_label") != null; m++) {
			JComponent[] row = {this.createField(key, "_" + m + "_label", null),
				this.createField(key, "_" + m + "_url", null), this.createFrameBox(key, "_" + m + "_frame_target")};
			((JTextField)row[0]).setText(this.getItemValue("_" + m + "_label"));
			((JTextField)row[1]).setText(this.getItemValue("_" + m + "_url"));
			((JComboBox)row[2]).setSelectedItem(this.getItemValue("_" + m + "_frame_target"));
			for(int i = 0; i < row.length; i++) {
				subLayout.setConstraints(row[i], LayoutUtil.createConstraints(i, m + 1));
				this.subItemPanel.add(row[i]);
			}
		}
		this.subItemPanel.setVisible(this.subItemPanel.getComponentCount() > headings.length);

		// Lay out the rows again.
		this.revalidate();
		this.repaint();
	}
}
