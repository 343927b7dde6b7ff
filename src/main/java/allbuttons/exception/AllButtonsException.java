package allbuttons.exception;

/**
 * Thrown when the designer meets data it cannot use, such as an invalid project file.
 */
public class AllButtonsException extends Exception {

    public AllButtonsException( String message ) {
        super( message );
    }
}
