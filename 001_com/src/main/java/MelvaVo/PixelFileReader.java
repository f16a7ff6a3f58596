/*
 * Base for cache storage backed by a pixel file; flushing closes the file, and subclasses read the
 * sample count from it.
 */
package MelvaVo;

import com.syrobex.lib.dicomtools.PixelFile;

import java.io.IOException;

public abstract class PixelFileReader implements CacheStorage {

  protected final PixelFile pixelFile;

  public PixelFileReader(PixelFile pixelFile) {
    this.pixelFile = pixelFile;
  }

  @Override
  public void flush() throws IOException {
    pixelFile.close();
  }

  protected long getSampleCount(){
      return pixelFile.getNumberOfSamples();
  }
}
