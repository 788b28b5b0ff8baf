package app.core;

import javax.mail.internet.ParameterList;
import javax.mail.internet.ParseException;

/**
 * A MIME content type made of a primary type, a sub type and
 * possibly a set of parameters.
 */

public class ParsedContentType {
    private String type, subtype; // primary and sub types
    private ParameterList parameters;   // parameters, if any

    /**
     * Construct a new empty content type.
     */
    public ParsedContentType() {
    }

    /**
     * Construct a new content type from the specified type, subtype,
     * and ParameterList.
     */
    public ParsedContentType(String ptype, String stype, ParameterList plist) {
	// Nothing is parsed or validated; null parts are stored as given.
	type = ptype;
	subtype = stype;
	parameters = plist;
    }

    /**
     * Construct a new content type by parsing the string
     * <code>s</code>.  A ParseException is thrown if the
     * parse fails.
     */
    public ParsedContentType(String s) throws ParseException {
	// parse the string...
        HeaderTokenizer h = new HeaderTokenizer(s, "()<>@,;:\\\"\t []/?=");
	HeaderTokenizer.Token tk;

	// Get 'type' ...
	tk = h.next();
	// The primary type token must have type -1, or the string is rejected.
	if (tk.getType() != -1)
	    throw new ParseException();
	type = tk.getValue();

	// The next token must be the '/' separator, so "text plain" is rejected while "text/plain"
	// passes.
	if ((char)(tk = h.next()).getType() != '/' )	// It's not a '/' !!
	    throw new ParseException();

	tk = h.next();
	if ( tk.getType() != -1 )
	    throw new ParseException();
	subtype = tk.getValue();
        
        // Get parameters ...
	String rem = h.getRemainder();
	// No remainder leaves parameters null.
	if (rem != null)
	    parameters = new ParameterList(rem); // let parameterlist do the work
    }

    /**
     * Return the primary type of this object.
     */
    public String getPrimaryType() {
	return type;
    }

    /**
     * Return the sub type of this object. Returns null if the subtype
     * has not been set.
     */
    public String getSubType() {
	return subtype;
    }

    /**
     * Return the value of the designated parameter. Returns null if
     * there are no parameters.
     */
    public String getParameter(String name) {
	if (parameters == null) 
	    return null;

	return parameters.get(name);
    }

    public void setSubType(String nSubType) {
	subtype = nSubType;
    }

    public void setParameter(String name, String value) {
	if (parameters == null)
	    parameters = new ParameterList();

	parameters.set(name, value);
    }

    /**
     * Convert this content type into a String suitable for
     * storing away.
     */
    @Override
    public String toString() {
	// Both parts are required; either one missing gives null.
	if (type == null || subtype == null) 
	    return null;

	StringBuffer sb = new StringBuffer();

	sb.append(type).append('/').append(subtype);

	if (parameters != null) 
	    // Parameter list will start at ...
	    sb.append( parameters.toString( sb.length() + 14 ) );

	return sb.toString();
    }

    /**
     * Compare this content type against another.
     * Matching is implemented  by matching the primary type and
     * subtype; parameters are ignored.
     * The "*" subtype matches any subtype.
     */
    public boolean match(ParsedContentType cType) {
	// Match primary type
	if (!type.equalsIgnoreCase(cType.getPrimaryType()) )
	    return false;

	// Both objects need a non-null type and a non-empty subtype, or this throws
	// NullPointerException or StringIndexOutOfBoundsException.
	String cSubType = cType.getSubType();

	// If either one of the sub types is wildcarded, it matches
	if (subtype.charAt(0) == '*' || cSubType.charAt(0) == '*')
	    return true;

	// Match sub type

	if (!subtype.equalsIgnoreCase(cSubType))	
	    return false;

	// Only the first char is checked for the wildcard, so any subtype starting with '*' matches.
	// The primary type is never wildcarded.
	return true;
    }

    /**
     * Compare this content type with the given type,
     * which is specified in string form.
     */
    public boolean match(String s) {
	try {
	    // An unparseable string gives false instead of an exception.
	    return match(new ParsedContentType(s));
	} catch (ParseException pex) {
	    return false;
	}
    }
}
