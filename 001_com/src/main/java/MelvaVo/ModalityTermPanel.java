/*
 * Base for titled editor panels that check search terms read from a protocol, throwing
 * LayoutProtocolException when a term does not fit.
 */
package MelvaVo;

import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import Viewer.Layout.LayoutProtocol;
import Viewer.Util.LogicalModality;

abstract class ModalityTermPanel extends TitledLayoutPanel {
    protected ModalityTermPanel(String title, LayoutProtocolEditor dataSource, LayoutProtocol layout) {
        super(title, dataSource, layout);
    }

    /**
     * Accepts a term only when its operator is, by identity, one of the five in
     * SearchOperatorLabel.ALL_LABELS.
     */
    public static void validateTerm(Term term) throws LayoutProtocolException {
        for(int i=0;i<SearchOperatorLabel.ALL_LABELS.length;i++) {
            SearchOperatorLabel op=SearchOperatorLabel.ALL_LABELS[i];
            if(op.getOperator()==term.getOperator()) {
                return;
            }
        }
        throw new LayoutProtocolException("Unknown operator "+term.getOperator());
    }

    /**
     * A modality term must use EQUALS and carry exactly the modality's key as its value; the
     * message names the wrong operator or value.
     */
    protected void validateModalityTerm(Term term, LogicalModality testModality) throws LayoutProtocolException {
        if(term.getOperator()!=Operator.EQUALS) {
            throw new LayoutProtocolException("Modality check should use operator "+"EQUALS"+", got: "+term.getOperator());
        }
        if(!term.getValue().equals(testModality.getKey())) {
            throw new LayoutProtocolException("Value of "+"modality check term should be "+testModality.getKey()+", got: "+term.getValue());
        }
    }
}
