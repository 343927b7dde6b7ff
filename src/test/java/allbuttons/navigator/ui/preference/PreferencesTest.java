/*
 * Checks that edits made through the preference tabs reach the template's parameters, the preview
 * applet and the button images. It also tests width fitting, family switching and int parsing in
 * the template utilities. Every test chooses a template through DesignerFixture, which shares one
 * designer for the whole run, so each test restores in finally what it changed. Swing work runs on
 * the event thread through invokeAndWait.
 */
package allbuttons.navigator.ui.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import allbuttons.DesignerFixture;
import allbuttons.applet.Applet;
import allbuttons.navigator.controller.NavigatorController;
import allbuttons.navigator.util.MenuItemUtil;
import allbuttons.navigator.util.TemplateFamilyUtil;
import allbuttons.navigator.util.TemplateUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.image.BufferedImage;
import java.util.Properties;
import java.util.function.Predicate;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Editing the current template in the general and menu tabs, and the rules those edits rest on.
 */
public class PreferencesTest {

    private static PreferenceControllerPanel panel() {
        return NavigatorController.getInstance().getMainFrame().getMainPanel().getPreferencePanel();
    }

    /**
     * Depth-first search in component order that tests a component before its children and returns
     * the first match, or null.
     */
    private static Component find( Container parent, Predicate<Component> wanted ) {
        for ( Component c : parent.getComponents() ) {
            Component found = wanted.test( c ) ? c : c instanceof Container ? find( (Container)c, wanted ) : null;
            if ( found != null ) {
                return found;
            }
        }
        return null;
    }

    /**
     * Types the text into the field of that name and moves the focus away, as the user does.
     */
    private static void type( Container tab, String name, String text ) throws Exception {
        SwingUtilities.invokeAndWait( () -> {
            // Fields are found by component name, so a renamed field makes the cast yield null and
            // setText then throws.
            JTextField field = (JTextField)find( tab, c -> name.equals( c.getName() ) );
            field.setText( text );
            // Calling focusLost on each listener directly commits the text the way leaving the
            // field does, without real keyboard focus.
            for ( FocusListener l : field.getFocusListeners() ) {
                l.focusLost( new FocusEvent( field, FocusEvent.FOCUS_LOST ) );
            }
        } );
    }

    @Test
    public void generalSettingReachesThePreview() throws Exception {
        DesignerFixture.choose( "horizontal" );
        String old = TemplateUtil.getParameter( "menu_background_colour" );
        try {
            type( panel().getGeneralPanel(), "menu_background_colour", "FF0000" );
            // The preview applet is the first Applet found under the preview panel; "FF0000" must
            // give exactly Color.RED.
            Component applet = find( panel().getPreviewPanel(), c -> c instanceof Applet );
            assertEquals( Color.RED, applet.getBackground() );
        } finally {
            type( panel().getGeneralPanel(), "menu_background_colour", old );
        }
    }

    @Test
    public void menuItemEditReachesItsImage() throws Exception {
        DesignerFixture.choose( "horizontal" );
        // Selecting key "1" and refreshing makes the menu item panel edit item 1, so its field
        // named "_label" writes the parameter "1_label".
        NavigatorController.getInstance().setParameterKey( "1" );
        SwingUtilities.invokeAndWait( () -> panel().getMenuItemPanel().refresh() );
        String old = TemplateUtil.getParameter( "1_label" );
        // Kept to compare pixel by pixel over the new image's size once the label has changed.
        BufferedImage before = (BufferedImage)MenuItemUtil.getMenuItem( "1" ).getUpImage();
        try {
            type( panel().getMenuItemPanel(), "_label", "Shop" );
            assertEquals( "Shop", TemplateUtil.getParameter( "1_label" ) );
            BufferedImage after = (BufferedImage)MenuItemUtil.getMenuItem( "1" ).getUpImage();
            boolean differs = false;
            for ( int x = 0; x < after.getWidth(); x++ ) {
                for ( int y = 0; y < after.getHeight(); y++ ) {
                    // Any single changed pixel counts as the new label being drawn.
                    differs |= after.getRGB( x, y ) != before.getRGB( x, y );
                }
            }
            assertTrue( "the new label is drawn", differs );
        } finally {
            type( panel().getMenuItemPanel(), "_label", old );
        }
    }

    /**
     * Item 0 at 80, item 1 at 120, item 2 blank, plus one key that is not a width.
     */
    private static Properties widths() {
        Properties p = new Properties();
        p.setProperty( "0_width", "80" );
        p.setProperty( "1_width", "120" );
        p.setProperty( "2_width", "" );
        p.setProperty( "0_label", "Home" );
        return p;
    }

    @Test
    public void fitMenuItemsLeavesEvenTypes() throws Exception {
        DesignerFixture.choose( "horizontal" );
        // On the horizontal template the result equals the input, blank width included.
        assertEquals( widths(), TemplateUtil.fitMenuItems( widths() ) );
    }

    @Test
    public void fitMenuItemsGivesOddTypesTheWidest() throws Exception {
        DesignerFixture.choose( "vertical" );
        // On the vertical template each width key takes the widest value, 120, even the blank one,
        // while the label passes through unchanged.
        Properties fitted = TemplateUtil.fitMenuItems( widths() );
        assertEquals( "120", fitted.getProperty( "0_width" ) );
        assertEquals( "120", fitted.getProperty( "2_width" ) );
        assertEquals( "Home", fitted.getProperty( "0_label" ) );
    }

    @Test
    public void familySuffixKeepsTheEditedValues() throws Exception {
        // classic__1 is the first of a two-directory family; applyFamilySuffix("2") moves to
        // classic__2 and must carry the edited label across.
        Applet first = DesignerFixture.choose( "classic__1" ).getApplet();
        Properties saved = (Properties)first.getProperties().clone();
        try {
            first.setProperty( "0_label", "Edited" );
            SwingUtilities.invokeAndWait( () -> {
                try {
                    TemplateFamilyUtil.applyFamilySuffix( "2" );
                } catch ( Exception e ) {
                    throw new RuntimeException( e );
                }
            } );
            assertEquals( "classic__2", NavigatorController.getInstance().getCurrentTemplate().getDirectory().getName() );
            assertEquals( 2, TemplateFamilyUtil.getTemplateNumber() );
            assertEquals( "Edited", TemplateUtil.getParameter( "0_label" ) );
            // The sibling's own name for its directory, not the one it was opened from.
            assertEquals( "classic__2", TemplateUtil.getParameter( "directory" ) );
        } finally {
            // Puts back the first sibling's properties, because the edit was made on them
            // directly.
            first.setProperties( saved );
        }
    }

    @Test
    public void intParameterReadsBlankAsZero() throws Exception {
        Applet applet = DesignerFixture.choose( "horizontal" ).getApplet();
        String old = applet.getParameter( "menu_space" );
        try {
            // A value of only a space reads as 0, and "7" reads as 7.
            applet.setProperty( "menu_space", " " );
            assertEquals( Integer.valueOf( 0 ), TemplateUtil.getIntParameter( "menu_space" ) );
            applet.setProperty( "menu_space", "7" );
            assertEquals( Integer.valueOf( 7 ), TemplateUtil.getIntParameter( "menu_space" ) );
        } finally {
            applet.setProperty( "menu_space", old );
        }
    }
}
