/*
 * Checked exception whose message describes why a JWT failed verification or parsing.
 */
package is203;

public class JWTException extends Exception {

    public JWTException(String message) {
        super(message);
    }
}
