/*
 * Transformer that casts each input to DataSet and returns its getStudy() result; any other input
 * type throws ClassCastException.
 */
package Viewer.Layout;

import MelvaVo.DataSet;

import org.apache.commons.collections.Transformer;

final class ActionExtractor implements Transformer {
    @Override
    public Object transform(Object object) {
        return ((DataSet)object).getStudy();
    }
}
