/*
 * Contract for getting, discarding and prefetching per-series inspectors and for listing a study's
 * inspectors.
 */
package MelvaVo;

import java.util.Collection;
import java.util.List;

public interface DatasetInspectorProvider {
    Collection getInspectors(Series2 series);

    void discardInspectors(Series2 series);

    Collection getInspectorContext(Study2 study);

    void prefetch(List seriesList);
}
