package allbuttons.navigator.ui.preference;

import allbuttons.exception.AllButtonsMessage;
import allbuttons.navigator.controller.NavigatorController;
import allbuttons.navigator.util.ListenerUtil;
import allbuttons.navigator.util.TemplateFamilyUtil;
import allbuttons.navigator.util.TemplateUtil;
import allbuttons.ui.listener.AllButtonsTextFieldFocusListener;
import allbuttons.ui.tools.AllButtonsLabel;
import allbuttons.ui.tools.AllButtonsPanel;
import allbuttons.util.FileUtil;
import allbuttons.util.ImageUtil;
import allbuttons.util.PropertiesUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * The menu-wide settings of the current template: the menu and sub menu colours, the fonts,
 * the spacing, the slide step of sliding templates and the variant of a template family.
 * A text field is stored when it loses focus and its text differs from the template's value.
 */
public class GeneralAppletPreferencesPanel extends AllButtonsPanel {

	/**
	 * The keys of the colours, each shown with a colour button and a hex text field.
	 */
	private static final String[] COLOUR_KEYS = {"menu_background_colour",
		"sub_menu_non_active_colour", "sub_menu_active_colour", "sub_menu_background_colour"};

	/**
	 * The keys of the fonts, each shown as the text Font.decode reads.
	 */
	private static final String[] FONT_KEYS = {"font_active", "font_non_active"};

	/**
	 * The keys of the spacing values, the slide step last.
	 */
	private static final String[] NUMBER_KEYS = {"sub_menu_spacing", "menu_space", "slide_move"};

	/**
	 * The layout of the panel.
	 */
	private GridBagLayout layout = new GridBagLayout();

	/**
	 * The text fields by template key.
	 */
	private Hashtable fields = new Hashtable();

	/**
	 * The labels of the text fields by template key.
	 */
	private Hashtable labels = new Hashtable();

	/**
	 * The label of the family box, shown where the template has siblings.
	 */
	private AllButtonsLabel familyLabel;

	/**
	 * The suffixes of the current template's family.
	 */
	private JComboBox familyBox = new JComboBox();

	/**
	 * The class constructor lays out the fields.
	 */
	public GeneralAppletPreferencesPanel() {

		// Set the layout.
		this.setLayout(this.layout);

		// Add the colour rows.
		for(int i = 0; i < COLOUR_KEYS.length; i++) {
			this.addColourRow(COLOUR_KEYS[i], i);
		}

		// Add the font rows, the first with a button giving its font to both.
		for(int i = 0; i < FONT_KEYS.length; i++) {
			this.addFontRow(FONT_KEYS[i], COLOUR_KEYS.length + i);
		}

		// Add the spacing rows.
		for(int i = 0; i < NUMBER_KEYS.length; i++) {
			this.addNumberRow(NUMBER_KEYS[i], COLOUR_KEYS.length + FONT_KEYS.length + i);
		}

		// Add the family row; choosing a sibling opens it with the values edited so far.
		this.familyLabel = new AllButtonsLabel(PropertiesUtil.getPropertyValue("preference.general.family"));
		this.addRow(this.layout, this.familyLabel, this.familyBox, null, COLOUR_KEYS.length + FONT_KEYS.length + NUMBER_KEYS.length);
		this.familyBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Object suffix = familyBox.getSelectedItem();
				if(suffix != null && !suffix.equals(String.valueOf(TemplateFamilyUtil.getTemplateNumber()))) {
					try {
						TemplateFamilyUtil.applyFamilySuffix((String)suffix);
					} catch (IOException ex) {
						AllButtonsMessage.showMessage(PropertiesUtil.getPropertyValue(
							"error.message.updateTemplate"), AllButtonsMessage.ERROR, ex);
					}
				}
			}
		});

		// Keep the fields at the top left.
		this.addFiller(this.layout, 2, COLOUR_KEYS.length + FONT_KEYS.length + NUMBER_KEYS.length);
	}

	/**
	 * Creates the text field of a key, named after it, and adds it in a row with its label.
	 * @param key The template key.
	 * @param button The button following the field, or null.
	 * @param y The row.
	 * @return The text field.
	 */
	private JTextField addTextRow(String key, JComponent button, int y) {
		JTextField field = new JTextField(12);
		field.setName(key);
		this.fields.put(key, field);
		this.labels.put(key, new AllButtonsLabel(PropertiesUtil.getPropertyValue("preference.general." + key)));
		this.addRow(this.layout, (JComponent)this.labels.get(key), field, button, y);
		return field;
	}

	/**
	 * Adds a colour row: the hex field and a button choosing the colour with a JColorChooser.
	 * @param key The template key.
	 * @param y The row.
	 */
	private void addColourRow(final String key, int y) {
		final JButton button = new JButton(PropertiesUtil.getPropertyValue("preference.colour.button"));
		final JTextField field = this.addTextRow(key, button, y);
		field.addFocusListener(new AllButtonsTextFieldFocusListener() {
			protected void onTextSubmitted(String txt) {
				if(!txt.equals(TemplateUtil.getParameter(key))) {
					ListenerUtil.updateTemplateValue(button, field, key, null, null);
				}
			}
		});
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Color colour = JColorChooser.showDialog(button,
					PropertiesUtil.getPropertyValue("preference.colour.chooser.title"), Color.WHITE);
				if(colour != null) {
					field.setText(ImageUtil.toHexString(colour));
					ListenerUtil.updateTemplateValue(button, field, key, null, null);
				}
			}
		});
	}

	/**
	 * Adds a font row; the active font's row has a button setting both fonts to it.
	 * @param key The template key.
	 * @param y The row.
	 */
	private void addFontRow(final String key, int y) {
		JButton button = null;
		if(key.equals(FONT_KEYS[0])) {
			button = new JButton(PropertiesUtil.getPropertyValue("preference.general.fonts.both"));
		}
		final JTextField field = this.addTextRow(key, button, y);
		field.addFocusListener(new AllButtonsTextFieldFocusListener() {
			protected void onTextSubmitted(String txt) {
				if(!txt.equals(TemplateUtil.getParameter(key))) {
					ListenerUtil.updateFont(key, Font.decode(txt));
				}
			}
		});
		if(button != null) {
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					ListenerUtil.updateActiveFonts(Font.decode(field.getText()));
				}
			});
		}
	}

	/**
	 * Adds a spacing row, its field showing the number the applet reads.
	 * @param key The template key.
	 * @param y The row.
	 */
	private void addNumberRow(final String key, int y) {
		final JTextField field = this.addTextRow(key, null, y);
		field.addFocusListener(new AllButtonsTextFieldFocusListener() {
			protected void onTextSubmitted(String txt) {
				if(!txt.equals(TemplateUtil.getParameter(key))) {
					ListenerUtil.updateTemplateValue(null, field, key, null, null);
				}
			}
		});
	}

	/**
	 * Enables or disables the fields.
	 * @param enabled Flag indicating whether the fields can be edited.
	 */
	public void setEditorEnabled(boolean enabled) {

		// Set the mode of every component.
		Component[] components = this.getComponents();
		for(int i = 0; i < components.length; i++) {
			components[i].setEnabled(enabled);
		}
	}

	/**
	 * Reads the values from the current template.
	 */
	public void refresh() {

		// Fill the colour and font fields with the stored text.
		for(int i = 0; i < COLOUR_KEYS.length + FONT_KEYS.length; i++) {
			String key = i < COLOUR_KEYS.length ? COLOUR_KEYS[i] : FONT_KEYS[i - COLOUR_KEYS.length];
			((JTextField)this.fields.get(key)).setText(TemplateUtil.getParameter(key));
		}

		// Fill the spacing fields with the numbers the applet reads, a blank value being 0.
		for(int i = 0; i < NUMBER_KEYS.length; i++) {
			((JTextField)this.fields.get(NUMBER_KEYS[i])).setText(
				String.valueOf(TemplateUtil.getIntParameter(NUMBER_KEYS[i])));
		}

		// Show the slide step on sliding templates only.
		((JComponent)this.labels.get("slide_move")).setVisible(TemplateUtil.isSlidingTemplate());
		((JComponent)this.fields.get("slide_move")).setVisible(TemplateUtil.isSlidingTemplate());

		// List the suffixes of the directories sharing the current directory's prefix.
		Vector suffixes = new Vector();
		String name = NavigatorController.getInstance().getCurrentTemplate().getDirectory().getName();
		int index = name.indexOf("__");
		File[] directories = FileUtil.getTemplatesDirectory().listFiles();
		Arrays.sort(directories);
		for(int i = 0; index > -1 && i < directories.length; i++) {
			if(directories[i].isDirectory() && directories[i].getName().startsWith(name.substring(0, index + 2))) {
				suffixes.add(directories[i].getName().substring(index + 2));
			}
		}

		// Show the family, selecting the current template's number.
		this.familyBox.setModel(new DefaultComboBoxModel(suffixes));
		this.familyBox.setSelectedItem(String.valueOf(TemplateFamilyUtil.getTemplateNumber()));
		this.familyLabel.setVisible(suffixes.size() > 1);
		this.familyBox.setVisible(suffixes.size() > 1);

		// Lay out the shown rows again.
		this.revalidate();
	}
}
