package app.core;

import com.kenai.jbosh.BOSHException;

import java.util.Collections;
import java.util.Map;

/**
 * An implementation of {@link ContentMap} that keeps the source String and
 * the attribute values that a {@link BoshSessionFactory} implementation
 * parsed from it.
 */
final class ParsedSource extends ContentMap {

	/** Parser */
	private final static BoshSessionFactory parser = new DefaultParser();

	/** Parsed attribute values */
	private final Map<SessionAttribute, String> values;

	/** Source data */
	private final String source;

	/**
	 * Creates a new ParsedSource with the given initial values retrieved from
	 * the source.
	 * @param parsedValues already parsed
	 * @param source the source the values were parsed from.
	 */
	private ParsedSource(final Map<SessionAttribute, String> parsedValues, final String source) {
		// The parsed map is stored as passed, not copied.
		this.values = parsedValues;
		this.source = source;
	}

	/**
	 * Creates and returns a new ParsedSource source from the given String.
	 * @param source the source from which header values will be retrieved
	 * @return a new ParsedSource instance
	 * @throws BOSHException if the source cannot be parsed
	 */
	public static ParsedSource parse(final String source)
			throws BOSHException {
		// A parse failure throws BOSHException from openSession, so no ParsedSource is ever built
		// from unparsable input.
		BoshResponse resp = parser.openSession(source);
		return new ParsedSource(resp.getAttributes(), source);
	}

	public Map<SessionAttribute, String> getHeaders() {
		// Read-only view: callers cannot change the values, but changes to the underlying map
		// still show through.
		return Collections.unmodifiableMap(values);
	}

	public String getBoundary() {
		// Returns the whole unparsed source string, not a part of it.
		return source;
	}

}
