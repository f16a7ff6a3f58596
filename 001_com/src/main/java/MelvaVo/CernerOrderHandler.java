/*
 * Reacts to order start and finish events. On start it asks the integration's order filter whether
 * the order qualifies and records that result through applyAutomaticOpen. It goes on only when the
 * filter accepted the order and isAutomaticOpen is also true, then sends a patient-ID or accession
 * search through CernerVdiInvoker. On finish the automatic-open state is reset to false.
 */
package MelvaVo;

import com.syrobex.worklist.integration.OrderId;

public class CernerOrderHandler extends DataOrderEventListener
{
    private final CernerVdiIntegration integration; 

    public CernerOrderHandler( CernerVdiIntegration integration)
    {
        this.integration = integration;
    }

    @Override
    protected void onStart( OrderId order) 
    {
        boolean autoOpen = integration.getOrderFilter().accepts( order);
        integration.applyAutomaticOpen( autoOpen);
        
        if ( !autoOpen || !integration.isAutomaticOpen())
        {
            return;
        }
        if ( integration.isOpenByPatientId())
        {
            CernerVdiInvoker.openPatientSearch( order.getPatientId());
        }
        else
        {
            CernerVdiInvoker.openAccessionSearch( integration.stripPostFix( order.getAccessionNumber()));
        }
    }
    
    @Override
    protected void onFinish( OrderId order) 
    {
        integration.applyAutomaticOpen( false);
    }
}
