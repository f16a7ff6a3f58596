/*
 * Decides which series modalities the viewer loads and hands out shared filter instances.
 */
package Viewer.Load;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.collections.Predicate;

import Viewer.Session.SessionPredicateSource;

public class SeriesFilters
{

    /**
     * Matching is exact and case-sensitive: "KO" is excluded, while "CT", "ko" and a null modality
     * are all loadable.
     */
    private static final Set excludedModalities = Collections
            .unmodifiableSet( new HashSet( Arrays.asList( new String[] {
                "KO",
                "RTSTRUCT",
                "RTPLAN" } ) ) );
    private static final Predicate modalityPredicate = new ModalityPredicate();

    private static final SessionPredicateSource sessionFilter = new SeriesFilterProvider();

    public static boolean isLoadable( String modality )
    {
        return !excludedModalities.contains( modality );
    }

    public static Predicate getModalityPredicate()
    {
        return modalityPredicate;
    }

    public static SessionPredicateSource getSessionFilter()
    {
        return sessionFilter;
    }

}
