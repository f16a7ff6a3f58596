/*
 * Checks that the bidirectional PowerScribe transaction manager refuses a new transaction while
 * another one is running. The body of the outer transaction tries to submit two more. Each attempt
 * is caught as an IllegalStateException, and the outcomes list keeps the attempts in order.
 */
package com.syrobex.rwl.integration.powerscribe.bidirectional;

import static org.junit.Assert.assertEquals;

import com.syrobex.lib.integrations.dictation.powerscribe.PowerscribeException;
import com.syrobex.rwl.integration.powerscribe.bidirectional.PowerScribeTransaction.NotUserCancellablePowerScribeTransaction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * PowerScribe transactions run one at a time.
 */
public class BiDirectionalPowerScribeTransactionManagerTest {

    @Test
    public void aRejectedTransactionLeavesTheRunningOneInCharge() throws Exception {
        // The second argument calls run on whatever it receives, on the caller's thread. So the
        // nested execute calls below happen while "first" is still inside runIt. The other
        // collaborators are null or a lambda that returns null.
        final BiDirectionalPowerScribeTransactionManager manager = new BiDirectionalPowerScribeTransactionManager(
            null, transaction -> transaction.run(), null, null, null, input -> null, null, null);
        final List<String> outcomes = new ArrayList<String>();

        manager.execute(new NotUserCancellablePowerScribeTransaction("first") {
            protected Object runIt() throws PowerscribeException {
                // Two names are tried to show that one refusal does not end the running
                // transaction's hold: the third is refused just like the second.
                for (final String name : new String[] {"second", "third"}) {
                    try {
                        manager.execute(new NotUserCancellablePowerScribeTransaction(name) {
                            protected Object runIt() {
                                return outcomes.add(name + " ran");
                            }
                        });
                    } catch (IllegalStateException e) {
                        outcomes.add(name + " rejected");
                    }
                }
                return null;
            }
        });

        // If a nested transaction had slipped through, the list would contain a "… ran" entry
        // instead.
        assertEquals(Arrays.asList("second rejected", "third rejected"), outcomes);
    }
}
