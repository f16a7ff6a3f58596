/*
 * Wizard step holding the three licensing options. getExtra first writes the radio choice into the
 * data model, as AUTO for loading from disk or MANUAL for either online option. It then maps that
 * value to the file-location step or the internet-connection step. On deactivation it disables the
 * evaluation option when the stored validation state is active.
 */
package MelvaVo;

public class LicenseOptionsDescriptor extends ViewPanel
{
   public static final String STATE_DESCRIPTOR_ID = LicenseKeys.ID_PREFIX + "StatePanelDescriptor";


   public LicenseOptionsDescriptor()
   {
      super(STATE_DESCRIPTOR_ID, new LicenseOptionsPanel());
   }


   /**
    * applyChoice must run first; otherwise the property would still hold an earlier choice or
    * none, and none leads to a null result.
    */
   @Override
   public Object getExtra()
   {
      ((LicenseOptionsPanel) getComponent()).applyChoice(getOwner().getDataModel());
      Object candidate = getOwner().getDataModel().getProperty(LicenseDataModel.STATE_SELECTION_PROPERTY);
      if (candidate == LicenseDataModel.STATE_SELECTION_AUTO)
      {
         return LicenseLocationDescriptor.LOCATION_DESCRIPTOR_ID;
      }
      else if (candidate == LicenseDataModel.STATE_SELECTION_MANUAL)
      {
         // Same ID that NoInternetAccessDescriptor.getSummary returns.
         return "InternetConnectionDescriptor";
      }
      else
      {
         return null;
      }
   }


   @Override
   public Object getSummary()
   {
      return null;
   }


   @Override
   public void onDeactivate()
   {
      // The cast requires the property to hold a LicenseStatus; isActiveState on it decides the
      // offline flag.
      LicenseStatus licenseStatusProperty = (LicenseStatus) getOwner().getDataModel().getProperty(LicenseDataModel.VALIDATION_PROPERTY);
      LicenseOptionsPanel panel = (LicenseOptionsPanel) getComponent();

      panel.setOfflineMode(LicenseManager.isActiveState(licenseStatusProperty));
   }
}
