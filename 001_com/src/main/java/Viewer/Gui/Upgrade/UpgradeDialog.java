/*
 * Checks an upgrade control file for a newer viewer release and, when one is found and the check
 * is interactive, runs a modal wizard for it. checkForUpgrade and showUpgrade both go through
 * offerUpgrade, which builds an UpgradeChecker and opens the dialog. Inside the dialog, pageIndex
 * is the shared state: the Previous, Next and Cancel listeners step it by -1 or +1, or cancel.
 * updatePage then resets the label and buttons, and starts a DownloadThread on reaching the
 * download page.
 */
package Viewer.Gui.Upgrade;

import MelvaVo.ViewerLocalization;

import Viewer.Util.Log;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * The upgrade wizard: what will be upgraded, the release notes, the download, and the error if
 * the download fails. Only one is shown at a time.
 */
public class UpgradeDialog extends JDialog
{
	static final int INTRO_PAGE = 0;
	static final int NOTES_PAGE = 1;
	static final int DOWNLOAD_PAGE = 2;

	/**
	 * The open dialog, set just before it is made visible so toFrontIfShowing can reach it while
	 * the modal dialog blocks; dispose sets it back to null.
	 */
	private static UpgradeDialog showing;

	final UpgradeChecker upgradeChecker;
	final Object viewerVersion;
	final Object currentVersion;
	final JLabel messageLabel = new JLabel();
	final JButton previousButton = new JButton(ViewerLocalization.getLocalizedString("UpgradeDialog.Previous.Button.Label"));
	final JButton nextButton = new JButton(ViewerLocalization.getLocalizedString("UpgradeDialog.Next.Button.Label"));
	final JButton cancelButton = new JButton(ViewerLocalization.getLocalizedString("UpgradeDialog.Cancel.Button.Label"));
	final ReleaseNotesPanel releaseNotesPanel;
	final ErrorPanel errorPanel = new ErrorPanel();
	final JComponent[] pages;
	/**
	 * Only the page buttons change this, and Previous is enabled only on page 1 and Next only
	 * below page 2, so it stays between 0 and 2.
	 */
	int pageIndex = INTRO_PAGE;

	UpgradeDialog(Frame owner, UpgradeChecker upgradeChecker) throws UpgradeException
	{
		super(owner, ViewerLocalization.getLocalizedString("UpgradeDialog.Dialog.Title"), true);
		this.upgradeChecker = upgradeChecker;
		this.viewerVersion = upgradeChecker.getLatestVersion();
		this.currentVersion = UpgradeChecker.currentVersion();
		this.releaseNotesPanel = new ReleaseNotesPanel(this);
		this.pages = new JComponent[] { new UpgradeIntroPanel(this),
				new UpgradeOptionsPanel(this, upgradeChecker.getReleaseNotesUrl()), releaseNotesPanel, errorPanel };
		Container content = getContentPane();
		content.setLayout(new DialogLayout(this));
		content.add(messageLabel);
		for (JComponent page : pages)
		{
			content.add(page);
		}
		content.add(previousButton);
		content.add(nextButton);
		content.add(cancelButton);
		previousButton.addActionListener(new PageButtonListener(this, -1));
		nextButton.addActionListener(new PageButtonListener(this, 1));
		cancelButton.addActionListener(new PageButtonListener(this, 0));
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new DialogCloseListener(this));
		updatePage();
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * Shows the current page; moving on to the download page starts the download.
	 */
	void updatePage()
	{
		// The label key is built from the index, so page 1 reads UpgradeDialog.Page1.Label.
		messageLabel.setText(ViewerLocalization.getLocalizedString("UpgradeDialog.Page" + pageIndex + ".Label"));
		// On page 0 only Next and Cancel are enabled, on page 1 all three are, and on page 2 none
		// are, so the download cannot be left or cancelled once started.
		previousButton.setEnabled(pageIndex == NOTES_PAGE);
		nextButton.setEnabled(pageIndex < DOWNLOAD_PAGE);
		cancelButton.setEnabled(pageIndex != DOWNLOAD_PAGE);
		getContentPane().doLayout();
		repaint();
		if (pageIndex == DOWNLOAD_PAGE)
		{
			// A separate thread keeps the download off the event thread; one is started on every
			// call made while on this page.
			new DownloadThread(this).start();
		}
	}

	void onCancel()
	{
		if (pageIndex != DOWNLOAD_PAGE)
		{
			dispose();
		}
	}

	@Override
	public void dispose()
	{
		showing = null;
		super.dispose();
	}

	public static void toFrontIfShowing()
	{
		if (showing != null)
		{
			showing.toFront();
		}
	}

	/**
	 * Runs on the event thread. When the control file at the URL offers a newer version and the
	 * check is interactive, the wizard is shown and this returns once it is closed. The latch is
	 * always counted down, whatever happens.
	 */
	public static void checkForUpgrade(URL url, boolean interactive, CountDownLatch latch, Frame frame)
	{
		try
		{
			if (url != null)
			{
				offerUpgrade(url, interactive, frame);
			}
		}
		finally
		{
			// In finally, so the waiting thread is released even when the check throws or the url
			// is null.
			latch.countDown();
		}
	}

	/**
	 * The check the user asks for from the menu.
	 */
	public static void showUpgrade(Frame frame, String updateUrl)
	{
		try
		{
			offerUpgrade(new URL(updateUrl), true, frame);
		}
		catch (MalformedURLException e)
		{
			// A malformed URL is only logged; no check is made and no dialog opens.
			Log.exception("Invalid upgrade URL " + updateUrl, e);
		}
	}

	private static void offerUpgrade(URL url, boolean interactive, Frame frame)
	{
		try
		{
			UpgradeChecker checker = new UpgradeChecker(url, new ClinicalViewerUpgrade());
			if (!checker.isUpgradeAvailable())
			{
				Log.trace("No upgrade available from " + url);
				return;
			}
			Log.trace("Upgrade available from " + url + ": " + checker.getLatestVersion());
			if (interactive)
			{
				showing = new UpgradeDialog(frame, checker);
				// The dialog is modal, so this call returns only after it is hidden.
				showing.setVisible(true);
			}
		}
		catch (UpgradeException e)
		{
			// Failures of the check or of building the dialog end here, so neither caller sees
			// them.
			Log.exception("Unable to check for an upgrade at " + url, e);
		}
	}

	/**
	 * Shows why the download failed.
	 */
	static class ErrorPanel extends JPanel
	{
		private final JTextArea text = new JTextArea();

		ErrorPanel()
		{
			super(new BorderLayout());
			text.setEditable(false);
			text.setLineWrap(true);
			add(text, BorderLayout.CENTER);
		}

		void setError(UpgradeException error)
		{
			// The text is a localized heading, a line break, then the exception's own message.
			text.setText(ViewerLocalization.getLocalizedString("UpgradeDialog.Failed.Error.Message") + "\n" + error.getMessage());
		}
	}

	/**
	 * Moves by the step; a step of 0 cancels.
	 */
	static class PageButtonListener implements ActionListener
	{
		private final UpgradeDialog dialog;
		private final int step;

		PageButtonListener(UpgradeDialog dialog, int step)
		{
			this.dialog = dialog;
			this.step = step;
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			// Step 0 is the Cancel button; -1 and +1 are Previous and Next.
			if (step == 0)
			{
				dialog.onCancel();
				return;
			}
			dialog.pageIndex += step;
			dialog.updatePage();
		}
	}
}
