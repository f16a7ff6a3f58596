package Viewer.Layout;

import MelvaVo.ModalityHolder;
import MelvaVo.Study2;

import com.syrobex.worklist.integration.OrderId;

import org.apache.commons.collections.Predicate;

final class OrderIdPredicate implements Predicate {

    final OrderId orderId;

    OrderIdPredicate(final OrderId orderId) {
        this.orderId = orderId;
    }

    @Override
    public boolean evaluate(final Object object) {
        // Wraps the study in a StudyOrderId key before comparing it with the stored order id.
        StudyOrderId dicomKey = new StudyOrderId((Study2) object);
        return orderId.equals(dicomKey);
    }

    @Override
    public String toString(){
        return "Predicate on study's order is "+orderId;
    }
}
