/*
 * Fixed set of buffer states: the constructor is private, so only these four named instances can
 * exist, and each one's toString returns the name it was built with.
 */
package Viewer.Imaging.Dataset;

public class BufferState {
    public static BufferState NO_IMAGE_DATA = new BufferState("NO_IMAGE_DATA");
    public static BufferState UNREAD_CACHE = new BufferState("UNREAD_CACHE");
    public static BufferState INITIALIZED = new BufferState("INITIALIZED");
    public static BufferState DISPOSED = new BufferState("DISPOSED");
    private final String description;

    private BufferState(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return this.description;
    }
}
