/*
 * Runs the menu applet without a browser. A dynamic proxy serves as both its stub and its context:
 * it answers parameters from a map and records each showDocument call. open inits the applet
 * inside a packed frame and paints it once, which builds the menu. The tests then read the private
 * buttons array by reflection and pass mouse events straight to the listener methods. They check
 * the recorded documents, the required-version check against the running JVM, and how buttons are
 * counted.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/**
 * Runs the horizontal menu applet in a page made of a parameter map, and records the documents
 * it asks the page to show as "url target".
 */
public class AllButtonsNavigatorTest {

	/**
	 * Page base for the proxy; relative urls from the parameters resolve against page.html here,
	 * so "index.html" comes back as BASE + "index.html".
	 */
	private static final String BASE = "http://example.test/site/";

	/**
	 * Kept across a test's steps, so a test clears it before each new check.
	 */
	private final List<String> shown = new ArrayList<String>();

	/**
	 * Set by every call to open and disposed after each test; the version loops dispose it
	 * themselves because the next open overwrites the field.
	 */
	private Frame frame;

	@After
	public void closeFrame() {
		if (frame != null) {
			frame.dispose();
		}
	}

	@Test
	public void hoverOpensSubMenuAndClicksShowTheirDocuments() throws Exception {
		AllButtonsNavigator applet = open(menu());
		Button[] buttons = buttons(applet);
		assertEquals(2, buttons.length);

		Button products = buttons[1];
		// 50 right and 10 down from the button's top-left corner lies inside the 100x20 image the
		// page returns. With slide_move 0 the hover expands the sub menu at once.
		move(applet, MouseEvent.MOUSE_MOVED, products.fromX + 50, products.fromY + 10);
		assertTrue(products.isActive);
		assertTrue(products.isExpanded);

		Button item = products.subMenuItems[1];
		// The x offset of 10 stays within the sub menu column, and the y is the middle of the
		// second sub item, so its url and "main" target are shown.
		move(applet, MouseEvent.MOUSE_CLICKED, products.fromX + 10, (item.fromY + item.toY) / 2);
		assertEquals(Arrays.asList(BASE + "products/buttons.html main"), shown);

		shown.clear();
		// Button 0 has no frame target in menu(), and the click is recorded with "_self".
		move(applet, MouseEvent.MOUSE_CLICKED, buttons[0].fromX + 50, buttons[0].fromY + 10);
		assertEquals(Arrays.asList(BASE + "index.html _self"), shown);
	}

	@Test
	public void olderRequiredJavaInitialisesTheMenu() throws Exception {
		int major = Runtime.version().feature();
		// Versions at or below the running one. On Java 17.0 these are "1.4", "16.9" and "17.0",
		// and each must still build the buttons without showing any page.
		for (String jvm : new String[] {"1.4", (major - 1) + ".9", major + "." + Runtime.version().interim()}) {
			Map<String, String> parameters = menu();
			parameters.put("jvm", jvm);
			assertNotNull(jvm, buttons(open(parameters)));
			assertTrue(jvm, shown.isEmpty());
			frame.dispose();
		}
	}

	@Test
	public void newerRequiredJavaShowsIncompatiblePageAndDrawsNothing() throws Exception {
		int major = Runtime.version().feature();
		// Versions above the running one. On 17.0 these are "99.0", "18.0" and "17.1": buttons
		// stay null and only the incompatible page is sent, to the frame "allbuttons".
		for (String jvm : new String[] {"99.0", (major + 1) + ".0", major + "." + (Runtime.version().interim() + 1)}) {
			shown.clear();
			Map<String, String> parameters = menu();
			parameters.put("jvm", jvm);
			assertNull(jvm, buttons(open(parameters)));
			assertEquals(jvm, Arrays.asList(BASE + "incompatible.html allbuttons"), shown);
			frame.dispose();
		}
	}

	@Test
	public void buttonsAreCountedUpToTheFirstGap() throws Exception {
		Map<String, String> parameters = menu();
		// Button 3 gets images but button 2 has none, so counting stops at the gap and gives 2.
		parameters.put("3_non_active_image", "b3.png");
		parameters.put("3_active_image", "b3a.png");
		assertEquals(2, buttons(open(parameters)).length);
	}

	/**
	 * Two buttons; the second has two sub items opening in the frame "main". slide_move 0 opens
	 * sub menus at once.
	 */
	private static Map<String, String> menu() {
		Map<String, String> parameters = new HashMap<String, String>();
		String[] pairs = {"jvm", "1.4", "incompatible", "incompatible.html", "applet_type", "0",
				"slide_move", "0", "menu_space", "5", "font_active", "Dialog-bold-12",
				"font_non_active", "Dialog-plain-12", "menu_background_colour", "336699",
				"sub_menu_spacing", "4", "sub_menu_non_active_colour", "ffffff",
				"sub_menu_active_colour", "ff9933", "0_non_active_image", "b0.png",
				"0_active_image", "b0a.png", "0_url", "index.html", "1_non_active_image", "b1.png",
				"1_active_image", "b1a.png", "1_url", "products.html", "1_frame_target", "main",
				"1_0_label", "Menus", "1_0_url", "products/menus.html", "1_0_frame_target", "main",
				"1_1_label", "Buttons", "1_1_url", "products/buttons.html", "1_1_frame_target", "main"};
		// pairs alternates key and value, so it must keep an even length.
		for (int i = 0; i < pairs.length; i += 2) {
			parameters.put(pairs[i], pairs[i + 1]);
		}
		return parameters;
	}

	/**
	 * Inits the applet in a packed frame and paints it once, which initialises the menu. The
	 * applet stays hidden, so AWT never paints it from another thread.
	 */
	private AllButtonsNavigator open(Map<String, String> parameters) throws Exception {
		AllButtonsNavigator applet = new AllButtonsNavigator();
		applet.setStub((AppletStub) page(parameters));
		// The preferred size feeds pack; setSize afterwards gives the hidden applet the 330x110
		// area that paint and the hit tests use.
		applet.setPreferredSize(new Dimension(330, 110));
		applet.setVisible(false);
		frame = new Frame();
		frame.add(applet);
		frame.pack();
		applet.setSize(330, 110);
		applet.init();
		// Painting into an offscreen image runs on the test thread, so the menu exists before open
		// returns.
		applet.paint(new BufferedImage(330, 110, BufferedImage.TYPE_INT_RGB).getGraphics());
		return applet;
	}

	/**
	 * The applet's stub and context: parameters from the map, 100x20 images, and showDocument
	 * recorded in shown, with "_self" for the one-argument form.
	 */
	private Object page(Map<String, String> parameters) throws Exception {
		URL documentBase = new URL(BASE + "page.html");
		// One proxy implements both interfaces, and getAppletContext returns the proxy itself, so
		// a single handler answers stub and context calls.
		return Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {AppletStub.class, AppletContext.class}, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getParameter":
						return parameters.get(args[0]);
					case "getDocumentBase":
					case "getCodeBase":
						return documentBase;
					case "getAppletContext":
						return proxy;
					case "isActive":
						return true;
					case "getImage":
						// Every image is a blank 100x20 picture; the hover and click offsets in
						// the tests are chosen to fall inside that size.
						return new BufferedImage(100, 20, BufferedImage.TYPE_INT_RGB);
					case "showDocument":
						// The two-argument form records its target, and the one-argument form
						// records "_self".
						shown.add(args[0] + " " + (args.length > 1 ? args[1] : "_self"));
						return null;
					default:
						return null;
					}
				});
	}

	private static void move(AllButtonsNavigator applet, int id, int x, int y) {
		// The click count is 1 for clicks and 0 for moves. The event goes straight to the listener
		// method, so no event queue or visible component is needed.
		MouseEvent event = new MouseEvent(applet, id, 0, 0, x, y, id == MouseEvent.MOUSE_CLICKED ? 1 : 0, false);
		if (id == MouseEvent.MOUSE_CLICKED) {
			applet.mouseClicked(event);
		}
		else {
			applet.mouseMoved(event);
		}
	}

	private static Button[] buttons(AllButtonsNavigator applet) throws Exception {
		// buttons is private and stays null when the version check refuses to build the menu.
		Field field = AllButtonsNavigator.class.getDeclaredField("buttons");
		field.setAccessible(true);
		return (Button[]) field.get(applet);
	}
}
