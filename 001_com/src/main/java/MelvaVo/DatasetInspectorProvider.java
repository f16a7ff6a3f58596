package MelvaVo;

import java.util.Collection;
import java.util.List;

/**
 * Callers must make series locations available before asking for inspectors.
 */
public interface DatasetInspectorProvider {
    Collection getInspectors2(Series2 series);

    void discardInspectors(Series2 series);

    Collection getInspectorContext2(Study2 study);

    void prefetch2(List seriesList);
}
