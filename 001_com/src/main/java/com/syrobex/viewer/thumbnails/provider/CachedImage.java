/*
 * Holds one cached thumbnail with its pixel bytes copied into a direct buffer outside the Java
 * heap, and rebuilds a fresh BufferedImage from them on request. The constructor saves the width,
 * height and image type and copies the raster bytes. toThumbnail builds a new image from those
 * bytes on every call, so callers never share one image. getByteSize gives the buffer capacity for
 * size accounting. After release the buffer is gone, so no other method may be called.
 */
package com.syrobex.viewer.thumbnails.provider;

import static com.google.common.base.Preconditions.checkArgument;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.nio.ByteBuffer;

import com.syrobex.lib.memory.MemoryMappedUtils;

// Keeps the pixels in a direct buffer; the stored thumbnail only holds a placeholder image.
class CachedImage {

  private final static RenderedImage EMPTY_IMAGE = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_BINARY);

  private final int width;
  private final int height;
  private final int imageType;

  private LoadedThumbnail thumbnail;
  private ByteBuffer pixels;

  CachedImage(LoadedThumbnail thumbnail) {
    // The cast throws ClassCastException for any other image class; ThumbnailCache.put checks this
    // before it builds an entry.
    BufferedImage image = (BufferedImage) thumbnail.getImage();

    this.imageType = image.getType();
    this.width = image.getWidth();
    this.height = image.getHeight();

    this.thumbnail = thumbnail.withImage(EMPTY_IMAGE);
    this.pixels = copyPixels(image.getData());
  }

  void applyPage(ProviderSettings page) {
    thumbnail = thumbnail.withPage(page);
  }

  final LoadedThumbnail toThumbnail() {
    RenderedImage copy = createImage();
    return thumbnail.withImage(copy);
  }

  private static ByteBuffer copyPixels(Raster raster) {
    checkArgument(raster.getDataBuffer().getDataType() == DataBuffer.TYPE_BYTE);

    // For a 64x64 TYPE_3BYTE_BGR image this returns 64*64*3 = 12288 bytes, which is also the
    // buffer capacity.
    byte[] array = (byte[]) raster.getDataElements(0, 0, raster.getWidth(), raster.getHeight(), null);
    ByteBuffer buffer = ByteBuffer.allocateDirect(array.length);
    buffer.put(array);
    return buffer;
  }

  private RenderedImage createImage() {

    byte[] pixelBuffer = new byte[pixels.capacity()];
    // After put the position sits at the end; clear rewinds it so get reads every byte instead of
    // underflowing.
    pixels.clear();
    pixels.get(pixelBuffer);

    BufferedImage image = new BufferedImage(width, height, imageType);
    assert image.getData().getTransferType() == DataBuffer.TYPE_BYTE
        : "The buffered image type must be for a BYTE image";
    image.getRaster().setDataElements(0, 0, width, height, pixelBuffer);
    return image;
  }

  final int getByteSize() {
    return pixels.capacity();
  }

  final void release() {
    MemoryMappedUtils.releaseDirectBuffer(pixels);
    pixels = null;
  }
}
