package allbuttons.navigator.util;

import allbuttons.navigator.controller.NavigatorController;
import allbuttons.util.FileUtil;
import allbuttons.util.PropertiesUtil;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Checks and extracts the bundled templates.
 */
public class ExtractTemplatesUtil {

	/**
	 * Checks the template state.
	 * @return 0 if the templates have not been extracted, 1 if they are
	 * outdated, 2 if they are extracted and current.
	 */
	public static int checkTemplateState() throws IOException {
		
		// Check if the templates exist.
		if(!FileUtil.getTemplatesDirectory().isDirectory()) {
			
			// The templates have not been extracted.
			return 0;
		}
		
		// The allbuttons properties file name.
		String abFile =
			PropertiesUtil.getPropertyValue("templates.allbuttons.properties");
		
		// The allbuttons properties file.
		File abProperties =
			new File(FileUtil.getUserAllButtonsDirectory(), abFile);
		
		// Check if the properties file exists.
		if(!abProperties.isFile()) {
			
			// The templates are outdated.
			return 1;
		}
		
		// The key.
		String key =
			PropertiesUtil.getPropertyValue(
			"templates.allbuttons.properties.version");
		
		// The version.
		String version = 
			PropertiesUtil.loadProperty(key, abProperties);
		
		// The application version.
		String aVersion =
			PropertiesUtil.getPropertyValue(
			"application.version");
		
		// Check if the templates version and application version
		// are not the same.
		if(!aVersion.equalsIgnoreCase(version)) {
			
			// The templates are outdated.
			return 1;
		}
		
		// The templates have already been extracted and are not outdated.
		return 2;
	}
	
	/**
	 * Extracts the templates.
	 * @throws IOException
	 */
	public static void extractTemplates() throws IOException {
		
		// Get the templates archive path.
		String aPath =
			PropertiesUtil.getPropertyValue("template.archive.path");
		
		// Get the URL.
		URL aURL = 
			NavigatorController.getInstance().getClassLoader().getResource(aPath);
		
		// Get the destination directory.
		File destinationDirectory =
			FileUtil.getUserAllButtonsDirectory();
		
		// Unpackage the archive.
		FileUtil.unzipStream(aURL.openStream(),
			destinationDirectory);
	}
}
