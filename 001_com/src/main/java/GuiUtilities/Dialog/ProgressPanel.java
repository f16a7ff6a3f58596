/*
 * Builds a panel with the same orange look as the progress dialog and binds it to a
 * ProgressMeterModel. Changes in the model reach the panel through a listener that queues
 * updateProgress on the Swing event thread. updateProgress reads the model's current fraction and
 * repaints the percentage. Panels are built only through buildProgressPanel, which runs init after
 * construction.
 */
package GuiUtilities.Dialog;

import GuiUtilities.Event.EventQueueUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

/**
 * @see ProgressDialogUtilities
 */
@SuppressWarnings("serial")
public class ProgressPanel extends JPanel
{
    private final ProgressMeterModel mProgressMeterModel;
    private final ImageIcon mIcon;
    private final String mMessage;
    private JProgressBar mProgressBar;

    private ProgressPanel(ProgressMeterModel progressMeterModel, ImageIcon icon,
        String message)
    { 
        mProgressMeterModel = progressMeterModel;
        mIcon = icon;
        mMessage = message;
    }

    private void init()
    {
        setBackground(Color.ORANGE);

        JPanel borderPanel = new JPanel(new BorderLayout());
        borderPanel.setBackground(Color.ORANGE);
        borderPanel.setBorder(new LineBorder(Color.BLACK, 5, true));

        borderPanel.add("Center", new JLabel(mIcon));

        JPanel progressBarPanel = new JPanel(new BorderLayout());
        // The bar has to exist before updateProgress runs, because updateProgress writes into
        // mProgressBar.
        mProgressBar = createProgressBar();
        // The bar starts from the model's current fraction rather than 0, so a panel attached to
        // work that is already under way shows the right value. This call goes through
        // updateProgress's event-thread check.
        updateProgress();
        progressBarPanel.add("North", mProgressBar);

        borderPanel.add("South", progressBarPanel);

        setLayout(new BorderLayout());
        add("Center", borderPanel);
        
        // Replaces any listener already on the model, so only the most recently built panel for a
        // model receives its updates.
        mProgressMeterModel.setProgressMeterListener(createProgressMeterListener());
    }

    protected JProgressBar createProgressBar()
    {
        JProgressBar progressBar = new JProgressBar();
        progressBar.setEnabled(true);
        progressBar.setStringPainted(true);
        progressBar.setIndeterminate(false);
        progressBar.setBorderPainted(true);
        progressBar.setMaximum(100);
        progressBar.setMinimum(0);

        mProgressBar = progressBar;
        return progressBar;
    }

    final void updateProgress()
    {
        // The bar is only touched after EventQueueUtilities.ensureEventDispatcherThread has run,
        // so updateProgress is meant for the event thread.
        EventQueueUtilities.ensureEventDispatcherThread();
        // The percentage is truncated, so 0.999 shows as 99.
        int percentage = (int)(mProgressMeterModel.getFractionDone() * 100);
        mProgressBar.setString(getProgressString(percentage));
        mProgressBar.setValue(percentage);
    }

    protected String getProgressString(int inPercentage)
    {
        return mMessage + " ("+ inPercentage + "%)";
    }

    @Override
    public Dimension getPreferredSize()
    {
        return new Dimension(300, 125);
    }

    private ProgressMeterListener createProgressMeterListener()
    {
        return new ProgressMeterListener()
        {
            public void handleAdvanceMeter(final double inFractionDone)
            {
                // inFractionDone is not used. The queued task reads the model again, so when
                // several updates are queued, each one shows the latest value.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        updateProgress();
                    }
                });
            }
        };
    }

    public static JPanel buildProgressPanel(ProgressMeterModel progressMeterModel,
        ImageIcon icon, String message)
    {
        ProgressPanel panel = new ProgressPanel(progressMeterModel, icon, message);
        // init runs only after the constructor has returned, so the model is given a listener that
        // belongs to a fully built panel. Because init calls updateProgress, buildProgressPanel
        // must be called on the event thread.
        panel.init();
        return panel;
    }

}
