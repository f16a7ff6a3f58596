/*
 * Adapter for the collection utilities that turns each series record into its data model, looked
 * up by getSerInsUID() in the status window's shared map.
 */
package MelvaVo;

import com.google.common.base.Function;
import com.syrobex.datamodels.DataModel;

class ItemToDataModelFunction implements Function
{
    final RetrieveStatusFrame dialog;

    ItemToDataModelFunction(RetrieveStatusFrame dialog)
    {
        this.dialog = dialog;
    }

    public DataModel toDataModel(SeriesRecord in)
    {
        return (DataModel)
                dialog.dataModels.get(in.getSerInsUID());
    }

    // Implementations of interface Function

    public Object apply(Object in)
    {
        // The input must be a SeriesRecord, or the cast throws ClassCastException.
        return toDataModel((SeriesRecord) in);
    }
}
