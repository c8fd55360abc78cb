package com.baidu.adp.lib.network;

import java.io.IOException;

/**
 * An IOException subclass; callers catching IOException receive it too, so a catch for this type
 * must come before that one.
 */
public class BdHttpErrorException extends IOException 
{
    /**
     * Construct a {@code BdHttpErrorException} with no detail message.
     */
    public BdHttpErrorException() 
    {
        super();
    }

    /**
     * Constructs a new {@code BdHttpErrorException} with the current stack trace and the
     * specified detail message.
     *
     * @param detailMessage
     *            the detail message for this exception.
     */
    public BdHttpErrorException(String detailMessage) 
    {
        super(detailMessage);
    }

    /**
     * Constructs a new {@code BdHttpErrorException} with the current stack trace, the
     * specified detail message and the specified cause.
     *
     * @param detailMessage
     *            the detail message for this exception.
     * @param cause
     *            the cause of this exception, may be {@code null}.
     */
    public BdHttpErrorException(String detailMessage, Throwable cause) 
    {
        // The cause is set with initCause, once only; null is accepted.
        super(detailMessage);

        initCause(cause);
    }
}
