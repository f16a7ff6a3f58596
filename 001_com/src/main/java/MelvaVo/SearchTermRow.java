/*
 * Wraps one attribute-operator-value editing row. The setters push a term into the three widgets,
 * and getTerm builds a Term from the widgets' operator and value plus the attribute name stored by
 * the last set call.
 */
package MelvaVo;

import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import GuiUtilities.Util.AttributeOperatorValueGui;

import Viewer.Util.ViewerRuntimeException;

import java.awt.Component;

import javax.swing.JComponent;

public class SearchTermRow {

    private final AttributeOperatorValueGui termGui;
    private String attributeName;
    public SearchTermRow() {
        // The row offers all five labelled operators.
        termGui=AttributeOperatorValueGui.createInstance("", SearchOperatorLabel.ALL_LABELS, 22);
    }

    public Component getAttributeComponent() {
        return termGui.getAttributeComponent();
    }

    public JComponent getOperatorComponent() {
        return termGui.getOperatorComponent();
    }

    public JComponent getValueComponent() {
        return termGui.getValueComponent();
    }

    /**
     * Unlike SearchOperatorLabel.labelFor, an operator with no label throws ViewerRuntimeException
     * here.
     */
    private SearchOperatorLabel findOperator(final Operator operator) {
        for(SearchOperatorLabel label : SearchOperatorLabel.ALL_LABELS) {
            if(label.getOperator()==operator) {
                return label;
            }
        }
        throw new ViewerRuntimeException("Unrecognized operator: "+operator);
    }

    public void setValues(String attribute, Operator operator, String value) {
        setAttributeValues(attribute, attribute, operator, value);
    }

    /**
     * attributeName is kept apart from the displayed attribute, so getTerm returns it whatever
     * text the widget shows.
     */
    public void setAttributeValues(String attributeName, String attribute, Operator operator, String value) {
        this.attributeName=attributeName;
        termGui.updateGui(attribute, findOperator(operator), value);
    }

    public void setTerm(Term term) {
        setAttributeValues(term.getAttribute(), term.getAttribute(), term.getOperator(), term.getValue());
    }

    /**
     * Before any setter runs, the attribute name is null.
     */
    public Term getTerm() {
        return new Term(attributeName, ((SearchOperatorLabel) this.termGui.getOperatorValue()).getOperator(), termGui.getValue());
    }

    public void setRowEnabled(boolean value) {
        termGui.setEnabled(value);
    }
}
