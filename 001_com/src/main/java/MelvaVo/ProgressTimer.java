/*
 * Swing timer firing every 500 ms whose only listener blinks the given frame's title.
 */
package MelvaVo;

import javax.swing.Timer;

class ProgressTimer extends Timer
{
    final RetrieveStatusFrame dialog;

    ProgressTimer(RetrieveStatusFrame dialog, RetrieveStatusFrame frame) {
        super(500, null);
        this.dialog = dialog;
        addActionListener(new TitleBlinkListener(this, frame, this));
    }
}
