/*
 * Carries the outcome of one remote call back, tied to it by the rpc id copied from the Call it
 * answers. At most one of result and throwable may be set; both null is allowed, for example for a
 * method that returns nothing, and isException is then false.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

import java.io.Serializable;

/**
 * Sent in reply to a {@link Call}, carrying either its result or the exception it threw.
 *
 * @see Call
 */
public class Response extends DataPacket
{
    private final Throwable mThrowable;
    private final Serializable mResult;

    public Response(Serializable result, Throwable throwable, Call respondingTo)
    {
        super(true, respondingTo.getRpcId());
        // Passing both is rejected so receivers can branch on isException alone.
        if (result != null && throwable != null) {
            throw new IllegalArgumentException("A function can't throw an exception and return"
                                               + " a result at the same time.");
        }
        mThrowable = throwable;
        mResult = result;
    }

    public boolean isException()
    {
        return mThrowable != null;
    }

    public Serializable getResult()
    {
        return mResult;
    }

    public Throwable getThrowable()
    {
        return mThrowable;
    }
}
