package com.syrobex.lib.waveletclient;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.j2cprotocol.ImageFormat;

import java.nio.ByteBuffer;

public interface IncomingStreamingImage {

    ImageId getImageId();

    int getImageWidth();

    int getImageHeight();

    int getImageNumberOfComponents();

    int getImageBitDepth();

    ImageFormat getImageFormat();

    /**
     * The durable size of the compressed image on the server.
     *
     * @return The size of the entire image, regardless of how much has been transferred.
     */
    long getImageCompressedSize();

    double getImageQuality();

    double getCompressionFraction();

    long getBytesTransferred();

    double getBytesRequested();

    boolean isStreamingComplete();

    void requestFullImage();

    boolean isReleased();

    boolean isOpen();

    void decompressImage(WritableImageBuffer buffer, int reductionLevel, double windowCenter, double windowWidth)
        throws StreamingImageException;

    void serializeImage(ByteBuffer buffer) throws StreamingImageException;

    boolean haveRoiRequest();

    int serializeRoi(byte[] buffer, int offset) throws StreamingImageException;

    /**
     * this should be called immediately before using the streaming image in another thread, and then set again after execution of a job is finished,
     * to be set to null.
     *
     */
    boolean setOwnerThread(Thread thread);

    void close() throws StreamingImageException;
}
