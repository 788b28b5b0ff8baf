package app.core;

import javax.mail.internet.ParameterList;
import javax.mail.internet.ParseException;

/**
 * A header value made of a single token and possibly a set of
 * parameters. This class provides methods to parse such a String,
 * and to retrieve the individual components.
 */

public class ParsedDisposition {

    private String value;
    private ParameterList parameters;

    /**
     * Constructor.
     */
    public ParsedDisposition() {
    }

    /**
     * Constructor that takes a header value string.
     *
     * @param s	the header value string. A ParseException is thrown
     *		if parsing fails.
     */
    public ParsedDisposition(String s) throws ParseException {
	// parse the string...
        HeaderTokenizer h = new HeaderTokenizer(s, "()<>@,;:\\\"\t []/?=");
	HeaderTokenizer.Token tk;

	// Get 'value' ...
	tk = h.next();
	// The first token must have type -1; any other type rejects the whole string.
	if (tk.getType() != -1)
	    throw new ParseException();
	value = tk.getValue();

        // Get parameters ...
	String rem = h.getRemainder();
	// A null remainder means no parameters, so parameters stays null and getParameter returns
	// null.
	if (rem != null)
	    parameters = new ParameterList(rem); // let parameterlist do the work
    }

    /**
     * Return the value. Returns null if the value has not
     * been set.
     */
    public String getValue() {
	return value;
    }

    /**
     * Return the value of the named parameter.
     * Returns null if there are no parameters.
     */
    public String getParameter(String name) {
	if (parameters == null)
	    return null;

	return parameters.get(name);
    }

    public void setValue(String nValue) {
	this.value = nValue;
    }

    public void setParameter(String name, String value) {
	// The list is created lazily on the first set.
	if (parameters == null)
	    parameters = new ParameterList();

	parameters.set(name, value);
    }

    /**
     * Convert this value to a String.
     */
    @Override
    public String toString() {
	// Returns null while the value is unset, even if parameters were set.
	if (value == null) 
	    return null;

	if (parameters == null) 
	    return value;

	// Need to use StringBuffer to build this string,
	// so its length can be passed to the parameter list
	StringBuffer sb = new StringBuffer(value);
	// ParameterList.toString(int) takes the column where the list starts and folds long lines from
	// it; for the value "attachment" (10 chars) this passes 31.
	return sb.append(parameters.toString( sb.length() + 21 )).toString();
    }
}
