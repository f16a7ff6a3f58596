/*
 * Single enum instance whose updateStatus does nothing and returns false.
 */
package Viewer.Gui.ViewingArea;

public enum NullViewedStatusManager implements StatusUpdatable {
    INSTANCE;
    
    @Override
    public boolean updateStatus() {
        return false;
    }
}
