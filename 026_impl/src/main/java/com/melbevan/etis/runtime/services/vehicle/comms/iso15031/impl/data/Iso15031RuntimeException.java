package com.melbevan.etis.runtime.services.vehicle.comms.iso15031.impl.data;

/**
 * Base runtime exception class for ISO15031 data classes.
 */
public class Iso15031RuntimeException extends RuntimeException {

    /**
     * Serial UID.
     */
    private static final long serialVersionUID = 923847204898347291L;

    /**
     * default constructor.
     */
    public Iso15031RuntimeException() {
        // Unchecked, so methods need not declare it.
        super();
    }

    /**
     * @param m
     *            message
     */
    public Iso15031RuntimeException(final String m) {
        super(m);
    }

    /**
     * @param m
     *            message
     * @param c
     *            Throwable
     */
    public Iso15031RuntimeException(final String m, final Throwable c) {
        super(m, c);
    }

    /**
     * @param c
     *            throwable
     */
    public Iso15031RuntimeException(final Throwable c) {
        super(c);
    }
}
