package Viewer.Feature;

public enum FrameExtender$ActionGroupCategory
{
    /**
     * Used only by addActionGroupItems to choose which group is being filled.
     */
    MOUSE_MODE
}
