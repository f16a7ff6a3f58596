/*
 * Provides constant true and false predicates and helpers that combine commons-collections
 * Predicate objects against one object. all and any check a list at call time, while
 * createAndPredicate wraps its arguments into one Predicate that checks them later.
 */
package com.syrobex.tools.lib;

import java.util.List;

import org.apache.commons.collections.Predicate;

public class PredicateUtils
{
    
    public static final Predicate TRUE =  new Predicate() {
        
        public boolean evaluate(Object object)
        {
            return true;
        }
    };

    public static final Predicate FALSE = new Predicate() {
        
        public boolean evaluate(Object object)
        {
            return false;
        }
    };
    
    /**
     * Stops at the first predicate that returns false, so later ones are not evaluated; an empty
     * list yields true.
     */
    public static boolean all(List< ? extends Predicate> predicates, Object object)
    {
        for (Predicate predicate : predicates) 
        {
            if (!predicate.evaluate(object)) 
            {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Stops at the first predicate that returns true; an empty list yields false.
     */
    public static boolean any(List< ? extends Predicate> predicates, Object object)
    {
        for (Predicate predicate : predicates) 
        {
            if (predicate.evaluate(object)) 
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the varargs array and checks it on each evaluate call; with no arguments the result
     * always evaluates to true.
     */
    public static Predicate createAndPredicate(final Predicate ... predicates)
    {
        return new Predicate() {
            
            public boolean evaluate(Object object)
            {
                for (Predicate predicate : predicates) 
                {
                    if (!predicate.evaluate(object)) 
                    {
                        return false;
                    }
                }
                return true;
            }
        };
    }
}
