/*
 * Builds a criteria form with one attribute-operator-value row per search criterion definition,
 * then reads and writes those rows by position. The definition list is copied once and frozen, so
 * row i always matches definition i, and every accessor relies on that pairing. Date-valued
 * attributes get a date field whose validity changes go to a shared aggregator that reports to the
 * supplied listener. Other attributes get a text field.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Operator;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.AbstractCriteriaPanel;
import GuiUtilities.Util.AttributeOperatorValueGui;
import GuiUtilities.Util.AttributeOperatorValuePanel;
import GuiUtilities.Util.RowValue;
import GuiUtilities.Util.SearchCriterionDefinition;
import GuiUtilities.Util.ValidityChangeAggregator;
import GuiUtilities.Util.ValidityChangeListener;
import GuiUtilities.Util.ValueFieldFactory;

import com.syrobex.datamodels.ModelProperty;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;

public class SearchCriteriaPanel extends AbstractCriteriaPanel {

    private final List criteriaDefinitions;

    private final ValidityChangeAggregator validityAggregator;

    private AttributeOperatorValuePanel criteriaPanel;

    public SearchCriteriaPanel(List definitions, ValidityChangeListener validityListener) {
        // The list is copied before it is wrapped, so later changes to the caller's list cannot
        // shift rows away from their definitions.
        criteriaDefinitions = Collections.unmodifiableList(new ArrayList(definitions));
        validityAggregator = new ValidityChangeAggregator(validityListener);
        buildLayout();
    }

    private void buildLayout() {
        criteriaPanel = new AttributeOperatorValuePanel();

        for (Iterator definitionIterator = criteriaDefinitions.iterator(); definitionIterator.hasNext();) {
            SearchCriterionDefinition next = (SearchCriterionDefinition) definitionIterator.next();
            AttributeOperatorValueGui gui = createValueGui(next);
            criteriaPanel.addRow(gui);
        }

        setLayout(new GridBagLayout());
        // The criteria rows stretch only horizontally, and the glue below takes all remaining
        // space so the rows stay at the top.
        GridBagBuilder gbb = new GridBagBuilder().setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0);
        add(criteriaPanel, gbb.setLocation(0, 0).getConstraints());
        add(Box.createGlue(), gbb.setLocation(0, 1).setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
    }

    private static boolean isDateProperty(ModelProperty property) {
        Class valueClass = property.getValueClass();
        // The class must match exactly, so subclasses of Date get a text field.
        return Date.class.equals(valueClass);
    }

    protected AttributeOperatorValueGui createValueGui(SearchCriterionDefinition definition) {
        ValueFieldFactory factory;
        if (isDateProperty( definition.getAttribute())) {
            factory = new AttributeOperatorValueGui.DateValueFieldFactory(validityAggregator);
        } else {
            // Text fields are not wired to the validity aggregator, so only date rows report
            // validity.
            factory = new AttributeOperatorValueGui.TextValueFieldFactory(10);
        }

        return AttributeOperatorValueGui.createInstance(definition.getAttributeLabel(),
                definition.getOperatorList(), factory);
    }

    public void setAttributeValue(Object attribute, String value) {
        int rows = criteriaPanel.getNumberOfRows();
        for (int i = 0; i < rows; i++) {
            SearchCriterionDefinition next = (SearchCriterionDefinition) criteriaDefinitions.get(i);
            // This is an identity comparison, not equals: the attribute must be the same object
            // the definition holds. Every matching row is set, not just the first.
            if (attribute == next.getAttribute()) {
                criteriaPanel.get(i).setValueFieldValue(value);
            }
        }
    }

    public String getAttributeValue(Object attribute) {
        int rows = criteriaPanel.getNumberOfRows();
        for (int i = 0; i < rows; i++) {
            SearchCriterionDefinition next = (SearchCriterionDefinition) criteriaDefinitions.get(i);
            // Returns the first matching row's value. An unknown attribute yields an empty string
            // rather than null.
            if (attribute == next.getAttribute()) {
                return criteriaPanel.get(i).getValue();
            }
        }
        return "";
    }

    @Override
    public RowValue[] getRows() {
        RowValue[] result = new RowValue[criteriaPanel.getNumberOfRows()];
        for (int i = 0; i < result.length; i++) {
            AttributeOperatorValueGui gui = criteriaPanel.get(i);
            // The attribute comes from the definition at the same index; the operator and value
            // come from the row's current widgets.
            result[i] = new RowValue(((SearchCriterionDefinition) criteriaDefinitions.get(i)).getAttribute(),
                    (Operator) gui.getOperatorValue(), gui.getValue());
        }
        return result;
    }
    
    public void setOperatorValues(List list){
        // Operators are applied by position and stop at the shorter of the list and the panel's
        // component count. Each row keeps its attribute and value.
        for(int i=0; i < list.size() && i < criteriaPanel.getComponentCount(); i++) {
            Operator operatorValue = (Operator) list.get(i);
            AttributeOperatorValueGui valueGui = criteriaPanel.get(i);
            criteriaPanel.get(i).updateGui(valueGui.getAttributeValue(), operatorValue, valueGui.getValue());
        }
    }

    @Override
    public void reset() {
        for (int i = 0; i < criteriaPanel.getNumberOfRows(); ++i) {
            AttributeOperatorValueGui gui = criteriaPanel.get(i);
            // Clears only the value and keeps each row's chosen operator.
            gui.updateGui(((SearchCriterionDefinition) criteriaDefinitions.get(i)).getAttributeLabel(), gui.getOperatorValue(), "");
        }

        if (criteriaPanel.getNumberOfRows() > 0) {
            // Focus goes to the first row's value field, and this step is skipped when there are
            // no rows.
            criteriaPanel.get(0).getValueComponent().requestFocusInWindow();
        }
    }

    public List getCriteriaDefinitions() {
        // Returns a fresh mutable copy, so callers cannot alter the panel's own list.
        return new ArrayList(criteriaDefinitions);
    }
}
