/*
 * Callbacks for a buffer's life: told when a buffer is created, loaded and unloaded, asked whether
 * and how its bytes get loaded, and asked for the request queue.
 */
package Viewer.Imaging.Dataset;

import MelvaVo.PixelFileMonitor;

import java.nio.ByteBuffer;

public interface ImageBufferListener {
  void onBufferCreated(VolumeImageBuffer entry);

  boolean shouldLoad(VolumeImageBuffer entry);

  boolean loadData(CachingImageBuffer buffer, ByteBuffer data, int length);

  boolean canLoad(CachingImageBuffer buffer);

  void onBufferLoaded(VolumeImageBuffer entry);

  void onBufferUnloaded(VolumeImageBuffer entry);

  PixelFileMonitor getRequestQueue();
}
