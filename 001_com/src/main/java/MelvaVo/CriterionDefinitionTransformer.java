/*
 * Turns each search model property into a criterion definition that pairs it with the operators
 * the map holds for that property's type, giving each criteria row its own operator choices.
 */
package MelvaVo;

import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.SearchModelProperty;

import GuiUtilities.Util.SearchCriterionDefinition;

import java.util.Map;

import org.apache.commons.collections.Transformer;

class CriterionDefinitionTransformer implements Transformer {
    final Map operatorsByType;
    final SearchQueryPanel owner;

    CriterionDefinitionTransformer(SearchQueryPanel owner, Map operatorsByType) {
        this.owner = owner;
        this.operatorsByType = operatorsByType;
    }

    @Override
    public Object transform(Object input) {
            final String type = ((SearchModelProperty)input).getType();
            // A type with no entry in the map gives a null operator array to the definition.
            final Operator[] operators = (Operator[])operatorsByType.get(type);
            return new SearchCriterionDefinition((SearchModelProperty)input, operators);
    }
}
