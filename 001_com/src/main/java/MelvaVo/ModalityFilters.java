/*
 * Defines the modality exclusion set, which contains only "KO", and factories for filters built on
 * it. isModalityIncluded returns true for every other value, including null, because the HashSet
 * simply reports it as absent.
 */
package MelvaVo;

import Viewer.Session.SessionPredicateSource;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.collections.Predicate;

public class ModalityFilters
{
    private static final Set excludedModalities;

    static
    {
        excludedModalities = Collections.unmodifiableSet(new HashSet(
                                                                     Arrays
                                                                             .asList(new String[] { "KO" })));

    }

    public static boolean isModalityIncluded(String modality)
    {
        return !excludedModalities.contains(modality);
    }

    public static Predicate createModalityPredicate()
    {
        return new ModalityPredicate();
    }

    public static SessionPredicateSource createFilterFactory()
    {
        return new DefaultFilterFactory();
    }
}
