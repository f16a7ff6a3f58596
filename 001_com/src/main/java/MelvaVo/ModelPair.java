/*
 * Immutable pairing of a RetrievalListener key with a DataModel; both references are stored as
 * given and the getters return them unchanged.
 */
package MelvaVo;

import com.syrobex.datamodels.DataModel;

class ModelPair
{
    public ModelPair(final RetrievalListener key, final DataModel dataModel)
    {
        this.key = key;
        this.dataModel = dataModel;
    }

    public RetrievalListener getKey()
    {
        return key;
    }

    public DataModel getDataModel()
    {
        return dataModel;
    }

    private final RetrievalListener key;
    private final DataModel dataModel;
}
