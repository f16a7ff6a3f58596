/*
 * Checks that ensureOneCriticalResultPerOrder keeps one communication per accession number, chosen
 * by the legacy priority comparator. The kept results come out in the order in which their
 * accession numbers first appear.
 */
package com.syrobex.datamodels.reportworkflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Narrowing the critical results of orders to one per order, the most urgent legacy priority kept.
 */
public class ResultCommunicationFilterTest {
    private static ResultCommunication communication(String accessionNumber, String priority) {
        ResultCommunication communication = new ResultCommunication();
        communication.setAccessionNumber(accessionNumber);
        communication.setPriority(priority);
        return communication;
    }

    @Test
    public void keepsTheMostUrgentCommunicationOfEachOrder() {
        // A lower number is the more urgent priority: "1" must beat "3" for A1, and the unreadable
        // "?" must lose to "2" for A2.
        ResultCommunication routine = communication("A1", "3");
        ResultCommunication urgent = communication("A1", "1");
        ResultCommunication unreadable = communication("A2", "?");
        ResultCommunication other = communication("A2", "2");

        // The urgent item comes after the routine one for the same order, so the result cannot
        // come from simply keeping the first one seen.
        List kept = ResultCommunicationFilter.ensureOneCriticalResultPerOrder(
                Arrays.asList(routine, unreadable, urgent, other),
                ResultCommunicationFilter.createLegacyPriorityComparator());

        assertEquals(2, kept.size());
        assertSame(urgent, kept.get(0));
        assertSame(other, kept.get(1));
    }
}
