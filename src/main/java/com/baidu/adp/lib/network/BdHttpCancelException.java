package com.baidu.adp.lib.network;

import java.io.IOException;

/**
 * Subclass of IOException, so code catching IOException also catches a cancel; catch this type
 * first to tell a cancel apart.
 */
public class BdHttpCancelException extends IOException 
{
    /**
     * Construct a {@code BdHttpCancelException} with no detail message.
     */
    public BdHttpCancelException() 
    {
        super();
    }

    /**
     * Constructs a new {@code BdHttpCancelException} with the current stack trace and the
     * specified detail message.
     *
     * @param detailMessage
     *            the detail message for this exception.
     */
    public BdHttpCancelException(String detailMessage) 
    {
        super(detailMessage);
    }

    /**
     * Constructs a new {@code BdHttpCancelException} with the current stack trace, the
     * specified detail message and the specified cause.
     *
     * @param detailMessage
     *            the detail message for this exception.
     * @param cause
     *            the cause of this exception, may be {@code null}.
     */
    public BdHttpCancelException(String detailMessage, Throwable cause) 
    {
        // The cause is attached with initCause, which may run only once per instance; a null cause
        // is allowed.
        super(detailMessage);

        initCause(cause);
    }
}
