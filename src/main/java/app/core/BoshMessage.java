/*
 * Base for integer-valued BOSH attributes. The constructor parses the text before the object
 * exists, and subclasses then check the value against their lower bound.
 */
package app.core;

import com.kenai.jbosh.BOSHException;

/**
 * Integer value of a BOSH body attribute, parsed from its text and checked against a minimum.
 */
abstract class BoshMessage extends ValueHolder<Integer> {

    protected BoshMessage(String text) throws BOSHException {
        super(parse(text));
    }

    private static Integer parse(String text) throws BOSHException {
        try {
            // Surrounding whitespace is dropped, so " 30 " reads as 30. Text such as "3.5" or
            // "abc" fails and becomes a BOSHException that carries the number error.
            return Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            throw new BOSHException("Not an integer value: " + text, e);
        }
    }

    /** Refuses a value below the given minimum. */
    protected final void validateMinimum(int minimum) throws BOSHException {
        if (getValue() < minimum) {
            throw new BOSHException("Value " + getValue() + " is below the minimum " + minimum);
        }
    }

    /** Sets the smallest value this attribute accepts, checking the parsed value against it. */
    protected final void setMode(int minimum) throws BOSHException {
        validateMinimum(minimum);
    }
}
