/*
 * Defines a two-argument predicate over plain objects, plus four string implementations. Two of
 * them compare two strings, with or without case. The other two test whether a set of strings
 * passed first holds the string passed second. Callers must pass arguments of the cast types, or
 * the cast fails with a ClassCastException.
 */
package com.syrobex.lib.desktoputilities.validation;

import StringUtilities.StringCheck;

import java.util.Set;

public interface ItemEvaluator {
    boolean evaluate(final Object item, final Object item2);

    final ItemEvaluator CASE_SENSITIVE_STRING_EVALUATOR = new ItemEvaluator() {

        @Override
        public boolean evaluate(final Object itemA, final Object itemB) {
            return StringCheck.stringsEqual((String)itemA, (String)itemB);
        }
    };

    final ItemEvaluator CASE_INSENSITIVE_STRING_EVALUATOR = new ItemEvaluator() {

        @Override
        public boolean evaluate(final Object itemA, final Object itemB) {
            return StringCheck.stringsEqualsIgnoreCase((String)itemA, (String)itemB);
        }
    };

    /**
     * The first argument must be a Set<String> and the second a String; the lookup relies entirely
     * on the set's own contains.
     */
    final ItemEvaluator CASE_SENSITIVE_STRING_FIND_EVALUATOR = new ItemEvaluator() {

        @SuppressWarnings("unchecked")
        @Override
        public boolean evaluate(final Object itemA, final Object itemB) {
            return ((Set<String>)itemA).contains((String)itemB);
        }
    };

    /**
     * Scans every element with a case-insensitive compare, so the cost grows with the set size; an
     * empty set always gives false.
     */
    final ItemEvaluator CASE_INSENSITIVE_STRING_FIND_EVALUATOR = new ItemEvaluator() {

        @SuppressWarnings("unchecked")
        @Override
        public boolean evaluate(final Object itemA, final Object itemB) {
            final Set<String> texts = (Set<String>)itemA;
            final String text = (String)itemB;
            for (String value : texts) {
                if (StringCheck.stringsEqualsIgnoreCase(value, text)) {
                    return true;
                }
            }
            return false;
        }
    };
}
