/*
 * Provides two ProtocolStepBuilder instances that differ only in the MammographyLayoutKey they
 * match. A builder reports support for a definition whose type equals its key; build then checks
 * the view type and converts the layout registered for that key, for the given orientation and
 * index.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.ProtocolSequenceFactory;
import com.syrobex.viewer.layout.protocol.ProtocolStep2;
import com.syrobex.viewer.layout.protocol.ProtocolStepBuilder;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.MammographyLayoutKey;
import com.syrobex.viewer.layout.protocol.mammography.MammographyPresetDefinition;

/**
 * Step builders of the 4x2 magnified-views smart steps: the first for the current comparison
 * views, the second for the prior ones. Each builds the eight-view layout its smart step
 * registers in SmartStepRegistry.
 */
public class LayoutStrategyFactory {

    public static ProtocolStepBuilder createFirstStrategy() {
        return new SmartStepBuilder(MammographyLayoutKey.fourByTwoMagViews);
    }

    public static ProtocolStepBuilder createSecondStrategy() {
        return new SmartStepBuilder(MammographyLayoutKey.fourByTwoMagViewsPriors);
    }

    /**
     * The private constructor means no instances are created; only the static factory methods are
     * used.
     */
    private LayoutStrategyFactory() {
    }

    private static final class SmartStepBuilder implements ProtocolStepBuilder {
        private final MammographyLayoutKey type;

        SmartStepBuilder(MammographyLayoutKey type) {
            this.type = type;
        }

        @Override
        public ProtocolStep2 build(StepDefinition definition, AnatomicalOrientation orientation, int index) {
            MammographyUtils.checkViewType(type, (MammographyPresetDefinition) definition);
            // The layout comes from the registry entry for the key, not from the definition passed
            // in, which is only used for the view type check.
            StepDefinition layout = SmartStepRegistry.getDefinition(type).getLayout();
            return ProtocolSequenceFactory.create(orientation).convertStep(layout, index);
        }

        @Override
        public boolean isSupported(StepDefinition definition) {
            // A definition that is not a MammographyPresetDefinition makes this cast throw
            // ClassCastException instead of returning false.
            return ((MammographyPresetDefinition) definition).getType() == type;
        }
    }
}
