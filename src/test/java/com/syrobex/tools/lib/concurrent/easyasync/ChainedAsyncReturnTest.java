/*
 * Checks ChainedAsyncReturn steps. A value result passes through each step's set(Object,
 * AsyncReturn). An exception or a cancel goes to the end of the chain without the step changing
 * it. An exception thrown inside a step arrives at the end as the cause of an ExecutionException.
 * LastResult ends each chain and keeps whatever reached it.
 */
package com.syrobex.tools.lib.concurrent.easyasync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.syrobex.tools.lib.concurrent.CancellationException;
import com.syrobex.tools.lib.concurrent.ExecutionException;

import org.junit.Test;

public class ChainedAsyncReturnTest
{
    /** Keeps the last result set on it. */
    static class LastResult implements AsyncReturn
    {
        /**
         * Each set overwrites this, and the test reuses one instance across three chains.
         */
        AsyncResult result;

        public void set(AsyncResult result)
        {
            this.result = result;
        }
    }

    /** Doubles an Integer and passes it on. */
    static class Doubling extends ChainedAsyncReturn
    {
        Doubling(AsyncReturn next)
        {
            super(next);
        }

        @Override
        public void set(Object value, AsyncReturn next)
        {
            super.set(((Integer) value) * 2, next);
        }
    }

    @Test
    public void valuesGoThroughTheStepsAndFailuresSkipThem() throws Exception
    {
        LastResult last = new LastResult();
        // Two steps: 3 becomes 6, then 12.
        new Doubling(new Doubling(last)).set(AsyncResult.result(3));
        assertEquals(12, last.result.get());

        IllegalStateException failure = new IllegalStateException();
        // The failure skips the doubling, and get rethrows it wrapped with the original as cause.
        new Doubling(last).set(AsyncResult.exception(failure));
        try
        {
            last.result.get();
            fail();
        }
        catch (ExecutionException e)
        {
            assertSame(failure, e.getCause());
        }

        // The cast of the String fails inside the step, and the ClassCastException reaches
        // LastResult as the cause of an ExecutionException.
        new Doubling(last).set(AsyncResult.result("not a number"));
        try
        {
            last.result.get();
            fail();
        }
        catch (ExecutionException e)
        {
            assertEquals(ClassCastException.class, e.getCause().getClass());
        }
    }

    @Test(expected = CancellationException.class)
    public void cancelReachesTheEnd() throws Exception
    {
        LastResult last = new LastResult();
        // The cancel passes the step untouched, so get at the end throws CancellationException.
        new Doubling(last).set(AsyncResult.cancel());
        last.result.get();
    }
}
