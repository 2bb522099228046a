/*
 * Tests JWTUtility's sign/verify contract with tokens built and taken apart through Nimbus JOSE. A
 * signed token verifies back to its subject and carries a one-hour expiry. Signing with an empty
 * secret and any signature mismatch give null. Unparseable or malformed tokens, and tokens issued
 * too long ago, throw JWTException.
 */
package is203;

import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.MACSigner;
import com.nimbusds.jose.util.Base64URL;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.ReadOnlyJWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;
import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.*;

public class JWTUtilityTest {

    @Test
    public void signedTokenVerifiesToItsUser() throws Exception {
        String token = JWTUtility.sign("secret", "alice");
        assertEquals("alice", JWTUtility.verify(token, "secret"));

        ReadOnlyJWTClaimsSet claims = SignedJWT.parse(token).getJWTClaimsSet();
        assertEquals("alice", claims.getSubject());
        // 3600000 ms is exactly one hour between iat and exp.
        assertEquals(3600000, claims.getExpirationTime().getTime() - claims.getIssueTime().getTime());
    }

    @Test
    public void signWithEmptySecretReturnsNull() {
        assertNull(JWTUtility.sign("", "alice"));
    }

    @Test
    public void badSignatureGivesNull() throws Exception {
        String signed = JWTUtility.sign("secret", "alice");
        String[] token = signed.split("\\.");
        String[] other = JWTUtility.sign("secret", "mallory").split("\\.");
        assertNull(JWTUtility.verify(signed, "other"));
        // Alice's header and signature wrapped around mallory's payload: well formed, but the
        // signature no longer matches.
        assertNull(JWTUtility.verify(token[0] + "." + other[1] + "." + token[2], "secret"));
    }

    @Test
    public void unreadableTokenThrows() throws Exception {
        String[] token = JWTUtility.sign("secret", "alice").split("\\.");
        // An RS256 header over an HMAC-signed body is expected to throw rather than return null.
        String rs256 = new JWSHeader(JWSAlgorithm.RS256).toBase64URL() + "." + token[1] + "." + token[2];
        // Valid subject but no iat claim.
        String noIssueTime = token[0] + "." + Base64URL.encode("{\"sub\":\"alice\"}") + "." + token[2];
        for (String bad : new String[]{"garbage", rs256, noIssueTime}) {
            try {
                JWTUtility.verify(bad, "secret");
                fail(bad);
            } catch (JWTException expected) {
            }
        }
    }

    @Test
    public void tokenIssuedOver30MinutesAgoThrows() throws Exception {
        JWTClaimsSet claims = new JWTClaimsSet();
        claims.setSubject("alice");
        // 31 * 60000 = 1860000 ms, one minute past the 30-minute limit; no exp is set, so the
        // rejection comes from issue time alone.
        claims.setIssueTime(new Date(System.currentTimeMillis() - 31 * 60000));
        SignedJWT jwt = new SignedJWT(new JWSHeader(JWSAlgorithm.HS256), claims);
        jwt.sign(new MACSigner("secret"));
        try {
            JWTUtility.verify(jwt.serialize(), "secret");
            fail();
        } catch (JWTException e) {
            assertEquals("Expired Token", e.getMessage());
        }
    }
}
