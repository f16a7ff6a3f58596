/*
 * Guava predicate that keeps only studies whose logical modality is MG; the untyped apply casts
 * its argument to Study2.
 */
package Viewer.Layout;

import MelvaVo.Study2;

import Viewer.Util.LogicalModality;

import com.google.common.base.Predicate;

final class TomosynthesisFilter implements Predicate {
    @Override
    public boolean apply(Object obj) {
        return this.accepts((Study2)obj);
    }

    public boolean accepts(Study2 study) {
        return (study.getLogicalModality() == LogicalModality.MG);
    }
}
