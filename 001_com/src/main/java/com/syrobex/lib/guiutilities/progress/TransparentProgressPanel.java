package com.syrobex.lib.guiutilities.progress;

import com.syrobex.tools.lib.concurrent.TaskController;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A see-through glass pane that covers a window while a task runs: a message, an indeterminate
 * progress bar and, when cancellable, a button that cancels the task. It swallows the mouse so
 * the window underneath cannot be used meanwhile.
 */
public class TransparentProgressPanel {

    private static final Color VEIL = new Color(128, 128, 128, 96);

    private final JPanel mPanel;

    private final JLabel mMessage;

    private final JButton mCancelButton = new JButton("Cancel");

    private TaskController mTask;

    public TransparentProgressPanel(String message, boolean cancellable) {
        mPanel = new JPanel(new GridBagLayout()) {
            private static final long serialVersionUID = 1L;

            @Override
            protected void paintComponent(Graphics g) {
                g.setColor(VEIL);
                g.fillRect(0, 0, getWidth(), getHeight());
            }
        };
        mPanel.setOpaque(false);
        // A listener of its own makes the pane take the mouse events meant for the window below.
        mPanel.addMouseListener(new MouseAdapter() {
        });
        mMessage = new JLabel(message);
        JProgressBar progressBar = new JProgressBar();
        progressBar.setIndeterminate(true);
        JPanel box = new JPanel();
        box.setLayout(new BoxLayout(box, BoxLayout.Y_AXIS));
        box.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
            BorderFactory.createEmptyBorder(10, 10, 10, 10)));
        box.add(mMessage);
        box.add(progressBar);
        mCancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (mTask != null) {
                    mTask.cancel();
                }
            }
        });
        mCancelButton.setVisible(cancellable);
        box.add(mCancelButton);
        mPanel.add(box);
    }

    /**
     * The component to install as the window's glass pane.
     */
    public JComponent getProgressPanel() {
        return mPanel;
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    /**
     * The running task, which the cancel button cancels.
     */
    public void setTask(TaskController task) {
        mTask = task;
    }
}
