/*
 * Wizard card that shows the workstation's hardware ID in a read-only field above numbered
 * instructions for getting a license file from another machine. The label above the ID starts
 * empty. It is filled in only when setWorkstationName is called after construction.
 */
package MelvaVo;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

class HardwareIdPanel extends InfoCard
{
   /**
    * Shown in a wrapped, non-editable text area; the blank lines separate the steps.
    */
   private static final String INSTRUCTIONS = "1. Write down the Hardware ID above "
      + "(or press Ctrl+V to paste it into another application, such as Notepad.)\n\n" +
      "2. Go to another workstation that has Internet access and enter the following URL in your Web browser: "
      + "https://www.vendor.example/en/estore.php" + "\n\n" +
      "3. Purchase an MelvaVo Workstation license using the Hardware ID provided. \n\n" +
      "4. Save the license file and transfer it back to this workstation. \n\n"
      + "Once the license file has been saved to a directory on this workstation, click Next to continue.";
   private JLabel hardwareIdLabel;


   HardwareIdPanel()
   {
      super("Purchase MelvaVo Workstation License",
            "Complete the steps outlined below to obtain your valid license.");
      buildUi();
   }


   private void buildUi()
   {
      JPanel panel = new JPanel(new BorderLayout(20, 20));
      // Two rows: the workstation label on top and the ID field below it.
      JPanel topPanel = new JPanel(new GridLayout(2, 1));

      // Read once at construction; the field does not change if the ID changes later.
      String hardwareId = HardwareIdProvider.getHardwareId();

      JTextField tf = new JTextField(hardwareId);
      tf.setColumns(40);
      // Not editable but still selectable, so the ID can be copied from the field.
      tf.setEditable(false);
      hardwareIdLabel = new JLabel("");
      topPanel.add(hardwareIdLabel);
      topPanel.add(tf);
      panel.add(topPanel, BorderLayout.NORTH);

      JTextArea ta = new JTextArea(INSTRUCTIONS);
      ta.setEditable(false);
      // Not opaque, so the card's background shows through and the text reads like a label.
      ta.setOpaque(false);
      ta.setLineWrap(true);
      ta.setWrapStyleWord(true);
      panel.add(ta, BorderLayout.CENTER);

      add(panel, BorderLayout.CENTER);
   }


   /**
    * NoInternetAccessDescriptor calls this when it is deactivated. It relies on buildUi having
    * created the label, which the constructor ensures.
    */
   final void setWorkstationName(String workstationName)
   {
      hardwareIdLabel.setText("Hardware ID for workstation \"" + workstationName + "\"");
   }
}
