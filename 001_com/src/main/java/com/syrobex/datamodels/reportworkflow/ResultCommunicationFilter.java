package com.syrobex.datamodels.reportworkflow;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Narrows lists of critical result communications.
 */
public final class ResultCommunicationFilter {
    private ResultCommunicationFilter() {
    }

    /**
     * @return one communication per accession number, the first by the comparator, in the order
     * the orders first appear
     */
    public static List ensureOneCriticalResultPerOrder(List communications, Comparator comparator) {
        Map<String, ResultCommunication> byOrder = new LinkedHashMap<String, ResultCommunication>();
        for (Object object : communications) {
            ResultCommunication communication = (ResultCommunication) object;
            ResultCommunication kept = byOrder.get(communication.getAccessionNumber());
            if (kept == null || comparator.compare(communication, kept) < 0) {
                byOrder.put(communication.getAccessionNumber(), communication);
            }
        }
        return new ArrayList<ResultCommunication>(byOrder.values());
    }

    /**
     * Orders by legacy priority, "1" (the most urgent) first; a missing or unreadable priority comes
     * last.
     */
    public static Comparator createLegacyPriorityComparator() {
        return new Comparator<ResultCommunication>() {
            public int compare(ResultCommunication c1, ResultCommunication c2) {
                return Integer.compare(rank(c1), rank(c2));
            }
        };
    }

    private static int rank(ResultCommunication communication) {
        try {
            return Integer.parseInt(communication.getPriority().trim());
        } catch (RuntimeException e) {
            return Integer.MAX_VALUE;
        }
    }
}
