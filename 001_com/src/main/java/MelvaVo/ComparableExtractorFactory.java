/*
 * Extractor factory that always returns the one extractor given to its constructor, whatever model
 * is passed. create casts the generic model to RosterGroupModel first, so a model of another type
 * throws ClassCastException.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.lib.guiutilities.table.generic.ExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.GenericModel;

public class ComparableExtractorFactory implements ExtractorFactory
{

    private final ComparableExtractor extractor;

    public ComparableExtractorFactory( ComparableExtractor extractor)
    {
        this.extractor = extractor;

    }

    public ComparableExtractor createExtractor( RosterGroupModel model)
    {
        return extractor;
    }

    @Override
    public ComparableExtractor create( GenericModel model)
    {
        return createExtractor( (RosterGroupModel)model);
    }
}
