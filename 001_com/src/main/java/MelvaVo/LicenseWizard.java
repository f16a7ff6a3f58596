package MelvaVo;

import com.syrobex.datamodels.DataModel;

import java.awt.Frame;

/**
 * The licensing assistant: the licence pages, shown one after the other in a modal dialog over
 * the licence data model.
 */
public class LicenseWizard extends PanelHost
{
	public LicenseWizard(Frame owner, DataModel model) {
		super(owner, model);
	}
}
