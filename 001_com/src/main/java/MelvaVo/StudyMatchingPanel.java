/*
 * Edits the protocol's study match as a single description term. The constructor runs parseMatch
 * after the superclass setup. parseMatch accepts at most one clause, validates any StudyModality
 * term against the editor's modality, allows one description term and rejects any other term.
 * layoutContent shows that term, and bindData stores a new match.
 */
package MelvaVo;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import GuiUtilities.Layouts.ParagraphLayout;

import Viewer.Layout.LayoutProtocol;
import Viewer.Layout.StudySearchOperands;

import XmlSchema.MatchExpression.NamedMatch;

import java.util.Iterator;

/**
 *  Panel to set the parameters for the study match in a layout protocol.
 */
class StudyMatchingPanel extends ModalityTermPanel {

	private SearchTermRow termPanel;
	private Term descriptionTerm;

	public StudyMatchingPanel(LayoutProtocolEditor doc, LayoutProtocol layout) throws LayoutProtocolException {
		super("Study Matching", doc, layout);
		// Any unsupported stored study match makes construction fail with LayoutProtocolException.
		parseMatch();
	}

	@Override
	protected void buildContent() {
		setLayout(new ParagraphLayout());

		termPanel = new SearchTermRow();
		add(termPanel.getAttributeComponent());
		add(termPanel.getOperatorComponent());
		add(termPanel.getValueComponent());
	}

	@Override
	protected void layoutContent() {
		termPanel.setTerm(descriptionTerm);
	}

	/**
	 * The modality term is always rebuilt from the editor's current modality rather than copied
	 * from the stored clause, so a modality change takes effect on the next bind.
	 */
	@Override
	protected void bindData() {
		Term modalityTerm = modalityTerm();
		Term descriptionTerm = termPanel.getTerm();
		Clause matchExpression = new Clause();
		matchExpression.addTerm(modalityTerm);
		matchExpression.addTerm(descriptionTerm);
		storeClause(matchExpression);
	}

	private NamedMatch getStudyMatch() {
		return layout.getStudyMatch();
	}

	/**
	 * Replaces the protocol's study match with a new NamedMatch under the same name instead of
	 * editing the existing one.
	 */
	private void storeClause(Clause matchExpression) {
		String name = getStudyMatch().getName();
		NamedMatch match = new NamedMatch(name, matchExpression);
		layout.setStudyMatch(match);
	}

	void parseMatch() throws LayoutProtocolException {
		NamedMatch match = getStudyMatch();
		Clause matchExpression;
		if (match.getNumberOfClauses() == 0) {
			matchExpression = new Clause();
		}
		else if (match.getNumberOfClauses() == 1) {
			matchExpression = match.getClause(0);
		}
		else {
			throw new LayoutProtocolException(
				"Too many clauses in study match:"
					+ match.getNumberOfClauses());
		}
		descriptionTerm = null;
		for (Iterator<Term> i = matchExpression.getTermList().iterator(); i.hasNext();) {
			Term term = i.next();
			String attr = term.getAttribute();
			if (attr.equals("StudyModality")) {
				validateModalityTerm(term, dataSource.getModality());
			}
			else if (attr.equals(StudySearchOperands.STUDY_DESCRIPTION_ATTRIBUTE)) {
				if (descriptionTerm != null) {
					throw new LayoutProtocolException("Multiple description terms not supported.");
				}
				descriptionTerm = term;
			}
			else {
				throw new LayoutProtocolException(
					"Unsupported term in study match: " + term);
			}
		}
		// With no description term stored, an empty CONTAINSALL term is shown.
		if (descriptionTerm == null) {
			descriptionTerm = defaultDescriptionTerm();
		}
		else {
			validateTerm(descriptionTerm);
		}
	}

	private Term modalityTerm() {
		return new Term("StudyModality", Operator.EQUALS, dataSource.getModality().getKey());
	}

	private Term defaultDescriptionTerm() {
		return new Term(
			StudySearchOperands.STUDY_DESCRIPTION_ATTRIBUTE,
			Operator.CONTAINSALL,
			"");
	}
}
