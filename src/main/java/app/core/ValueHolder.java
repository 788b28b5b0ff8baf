package app.core;

/**
 * An abstract class whose values can be compared.
 * Classes extending this must supply a {@link Comparable} instance.
 */
abstract class ValueHolder<T extends Comparable> implements Comparable {
    
    /**
     * Final and non-null by use, since equals, hashCode and toString dereference it.
     */
    private final T value;

    /**
     * Creates a new instance based on the {@link Comparable} instance.
     * @param value The {@link Comparable} instance
     */
    protected ValueHolder(T value) {
        this.value = value;
    }

    /**
     * Gets the underlying value.
     * @return The value
     */
    public final T getValue() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        // Instances of any ValueHolder subclass compare equal when their wrapped values are equal.
        if (other == null) {
            return false;
        }
        if (other instanceof ValueHolder) {
            ValueHolder holder = (ValueHolder) other;
            return this.value.equals(holder.value);
        }
        return false;
    }
    
    @Override
    public int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public String toString() {
        return this.value.toString();
    }

    @Override
    public int compareTo(Object t) {
        // A null argument sorts below this instance.
        if (t == null) {
            return 1;
        }
        // A holder argument is compared by its wrapped value; any other argument is passed as is.
        if (t instanceof ValueHolder) {
            return this.value.compareTo(((ValueHolder) t).value);
        }
        return this.value.compareTo(t);
    }

}
