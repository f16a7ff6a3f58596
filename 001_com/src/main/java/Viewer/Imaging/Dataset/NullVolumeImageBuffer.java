package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

/**
 * Used as the null implementation of VolumeImageBuffer
 */
final class NullVolumeImageBuffer extends VolumeImageBuffer {

    /**
     * Taking the VolumeImageManager constructor means width and height come from the series image
     * parameters.
     */
    NullVolumeImageBuffer(VolumeImageManager manager, ImageId id){
        super(manager, id);
    }

    /**
     * A 1x1 buffer with no data source, for the shared VolumeImageBuffer.NULL_BUFFER.
     */
    NullVolumeImageBuffer(ImageId id) {
        super((ImageDataSource) null, id, 1, 1);
    }

    @Override
    public ImageFlags getFlags(){
        // A fresh ImageFlags each call, so flag changes made on the null buffer are never kept.
        return new ImageFlags();
    }

    @Override
    protected void execute(Runnable task, boolean isReadOnly) {
        // Every read, write and copy on the null buffer ends here and throws.
        throw new UnsupportedOperationException( "Access to the null VolumeImageBuffer is not supported" );
    }

    @Override
    public ByteSizeProvider getOwner() {
        return super.getManager();
    }
}
