/*
 * Holds one name and value pair parsed from a digest authentication message, plus an int type code
 * set at construction.
 */
package app.core;

class DigestAuthParam
{
    private String name;
    private String value;
    private int type;
    
    DigestAuthParam(final String name, final String value, final int type) {
        super();
        this.name = name;
        this.value = value;
        this.type = type;
    }
    
    String getValue() {
        return this.value;
    }
    
    String getName() {
        return this.name;
    }
}
