/*
 * Status panel whose host buttons and icon follow whether the owner's license validation status is
 * active.
 */
package MelvaVo;

import javax.swing.Icon;

public abstract class StatusPanel2 extends ViewPanel
{
	public final void refreshStatus() {
		final boolean successful = this.isSuccessful();
		// On success only Next is enabled; otherwise Back and Cancel are enabled and Next is
		// disabled.
		getOwner().setBackEnabled((successful ^ true));
		getOwner().setCancelEnabled(!successful);
		getOwner().setNextEnabled(successful);
	}
	
	private boolean isSuccessful() {
		return LicenseManager.isActiveState((LicenseStatus)getOwner().getDataModel().getProperty(LicenseDataModel.VALIDATION_PROPERTY));
	}
	
	public final Icon getStatusIcon() {
		Icon icon;
		if (this.isSuccessful()) {
			icon = ViewerIconLoader.loadIcon("ok.png");
		}
		else {
			icon = ViewerIconLoader.loadIcon("warning.png");
		}
		return icon;
	}
}
