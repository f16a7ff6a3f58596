/*
 * Builds search Terms from model properties, GUI rows, checkbox selections and date ranges, and
 * adds them to a Clause. Each term uses the property's name as its attribute key. Blank rows,
 * empty selections and null dates add nothing. Calling addDefaultTermIfEmpty after the other add
 * methods puts an always-true term into any clause that is still empty. The class keeps no state.
 */
package MelvaVo;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import GuiUtilities.Util.AttributeOperatorValueGui;
import GuiUtilities.Util.AttributeOperatorValuePanel;
import GuiUtilities.Util.CheckBoxGroupPanel;

import StringUtilities.StringCheck;
import StringUtilities.StringJoin;

import com.syrobex.datamodels.ModelProperty;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SearchTermBuilder
{
    public Term createTerm(ModelProperty attribute, Operator operator, String value)
    {
        return new Term(attribute.getName(), operator, value);
    }

    public Term createDateTerm(ModelProperty attribute, Operator operator, Date date)
    {
        return new Term(attribute.getName(), operator, date);
    }

    public Term createEmptyTerm()
    {
        // Empty attribute and value with Operator.TRUE make the always-true term used for empty
        // clauses.
        return new Term("", Operator.TRUE, "");
    }

    public Term createTermFromGui(AttributeOperatorValueGui gui)
    {
        // The GUI's attribute and operator values are cast, so other types throw
        // ClassCastException.
        return createTerm((ModelProperty)gui.getAttributeValue(), (Operator)gui.getOperatorValue(), gui.getValue());
    }

    public void addTermsFromPanel(Clause clause, AttributeOperatorValuePanel panel)
    {
        for (int idx = 0; idx < panel.getNumberOfRows(); idx++)
        {
            Term term = createTermFromGui(panel.get(idx));
            // Rows whose value StringCheck counts as blank are skipped, so unfilled rows never add
            // a term.
            if (!StringCheck.isStringBlank(term.getValue()))
            {
                clause.addTerm(term);
            }
        }
    }

    public void addSelectionTerm(Clause clause, ModelProperty attribute, CheckBoxGroupPanel modalities)
    {
        List selected = modalities.getSelection();
        if (selected.isEmpty())
        {
            return;
        }
        // All selected values become one EXACTLYIN term joined by spaces: a selection of "A" and
        // "B" gives the value "A B".
        clause.addTerm(createTerm(attribute, Operator.EXACTLYIN, StringJoin.listJoin(selected, " ")));
    }

    public void addDateRangeTerms(Clause clause, ModelProperty attribute, SimpleDateFormat dateFormat, Date likelyStart,
                               Date likelyEnd)
    {
        // a single day becomes one EQUALS term instead of a start/end range
        if (likelyStart != null && likelyEnd != null && likelyStart.getTime() == likelyEnd.getTime())
        {
            // The dates must match to the millisecond; two dates on the same day at different
            // times fall through to a two-term range.
            clause.addTerm(createTerm(attribute, Operator.EQUALS, dateFormat.format(likelyStart)));
            return;
        }
        // Either bound may be null: only a start gives one GREATEREQUAL term, only an end gives
        // one LESSEQUAL term, and neither gives no term.
        if (likelyStart != null)
        {
            clause.addTerm(createTerm(attribute, Operator.GREATEREQUAL, dateFormat.format(likelyStart)));
        }
        if (likelyEnd != null)
        {
            clause.addTerm(createTerm(attribute, Operator.LESSEQUAL, dateFormat.format(likelyEnd)));
        }
    }

    public void addDefaultTermIfEmpty(Clause clause)
    {
        // if there is nothing set then add an always-true term
        if (clause.getNumberOfTerms() == 0)
        {
            clause.addTerm(createEmptyTerm());
        }
    }
}
