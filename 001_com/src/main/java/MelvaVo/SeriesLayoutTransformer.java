/*
 * Wraps each Study2 in a StudyOrderId, the key groupIntoOrders groups studies by.
 */
package MelvaVo;

import Viewer.Layout.StudyOrderId;

import org.apache.commons.collections.Transformer;

final class SeriesLayoutTransformer implements Transformer {
    @Override
    public Object transform(Object object) {
        return new StudyOrderId((Study2)object);
    }
}
