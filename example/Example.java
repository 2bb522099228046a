/*
 * Command-line entry: first argument "sign" prints a token signed with secret args[1] for subject
 * args[2]; anything else verifies token args[1] with secret args[2].
 */
import is203.JWTException;
import is203.JWTUtility;

public class Example {

    public static void main(String[] args) {
        if (args[0].equals("sign")) {
            System.out.println(JWTUtility.sign(args[1], args[2]));
            return;
        }
        try {
            System.out.println(JWTUtility.verify(args[1], args[2]));
        } catch (JWTException e) {
            System.out.println(e.getMessage());
        }
    }
}
