/*
 * Implements a single DIGEST-MD5 exchange for one authentication. createClient builds a client
 * whose digest-uri is protocol/serverName. On the first evaluateChallenge call the client parses
 * the server's directives, gets the user name and password through the callback handler, and
 * returns the response string; it also stores the rspauth value the server must send back. On the
 * second call it compares that stored value with the one parsed from the server's reply, and marks
 * the client complete only on a match.
 */
package app.core;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.apache.harmony.javax.security.auth.callback.CallbackHandler;
import org.apache.harmony.javax.security.sasl.SaslClient;
import org.apache.harmony.javax.security.sasl.SaslException;

/**
 * DIGEST-MD5 SASL clients (RFC 2831, qop "auth"): answers the server's challenge with the digest
 * response, then checks the server's rspauth.
 */
final class DigestSaslClients {

    private DigestSaslClients() {
    }

    static SaslClient createClient(String authorizationId, String protocol, String serverName,
            Map<String, ?> props, CallbackHandler callbackHandler) {
        // The props map is not read; for protocol "xmpp" and server "example.com" the digest-uri
        // is "xmpp/example.com".
        return new DigestMd5Client(authorizationId, protocol + "/" + serverName, serverName, callbackHandler);
    }

    private static final class DigestMd5Client implements SaslClient {
        private final String authorizationId;
        private final String digestUri;
        private final String serverName;
        private final CallbackHandler handler;
        /**
         * Null until the first challenge has been answered; evaluateChallenge uses this to tell
         * the two rounds apart.
         */
        private String expectedRspAuth;
        private boolean complete;

        DigestMd5Client(String authorizationId, String digestUri, String serverName, CallbackHandler handler) {
            this.authorizationId = authorizationId;
            this.digestUri = digestUri;
            this.serverName = serverName;
            this.handler = handler;
        }

        public String getMechanismName() {
            return "DIGEST-MD5";
        }

        public boolean hasInitialResponse() {
            return false;
        }

        public boolean isComplete() {
            return complete;
        }

        public byte[] evaluateChallenge(byte[] challenge) throws SaslException {
            if (expectedRspAuth == null) {
                return respond(challenge);
            }
            // A mismatch throws and leaves complete false, so isComplete turns true only after the
            // server's value has been checked.
            String rspAuth = new DigestResponseParser(challenge).getRspAuth();
            if (!expectedRspAuth.equals(rspAuth)) {
                throw new SaslException("Server's response-auth does not match");
            }
            complete = true;
            return new byte[0];
        }

        private byte[] respond(byte[] challenge) throws SaslException {
            DigestDirectives directives = new DigestDirectives(challenge);
            directives.parse();
            // The server name serves as the realm when the challenge gives none; if there are
            // several realm directives, the last one wins.
            String realm = serverName;
            String nonce = null;
            boolean utf8 = false;
            for (Iterator<DigestAuthParam> it = directives.getIterator(); it.hasNext();) {
                DigestAuthParam d = it.next();
                if (d.getName().equals("realm")) {
                    realm = d.getValue();
                } else if (d.getName().equals("nonce")) {
                    nonce = d.getValue();
                } else if (d.getName().equals("charset")) {
                    // Any charset value other than utf-8 (in any letter case) leaves ISO-8859-1 in
                    // use for the user hash, A1 and the reply.
                    utf8 = d.getValue().equalsIgnoreCase("utf-8");
                }
            }
            if (nonce == null) {
                throw new SaslException("Challenge has no nonce");
            }
            NameCallback name = new NameCallback("DIGEST-MD5 authentication id: ");
            PasswordCallback password = new PasswordCallback("DIGEST-MD5 password: ", false);
            try {
                handler.handle(new Callback[] {name, password});
            } catch (IOException | UnsupportedCallbackException e) {
                throw new SaslException("Cannot get user name or password", e);
            }
            Charset charset = utf8 ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1;
            char[] secret = password.getPassword();
            // Sixteen random bytes give a 32-character lowercase hex client nonce, made fresh for
            // every response.
            String cnonce = hex(randomBytes());
            // The nonce count never changes, because each client answers exactly one challenge.
            String nc = "00000001";
            // The MD5 of user:realm:password is kept as 16 raw bytes, not hex, and joined with
            // :nonce:cnonce (plus :authzid when set) to form A1; a null password hashes as empty.
            byte[] userHash = md5((name.getName() + ":" + realm + ":"
                    + (secret == null ? "" : new String(secret))).getBytes(charset));
            password.clearPassword();
            String a1Tail = ":" + nonce + ":" + cnonce + (authorizationId == null ? "" : ":" + authorizationId);
            byte[] a1 = concat(userHash, a1Tail.getBytes(charset));
            String ha1 = hex(md5(a1));
            // The two digests differ only in A2: the request uses AUTHENTICATE:digest-uri and the
            // expected rspauth uses :digest-uri, both over the same ha1, nonce, nc and cnonce.
            String response = digest(ha1, nonce, nc, cnonce, "AUTHENTICATE:" + digestUri);
            expectedRspAuth = digest(ha1, nonce, nc, cnonce, ":" + digestUri);
            StringBuilder out = new StringBuilder();
            if (utf8) {
                out.append("charset=utf-8,");
            }
            // User name, realm, nonce, digest-uri and authzid pass through quote; cnonce is hex
            // and needs no escaping.
            out.append("username=\"").append(quote(name.getName())).append("\",realm=\"").append(quote(realm))
                    .append("\",nonce=\"").append(quote(nonce)).append("\",nc=").append(nc)
                    .append(",cnonce=\"").append(cnonce).append("\",digest-uri=\"").append(quote(digestUri))
                    .append("\",maxbuf=65536,response=").append(response).append(",qop=auth");
            if (authorizationId != null) {
                out.append(",authzid=\"").append(quote(authorizationId)).append('"');
            }
            return out.toString().getBytes(charset);
        }

        /**
         * Returns the hex MD5 of ha1:nonce:nc:cnonce:auth:hex-MD5(a2), the form used for qop auth;
         * both strings are encoded as ISO-8859-1.
         */
        private static String digest(String ha1, String nonce, String nc, String cnonce, String a2) {
            String ha2 = hex(md5(a2.getBytes(StandardCharsets.ISO_8859_1)));
            return hex(md5((ha1 + ":" + nonce + ":" + nc + ":" + cnonce + ":auth:" + ha2)
                    .getBytes(StandardCharsets.ISO_8859_1)));
        }

        private static String quote(String s) {
            // Backslashes are escaped before quotes; in the other order, the backslash added
            // before each quote would be doubled. For a"b the result is a\"b.
            return s.replace("\\", "\\\\").replace("\"", "\\\"");
        }

        private static byte[] randomBytes() {
            byte[] b = new byte[16];
            new SecureRandom().nextBytes(b);
            return b;
        }

        private static byte[] concat(byte[] a, byte[] b) {
            byte[] out = new byte[a.length + b.length];
            System.arraycopy(a, 0, out, 0, a.length);
            System.arraycopy(b, 0, out, a.length, b.length);
            return out;
        }

        private static byte[] md5(byte[] data) {
            try {
                return MessageDigest.getInstance("MD5").digest(data);
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }

        private static String hex(byte[] bytes) {
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // The masks keep negative bytes in range, so byte -1 gives ff and 0x0a gives 0a;
                // every byte becomes two lowercase digits, high nibble first.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        }
    }
}
