package allbuttons.navigator.util;

import allbuttons.applet.Applet;
import allbuttons.navigator.controller.NavigatorController;
import allbuttons.navigator.obj.MenuItem;
import allbuttons.navigator.ui.export.ExportToAppletDialog;
import allbuttons.util.FileUtil;
import allbuttons.util.ImageUtil;
import allbuttons.util.PropertiesUtil;
import allbuttons.util.StringUtil;
import allbuttons.util.SwingUtil;

import java.awt.Dimension;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.regex.Matcher;

/**
 * The export to applet utility class.
 */
public class ExportToAppletUtil {

	/**
	 * Shows the export to applet dialog.
	 */
	public static void showExportDialog() {
		
		// Prepare the controller for the export.
		NavigatorController.getInstance().prepareExport();
		
		// Create a new export to applet dialog.
		ExportToAppletDialog appletDialog = new ExportToAppletDialog(
			NavigatorController.getInstance().getMainFrame(),
			PropertiesUtil.getPropertyValue("exportToApplet.dialog.title"));
		
		// Set the applet dialog.
		NavigatorController.getInstance().setExportToAppletDialog(appletDialog);
		
		// Show the dialog.
		appletDialog.show();	
	}
	
	/**
	 * Chooses the web file to export to.
	 */
	public static void exportWebFile() {
		
		// Show the file dialog.
		File webFile = FileUtil.chooseSaveFile(
			PropertiesUtil.getPropertyValue("web.file.extension"),
			PropertiesUtil.getPropertyValue("web.file.description"));
		
		// Check if the file is null.
		if(webFile == null) {
			// Cancelling the chooser leaves the web file already set on the dialog unchanged.
			return;
		}
		
		// Set the web file on the dialog.
		NavigatorController.getInstance().getExportToAppletDialog().setWebFile(webFile);
	}
	
	/**
	 * Exports the applet.  The applet and button classes are copied next to
	 * the chosen web file (or into the given source code directory), together
	 * with the incompatible VM applet, the menu item images and the web page
	 * generated from the template.
	 * @throws Exception
	 */
	public static void exportApplet() throws Exception {
		
		// Get the export dialog.
		ExportToAppletDialog exportDialog =
			NavigatorController.getInstance().getExportToAppletDialog();
		
		// Show the wait cursor on the dialog.
		SwingUtil.setWaitCursor(exportDialog, true);
		
		// Clean the properties of the current applet.
		ExportToAppletUtil.cleanAppletProperties();
		
		// The steps run in this order so that writeTemplate comes last. writeIncompatibleApplet
		// stores the incompatible applet property on the applet, and replaceParameters then writes
		// it into the page together with the other parameters.
		try {

			// Get the is registered flag.
			boolean registered = NavigatorController.getInstance().getCurrentTemplate().isRegistered();
			
			
			// Get the applet directory.
			File templateDirectory = NavigatorController.getInstance()
				.getCurrentTemplate().getDirectory(); 
			
			// Get the applet file name.
			String appletFileName = new StringBuffer(
				String.valueOf(PropertiesUtil.getPropertyValue("templates.applet.file.name")))
				.append(".class").toString();
			
			// Get the button file name.
			String buttonFileName = new StringBuffer(
				String.valueOf(PropertiesUtil.getPropertyValue("templates.button.file.name")))
				.append(".class").toString();
			
			// Create a new applet file.
			File appletFile = new File(templateDirectory, appletFileName);
			
			// Get the web file.
			File webTarget = exportDialog.getWebFile(); 
			
			// Get the destination directory so that this
			// is where the applet file can be written to.
			File directory = webTarget.getParentFile();
			
			// Get the source code directory.
			String sourceCodeDirectoryName = 
				exportDialog.getSourceDirectoryName();
			
			// Check if the source code directory name is empty.
			if(sourceCodeDirectoryName != null &&
				sourceCodeDirectoryName.trim().length() == 0) {
				// A blank or whitespace-only name counts as no directory, so files go beside the
				// web file and the page codebase becomes ".".
				sourceCodeDirectoryName = null;
			}
			
			// The source code directory.
			File sourceCodeDirectory = directory;
			
			// Check if the source code directory is not null.
			if(sourceCodeDirectoryName != null) {
				
				// Create a new source code directory.
				sourceCodeDirectory = new File(directory, sourceCodeDirectoryName);
				
				// Create the directory.
				sourceCodeDirectory.mkdir();
			}
			
			// Copy the file to the destination.
			FileUtil.copyFile(new File(sourceCodeDirectory, appletFileName),
				appletFile);
			
			// Get the resource export directory.
			String expDir =
				PropertiesUtil.getPropertyValue("export.directory");
			
			// The button suffix
			String buttonSuffix = PropertiesUtil.getPropertyValue("templates.button.suffix.notRegistered");
			
			// Check if registered.
			if(registered) {
				// Registered templates take their button class from a resource with a different
				// suffix. The resource path is the export directory, "/", the button file name and
				// this suffix.
				buttonSuffix = PropertiesUtil.getPropertyValue("templates.button.suffix.registered");
			}
			
			// Generate the file name.
			String buttonPath = new StringBuffer(
				String.valueOf(expDir)).append("/")
				.append(PropertiesUtil.getPropertyValue("templates.button.file.name"))
				.append(buttonSuffix)
				.toString();
					
			// Get the button file URL.
			URL buttonUrl =
				NavigatorController.getInstance().getClassLoader().getResource(
				buttonPath);					
			
			// Get the file.
			File bFile =
				new File(sourceCodeDirectory, buttonFileName);
			
			// Open the button resource before the file, so the file is not left open when the
			// resource cannot be read.
			InputStream buttonStream =
				buttonUrl.openStream();
			
			// Copy the URL contents to the button file.
			FileUtil.copyStream(
				new FileOutputStream(bFile),
				buttonStream);
			
			// Write the incompatible VM applet.
			ExportToAppletUtil.writeIncompatibleApplet(sourceCodeDirectory,
				sourceCodeDirectoryName);
			
			// Export the MenuItem images.
			ExportToAppletUtil.exportMenuItemImages(
				sourceCodeDirectory);
			
			// Write the applet template.
			ExportToAppletUtil.writeTemplate(appletFileName,
				NavigatorController.getInstance().getCurrentTemplate().getApplet(),
				webTarget, sourceCodeDirectoryName);
			
			// Set the status
			exportDialog.setStatus(
				PropertiesUtil.getPropertyValue(
				"exportToApplet.export.status.complete.label"),
				true);
				
		}
		catch(Exception e) {
	
			// Set the status
			exportDialog.setStatus(
				PropertiesUtil.getPropertyValue(
				"exportToApplet.export.status.error.label"),
				false);			
			// The dialog already shows the error status at this point, and the finally block
			// restores the cursor whether or not the export succeeded.
			e.printStackTrace();
			// The original exception is kept as the cause of the one rethrown.
			throw new Exception(e);
		}
		finally {
			
			// Restore the cursor on the dialog.
			SwingUtil.setWaitCursor(exportDialog, false);	
		}
	}

	/**
	 * Cleans the applets properties.  Particularly, the start image
	 * and end image properties are removed when the applet has no
	 * such image.
	 */
	private static void cleanAppletProperties() {
		
		// Get the current applet.
		Applet applet = NavigatorController.getInstance().getCurrentTemplate().getApplet();
		
		// Get the properties.
		Properties appletProperties =
			applet.getProperties();
		
		// Clean the start image property.
		String startImageKey =
			PropertiesUtil.getPropertyValue("applet.start.image");
		
		// Clean the end image property.
		String endImageKey =
			PropertiesUtil.getPropertyValue("applet.end.image");
		
		// Check the start image.
		if(applet.getStartImage() == null) {
			
			// Remove the start image property.
			appletProperties.remove(startImageKey);			
		}
		
		// Check the end image.
		if(applet.getEndImage() == null) {
			
			// Remove the end image property.
			appletProperties.remove(endImageKey);
		}
		
		// Update the applet properties.
		NavigatorController.getInstance().getCurrentTemplate().getApplet()
			.setProperties(appletProperties);
	}
	
	/**
	 * Writes the incompatible version applet file to the destination.
	 * @param sourceCodeDirectory The destination.
	 * @param sourceCodeDirectoryName The directory name.
	 * @throws IOException
	 * @throws FileNotFoundException
	 */
	private static void writeIncompatibleApplet(File sourceCodeDirectory, String sourceCodeDirectoryName) throws FileNotFoundException, IOException {
		
		// Get the current applet properties.
		Properties aProperties =
			NavigatorController.getInstance().getCurrentTemplate()
			.getApplet().getProperties();
		
		// Look up the compatible JVM.
		aProperties.getProperty(
			PropertiesUtil.getPropertyValue("compatible.jvm"));
		
		// Generate the file name.
		String fName =
			new StringBuffer(
			String.valueOf(PropertiesUtil.getPropertyValue(
			"export.directory"))).append("/")
			.append(PropertiesUtil.getPropertyValue("export.incompatible.file"))
			.toString();
		
		// Get the resource URL.
		URL rURL =
			NavigatorController.getInstance().getClassLoader().getResource(
			fName);
		
		// Get the file.
		File f =
			new File(
			sourceCodeDirectory,
			PropertiesUtil.getPropertyValue("export.incompatible.applet.value"));
		
		// Get the input stream.
		InputStream iS =
			rURL.openStream();
		
		// Set the output stream.
		FileOutputStream oS =
			new FileOutputStream(f);
		
		// Copy the bytes.
		FileUtil.copyStream(oS, iS);
		
		// Get the incompatible applet key.
		String iKey =
			PropertiesUtil.getPropertyValue(
			"export.incompatible.applet.key");
		
		
		// The directory.
		String dirName =
			"";
		
		// Check if the source code directory is not null.
		if(sourceCodeDirectoryName != null) {
			// The page refers to the class relative to its own location, so the source code
			// directory's name is used as a prefix. For a directory named "src" the value becomes
			// "src/" followed by the incompatible applet file name.
			dirName = new StringBuffer(sourceCodeDirectory.getName())
				.append("/").toString();
		}
		
		// The boot applet class.
		String bApplet =
			new StringBuffer(dirName).append(
			PropertiesUtil.getPropertyValue(
			"export.incompatible.applet.value")).toString();
				
		// Add the property.
		aProperties.setProperty(
			iKey, bApplet);
		
		// Update the applet properties.
		NavigatorController.getInstance().getCurrentTemplate().getApplet()
			.setProperties(aProperties);		
	}
	
	/**
	 * Exports the menu item images.
	 * @param bin The destination directory.
	 * @throws IOException
	 */
	private static void exportMenuItemImages(File bin) throws IOException {
		
		// The indexed menu item.
		MenuItem indexedMenuItem =
			new MenuItem();
		
		// Create the counter.
		int counter = 0;
		
		// Iterate over all the items.
		while(indexedMenuItem != null) {
			
			// The indexed menu item.
			indexedMenuItem = MenuItemUtil.getMenuItem(String.valueOf(counter));
			
			// Check if the indexed item is not null.
			if(indexedMenuItem != null) {
				
				// Export the item images.
				ExportToAppletUtil.exportItemImages(
					indexedMenuItem, bin);
			}
			else {
				// Menu items are numbered from 0 with no gaps; the first missing index ends the
				// loop. With items 0, 1 and 3, item 3 is never exported.
				break;
			}
			
			// Increment the counter.
			++counter;
		}
		
		// Set the start image menu item.
		MenuItem startImageMenuItem =
			MenuItemUtil.getMenuItem(
			PropertiesUtil.getPropertyValue("applet.start.image"));
		
		// Check if the start image item is not null.
		if(startImageMenuItem != null) {
			// The start and end image items are looked up by the same key names that
			// cleanAppletProperties removes when the applet has no such image.
			ExportToAppletUtil.exportItemImages(
				startImageMenuItem, bin);
		}
		
		// Set the end image menu item.
		MenuItem endImageMenuItem =
			MenuItemUtil.getMenuItem(
			PropertiesUtil.getPropertyValue("applet.end.image"));
		
		// Check if the end image item is not null.
		if(endImageMenuItem != null) {
			ExportToAppletUtil.exportItemImages(
				endImageMenuItem, bin);
		}
	}
	
	/**
	 * Exports the menu items images.
	 * @param menuItem The menu item.
	 * @param bin The destination directory.
	 * @throws IOException
	 */
	private static void exportItemImages(MenuItem menuItem, File bin) throws IOException {

		// Get the JPEG file extension.
		String jPEGFileExtension =
			PropertiesUtil.getPropertyValue("jpg.file.extension");
				
		// Get the up image.
		Image uImage = 
			menuItem.getUpImage();
	
		// Get the down image.
		Image dImage =
			menuItem.getDownImage();
				
		// Check if the up image is not null.
		if(uImage != null) {	
			
			// Export the image to the jpg file.
			ImageUtil.saveAsJpeg(new File(bin,
				new StringBuffer(
				String.valueOf(menuItem.getUpImageName())).append(jPEGFileExtension)
				.toString()),
				uImage);
		}
		
		// Check if the down image is not null.
		if(dImage != null) {
	
			// Export the image to the jpg file.
			ImageUtil.saveAsJpeg(new File(bin,
				new StringBuffer(
				String.valueOf(menuItem.getDownImageName())).append(jPEGFileExtension)
				.toString()),
				dImage);
		}
	}
	
	/**
	 * Method responsible for writing the template to the file system.
	 * @param fileName The file name.
	 * @param applet The applet.
	 * @param outputFile The outputFile.
	 * @param sourceCodeDirectoryName The source code directory name.
	 * @throws IOException
	 */
	private static void writeTemplate(String fileName, Applet applet, File outputFile, String sourceCodeDirectoryName) throws IOException {
		
		// Get the resource export directory.
		String expDir =
			PropertiesUtil.getPropertyValue("export.directory");
		
		// Generate the file name.
		String fName =
			new StringBuffer(
			String.valueOf(expDir)).append("/")
			.append(PropertiesUtil.getPropertyValue("export.template.path"))
			.toString();
				
		// Get the file URL.
		URL rURL =
			NavigatorController.getInstance().getClassLoader().getResource(
			fName);		
		
		// Get the buffered reader.
		BufferedReader bR =
			new BufferedReader(new  InputStreamReader(
			rURL.openStream()));
		
		// Create a string buffer.
		StringBuffer sB = new StringBuffer();
		
		// The line.
		String line;
		
		try {
			// Iterate over all the lines.
			while((line = bR.readLine()) != null) {
				// Each template line is processed on its own, so a token is only replaced when it
				// sits whole on one line.
				sB.append(ExportToAppletUtil.processTemplateLine(
					line, fileName, applet, sourceCodeDirectoryName));		
			}
		}
		finally {
			
			// Close the reader.
			bR.close();
		}
		
		// Get the file writer.
		FileWriter fW =
			new FileWriter(outputFile);
				
		// Get the custom content.
		String content =
			sB.toString();
		
		try {
			
			// Write the content.
			fW.write(content);
		}
		finally {
			
			// Close the writer.
			fW.close();
		}
	}
	
	/**
	 * Processes a single line.
	 * @param line The line.
	 * @param fileName The file name.
	 * @param applet The applet.
	 * @param sourceCodeDirectoryName The source code directory name.
	 * @return A string buffer.
	 */
	static StringBuffer processTemplateLine(String line, String fileName, Applet applet, String sourceCodeDirectoryName) {
		
		// Get the code key.
		String code =
			PropertiesUtil.getPropertyValue("export.template.code");
		
		// Get the code base key.
		String codeBase =
			PropertiesUtil.getPropertyValue("export.template.codebase");
		
		// Get the width key.
		String width =
			PropertiesUtil.getPropertyValue("export.template.width");
		
		// Get the height key.
		String height =
			PropertiesUtil.getPropertyValue("export.template.height");
		
		// Get the parameter key.
		String parameterKey =
			PropertiesUtil.getPropertyValue("export.template.param.key");
		
		// Create the string buffer.
		StringBuffer stringBuffer = new StringBuffer();
		
		// The applet size.
		Dimension appletSize = null;
		
		// Check if the line contains the name.
		if(line.indexOf(code) > -1) {
			// The token is used as a regular expression and fileName as the replacement text,
			// which already ends in ".class".
			line = line.replaceAll(code, fileName);
		}
		
		// Check if the line contains the code base.
		if(line.indexOf(codeBase) > -1) {
			
			// Use the current directory when there is no source code directory.
			if(sourceCodeDirectoryName == null) {
				// Without a source code directory, the codebase points at the web page's own
				// directory. This reassignment only affects this call.
				sourceCodeDirectoryName =
					".";
			}
			// The name is passed through quoteReplacement so that "$" and "\" in it are written
			// literally.
			line = line.replaceAll(codeBase, Matcher.quoteReplacement(sourceCodeDirectoryName));
		}
		
		// Check if the line contains the width.
		if(line.indexOf(width) > -1) {
			appletSize = applet.getAppletSize();
			// The width is truncated to an int; for example, 120.0 is written as "120".
			line = line.replaceAll(width,
				String.valueOf((int)appletSize.getWidth()));
		}
		
		// Check if the line contains the height.
		if(line.indexOf(height) > -1) {
			appletSize = applet.getAppletSize();
			line = line.replaceAll(height,
				String.valueOf((int)appletSize.getHeight()));
		}
		
		// Check if the line contains a parameter.
		if(line.indexOf(parameterKey) > -1) {
			// A parameter line is expanded into one line per exported property. Because a line
			// separator is also appended below, the expanded block is followed by one empty line.
			// If every property is filtered out, only that empty line remains.
			line = ExportToAppletUtil.replaceParameters(applet, line, sourceCodeDirectoryName);
		}
		
		// Add the string buffer content.
		stringBuffer.append(new StringBuffer(line)
			.append(System.getProperty("line.separator")).toString());					
	
		// Return the string buffer.
		return stringBuffer;
	}
	
	/**
	 * Replaces all parameter enties within a single line.
	 * @param applet The applet.
	 * @param line The line.
	 * @param codeBase The code base.
	 * @return String copy of the parameter.
	 */
	private static String replaceParameters(Applet applet, String line, String codeBase) {
		
		// Get the parameter key.
		String parameterKey = 
			PropertiesUtil.getPropertyValue("export.template.param.key");
		
		// Get the parameter value.
		String parameterValue =
			PropertiesUtil.getPropertyValue("export.template.param.value");
		
		// Create a new string buffer.
		StringBuffer sBuffer = new StringBuffer();
		
		// Get the applet properties.
		Properties properties = applet.getProperties();
		
		// Get the property names.
		Enumeration pNames = properties.propertyNames();
		
		// Iterate over all of the properties.
		while(pNames.hasMoreElements()) {

			// Get the key.
			String key = (String)pNames.nextElement();
			
			// Check if the key should be filtered.
			if(ExportToAppletUtil.isFilteredKey(key)) {
				// Filtered keys produce no parameter line at all.
				continue;
			}

			// Get the property value.
			String pValue =
				properties.getProperty(key);
			
			// Check if the value ends with "_image".
			if(pValue.endsWith("_image")) {
			
				// Check if the code base is not null
				if(codeBase != null) {
					
					// The new code base.
					String newCodeBase =
						new StringBuffer(codeBase).append("/").toString();
					// Image values are prefixed with the codebase directory so they point at the
					// files exportItemImages wrote there. For example, "menu_up_image" with
					// codebase "src" becomes "src/menu_up_image".
					pValue =
						new StringBuffer(newCodeBase).append(pValue).toString();					
				}
				
				// The JPEG extension added here is the same one exportItemImages appends to the
				// image files it writes, so the names match.
				pValue =
					new StringBuffer(pValue).append(
					PropertiesUtil.getPropertyValue("jpg.file.extension")).toString();
			}
			
			// Both tokens are used as regular expressions. The value is passed through
			// quoteReplacement so that "$" and "\" in it are written literally.
			String newLine = line
				.replaceAll(parameterKey, key)
				.replaceAll(parameterValue, Matcher.quoteReplacement(pValue));
	
			// Add the string buffer content.
			sBuffer.append(new StringBuffer(newLine)
				.append(System.getProperty("line.separator")).toString());		
		}
		
		// Return the string buffer.
		return sBuffer.toString();
	}
	
	/**
	 * Checks whether the key should be filtered or not from
	 * display.
	 * @param key The key.
	 * @return A boolean representation.
	 */
	static boolean isFilteredKey(String key) {
		
		// Get the filter out filters.
		String filterSuffixes =
			PropertiesUtil.getPropertyValue("export.template.filter.out.keys");
		
		// Get the multiple values.
		String[] suffixes =
			StringUtil.splitValues(filterSuffixes);
		
		// Iterate over the multiple values.
		for(int counter = 0; counter < suffixes.length; counter++) {
			
			// Check if the key ends with the value.
			if(key.endsWith(suffixes[counter])) {
				// Any key ending with one of the configured filter suffixes is dropped.
				return true;
			}
		}
		
		// Get the menu item prefix.
		String labelPrefix =
			PropertiesUtil.getPropertyValue("export.template.filter.out.label");
		
		// Check if the key after its first character starts with the prefix.
		if(key.substring(1).startsWith(labelPrefix)) {
			// The first character is skipped before comparing with the prefix. An empty key would
			// throw StringIndexOutOfBoundsException here.
			return true;
		}
		
		// Get the visible flag.
		String visibleSuffix =
			PropertiesUtil.getPropertyValue("export.template.filter.out.visible");
		
		// Check if the key ends with the visible flag.
		if(key.endsWith(visibleSuffix)) {
			return true;
		}
		
		// Check if the current template is not a sliding template.
		if(!TemplateUtil.isSlidingTemplate()) {
			
			// Get the sliding prefixes.
			String slidingPrefixes =
				PropertiesUtil.getPropertyValue(
				"export.template.filter.out.sliding");
			
			// Get the multiple values.
			String[] prefixes =
				StringUtil.splitValues(slidingPrefixes);
			
			// Iterate over the multiple values.
			for(int counter = 0; counter < prefixes.length; counter++) {
				
				// Check whether the key starts with the prefix.
				if(key.startsWith(prefixes[counter])) {
					// Keys with a sliding prefix are only dropped when the current template is not
					// a sliding one.
					return true;
				}
			}
		}

		return false;
	}
}
