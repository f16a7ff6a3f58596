package Viewer.Handler;

import MelvaVo.LicenseManager;
import MelvaVo.ViewerInfo;

import Viewer.Gui.Mainframe.BaseViewerFrame;

import java.awt.event.ActionEvent;

/**
 * The ContactInfoHandler is a class that manages the execution of GUI actions relating to the
 * action of acquiring a new licence, or showing the contact information for support.
 * <br>
 * <ul>
 * <li> The command used to acquire a new license is {@code ViewerInfo.obtainCommand}.
 * <li> The command used to view the service and support contact information is "SERVICE-AND-SUPPORT-CONTACT-INFO".
 * </ul>
 */
public class ContactInfoHandler extends AbstractActionHandler
{
	//~--- fields -----------------------------------------------------------

	private BaseViewerFrame frame;

	//~--- constructors -----------------------------------------------------

	/**
	 * Constructor.
	 */
	public ContactInfoHandler(BaseViewerFrame frame)
	{
		this.frame = frame;
	}

	//~--- methods ----------------------------------------------------------

	@Override
	public void executeAction(ActionEvent actionEvent)
	{
		// A fresh LicenseManager is created for each request; any other command is ignored.
		if (actionEvent.getActionCommand().equals(ViewerInfo.obtainCommand))
		{
			new LicenseManager().showLicensingWizard(frame);
			return;
		}
		else if (actionEvent.getActionCommand().equals("SERVICE-AND-SUPPORT-CONTACT-INFO"))
		{
			new LicenseManager().showSupportDialog(frame);
			return;
		}
	}
}
