package GuiUtilities.Util;

import DataModels.SearchFramework.Operator;

import com.syrobex.datamodels.ModelProperty;

public class SearchCriterionDefinition
{
    private final ModelProperty mAttribute;
    private final Operator[] mOperatorList;
    private final String mAttributeLabel;

    /**
     * Constructs a search criterion definition.
     * @param attribute the {@link com.syrobex.datamodels.ModelProperty} used for this criterion
     * @param operatorList an array of supported {@link Operator Operators} for this criterion.
     */
    public SearchCriterionDefinition(ModelProperty attribute, Operator[] operatorList) 
    {
        // The label defaults to the attribute's toString, so a null attribute fails here.
        this(attribute, operatorList, attribute.toString());
    }

    /**
     * Constructs a search criterion definition.
     * @param attribute the {@link com.syrobex.datamodels.ModelProperty} used for this criterion
     * @param operatorList an array of supported {@link Operator Operators} for this criterion.
     * @param attributeLabel   label to use on UI
     */
    public SearchCriterionDefinition(ModelProperty attribute, Operator[] operatorList, String attributeLabel)
    {
        mAttribute = attribute;
        // The array is copied in and copied out, so callers cannot change the stored operator
        // list.
        mOperatorList = operatorList.clone();
        mAttributeLabel = attributeLabel;

        // The value class is queried, but its data type is not checked.
        mAttribute.getValueClass();
    }

    public ModelProperty getAttribute()
    {
        return mAttribute;
    }

    public String getAttributeLabel()
    {
        return mAttributeLabel;
    }

    public Operator[] getOperatorList()
    {
        return mOperatorList.clone();
    }
}
