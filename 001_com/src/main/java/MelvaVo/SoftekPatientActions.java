/*
 * Listener that turns each started data order into an open-patient request and each finished one
 * into a close-patient request, both sent through the client given at construction.
 */
package MelvaVo;

import com.syrobex.worklist.integration.OrderId;

class SoftekPatientActions extends DataOrderEventListener
{

    final SoftekIlluminateClient agent;
    final SoftekIlluminateFeature feature;

    SoftekPatientActions(SoftekIlluminateFeature feature, SoftekIlluminateClient softekClient)
    {
        this.feature = feature;
        this.agent = softekClient;
    }

    @Override
    protected void onStart(OrderId order)
    {
        agent.openPatient(order);
    }

    @Override
    protected void onFinish(OrderId order)
    {
        agent.closePatient(order);
    }
}
