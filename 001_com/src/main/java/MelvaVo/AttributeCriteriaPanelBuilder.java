/*
 * Adapts the shared criteria-row builder to search model properties. The initial selection comes
 * from the owning pane's saved state, and each change of chosen attributes is saved back to it.
 */
package MelvaVo;

import DataModels.SearchFramework.SearchModelProperty;

import GuiUtilities.Util.SearchCriteriaPanelBuilder;

import java.util.List;

class AttributeCriteriaPanelBuilder extends SearchCriteriaPanelBuilder {
        final SearchQueryPanel owner;

        protected AttributeCriteriaPanelBuilder(SearchQueryPanel owner, List attributes) {
            // The saved selection is read through the constructor parameter because this.owner is
            // only assigned after the super call returns.
            super(attributes, owner.searchPanel.loadSavedSelection(), "Attribute", "Operator", new TeachingFileKeywordsFactory(owner));
            this.owner = owner;
        }

        @Override
        protected String getAttributeName(Object attribute) {
            return ((SearchModelProperty)attribute).getName();
        }

        @Override
        protected void handleSearchAttributesChanged(List atts) {
            owner.searchPanel.saveSelection(atts);
        }
    }
