package com.syrobex.tools.lib;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.Predicate;

/**
 * Predicates made of several predicates.
 */
public final class CompositePredicate
{
    private CompositePredicate()
    {
    }

    /**
     * Accepts what every predicate accepts; with no predicates, everything.
     */
    public static Predicate all(Collection predicates)
    {
        final List<Predicate> copy = new ArrayList<Predicate>(predicates);
        return new Predicate()
        {
            public boolean evaluate(Object object)
            {
                return PredicateUtils.all(copy, object);
            }
        };
    }

    /**
     * Accepts what any predicate accepts; with no predicates, nothing.
     */
    public static Predicate any(Collection predicates)
    {
        final List<Predicate> copy = new ArrayList<Predicate>(predicates);
        return new Predicate()
        {
            public boolean evaluate(Object object)
            {
                return PredicateUtils.any(copy, object);
            }
        };
    }
}
