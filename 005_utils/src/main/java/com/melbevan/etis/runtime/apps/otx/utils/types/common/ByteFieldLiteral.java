package com.melbevan.etis.runtime.apps.otx.utils.types.common;

import com.melbevan.etis.runtime.utils.io.ByteCollection;

/**
 * I represent a {@link ByteCollection} found within OTX.
 */
public class ByteFieldLiteral extends ByteFieldReference {

    private static final long serialVersionUID = 1L;

    /**
     * Creates a new byte field.
     */
    public ByteFieldLiteral() {
        // Starts from an empty collection of size 0, so toBooleanValue gives false and the integer
        // and float conversions throw until a value is set.
        this(new ByteCollection(0));
    }

    /**
     * Creates a new byte field.
     * @param value
     *            The string to parse into a collection of bytes.
     */
    public ByteFieldLiteral(final String value) {
        // The string is parsed by ByteCollection.parse, which defines the accepted format and how
        // a bad string fails.
        super(ByteCollection.parse(value));
    }

    /**
     * Creates a new byte field.
     * @param value
     *            The collection of bytes this byte field maps to.
     */
    public ByteFieldLiteral(final ByteCollection value) {
        super(value);
    }

}
