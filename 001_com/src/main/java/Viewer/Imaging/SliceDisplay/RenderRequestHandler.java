/*
 * Callback that asks for the slice to be rendered again.
 */
package Viewer.Imaging.SliceDisplay;

public interface RenderRequestHandler {
   void requestRender();
}
