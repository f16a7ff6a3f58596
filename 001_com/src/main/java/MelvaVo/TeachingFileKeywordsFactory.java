/*
 * Supplies value-entry fields for the search query panel. A property whose name ends in
 * ".Keywords" gets a list field from a factory built with the panel's teaching-file service. Every
 * other property, including a null one, gets a plain text field ten columns wide.
 */
package MelvaVo;

import DataModels.SearchFramework.SearchModelProperty;

import GuiUtilities.Util.AttributeOperatorValueGui;
import GuiUtilities.Util.ValueField;
import GuiUtilities.Util.ValueFieldFactory;

import Viewer.TeachingFile.ListValueFieldFactory;

class TeachingFileKeywordsFactory implements ValueFieldFactory {
    private static final int TEXT_FIELD_COLUMNS = 10;

    private ListValueFieldFactory keywordsField;

    TeachingFileKeywordsFactory(SearchQueryPanel searchQueryPanel) {
        keywordsField = new ListValueFieldFactory(searchQueryPanel.searchPanel.teachingFileService);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ValueField createValueField(final Object property) {
        SearchModelProperty modelProperty = (SearchModelProperty) property;
        if ((modelProperty != null) && modelProperty.getName().endsWith(".Keywords")) {
            return keywordsField.createValueField();
        }
        return new AttributeOperatorValueGui.SimpleTextValueField(TEXT_FIELD_COLUMNS);
    }
}
