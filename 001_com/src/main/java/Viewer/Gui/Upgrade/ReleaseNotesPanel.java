/*
 * Progress page shown during the upgrade download. It is both the download callback and the
 * progress meter: each beginDownload makes the bar determinate, puts the URL into the label and
 * returns this panel to receive advanceMeter calls.
 */
package Viewer.Gui.Upgrade;

import MelvaVo.ViewerIconLoader;
import MelvaVo.ViewerLocalization;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;

import java.awt.GridLayout;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

class ReleaseNotesPanel extends JPanel implements UpgradeCallback, ProgressMeter
{
    JProgressBar progressBar;
    JPanel panel;
    JLabel messageLabel;
    final UpgradeDialog dialog;

    ReleaseNotesPanel(UpgradeDialog upgradeDialog)
    {
        // Eight equal-height rows hold five components, so the empty rows keep the controls spaced
        // out.
        super(new GridLayout(8, 1));
        dialog = upgradeDialog;
        add(new JSeparator(SwingConstants.HORIZONTAL));
        progressBar = new JProgressBar();
        progressBar.setSize(5, 5);
        progressBar.setStringPainted(true);
        // The bar stays indeterminate until the first download begins and a fraction becomes
        // known.
        progressBar.setIndeterminate(true);
        progressBar.setBorderPainted(true);
        add(progressBar);
        add(new JSeparator(SwingConstants.HORIZONTAL));
        messageLabel = new JLabel();
        messageLabel.setIcon(ViewerIconLoader.loadIcon("download.png"));

        add(messageLabel);
        add(new JSeparator(SwingConstants.HORIZONTAL));
    }

    @Override
    public ProgressMeter beginDownload(String name, URL url)
    {
        progressBar.setIndeterminate(false);
        final String urlLabel = url.toString();

        final String downloading = ViewerLocalization.getLocalizedString("UpgradeDialog.Downloading.Message");
        messageLabel.setText(MessageFormat.format(downloading, urlLabel));
        return this;
    }

    @Override
    public void endDownload(ProgressMeter progressMeter)
    {
    }

    @Override
    public void advanceMeter(double amount)
    {
        // Treats amount as a fraction of the bar's default 0 to 100 range; for example, 0.42
        // becomes 42.
        int value = (int) (amount * 100);
        progressBar.setValue(value);
    }

}
