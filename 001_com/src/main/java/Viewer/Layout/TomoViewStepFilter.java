package Viewer.Layout;

import com.google.common.base.Predicate;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.ProtocolSelection;
import com.syrobex.viewer.layout.protocol.ProtocolPage;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewDataSetType;

import java.util.Iterator;
import java.util.List;

/**
 * A predicate that returns false if a protocol step contains any Tomo view(s), i.e. a Protocol Selection that contains
 * a Protocol Item with a Image View with {@code BTO} modifier.
 */
final class TomoViewStepFilter implements Predicate
{
    final String label;

    /**
     * Constructor for the TomoViewStepFilter class.
     *
     * @param label A label for identifying the filter when debugging errors during filtering.
     */
    TomoViewStepFilter(String label)
    {
        this.label = label;
    }

    /**
     * Named as a test but returns false when a Tomo view is present, so Guava filters drop steps
     * holding any BTO-modified view; true keeps the step.
     */
    public boolean containsTomoView(ProtocolPage step)
    {
        Iterator iterator = step.getSelections().iterator();
        while (iterator.hasNext()) {
            ProtocolSelection selection = (ProtocolSelection)iterator.next();
            // Only mammography dataset types carry a view; other dataset types never cause a step
            // to be filtered out.
            for (ProtocolItem2 protocol : selection.getProtocols()) {
                DatasetType datasetType = protocol.getDatasetType();
                if (datasetType instanceof MammographyViewDataSetType) {
                    MammographyView view = ((MammographyViewDataSetType)datasetType).getView();
                    if (view.getModifiers().contains(MammographyViewCode.BTO)) {
                        DebugUtilities.printTrace("(" + label + ") Filter out step containing Tomo view(s):\n" + step);
                        // Stops at the first Tomo view found, so the trace is printed at most once
                        // per step.
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * The raw Predicate means any non-ProtocolPage input fails with ClassCastException.
     */
    @Override
    public boolean apply(Object input)
    {
        return containsTomoView((ProtocolPage)input);
    }
}
