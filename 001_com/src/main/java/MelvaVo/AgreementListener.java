/*
 * Told the new state whenever the confidentiality acknowledgement is checked or unchecked.
 */
package MelvaVo;

public interface AgreementListener {
	void onAcknowledgementChanged(boolean isAcknowledged);
}
