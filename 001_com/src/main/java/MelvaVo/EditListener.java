/*
 * Callback fired by ProtocolEditPanel after a name or description edit has reached its model.
 */
package MelvaVo;

public interface EditListener {
	void onChange();
}
