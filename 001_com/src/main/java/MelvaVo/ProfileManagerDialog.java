/*
 * Hosts the profile manager window: a category panel in the center and, below it, a progress bar
 * over a Close button. Showing the dialog centers it on its owner and starts a reload before it
 * becomes visible. Closing or cancelling stops the running refresh and then disposes the dialog.
 * The progress bar is shared with the category panel, which uses it as the reporter for its
 * refresh controller and listens to it to enable or disable its lists. main builds a demo frame
 * around an in-memory accessor whose communication and delay can be toggled.
 */
package MelvaVo;

import GuiUtilities.Util.EnhancedDialog;
import GuiUtilities.Util.GuiUtilities;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.WindowConstants;

public class ProfileManagerDialog extends EnhancedDialog
{
    private static final String TITLE = "Manage Profiles";

    private final Frame owner;

    private ProfileCategoryPanel profilePanel;

    public ProfileManagerDialog(final Frame owner, final boolean modal, final ProfileAccessor profileAccessor)
    {
        super(owner, TITLE, modal);
        this.owner = owner;

        // Range 0 to 100; the retrieve task sets the bar to 10 while it fetches.
        final ProgressBarPanel progress = new ProgressBarPanel(0, 100);

        profilePanel = new ProfileCategoryPanel(profileAccessor, progress);

        final JPanel buttonPanel = createButtonPanel(progress);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(profilePanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        setSize(400, 460);
    }

    private JButton createCloseButton()
    {
        final JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new CancelButtonListener(this));
        return closeButton;
    }

    private JPanel createButtonPanel(final ProgressBarPanel progress)
    {
        final JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BorderLayout());
        final JPanel buttonBar = new JPanel();
        buttonBar.setLayout(new FlowLayout());
        buttonBar.add(createCloseButton());
        buttonPanel.add(progress, BorderLayout.NORTH);
        buttonPanel.add(buttonBar, BorderLayout.SOUTH);
        return buttonPanel;
    }

    @Override
    public void show()
    {
        GuiUtilities.centerWindowOnParent(owner, this);

        // The reload starts before super.show(), so fetching is already under way when the window
        // appears; every show reloads again.
        refreshProfiles();

        super.show();
    }

    @Override
    public void cancel()
    {
        // Stops the refresh controller's current task before the dialog is disposed through ok().
        profilePanel.stopRefresh();

        ok();
    }

    @Override
    public void ok()
    {
        // Both ok and cancel end here by disposing the dialog.
        super.dispose();
    }

    public void refreshProfiles()
    {
        profilePanel.reloadProfiles();
    }

    public static void main(final String[] args)
    {
        final JFrame frame = new JFrame();
        final JButton showProfilesButton = new JButton("Show Profiles");
        final JToggleButton breakCommunicationButton = new JToggleButton("Break Communication");
        final JToggleButton infiniteLagToggle = new JToggleButton("InfiniteLag");
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frame.setSize(600, 600);
        frame.getContentPane().setLayout(new FlowLayout());
        frame.getContentPane().add(showProfilesButton);
        frame.getContentPane().add(breakCommunicationButton);
        frame.getContentPane().add(infiniteLagToggle);
        // The demo starts with a 2000 ms delay; the lag toggle later switches the delay between
        // 5000 and 1500 ms.
        final MemoryProfileAccessor memoryAccessor = MemoryProfileAccessor.createDefault();
        memoryAccessor.setDelayMillis(2000L);
        // Non-modal, so the frame's toggles stay usable while the dialog is open.
        final ProfileManagerDialog profileManagerDialog = new ProfileManagerDialog(frame, false, memoryAccessor);
        showProfilesButton.addActionListener(new ShowProfilesListener(profileManagerDialog));
        breakCommunicationButton.addActionListener(new CommunicationToggleListener(memoryAccessor,
                breakCommunicationButton));
        infiniteLagToggle.addActionListener(new LagToggleListener(memoryAccessor, infiniteLagToggle));
        GuiUtilities.centerWindow(frame);
        frame.setVisible(true);
    }
}
