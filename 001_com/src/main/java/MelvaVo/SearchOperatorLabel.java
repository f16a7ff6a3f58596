/*
 * Fixed set of five search operators, each paired with the English phrase shown for it in operator
 * menus; instances exist only as the static constants.
 */
package MelvaVo;

import DataModels.SearchFramework.Operator;

public class SearchOperatorLabel {
    static final SearchOperatorLabel CONTAINS_ALL;
    static final SearchOperatorLabel CONTAINS_ANY;
    static final SearchOperatorLabel EQUALS;
    static final SearchOperatorLabel BEGINS_WITH;
    static final SearchOperatorLabel CONTAINS_NONE;
    static final SearchOperatorLabel ALL_LABELS[];
    private Operator operator;
    private String label;
    private SearchOperatorLabel(final Operator operator, final String label) {
        this.operator=operator;
        this.label=label;
    }

    Operator getOperator() {
        return operator;
    }

    /**
     * Compares by identity; an operator with no label gives an empty string rather than null.
     */
    public static String labelFor(final Operator operator) {
        for(SearchOperatorLabel label : ALL_LABELS) {
            if(label.getOperator()==operator) {
                return label.toString();
            }
        }
        return "";
    }

    @Override
	public String toString() {
        return label;
    }

    /**
     * The constants are created before the array so that ALL_LABELS holds them and not nulls; its
     * order is the order offered in operator lists built from it.
     */
    static
    {
        CONTAINS_ALL=new SearchOperatorLabel(Operator.CONTAINSALL, "contains all of");
        CONTAINS_ANY=new SearchOperatorLabel(Operator.CONTAINSANY, "contains any of");
        EQUALS=new SearchOperatorLabel(Operator.EQUALS, "equals");
        BEGINS_WITH=new SearchOperatorLabel(Operator.BEGINS, "begins with");
        CONTAINS_NONE=new SearchOperatorLabel(Operator.CONTAINSNONE, "contains none of");
        ALL_LABELS=(new SearchOperatorLabel[] {
                CONTAINS_ALL, CONTAINS_ANY, EQUALS, BEGINS_WITH, CONTAINS_NONE
        });
    }
}
