package MelvaVo;

import javax.swing.JTextArea;

/**
 * Text area that reapplies the dialog's text colours whenever the look and feel changes.
 */
@SuppressWarnings("serial")
class HeaderTextArea extends JTextArea {

	final DicomHeaderDialog dialog;

	HeaderTextArea(DicomHeaderDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public void updateUI() {
		super.updateUI();
		// updateUI already runs from the JTextArea constructor, before dialog is set
		if (dialog != null) {
			dialog.setTextColors(false);
		}
	}

}
