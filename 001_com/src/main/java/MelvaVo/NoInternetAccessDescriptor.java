/*
 * Wizard step showing the hardware ID card for offline licensing. Entering it copies the hardware
 * ID to the clipboard. Leaving it writes the workstation name from the data model into the card's
 * label. getExtra returns the file-location step ID and getSummary returns the internet-connection
 * step ID.
 */
package MelvaVo;

import GuiUtilities.Util.GuiUtilities;

public class NoInternetAccessDescriptor extends ViewPanel
{
   public static final String NO_INTERNET_DESCRIPTOR_ID = "NoInternetAccessPanelDescriptor";

   private final HardwareIdPanel hardwareIdPanel = new HardwareIdPanel();


   public NoInternetAccessDescriptor()
   {
      setIdentifier(NO_INTERNET_DESCRIPTOR_ID);
      setComponent(hardwareIdPanel);
   }


   @Override
   public Object getExtra()
   {
      return LicenseLocationDescriptor.LOCATION_DESCRIPTOR_ID;
   }


   @Override
   public Object getSummary()
   {
      return "InternetConnectionDescriptor";
   }


   @Override
   public void onActivate()
   {
      super.onActivate();
      GuiUtilities.copyToClipboard(HardwareIdProvider.getHardwareId());
   }


   @Override
   public void onDeactivate()
   {
      super.onDeactivate();
      hardwareIdPanel.setWorkstationName((String) getOwner().getDataModel().getProperty(LicenseDataModel.WORKSTATION_NAME_PROPERTY));
   }

}
