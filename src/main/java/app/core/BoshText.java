/*
 * Wraps a string as a BOSH message; create returns null for null input and otherwise constructs
 * and validates a new instance.
 */
package app.core;

import com.kenai.jbosh.BOSHException;

final class BoshText extends BoshMessage
{

	private BoshText(String s)
		throws BOSHException
	{
		super(s);
		validateMinimum(0);
	}

	static BoshText create(String s)
		throws BOSHException
	{
		if(s == null)
			return null;
		else
			return new BoshText(s);
	}
}
