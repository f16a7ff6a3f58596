/*
 * Wizard card that tells the user how to reach the licensing store manually and offers a button to
 * copy its URL. It shows the workstation name and hardware ID above a footer supplied by the
 * caller. The owning descriptor pushes the workstation name and URL in through updateStatus. The
 * URL is kept in a package-visible field that CopyUrlAction reads on click.
 */
package MelvaVo;

import GuiUtilities.Layouts.ParagraphLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

class EStoreConnectionPanel extends InfoCard
{
  private static final String NOTE_TEXT = "Note: If you are not automatically connected to our E-STORE, use the " +
    "button below to copy the Web address to the clipboard and then paste it into your Web browser's address bar.";
  private static final String COPY_URL_LABEL = "Copy E-STORE URL to clipboard";

  private JPanel footerPanel;
  private JTextArea workstationNameArea;
  /**
   * Starts empty, so copying before the first updateStatus call puts an empty string on the
   * clipboard.
   */
  String eStoreUrl = "";

  EStoreConnectionPanel(JPanel footerPanel)
  {
    super("E-STORE Connection", "Connecting to the E-STORE for final licensing step.");
    this.footerPanel = footerPanel;
    addAncestorListener(new EStorePanelAncestorListener(this));

    buildLayout();
  }

  private void buildLayout()
  {
    // Three rows: the wrapped note stretching across the width, the left-anchored copy button, and
    // an empty filler panel whose vertical weight pushes the first two rows to the top.
    JPanel main = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1.0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(0, 0, 10, 0);
    main.add(createReadOnlyText(NOTE_TEXT, true), c);
    c = new GridBagConstraints();
    c.gridy = 1;
    c.anchor = GridBagConstraints.WEST;
    main.add(new JButton(new CopyUrlAction(this)), c);
    c = new GridBagConstraints();
    c.gridy = 2;
    c.weighty = 1.0;
    c.fill = GridBagConstraints.BOTH;
    c.gridheight = GridBagConstraints.REMAINDER;
    main.add(new JPanel(), c);

    // Identity rows go on top, the note and button in the middle, and the caller's footer at the
    // bottom, with 20 px between them.
    JPanel top = new JPanel(new BorderLayout(0, 20));
    top.add(createIdentityPanel(), BorderLayout.NORTH);
    top.add(main, BorderLayout.CENTER);
    top.add(footerPanel, BorderLayout.SOUTH);
    add(top, BorderLayout.CENTER);
  }

  private JPanel createIdentityPanel()
  {
    JPanel panel = new JPanel(new ParagraphLayout(6, 6, 7, 6, 3, 3));

    // Starts blank; only updateStatus fills in the name.
    workstationNameArea = createReadOnlyText("", false);
    workstationNameArea.setFont(workstationNameArea.getFont().deriveFont(Font.PLAIN, 10));
    addRow(panel, new JLabel("Workstation Name:"), workstationNameArea);

    // The hardware ID is read once at construction and is not refreshed afterwards.
    JTextArea hardwareIdArea = createReadOnlyText(HardwareIdProvider.getHardwareId(), false);
    hardwareIdArea.setFont(hardwareIdArea.getFont().deriveFont(Font.PLAIN, 10));
    addRow(panel, new JLabel("Hardware ID:"), hardwareIdArea);

    return panel;
  }

  private static void addRow(JPanel panel, Component name, Component data)
  {
    panel.add(name, ParagraphLayout.NEW_PARAGRAPH);
    panel.add(data);
  }

  private JTextArea createReadOnlyText(String text, boolean lineWrap)
  {
    JTextArea area = new JTextArea(text);
    area.setEditable(false);
    area.setOpaque(false);
    area.setLineWrap(lineWrap);
    // Word wrapping only takes effect when lineWrap is true.
    area.setWrapStyleWord(true);
    area.setFont(area.getFont().deriveFont(Font.PLAIN));
    return area;
  }

  void updateStatus(String workstationName, String eStoreUrl)
  {
    workstationNameArea.setText(workstationName);
    this.eStoreUrl = eStoreUrl;
  }
}
