/*
 * Wizard card where the user picks direct, proxy or no Internet access, enters an optional proxy
 * host and port, and names the workstation. The name is prefilled from the stored preference or,
 * when that is blank, from the local host name fetched asynchronously. applySettings copies the
 * choices into the wizard's data model and, for a proxy, into the JVM's HTTP proxy system
 * properties.
 */
package MelvaVo;

import GuiUtilities.Util.ConstrainedTextField;

import StringUtilities.StringCheck;

import Viewer.Preferences.SystemPreferenceStore;

import com.syrobex.datamodels.DataModel;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.util.Properties;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

class InternetConnectionSettingsPanel extends InfoCard
{
  /**
   * Filter pattern handed to every ConstrainedTextField on this card.
   */
  private static final String NAME_FILTER_REGEX = "[^\\x20-\\x7E||[\\\\]]";
  private static final int PROXY_HOST_COLUMNS = 12;
  private static final int PROXY_PORT_COLUMNS = 5;

  private JRadioButton directRadio;
  private JRadioButton proxyRadio;
  private JRadioButton noInternetRadio;
  private JTextField proxyHostField;
  private JTextField proxyPortField;
  /**
   * Package-visible so HostNameCallback can fill it in when the host name lookup completes.
   */
  ConstrainedTextField workstationNameField;

  InternetConnectionSettingsPanel()
  {
    super("Internet Connection Settings", "Please select the type of Internet connection available on your workstation.");
    buildContent();
  }

  private void buildContent()
  {
    JPanel main = new JPanel(new BorderLayout(20, 20));

    main.add(createConnectionTypePanel(), BorderLayout.NORTH);
    main.add(createWorkstationNamePanel(), BorderLayout.CENTER);

    add(main, BorderLayout.CENTER);
  }

  private JPanel createConnectionTypePanel()
  {
    // The ButtonGroup makes the three radios mutually exclusive, and direct is preselected below,
    // so one option is selected from construction on.
    ButtonGroup group = new ButtonGroup();

    directRadio = new JRadioButton("Direct connection");
    proxyRadio = new JRadioButton("Proxy connection");
    noInternetRadio =  new JRadioButton("No Internet access");
    group.add(directRadio);
    group.add(proxyRadio);
    group.add(noInternetRadio);

    JPanel wrapper = new JPanel(new BorderLayout());
    // Four rows, with the proxy fields placed directly under the proxy radio and above the
    // no-internet option.
    JPanel content = new JPanel(new GridLayout(4, 1, 0, 0));
    content.add(directRadio);
    content.add(proxyRadio);
    // The proxy fields are never disabled here; they are read only when the proxy radio is
    // selected.
    content.add(createProxyPanel());
    content.add(noInternetRadio);

    directRadio.setSelected(true);

    wrapper.add(content, BorderLayout.NORTH);
    return wrapper;
  }

  private JPanel createWorkstationNamePanel()
  {
    JPanel workstationNamePanel = new JPanel();

    JLabel workstationLabel = new JLabel("Workstation Name:");
    workstationLabel.setFont(workstationLabel.getFont().deriveFont(Font.PLAIN, 10));
    workstationNamePanel.add(workstationLabel);
    workstationNameField = new ConstrainedTextField(20, NAME_FILTER_REGEX, 20);
    String workstationName = SystemPreferenceStore.getInstance().getLicenseWorkstationName();
    // A blank stored name triggers the host name lookup, and the field stays empty until that
    // result arrives.
    if(StringCheck.isStringBlank(workstationName))
    {
      fillDefaultWorkstationName();
    }
    else
    {
      workstationNameField.setText(workstationName);
    }
    workstationNamePanel.add(workstationNameField);
    JPanel workstationPanel = new JPanel(new BorderLayout(10, 10));
    workstationPanel.add(workstationNamePanel, BorderLayout.WEST);
    JLabel workstationHelpLabel = new JLabel(getWorkstationHelpText());
    workstationHelpLabel.setFont(workstationHelpLabel.getFont().deriveFont(Font.PLAIN, 10));
    workstationPanel.add(workstationHelpLabel, BorderLayout.NORTH);
    return workstationPanel;
  }

  private void fillDefaultWorkstationName()
  {
    // The result arrives through HostNameCallback via the event-thread invoker, so the field is
    // set on the Swing thread.
    CallableUtilities.execute(new HostNameCallable(this), new HostNameCallback(this), Invoker.EVENT_THREAD_INVOKER);
  }

  private String getWorkstationHelpText()
  {
    // HTML markup lets the JLabel wrap the sentence across the available width.
    StringBuffer helpText = new StringBuffer("<HTML>");
    helpText.append("Enter the workstation name. This will be used to help you identify the workstation ");
    helpText.append("that the license corresponds to.");
    helpText.append("</HTML>");
    return helpText.toString();
  }

  private Component createProxyPanel()
  {
    JPanel proxyPanel = new JPanel();

    JLabel proxyHostLabel = new JLabel("HTTP Proxy:");
    proxyHostLabel.setFont(proxyHostLabel.getFont().deriveFont(Font.PLAIN, 10));
    proxyHostField = new ConstrainedTextField(PROXY_HOST_COLUMNS, NAME_FILTER_REGEX, 16);
    JLabel proxyPortLabel = new JLabel("HTTP Port:");
    proxyPortLabel.setFont(proxyPortLabel.getFont().deriveFont(Font.PLAIN, 10));
    proxyPortField = new ConstrainedTextField(PROXY_PORT_COLUMNS, NAME_FILTER_REGEX, 6);

    proxyPanel.add(proxyHostLabel);
    proxyPanel.add(Box.createHorizontalStrut(5));
    proxyPanel.add(proxyHostField);
    proxyPanel.add(Box.createHorizontalStrut(30));
    proxyPanel.add(proxyPortLabel);
    proxyPanel.add(Box.createHorizontalStrut(5));
    proxyPanel.add(proxyPortField);
    proxyPanel.add(Box.createHorizontalGlue());
    return proxyPanel;
  }

  /**
   * Writes the connection type matching the selected radio; the workstation name is written
   * whichever radio is selected.
   */
  void applySettings(DataModel prefs)
  {
    if(directRadio.isSelected())
    {
      prefs.setProperty(LicenseDataModel.CONNECTION_TYPE_PROPERTY, LicenseDataModel.CONNECTION_DIRECT);
    }
    else if(proxyRadio.isSelected())
    {
      prefs.setProperty(LicenseDataModel.CONNECTION_TYPE_PROPERTY, LicenseDataModel.CONNECTION_PROXY);
      // Host and port are stored as raw text; the port is neither parsed nor range-checked.
      prefs.setProperty(LicenseDataModel.PROXY_PROPERTY, proxyHostField.getText());
      prefs.setProperty(LicenseDataModel.PORT_PROPERTY, proxyPortField.getText());

      // Setting http.proxyHost and http.proxyPort affects HTTP connections made afterwards
      // anywhere in the JVM.
      Properties properties = System.getProperties();
      properties.put("http.proxyHost", proxyHostField.getText());
      properties.put("http.proxyPort", proxyPortField.getText());
      System.setProperties(properties);
    }
    else if(noInternetRadio.isSelected())
    {
      prefs.setProperty(LicenseDataModel.CONNECTION_TYPE_PROPERTY, LicenseDataModel.CONNECTION_NONE);
    }
    prefs.setProperty(LicenseDataModel.WORKSTATION_NAME_PROPERTY, workstationNameField.getText());
  }
}
