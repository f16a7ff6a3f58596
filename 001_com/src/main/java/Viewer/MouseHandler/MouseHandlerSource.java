package Viewer.MouseHandler;

/**
 * Exposes a BaseMouseHandler from the implementing object.
 */
public interface MouseHandlerSource {

    public BaseMouseHandler getHandler();
}
