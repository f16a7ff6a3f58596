/*
 * Wraps a fixed-size direct ByteBuffer and keeps the shared PixelDataBuffer.allocatedBytes total
 * in step: the constructor adds the size and free subtracts it. Data goes in through copyFrom and
 * comes out through toByteArray, which rewinds first, so it returns the whole block wherever
 * copyFrom left the position.
 */
package Viewer.Imaging.Dataset;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

import sun.misc.Unsafe;

class DirectMemoryBlock {
  public DirectMemoryBlock(int size)
  {
    PixelDataBuffer.allocatedBytes.addAndGet(size);

    this.buffer = ByteBuffer.allocateDirect(size);
    this.size = size;
  }

  public void copyFrom(ByteBuffer src) {
    // Rewinding before and after copies the source from its start and leaves it readable again by
    // the caller; put throws if the source holds more bytes than the block has room for.
    src.rewind();
    this.buffer.put(src);
    src.rewind();
  }

  final byte[] toByteArray() {
    this.buffer.rewind();
    byte[] data = new byte[this.buffer.remaining()];
    this.buffer.get(data);
    this.buffer.rewind();
    return data;
  }

  // Releases the native memory right away instead of waiting for garbage collection
  final void free() {
    UNSAFE.invokeCleaner(this.buffer);

    this.buffer = null;

    PixelDataBuffer.allocatedBytes.addAndGet(-this.size);
  }
  private ByteBuffer buffer;
  private final long size;

  private static final Unsafe UNSAFE = findUnsafe();

  /**
   * Reads the JDK's private theUnsafe instance by reflection; if that fails, the class cannot be
   * initialized.
   */
  private static Unsafe findUnsafe() {
    try {
      Field field = Unsafe.class.getDeclaredField("theUnsafe");
      field.setAccessible(true);
      return (Unsafe) field.get(null);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Direct buffers cannot be freed", e);
    }
  }
}
