/*
 * Decides per image whether a series image should be loaded.
 */
package Viewer.Load;

public interface ImageLoadPolicy {

    public boolean shouldLoad(String seriesUid, int imageNumber, boolean isVolume);

}
