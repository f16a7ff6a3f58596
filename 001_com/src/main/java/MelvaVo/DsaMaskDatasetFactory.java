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

    /**
     * Called from the base constructor, before the owner field is set: the owner is the dataset
     * this one buffers (DsaDataset hands itself as both).
     */
    @Override
    protected VolumeImageBuffer createBuffer() {
        return new DsaSubtractedImage((DsaDataset) getSeries(), this);
    }
}
