/*
 * Builds the patient search results panel. A ResultSummary is chosen from the patient count and
 * the multi-match flag. Its header becomes the top label and its details fill a read-only
 * scrolling text area. An availability note is added at the bottom only for exactly one patient.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

public class SearchResultsPanel {

    private static final String noteText = "<html><B>Note: </B>Please allow a few minutes for the studies to become available.</html>";
	private final ResultSummary summary;
	private final JPanel panel = new JPanel(new BorderLayout(10,10));
	
	public SearchResultsPanel(final ImmutableList a_patients, boolean a_multiMatch) {
		// Must come before buildLayout, because addHeader and addResultsArea read the summary
		// field.
		summary = createSummary(a_patients, a_multiMatch);
		
		buildLayout(a_patients);
	}

	public JPanel getPanel() {
		return this.panel;
	}
	
	private void buildLayout(final ImmutableList a_patients) {
		addHeader();
		addResultsArea();
		
		// The note pairs with the SinglePatientSummary case, the only one chosen for a count of 1.
		if (1 == a_patients.size()) {
			addNote();
		}
	}
	
	/**
	 * Checked in order. 0 patients gives no match, and 1 gives the single summary even with the
	 * flag set. Two or more give the ambiguous summary when the flag is set and the counted list
	 * otherwise; for example, 3 patients without the flag give "3 patients that match your search
	 * criteria were found:".
	 */
	private static ResultSummary createSummary(final ImmutableList a_patients, boolean a_multiMatch) {
		if (0 == a_patients.size()) {
			return new NoPatientSummary();
		}
		else if (1 == a_patients.size()) {
			return new SinglePatientSummary(a_patients);
		}
		else if(a_multiMatch) {
			return new AmbiguousPatientSummary();
		}
		else {
			return new MultiPatientSummary(a_patients);
		}
	}

	
	private void addResultsArea() {
		final JScrollPane scroller = wrapInScrollPane(createTextArea(summary.getDetails()));
		
		panel.add(scroller, BorderLayout.CENTER);
	}
	
	private void addHeader() {
		final JLabel patientsFoundLabel = new JLabel(summary.getHeader());
		
		panel.add(patientsFoundLabel, BorderLayout.NORTH);
	}

	private void addNote() {
        final JPanel notePanel = new JPanel(new BorderLayout());
        notePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED), BorderFactory.createEmptyBorder(6, 6, 6, 6)));
        // A brighter background sets the note apart from the rest of the panel.
        notePanel.setBackground(notePanel.getBackground().brighter());
        notePanel.add(new JLabel(noteText), BorderLayout.CENTER);
        panel.add(notePanel, BorderLayout.SOUTH);
    }

	private JTextArea createTextArea(final String a_patients) {
		JTextArea textArea = new JTextArea();
		textArea.setWrapStyleWord(true);
		textArea.setLineWrap(true);
		textArea.setEditable(false);
		// The background of a fresh JLabel makes the text area look like a label.
		textArea.setBackground(new JLabel().getBackground());
		textArea.setText(a_patients);
		return textArea;
	}
	
	private JScrollPane wrapInScrollPane(final Component a_innerComponent) {
		final JScrollPane scroller = new JScrollPane(a_innerComponent, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scroller.setBorder(new EmptyBorder(0, 0, 0, 0));
		
		return scroller;
	}
}
