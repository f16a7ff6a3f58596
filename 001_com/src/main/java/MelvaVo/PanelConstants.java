/*
 * Holds the action string that ViewPanel republishes as FINISH_DESCRIPTOR.
 */
package MelvaVo;

class PanelConstants
{
	public static final String FINISH_ACTION = "FINISH";
}
