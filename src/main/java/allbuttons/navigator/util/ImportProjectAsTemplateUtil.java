package allbuttons.navigator.util;

import allbuttons.exception.AllButtonsMessage;
import allbuttons.navigator.controller.NavigatorController;
import allbuttons.navigator.obj.Template;
import allbuttons.util.FileUtil;
import allbuttons.util.PropertiesUtil;
import allbuttons.util.StringUtil;
import allbuttons.util.SwingUtil;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Imports the properties of a project into the current template.
 */
public class ImportProjectAsTemplateUtil {

	/**
	 * Imports a project as a template.
	 */
	public static void importProjectAsTemplate() {
		
		// Show the file load dialog.
		File file = FileUtil.showOpenProjectDialog();
		
		// Check if the file is null.
		if(file == null) {
			// Cancelling the chooser leaves the template untouched and does not change the cursor.
			return;
		}
		
		// The steps run in this order: merge, apply to the applet, clean the image directories for
		// non-vertical layouts, save, then refresh the preview and the general panel. Only
		// IOException is caught here, but the finally block restores the cursor for any exception.
		try {
			
			// Show the wait cursor.
			SwingUtil.setMainWaitCursor(true);
			
			// The project properties.
			Properties projectProperties = null;
			
			// Load the project properties and merge them with the template properties.
			projectProperties =
				ImportProjectAsTemplateUtil.mergeTemplateProperties(
				PropertiesUtil.loadProperties(file),
				NavigatorController.getInstance().getCurrentTemplate());
			
			// Update the properties.
			NavigatorController.getInstance().getCurrentTemplate().getApplet().applyProperties(projectProperties);
			
			// Check if the template does not use the vertical layout.
			if(!TemplateUtil.isVerticalLayout(
				NavigatorController.getInstance().getCurrentTemplate().getType())) {
				
				// Clean the menu item's images directories.
				MenuItemUtil.cleanImageDirectories();	
			}

			// Save the properties.
			NavigatorController.getInstance().getCurrentTemplate().getApplet().saveProperties();
			
			// Show the imported properties in the preview and the general panel.
			NavigatorController.getInstance().getMainFrame().getMainPanel()
				.getPreferencePanel().refreshPreview(false);
			
		}
		catch (IOException e) {
			// Steps completed before the failure are not undone. For example, properties already
			// applied stay applied when the save fails.
			AllButtonsMessage.showMessage(
				PropertiesUtil.getPropertyValue("error.message.importProjectAsTemplate"),
				AllButtonsMessage.ERROR, e);
		}
		finally {
			
			// Restore the cursor.
			SwingUtil.setMainWaitCursor(false);	
		}
	}
	
	/**
	 * Merges the template properties.
	 * @param properties The properties.
	 * @param template The template.
	 * @throws IOException
	 */
	public static Properties mergeTemplateProperties(Properties properties, Template template) throws IOException {
		
		// Get the properties.
		Properties templateProperties =
			template.getApplet().getProperties();
		
		// mergeProperties drops the project keys matching the ignore list and the template keys
		// starting with a digit, then merges the two sets. An empty template key would throw in
		// startsWithDigit.
		return ImportProjectAsTemplateUtil.mergeProperties(
			properties, templateProperties);
	}
	
	/**
	 * Merges the properties.
	 * @param projectProperties The project properties.
	 * @param templateProperties The template properties.
	 * @return The merged properties.
	 * @throws IOException
	 */
	public static Properties mergeProperties(Properties projectProperties, Properties templateProperties) throws IOException {
		
		// The keys which should be removed.
		String ignoredKeys =
			PropertiesUtil.getPropertyValue(
			"import.project.template.properties.ignore");
		
		// The multiple values.
		String[] multipleValues =
			StringUtil.splitValues(ignoredKeys);
		
		// Get the keys.
		Enumeration keys =
			projectProperties.propertyNames();
		
		// Iterate over all the keys.
		while(keys.hasMoreElements()) {
			
			// Get the key.
			String key = (String)keys.nextElement();
			
			// Check if the properties should be ignored.
			if(StringUtil.matchesAny(
				key, multipleValues)) {
				
				// Remove the property.
				projectProperties.remove(key);	
			}
		}
		
		// Get the keys.
		keys = templateProperties.propertyNames();
		
		// Iterate over all the keys.
		while(keys.hasMoreElements()) {
			
			// Get the key.
			String key = (String)keys.nextElement();
			
			// Check if the key should be removed.
			if(ImportProjectAsTemplateUtil.startsWithDigit(key)) {
				
				// Remove the key value pair.
				templateProperties.remove(key);					
			}
		}
		
		// Return the particular merged properties.
		return PropertiesUtil.mergeProperties(templateProperties,
			projectProperties);
	}
	
	/**
	 * Checks whether string starts with a digit.
	 * @param input The input
	 * @return A boolean representing whether it starts with a digit or not.
	 */
	private static boolean startsWithDigit(String input) {
		
		// Check if the first character is a digit.
		if(StringUtil
			.isDigit(input.substring(0, 1))) {
			
			// The string starts with a digit.
			return true;
		}
		
		// The string doesn't start with a digit.
		return false;
	}
}
