/*
 * Event from a ViewingFrame that carries the new layout as a StudyModel; the frame is available
 * only through getSource.
 */
package Viewer.Event;

import MelvaVo.StudyModel;

import Viewer.Gui.Mainframe.ViewingFrame;

import java.util.EventObject;

public class LayoutChangeEvent extends EventObject
{

    private final StudyModel layout;

    public LayoutChangeEvent(ViewingFrame mainframe, StudyModel layout)
    {
        super(mainframe);

        this.layout = layout;
    }

    public StudyModel getLayout()
    {
        return layout;
    }

}
