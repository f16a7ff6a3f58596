/*
 * Tests an image dataset and extracts a result from one that matches.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;

public interface SeriesMatcher {
    public boolean matches(ImageDataset dataset);

    public Object extract(ImageDataset dataset);
}
