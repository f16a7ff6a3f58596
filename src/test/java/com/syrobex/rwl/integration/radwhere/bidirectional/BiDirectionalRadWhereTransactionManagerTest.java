/*
 * Checks the case where the current dictation's accession numbers differ from the order's but the
 * count is the same. The manager must add and remove numbers on the facade until the dictation
 * holds the order's list. A dynamic proxy plays the facade, backed by a mutable list that the add
 * and remove calls change.
 */
package com.syrobex.rwl.integration.radwhere.bidirectional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.integration.radwhere.bidirectional.com32server.RadWhereDictationImpl;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.Test;

public class BiDirectionalRadWhereTransactionManagerTest
{
    @Test
    public void changedAccessionNumberIsPutBackWhenTheCountStaysTheSame()
    {
        // The dictation client holds [A, B]; the order needs [A, C].
        final List<String> current = new ArrayList<String>(Arrays.asList("A", "B"));
        // Only the three calls the update path needs are answered. Any other method throws
        // UnsupportedOperationException, which fails the test. Each query builds a fresh dictation
        // from what the list holds at that moment.
        BiDirectionalRadWhereFacade radWhere = (BiDirectionalRadWhereFacade) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[] { BiDirectionalRadWhereFacade.class }, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "getCurrentRadWhereDictation": return RadWhereDictationImpl.createRadWhereDictation(current);
                    case "addAccessionNumbers": return current.addAll((Collection) args[0]);
                    case "removeAccessionNumbers": return current.removeAll((Collection) args[0]);
                    default: throw new UnsupportedOperationException(method.getName());
                }
            });
        BiDirectionalRadWhereTransactionManager manager = new BiDirectionalRadWhereTransactionManager(
            DictationSystemEnum.BIDIRECTIONAL_RADWHERE, radWhere, "jdoe", "secret", false);

        // Worked example: going from [A, B] to [A, C] needs C added and B removed. addAll appends,
        // so either order of the two calls ends in [A, C].
        assertTrue(manager.updateAccessionNumbersForCurrentOrder(
            RadWhereDictationImpl.createRadWhereDictation(Arrays.asList("A", "C"))));
        assertEquals(Arrays.asList("A", "C"), current);
    }
}
