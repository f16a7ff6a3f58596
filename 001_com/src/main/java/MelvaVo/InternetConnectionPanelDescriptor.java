/*
 * Wizard step around the connection settings panel; it chooses the next step from the connection
 * type the user selected.
 */
package MelvaVo;

public class InternetConnectionPanelDescriptor extends ViewPanel
{
  public static final String INTERNET_DESCRIPTOR_NAME = "InternetConnectionDescriptor";

  public InternetConnectionPanelDescriptor()
  {
    super(INTERNET_DESCRIPTOR_NAME, new InternetConnectionSettingsPanel());
  }

  @Override
  public Object getExtra()
  {
    ((InternetConnectionSettingsPanel)getComponent()).applySettings(getOwner().getDataModel());

    // Settings are applied first so the property read here reflects the current radio selection.
    // The identity test works because applySettings stores these same constant objects. Direct or
    // proxy leads to the store step; anything else leads to the no-internet step.
    Object connectionType = getOwner().getDataModel().getProperty(LicenseDataModel.CONNECTION_TYPE_PROPERTY);
    if((connectionType == LicenseDataModel.CONNECTION_DIRECT) || (connectionType == LicenseDataModel.CONNECTION_PROXY))
    {
      return EStoreConnectionPanelDescriptor.E_STORE_DESCRIPTOR_NAME;
    }

    return "NoInternetAccessPanelDescriptor";
  }

  @Override
  public Object getSummary()
  {
    return LicenseOptionsDescriptor.STATE_DESCRIPTOR_ID;
  }
}
