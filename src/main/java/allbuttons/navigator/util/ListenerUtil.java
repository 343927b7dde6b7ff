package allbuttons.navigator.util;

import allbuttons.exception.AllButtonsMessage;
import allbuttons.navigator.controller.NavigatorController;
import allbuttons.util.FontUtil;
import allbuttons.util.PropertiesUtil;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JTextField;

/**
 * The listener util class.  This class offers various
 * static methods for updating the template properties.
 */
public class ListenerUtil {

	
	/**
	 * Updates the template value of the specified key with the text of the field.
	 * 
	 * @param prefsButton Button whose text or color will be updated.
	 * @param prefsField TextField whose contents will be written.
	 * @param key String key to be used when writing.
	 * @param defaultColor Default color, if color updating needed.
	 * @param defaultImageFile String default image file, if color updating needed.
	 */
	public static void updateTemplateValue(
		JButton prefsButton, JTextField prefsField, String key,
		Color defaultColor, String defaultImageFile) {
		
		// The field's text is stored as it is, including an empty string.
		try {
			NavigatorController.getInstance().setTemplateValue(key, prefsField.getText());
		} catch (IOException e) {
			// The failure is shown to the user and not rethrown, so the caller carries on.
			AllButtonsMessage.showMessage(
				PropertiesUtil.getPropertyValue("error.message.updateTemplate"),
				AllButtonsMessage.ERROR, e);
		}		
	}

	/**
	 * Updates the template value of the specified font key with the description
	 * of the font.
	 * @param fontKey The font key.
	 * @param font Current value of the font element.
	 */
	public static void updateFont(String fontKey, Font font) {
		
		// The font description.
		String fontDescription = FontUtil.toDescription(font);
		
		// Update the font.
		try {
			// The font is stored as its FontUtil description string.
			NavigatorController.getInstance().setTemplateValue(fontKey, fontDescription);
		} catch (IOException e) {
			AllButtonsMessage.showMessage(
				PropertiesUtil.getPropertyValue("error.message.updateTemplate"),
				AllButtonsMessage.ERROR, e);
		}
	}
	
	
	/**
	 * Sets the active and non-active fonts of the current applet and
	 * applies them.
	 * @param font The font.
	 */
	public static void updateActiveFonts(Font font) {
		
		// The font description.
		String fontDescription = FontUtil.toDescription(font);
		
		// Set the active menu font.
		NavigatorController.getInstance().getCurrentTemplate().getApplet().setProperty(
			"font_active", fontDescription);

		// Set the non-active menu font.
		NavigatorController.getInstance().getCurrentTemplate().getApplet().setProperty(
			"font_non_active", fontDescription);
		
		// Apply the fonts.
		NavigatorController.getInstance().applyFonts();
	}
	
	/**
	 * Updates the multiple font texts programmatically.
	 * @param multipleKeys The multiple keys.
	 * @param font The font.
	 */
	public static void updateFonts(String[] multipleKeys, Font font) {
		
		// The font description.
		String fontDescription = FontUtil.toDescription(font);
		
		// Update each of the multiple keys.
		try {
			// Every key in the array gets the same description. Unlike updateActiveFonts, this
			// method does not call applyFonts.
			NavigatorController.getInstance().getCurrentTemplate()
				.getApplet().setPropertyForKeys(multipleKeys, fontDescription);
		} catch (IOException e) {
			// Keys already set before the failure keep their new value.
			AllButtonsMessage.showMessage(
				PropertiesUtil.getPropertyValue("error.message.updateTemplate"),
				AllButtonsMessage.ERROR, e);
		}
	}
}
