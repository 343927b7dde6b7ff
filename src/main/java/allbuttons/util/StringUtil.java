package allbuttons.util;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Utilities for the comma separated values of the configuration.
 */
public class StringUtil {

    /**
     * Splits a comma separated value into its trimmed, non-empty parts. Null gives no parts.
     */
    public static String[] splitValues( String values ) {
        return tokenize( values );
    }

    /**
     * Each value is a regular expression that must match the whole input.
     */
    public static boolean matchesAny( String input, String[] values ) {
        for ( int i = 0; i < values.length; i++ ) {
            if ( input.matches( values[i] ) ) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDigit( String s ) {
        return s.length() == 1 && Character.isDigit( s.charAt( 0 ) );
    }

    /**
     * True for one or more digits and nothing else.
     */
    public static boolean isNumeric( String s ) {
        return s != null && s.matches( "[0-9]+" );
    }

    public static String[] tokenize( String values ) {
        ArrayList tokens = new ArrayList();
        if ( values != null ) {
            StringTokenizer st = new StringTokenizer( values, "," );
            while ( st.hasMoreTokens() ) {
                String token = st.nextToken().trim();
                if ( token.length() > 0 ) {
                    tokens.add( token );
                }
            }
        }
        return (String[])tokens.toArray( new String[tokens.size()] );
    }
}
