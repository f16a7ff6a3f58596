/*
 * Timer listener that switches a frame's title between its title at construction and a blank one
 * while the frame is iconified or unfocused. Once the frame is both restored and focused, it puts
 * the original title back and stops the timer.
 */
package MelvaVo;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.Timer;

class TitleBlinkListener implements ActionListener
{
    private JFrame frame;
    private Timer timer;
    /**
     * Starts false, so the first tick sets the original title and the second blanks it.
     */
    private boolean showingAlternateTitle;
    private String alternateTitle;
    private String originalTitle;
    final ProgressTimer timerOwner;

    TitleBlinkListener(ProgressTimer timerOwner, JFrame frame, Timer timer)
    {
        this.timerOwner = timerOwner;
        this.frame = frame;
        this.timer = timer;
        this.alternateTitle = "";
        originalTitle = this.frame.getTitle();
    }

    public void actionPerformed(ActionEvent ae)
    {
        if (!(frame.getExtendedState() != Frame.ICONIFIED && frame.isFocused()))
        {
            if (showingAlternateTitle)
            {
                frame.setTitle(alternateTitle);
            }
            else
            {
                frame.setTitle(originalTitle);
            }
            showingAlternateTitle = !showingAlternateTitle;
        }
        else if (timer != null)
        {
            frame.setTitle(originalTitle);
            timer.stop();
        }
    }
}
