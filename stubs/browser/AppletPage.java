// A stand-in for a web browser that runs applets, written for this project for trying exported
// pages here. It runs the first <applet> of a page in a window and prints on standard output what
// a browser would do: "showDocument <url> <target>" for a link and "play <url>" for a sound.
package browser;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The applet's stub and context. Usage: java -cp &lt;classpath&gt; browser.AppletPage page.html
 */
public class AppletPage implements AppletStub, AppletContext {

	private static final Pattern APPLET_TAG = Pattern.compile("<applet\\b([^>]*)>", Pattern.CASE_INSENSITIVE);

	private static final Pattern PARAM_TAG = Pattern.compile("<param\\b([^>]*)>", Pattern.CASE_INSENSITIVE);

	private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

	private final URL documentBase;

	private final URL codeBase;

	private final Map<String, String> parameters;

	private final Applet applet;

	private boolean isActive = false;

	private AppletPage(URL documentBase, URL codeBase, Map<String, String> parameters, Applet applet) {
		this.documentBase = documentBase;
		this.codeBase = codeBase;
		this.parameters = parameters;
		this.applet = applet;
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("Usage: java -cp <classpath> browser.AppletPage page.html");
			System.exit(2);
		}
		URL page = Path.of(args[0]).toAbsolutePath().toUri().toURL();
		String html = Files.readString(Path.of(args[0]));
		Matcher appletTag = APPLET_TAG.matcher(html);
		if (!appletTag.find()) {
			throw new IOException("No <applet> tag in " + page);
		}
		Map<String, String> attributes = attributes(appletTag.group(1));
		Map<String, String> parameters = new HashMap<String, String>();
		Matcher paramTag = PARAM_TAG.matcher(html);
		while (paramTag.find()) {
			Map<String, String> param = attributes(paramTag.group(1));
			if (param.containsKey("name")) {
				parameters.put(param.get("name").toLowerCase(), param.getOrDefault("value", ""));
			}
		}

		// A missing codebase is the page's folder. The class loader only sees the codebase, as in
		// a browser, so the applet's classes come from there.
		String codeBaseText = attributes.getOrDefault("codebase", ".");
		URL codeBase = new URL(page, codeBaseText.endsWith("/") ? codeBaseText : codeBaseText + "/");
		String code = attributes.get("code").replaceAll("\\.class$", "").replace('/', '.');
		ClassLoader loader = new URLClassLoader(new URL[] {codeBase}, ClassLoader.getPlatformClassLoader());
		Applet applet = (Applet) loader.loadClass(code).getDeclaredConstructor().newInstance();
		AppletPage browser = new AppletPage(page, codeBase, parameters, applet);
		applet.setStub(browser);

		// The applet is added to a shown window before init, so it can create off-screen images
		// there, and made visible after start, as a browser does.
		Frame frame = new Frame(page.getPath());
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		applet.setPreferredSize(new Dimension(Integer.parseInt(attributes.get("width")),
				Integer.parseInt(attributes.get("height"))));
		frame.add(applet);
		frame.pack();
		applet.setVisible(false);
		frame.setVisible(true);
		applet.init();
		browser.isActive = true;
		applet.start();
		applet.setVisible(true);
		frame.validate();
	}

	/**
	 * Reads name=value pairs of a tag; values may be in double, single or no quotes.
	 */
	private static Map<String, String> attributes(String tag) {
		Map<String, String> attributes = new HashMap<String, String>();
		Matcher matcher = ATTRIBUTE.matcher(tag);
		while (matcher.find()) {
			String value = matcher.group(2) != null ? matcher.group(2)
					: matcher.group(3) != null ? matcher.group(3) : matcher.group(4);
			attributes.put(matcher.group(1).toLowerCase(), value);
		}
		return attributes;
	}

	private static void print(String line) {
		System.out.println(line);
		System.out.flush();
	}

	public boolean isActive() {
		return isActive;
	}

	public URL getDocumentBase() {
		return documentBase;
	}

	public URL getCodeBase() {
		return codeBase;
	}

	/**
	 * Parameter names are matched ignoring case, as browsers do.
	 */
	public String getParameter(String name) {
		return parameters.get(name.toLowerCase());
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
		applet.setSize(width, height);
	}

	/**
	 * Returns a clip that prints "play &lt;url&gt;" each time it is played, then plays it if it can.
	 */
	public AudioClip getAudioClip(URL url) {
		AudioClip clip = Applet.newAudioClip(url);
		return new AudioClip() {
			public void play() {
				print("play " + url);
				try {
					clip.play();
				}
				catch (RuntimeException e) {}
			}

			public void loop() {
				clip.loop();
			}

			public void stop() {
				clip.stop();
			}
		};
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		return null;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.enumeration(Collections.singletonList(applet));
	}

	public void showDocument(URL url) {
		showDocument(url, "_self");
	}

	public void showDocument(URL url, String target) {
		print("showDocument " + url + " " + target);
	}

	public void showStatus(String status) {}

	public void setStream(String key, InputStream stream) {}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return Collections.emptyIterator();
	}
}
