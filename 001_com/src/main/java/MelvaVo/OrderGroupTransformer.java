/*
 * Turns one map entry into a PriorOrder backed by the given series source; the entry's key must be
 * an OrderId and its value a list of Study2 objects, or the casts throw ClassCastException.
 */
package MelvaVo;

import com.syrobex.worklist.integration.OrderId;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Transformer;

final class OrderGroupTransformer implements Transformer {
    final AreaSeriesSource store;
    OrderGroupTransformer(AreaSeriesSource store) {
        this.store = store;
    }
    @Override
    public Object transform(Object object) {
        final Map.Entry entry = (Map.Entry)object;
        return new PriorOrder(store, (OrderId)entry.getKey(), (List)entry.getValue());
    }
}
