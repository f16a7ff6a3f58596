package MelvaVo;

import Viewer.Imaging.Dataset.BufferedImageDataset;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.VolumeImageBuffer;

/**
 * Buffered dataset whose buffers are DsaSubtractedImage instances bound to the owner.
 */
class DsaMaskDatasetFactory extends BufferedImageDataset {
    final DsaDataset owner;

    public DsaMaskDatasetFactory(DsaDataset dataset, ImageDataset source) {
        super(source);
        this.owner = dataset;
    }

    @Override
    protected VolumeImageBuffer createBuffer() {
        return new DsaSubtractedImage(this.owner, this);
    }
}
