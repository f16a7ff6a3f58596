/*
 * Footer panel showing license fetch status: a text label with an optional icon, a progress bar,
 * and a Retry button that RetryActionListener wires to restart the fetch. Callers switch between
 * an indeterminate busy bar and a full bar through setStatus.
 */
package MelvaVo;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

class LicenseStatusPanel extends JPanel
{
  private static final int MIN_PROGRESS = 0;
  private static final int MAX_PROGRESS = 10;

  private JProgressBar progressBar;
  private JLabel statusLabel;
  private JButton retryButton;
  /**
   * Package-visible so RetryActionListener can reach the wizard step and its owner.
   */
  StatusPanel2 owner;

  LicenseStatusPanel(StatusPanel2 owner)
  {
    setLayout(new BorderLayout());
    this.owner = owner;
    buildUi();
  }

  private void buildUi()
  {
    JPanel statusPanel = new JPanel(new BorderLayout(20, 20));
    progressBar = new JProgressBar(MIN_PROGRESS, MAX_PROGRESS);
    retryButton = new JButton("Retry");

    statusLabel = new JLabel();
    statusLabel.setFont(statusLabel.getFont().deriveFont(Font.PLAIN));

    statusPanel.add(progressBar, BorderLayout.SOUTH);
    // The label goes directly on this panel, while the bar and the Retry button share the south
    // area.
    add(statusLabel, BorderLayout.CENTER);
    statusPanel.add(retryButton, BorderLayout.EAST);

    // Retry stays disabled until a failed fetch calls enableRetry.
    retryButton.setEnabled(false);
    retryButton.addActionListener(new RetryActionListener(this));

    add(statusPanel, BorderLayout.SOUTH);
  }

  final void enableRetry()
  {
    retryButton.setEnabled(true);
  }

  final void setStatus(String text, boolean isIndeterminate)
  {
    progressBar.setIndeterminate(isIndeterminate);
    // A finished state fills the bar to MAX_PROGRESS, that is 10 of 10.
    if(!isIndeterminate)
    {
      progressBar.setValue(MAX_PROGRESS);
    }
    statusLabel.setText(text);
  }

  final void setStatusIcon(Icon statusIcon)
  {
    statusLabel.setIcon(statusIcon);
  }
}
