/*
 * Callback that CernerVdiIntegration.applyAutomaticOpen forwards the automatic-open flag to.
 */
package MelvaVo;

public interface AutomaticOpenSetter
{
	void setAutomaticOpen(boolean flag);
}
