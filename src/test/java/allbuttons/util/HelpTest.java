package allbuttons.util;

import static org.junit.Assert.assertTrue;

import javax.help.HelpSet;

import org.junit.Test;

/**
 * The help.
 */
public class HelpTest {

    @Test( timeout = 60000 )
    public void brokerShowsTheShippedHelpSet() throws Exception {
        HelpSet helpSet = JavaHelpUtil.createHelpBroker().getHelpSet();
        String home = helpSet.getCombinedMap().getURLFromID( helpSet.getHomeID() ).toString();
        assertTrue( home, home.endsWith( "/help/using.html" ) );
    }
}
