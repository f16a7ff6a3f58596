package GuiUtilities.Util;

import DataModels.SearchFramework.Operator;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.ModelProperty;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class helps restore a {@link SearchCriteriaPanel} over multiple invocations of the
 * application. It achieves that by saving a
 * list of {@link Map Maps} containing search attributes whenever they are changed on the
 * {@link SearchCriteriaPanel}, and reloading that list of maps the next time
 * {@link #getSearchCriteriaPanel()} is invoked.
 * <p>
 * Custom subclasses need to override methods {@link #getAttributeName(Object)} and
 * {@link #handleSearchAttributesChanged(List)}.
 */
public abstract class SearchCriteriaPanelBuilder implements PropertyChangeListener
{
    private SearchCriteriaPanel mSearchCriteriaPanel = null;

    private List mSearchCriterionDefinitions;
    private List mPreferredSearchAttributeMaps;

    private Map mNameToAttribute;
    private Map mAttributeToName;

    /** Key for {@link Map Maps} representing search criteria. */
    private String mAttributePreferenceKey;
    /** Key for {@link Map Maps} representing search criteria. */
    private String mOperatorPreferenceKey;

    /**
     * Helper class for the {@link SearchCriteriaPanel} class used by this class. 
     * The {@link SearchCriteriaPanel} uses this factory to create its value fields.
     * <p>
     * The default implementation is to use the {@link AttributeOperatorValueGui.TextValueFieldFactory 
     * TextValueFieldFactory}
     * 
     */
    protected ValueFieldFactory mValueFieldFactory;

    /**
     * Constructs the builder.
     * 
     * @param searchCriterionDefinitions
     *            list of {@link SearchCriterionDefinition}.
     * @param preferredSearchAttributeMaps
     *            should contain {@link Map Maps} created in {@link #handleSearchAttributesChanged}
     * @param attributePreferenceKey
     *            key for storing search attributes in a {@link Map Map}.
     * @param operatorPreferenceKey
     *            key for storing operators in a {@link Map Map}.
     */
    protected SearchCriteriaPanelBuilder(final List searchCriterionDefinitions,
                                         final List preferredSearchAttributeMaps,
                                             final String attributePreferenceKey, 
                                             final String operatorPreferenceKey)
    {
        this(searchCriterionDefinitions,
             preferredSearchAttributeMaps,
             attributePreferenceKey, 
             operatorPreferenceKey,
             new AttributeOperatorValueGui.TextValueFieldFactory(10));
    }
    
    /**
     * Constructs the builder.
     * 
     * @param searchCriterionDefinitions
     *            list of {@link SearchCriterionDefinition}.
     * @param preferredSearchAttributeMaps
     *            should contain {@link Map Maps} created in {@link #handleSearchAttributesChanged}
     * @param attributePreferenceKey
     *            key for storing search attributes in a {@link Map Map}.
     * @param operatorPreferenceKey
     *            key for storing operators in a {@link Map Map}.
     * @param valueFieldFactory
     *            a {@link ValueFieldFactory} obj used by the {@link SearchCriteriaPanel}
     * 
     */
    protected SearchCriteriaPanelBuilder(List searchCriterionDefinitions,
                                          List preferredSearchAttributeMaps,
                                              String attributePreferenceKey, 
                                              String operatorPreferenceKey,
                                              ValueFieldFactory valueFieldFactory)
    {
        // Runs first because it calls the abstract getAttributeName, so a subclass override runs
        // before its own constructor body and fields are set.
        initMaps(searchCriterionDefinitions);
        mSearchCriterionDefinitions = searchCriterionDefinitions;
        mPreferredSearchAttributeMaps = preferredSearchAttributeMaps;
        mAttributePreferenceKey = attributePreferenceKey;
        mOperatorPreferenceKey = operatorPreferenceKey;
        mValueFieldFactory = valueFieldFactory;
    }
    
    protected abstract String getAttributeName(Object attribute);

    protected abstract void handleSearchAttributesChanged(List searchAttributePreferenceMaps);

    private void initMaps(List searchCriterionDefinitions)
    {
        // Insertion order keeps names in the order of the definition list; when two attributes
        // share a name, the later one replaces the earlier.
        mNameToAttribute = new LinkedHashMap<String, ModelProperty>();
        mAttributeToName = new HashMap();

        for (Iterator defIter = searchCriterionDefinitions.iterator(); defIter.hasNext();)
        {
            SearchCriterionDefinition definition = (SearchCriterionDefinition) defIter.next();
            ModelProperty attribute = definition.getAttribute();
            String attributeName = getAttributeName(attribute);
            mNameToAttribute.put(attributeName, attribute);
        }
        // The reverse map lets rows read back from the panel be turned into the same names that
        // were saved.
        mAttributeToName = CollectionUtilities.inverseMap(mNameToAttribute);
    }

    private void initSearchCriteriaPanel()
    {
        List criterion = new ArrayList();
        // Each saved map becomes one row; a map whose name no longer matches a definition, or that
        // lacks a name or operator, is dropped.
        for (Iterator iter = mPreferredSearchAttributeMaps.iterator(); iter.hasNext();)
        {
            Map attributeMap = (Map) iter.next();
            String attributeName = (String) attributeMap.get(mAttributePreferenceKey);
            String operatorName = (String) attributeMap.get(mOperatorPreferenceKey);
            Object attribute = mNameToAttribute.get(attributeName);
            // Parsed before the null checks, so fromString receives whatever the map held,
            // including null.
            Operator operator = Operator.fromString(operatorName);
            // check that all properties have values
            if (   attribute != null
                && attributeName != null
                && operatorName != null)
            {
                // Saved rows restore only attribute and operator; the value always starts as an
                // empty string.
                criterion.add(new RowValue(attribute, operator, ""));
            }
        }

        mSearchCriteriaPanel = new SearchCriteriaPanel(mSearchCriterionDefinitions,
                criterion,
                mValueFieldFactory);
        // to keep the mSearchCriteriaPanel struct updated, we need to know every time a 
        // criterium is updated. Lets register now to the SearchCriteriaPanel information.
        mSearchCriteriaPanel.addPropertyChangeListener("rows", this);
    }

    /** Return associated search criteria panel. */
    public final SearchCriteriaPanel getSearchCriteriaPanel()
    {
        // The panel is built lazily on first request and reused after that; later changes to the
        // preference list are not reloaded.
        if (mSearchCriteriaPanel == null)
            initSearchCriteriaPanel();

        return mSearchCriteriaPanel;
    }

    private List getSearchAttributePreferenceMaps()
    {
        // Only called from propertyChange, which fires after the panel exists, so
        // mSearchCriteriaPanel is set here.
        RowValue[] rowValues = mSearchCriteriaPanel.getRows();
        List searchAttributesMapList = new ArrayList(rowValues.length);
        for (int i = 0; i < rowValues.length; i++)
        {
            Map attributesMap = new HashMap();
            RowValue rowValue = rowValues[i];
            Object attribute = rowValue.getAttribute();
            String operator = ((Operator) rowValue.getOperator()).getName();
            // An attribute missing from the definitions maps to a null name, and that map is then
            // skipped on the next load.
            Object attributeName = mAttributeToName.get(attribute);
            attributesMap.put(mAttributePreferenceKey, attributeName);
            attributesMap.put(mOperatorPreferenceKey, operator);
            searchAttributesMapList.add(attributesMap);
        }
        return searchAttributesMapList;
    }

    /** Listen to changes on the {@link SearchCriteriaPanel} base on the {@link RowValue}. */
    public void propertyChange(PropertyChangeEvent event)
    {
        // Subclasses receive one map per row, keyed by the two preference keys, ready to pass back
        // as preferredSearchAttributeMaps.
        handleSearchAttributesChanged(getSearchAttributePreferenceMaps());
    }
}
