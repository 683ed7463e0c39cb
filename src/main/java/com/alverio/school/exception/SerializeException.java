/*
 * A checked exception with no fields or logic of its own; its four constructors let callers supply
 * a message, a cause, both, or neither.
 */
package com.alverio.school.exception;

public class SerializeException  extends Exception
{

    private static final long serialVersionUID = 3266081774837346961L;

    public SerializeException()
    {
        super();
    }

    public SerializeException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public SerializeException(String message)
    {
        super(message);
    }

    public SerializeException(Throwable cause)
    {
        super(cause);
    }
}
