/*
 * Hides the main viewer frame when F is pressed. The frame is found from the key event itself, and
 * the stored feature is not read here.
 */
package Viewer.TeachingFile;

import MelvaVo.EventFrameLookup;

import Viewer.Gui.Mainframe.BaseImageFrame;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ClearCaseKeyListener extends KeyAdapter
{
    final ClearTeachingCaseFeature feature;

    ClearCaseKeyListener(ClearTeachingCaseFeature feature)
    {
        this.feature = feature;
    }
    
    public void keyPressed(KeyEvent e)
    {
        // The cast runs before the key test, so every key press needs the event's frame to be a
        // BaseImageFrame.
        BaseImageFrame viewerFrame = (BaseImageFrame)EventFrameLookup.getMainframeFrame(e);
        if (e.getKeyCode() == KeyEvent.VK_F) {
            viewerFrame.hideFrame();
        }
    }
}
