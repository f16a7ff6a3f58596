package Viewer.Imaging.Dataset;

import MelvaVo.PixelFileMonitor;

import java.nio.ByteBuffer;

/**
 * Callbacks for buffer creation, loading and unloading; loadData returns whether the data was
 * taken.
 */
public interface ImageBufferListener {
  void onBufferCreated(ImageEntry entry);

  boolean shouldLoad(ImageEntry entry);

  boolean loadData(CachingImageBuffer buffer, ByteBuffer data, int length);

  boolean canLoad(CachingImageBuffer buffer);

  void onBufferLoaded(ImageEntry entry);

  void onBufferUnloaded(ImageEntry entry);

  PixelFileMonitor getRequestQueue();
}
