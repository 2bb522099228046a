package is203;

import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.JWSSigner;
import com.nimbusds.jose.JWSVerifier;
import com.nimbusds.jose.crypto.MACSigner;
import com.nimbusds.jose.crypto.MACVerifier;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.ReadOnlyJWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;

import java.text.ParseException;
import java.util.Date;

public class JWTUtility {

    private static final long ONE_MINUTE_IN_MILLIS = 60000;

    /**
     * Sign a JWT whose subject is the given username.
     * Implemented using the HMAC SHA-256 algorithm.
     *
     * @param sharedSecret    Shared secret
     * @param username        String
     * @return String of a JWT, NULL if error
     */
    public static String sign(String sharedSecret, String username) {
        try {
            JWSSigner signer = new MACSigner(sharedSecret);

            // Prepare JWT with claims set
            JWTClaimsSet claimsSet = new JWTClaimsSet();

            Date now = new Date();
            claimsSet.setIssueTime(now);
            // Expires one hour after issue.
            claimsSet.setExpirationTime(new Date(now.getTime() + ONE_MINUTE_IN_MILLIS * 60));
            claimsSet.setSubject(username);

            SignedJWT signedJWT = new SignedJWT(new JWSHeader(JWSAlgorithm.HS256), claimsSet);

            // Apply the HMAC
            signedJWT.sign(signer);
            return signedJWT.serialize();
        } catch (JOSEException e) {
            // Errors are only printed, and the caller gets null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Verify whether a JWT has been tampered with or not.
     *
     * @param token
     * @param sharedSecret
     * @return String username in JWT, NULL if the signature does not match
     * @throws is203.JWTException if the JWT cannot be parsed,
     *                   there is anything wrong with digital signature
     *                   or JWT was issued more than 30 minutes ago
     */
    public static String verify(String token, String sharedSecret)
            throws JWTException {
        try {
            SignedJWT signedJWT = SignedJWT.parse(token);
            ReadOnlyJWTClaimsSet jwtClaimsSet = signedJWT.getJWTClaimsSet();

            // Age is measured from the iat claim, and the exp claim is never read.
            if (jwtClaimsSet.getIssueTime() == null) {
                throw new JWTException("Missing issue time");
            }
            long issuedTime = jwtClaimsSet.getIssueTime().getTime();
            Date now = new Date();
            // Tokens older than 30 minutes throw here, although their exp claim allows an hour.
            if (now.getTime() - issuedTime > (ONE_MINUTE_IN_MILLIS * 30)) {
                throw new JWTException("Expired Token");
            }

            JWSVerifier verifier = new MACVerifier(sharedSecret);
            // This runs after the age test, so an old token throws even with a bad signature,
            // while a fresh one with a bad signature returns null.
            if (!signedJWT.verify(verifier)) {
                return null;
            }

            return jwtClaimsSet.getSubject();
        } catch (ParseException e) {
            throw new JWTException(e.getMessage());
        } catch (JOSEException e) {
            throw new JWTException(e.getMessage());
        }
    }
}
