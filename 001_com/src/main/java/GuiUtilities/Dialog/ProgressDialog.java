/*
 * Shows a borderless orange window with an icon and an animated indeterminate progress bar, and
 * keeps the parent window disabled while it is up. The constructor builds the layout, disables the
 * parent, sizes the window and centres it, then adds listeners that re-enable the owner when the
 * window is closed or hidden. Subclasses supply cancel(), which runs when the optional Cancel
 * button is pressed, just before the window is disposed. Subclasses may also override
 * createProgressBar; it is called from inside this constructor.
 */
package GuiUtilities.Dialog;

import GuiUtilities.Util.GuiUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * A simple dialog that displays an "indeterminate" progress bar.<br>
 *
 * See ProgressMeterDialog for a progress bar showing actual
 * progress.
 */
@SuppressWarnings("serial")
public abstract class ProgressDialog extends JWindow implements ActionListener
{
    private JButton mCancelButton;
    private JProgressBar mProgressBar;

    public ProgressDialog(final Window inParent, ImageIcon inIcon, String inActionMessage)
    {
        this(inParent, inIcon, inActionMessage, true);
    }

    /**
     * The parent is disabled here, and only the window and component listeners below enable it
     * again, so every path that ends the dialog must either hide or dispose the window.
     */
    ProgressDialog(final Window inParent, ImageIcon inIcon, String inActionMessage, boolean addCancelButton)
    {
        super(inParent);
        if (inParent != null)
        {
        	inParent.setEnabled(false);
        }

        setBackground(Color.ORANGE);

        JPanel borderPanel = new JPanel(new BorderLayout());
        borderPanel.setBackground(Color.ORANGE);
        borderPanel.setBorder(new LineBorder(Color.BLACK, 5, true));

        borderPanel.add("Center", new JLabel(inIcon));

        JPanel progressBarPanel = new JPanel(new BorderLayout());
        // createProgressBar is overridable and runs during this constructor, before any subclass
        // field initializers have run.
        mProgressBar = createProgressBar(inActionMessage);
        progressBarPanel.add("North", mProgressBar);
        // Without the button, nothing in this class calls cancel().
        if (addCancelButton)
        {
            progressBarPanel.add("South", createCancelButton());
        }

        borderPanel.add("South", progressBarPanel);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add("Center", borderPanel);

        // pack() sizes the window from getPreferredSize, which returns a fixed 300x125.
        pack();
        if (inParent != null)
        {
            GuiUtilities.centerWindowOnParent(inParent, this);
        }

        // Two listeners are used because hiding a window does not fire windowClosed, and disposing
        // it does not necessarily fire componentHidden; each one restores the owner.
        this.addWindowListener(new WindowAdapter()
        {
            public void windowClosed(WindowEvent e)
            {
                getOwner().setEnabled(true);
            }
        });

        this.addComponentListener(new ComponentAdapter()
        {
            public void componentHidden(ComponentEvent e)
            {
                getOwner().setEnabled(true);
            }
        });
    }

    private Component createCancelButton()
    {
        mCancelButton = new JButton("Cancel");
        mCancelButton.addActionListener(this);

        Box box = new Box(BoxLayout.X_AXIS);
        box.setBorder(new EmptyBorder(8,8,8,8));

        box.add(Box.createGlue());
        box.add(mCancelButton);
        box.add(Box.createGlue());

        return box;
    }

    protected JProgressBar createProgressBar(String inActionMessage)
    {
        JProgressBar progressBar = new JProgressBar();
        progressBar.setEnabled(true);
        progressBar.setStringPainted(true);
        progressBar.setIndeterminate(true);
        progressBar.setBorderPainted(true);
        progressBar.setString(inActionMessage);
        return progressBar;
    }

    public void dispose()
    {
    	// Stops the indeterminate animation before the window is released.
    	mProgressBar.setIndeterminate(false);
        super.dispose();
    }

    public static ProgressDialog createUncancellableProgressDialog(
        final Window parent, ImageIcon icon, String actionMessage)
    {
        // The anonymous subclass has no Cancel button, so the empty cancel() is never reached
        // through actionPerformed.
        return new ProgressDialog(parent, icon, actionMessage, false) 
        { 
            protected void cancel(){
            }
        };  
    }

    public void actionPerformed(ActionEvent inEvent)
    {
        // Calls cancel() first so the subclass can stop its work, then disposes the window, which
        // re-enables the owner.
        if (inEvent.getSource() == mCancelButton)
        {
            cancel();
            dispose();
        }
    }

    public Dimension getPreferredSize()
    {
        return new Dimension(300,125);
    }

    protected abstract void cancel();
}
