/*
 * Returns a new AdditionalViewsStepPolicy on each call, typed as a ProtocolStepBuilder.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.ProtocolStepBuilder;

public class StepPolicyFactory {

    public static ProtocolStepBuilder create() {
        return new AdditionalViewsStepPolicy();
    }

}
