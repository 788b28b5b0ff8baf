/*
 * Holds the parts of a URL: protocol, user, password, host, port, file and fragment. User and
 * password are stored percent-encoded unless a system property turns encoding off. toString builds
 * and caches the text form. equals and hashCode use protocol, host, encoded user, file and port
 * but ignore password and fragment; the host is compared by resolved address when both sides
 * resolve. Each instance looks up its host at most once, and the static encode and decode helpers
 * share the safeChars table.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.BitSet;
import java.util.Locale;

public class UrlName {
	private String protocol;

	private String encodedUser;

	private String encodedPassword;

	private String host;

	/**
	 * -1 means no port, and toString then leaves out the ':port' part.
	 */
	private int port = -1;

	private String file;

	private String ref;

	/**
	 * Built on the first toString call and reused after that.
	 */
	protected String cachedUrl;

	private InetAddress inetAddress;

	private boolean addressResolved = false;

	/**
	 * Zero means not yet computed, so a hash that sums to zero is recomputed on every call.
	 */
	private int hashCache = 0;

	/**
	 * Read once at class load; encoding stays on unless the system property is true.
	 */
	private static boolean encodeEnabled = true;

	/**
	 * Characters that pass through unescaped; space is among them, but encodeChars turns it into
	 * '+'.
	 */
	static BitSet safeChars;

	static {
		try {
			// Any exception while reading the property, such as a security exception, leaves
			// encoding on.
			encodeEnabled = !Boolean.getBoolean("mail.URLName.dontencode");
		} catch (Exception ex) {
		}
		safeChars = new BitSet(256);
		int i;
		for (i = 'a'; i <= 'z'; i++)
			safeChars.set(i);

		for (i = 'A'; i <= 'Z'; i++)
			safeChars.set(i);
		for (i = '0'; i <= '9'; i++)
			safeChars.set(i);
		safeChars.set(32); // space
		safeChars.set(45); // dash -
		safeChars.set(95); // underscore _
		safeChars.set(46); // period .
		safeChars.set(42); // asterisk *
	}

	public UrlName(String protocol, String host, int port, String file,
			String user, String password) {
		this.protocol = protocol;
		this.host = host;
		this.port = port;

		// strip ref
		int refStart;
		// Everything after the first '#' becomes the ref: 'inbox#msg' gives file 'inbox' and ref
		// 'msg'.
		if (file != null && (refStart = file.indexOf('#')) != -1) {
			this.file = file.substring(0, refStart);
			ref = file.substring(refStart + 1);
		} else {
			this.file = file;
			ref = null;
		}

		this.encodedUser = encodeEnabled ? encode(user) : user;
		this.encodedPassword = encodeEnabled ? encode(password) : password;
	}

	public String toString() {
		if (cachedUrl == null) {
			StringBuffer u = new StringBuffer();

			if (protocol != null)
				u.append(protocol).append(":");

			// The '//' authority part appears only when a user or a host is present.
			if (encodedUser != null || host != null) {
				u.append("//");

				if (encodedUser != null) {
					u.append(encodedUser);
					if (encodedPassword != null)
						u.append(":").append(encodedPassword);
					u.append("@");
				}

				if (host != null)
					u.append(host);

				if (port != -1)
					u.append(":").append(Integer.toString(port));

				if (file != null)
					u.append("/");
			}

			if (file != null)
				u.append(file);

			if (ref != null)
				u.append("#").append(ref);

			cachedUrl = u.toString();
		}

		return cachedUrl;
	}

	public int getPort() {
		return port;
	}

	public String getProtocol() {
		return protocol;
	}

	public String getFile() {
		return file;
	}

	public String getHost() {
		return host;
	}

	public String getUser() {
		return encodeEnabled ? decode(encodedUser) : encodedUser;
	}

	public String getPassword() {
		return encodeEnabled ? decode(encodedPassword) : encodedPassword;
	}

	public boolean equals(Object p) {
		if (!(p instanceof UrlName))
			return false;
		UrlName u = (UrlName) p;

		// A null protocol on the other side never matches, even when both protocols are null.
		if (u.protocol == null || !u.protocol.equals(protocol))
			return false;

		// The first comparison for each instance may block on a name lookup.
		InetAddress a1 = resolveAddress();
		InetAddress a2 = u.resolveAddress();
		if (a1 != null && a2 != null) {
			if (!a1.equals(a2))
				return false;
		} else if (host != null && u.host != null) {
			if (!host.equalsIgnoreCase(u.host))
				return false;
		} else {
			// Here at least one host is null, so the two match only when both are null.
			if (host != u.host)
				return false;
		}

		// Users match when both are null or the strings are equal; passwords are never compared.
		if (encodedUser != u.encodedUser
				&& (encodedUser == null || !encodedUser.equals(u.encodedUser)))
			return false;

		// A null file and an empty file count as equal.
		String f1 = file == null ? "" : file;
		String f2 = u.file == null ? "" : u.file;

		if (!f1.equals(f2))
			return false;

		if (port != u.port)
			return false;

		return true;
	}

	public int hashCode() {
		// lets cache the hash code once we computed it.
		if (hashCache != 0)
			return hashCache;

		if (protocol != null)
			hashCache += protocol.hashCode();
		InetAddress addr = resolveAddress();
		if (addr != null)
			hashCache += addr.hashCode();
		else if (host != null)
			hashCache += host.toLowerCase(Locale.ENGLISH).hashCode();
		if (encodedUser != null)
			hashCache += encodedUser.hashCode();

		if (file != null)
			hashCache += file.hashCode();

		hashCache += port;
		return hashCache;
	}

	private synchronized InetAddress resolveAddress() {
		if (addressResolved)
			return inetAddress;

		// A null host returns without marking resolution as done, so no lookup is ever attempted.
		if (host == null)
			return null;

		try {
			inetAddress = InetAddress.getByName(host);
		} catch (UnknownHostException uex) {
			// An unknown host caches null, so later calls fall back to comparing host names
			// without repeating the lookup.
			inetAddress = null;
		}
		addressResolved = true;

		return inetAddress;
	}

	static String encode(String s) {
		if (s == null)
			return null;
		// a quick scan to see if we have to do any work
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Space is in safeChars but still needs the '+' conversion, so it also triggers full
			// encoding.
			if (c == ' ' || !safeChars.get(c)) {
				return encodeChars(s);
			}
		}
		return s;
	}

	private static String encodeChars(String s) {
		StringBuffer sb = new StringBuffer(s.length());
		ByteArrayOutputStream buf = new ByteArrayOutputStream(10);
		// The writer uses the platform default charset, so a non-ASCII char may produce several
		// bytes, each written as %XX.
		OutputStreamWriter writer = new OutputStreamWriter(buf); // default
																	// encoding

		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!safeChars.get(c)) {
				// encode the char
				try {
					writer.write(c);
					writer.flush();
				} catch (IOException ioex) {
					// A char the writer cannot handle is dropped, and the buffer is cleared so its
					// bytes do not run into the next char.
					buf.reset();
					continue; // drop the char
				}
				byte[] ba = buf.toByteArray();
				for (int j = 0; j < ba.length; j++) {
					// Converting each byte in the buffer
					sb.append('%');
					// forDigit returns lower-case hex and subtracting 32 upper-cases it, so '/'
					// (0x2F) becomes %2F.
					char ch = Character.forDigit((ba[j] >> 4) & 0xF, 16);
					// converting to use uppercase letter as part of
					// the hex value if ch is a letter.
					if (Character.isLetter(ch)) {
						ch -= 32;
					}
					sb.append(ch);

					ch = Character.forDigit(ba[j] & 0xF, 16);
					if (Character.isLetter(ch)) {
						ch -= 32;
					}
					sb.append(ch);
				}
				buf.reset();
				continue;
			} else if (c == ' ') {
				// A space becomes '+': 'a b/c' encodes to 'a+b%2Fc'.
				c = '+'; // convert space to +
			}

			sb.append((char) c);
		}
		return sb.toString();
	}

	static String decode(String s) {
		if (s == null)
			return null;

		// a quick scan to see if we have to do any work
		if (indexOfAny(s, "+%") == -1)
			return s;

		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);

			switch (c) {
			case '+':
				sb.append(' ');
				break;
			case '%':
				try {
					// The two hex digits after '%' become one char, so 'a%2Fb' gives 'a/b'.
					// Non-hex digits raise IllegalArgumentException; a '%' too close to the end
					// makes substring throw StringIndexOutOfBoundsException.
					sb.append((char) Integer.parseInt(s
							.substring(i + 1, i + 3), 16));
					i += 2;
				} catch (NumberFormatException e) {
					throw new IllegalArgumentException();
				}

				break;
			default:
				sb.append(c);
				break;
			}
		}

		// Undo conversion to external encoding
		String result = sb.toString();
		try {
			// Each decoded char is taken as one ISO-8859-1 byte and the bytes are read back in the
			// default charset, which rejoins multi-byte escapes: '%C3%A9' becomes one char when
			// the default is UTF-8.
			byte[] inputBytes = result.getBytes("8859_1");
			result = new String(inputBytes);
		} catch (UnsupportedEncodingException e) {
		}

		return result;
	}

	private static int indexOfAny(String str, String any) {
		return indexOfAny(str, any, 0);
	}

	/**
	 * Returns the first index at or after start that holds any char of any, or -1; a negative
	 * start also yields -1 through the caught exception.
	 */
	private static int indexOfAny(String str, String any, int start) {
		try {
			int len = str.length();
			for (int i = start; i < len; i++) {
				if (any.indexOf(str.charAt(i)) >= 0) {
					return i;
				}
			}
			return -1;
		} catch (StringIndexOutOfBoundsException e) {
			return -1;
		}
	}
}
