/*
 * Pixel storage of 16-bit values held in natively allocated memory reached through a pointer, with
 * pixel work done by native methods of the library loaded when the class initializes. allocate and
 * release set and clear the pointer, and a finalizer frees memory that was never released and
 * counts such cases. Most methods synchronize on the instance; copies between two arrays hold both
 * arrays' locks while the native copy runs.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.tools.lib.threading.LockUtilities;

public class PixelArray extends PixelStorage
{
  private static boolean mAlreadyInitialized = false;

  /**
   * Counts instances the finalizer had to release, which shows how often arrays are dropped
   * without a release call.
   */
  private static volatile int mFinalizeWithoutReleaseCount = 0;
  private long mNativePointer = 0;
  private static native void nativeInitClass();
  public static native long getTotalAllocatedBytes();
  public static native int getTotalAllocatedBuffers();

  static {
	  initialize();
  }
  public synchronized static void initialize()
  {
	// The class monitor and this flag make loading happen once, even though the static block also
	// calls this method.
	if (mAlreadyInitialized) {
		return;
	}
    System.loadLibrary("MelvaVoJNI");
    PixelArray.nativeInitClass();
    mAlreadyInitialized = true;
  }
  public static int getFinalizeWithoutReleaseCount()
  {
    return mFinalizeWithoutReleaseCount;
  }

  public PixelArray(int imgSize)
  {
    super(imgSize);
  }

  PixelArray(short[] pixelData)
  {
    this(pixelData.length);
    allocate();
    setPixelValues(pixelData, 0, 0, pixelData.length);
  }

  PixelArray(PixelArray pixelArray)
  {
    this(pixelArray.size());
    allocate();
    pixelArray.copyPixels(0, 1, this, 0, 1, pixelArray.size(), 1);
  }

  @Override
  public final int hashCode()
  {
    return super.hashCode();
  }

  @Override
  public synchronized void allocate()
  {
    // Return duplicate allocate() calls (without intervening release() calls)
    if (mNativePointer != 0) return;

    // mImageSize is the size given to the constructor through PixelStorage; a nonzero result is
    // what isAllocated reports as allocated.
    mNativePointer = nativeAllocate(mImageSize);
  }

  @Override
  public synchronized void release()
  {
    // The field is cleared before the native free, so isAllocated reports false from the start of
    // release; the pointer passed on is zero if nothing was allocated.
    long ptr = mNativePointer;
    mNativePointer = 0;
    nativeRelease(ptr);
  }
  private native long nativeAllocate(int imageSize);
  private native void nativeRelease(long ptr);

  @Override
  protected void finalize()
  throws Throwable
  {
    // Memory still allocated when the object is collected is freed here and counted, so such cases
    // show in getFinalizeWithoutReleaseCount.
    if (isAllocated())
    {
      release();
      mFinalizeWithoutReleaseCount++;
    }
    super.finalize();
  }

  @Override
  public synchronized boolean isAllocated()
  {
    return mNativePointer != 0;
  }

  @Override
  public synchronized native void setPixelValues(short[] pixelArray,
                                                 int length,
                                                 int srcOffset,
                                                 int destOffset);

  @Override
  public synchronized short[] getPixelValues(int offset,
                                             short[] arr,
                                             int numPixels,
                                             int arrOffset)
  {
    nativeGetPixelValues(offset, arr, numPixels, arrOffset);
    return arr;
  }

  private native void nativeGetPixelValues(int offset,
                                           short[] arr,
                                           int numPixels,
                                           int arrOffset);

  @Override
  public synchronized native void copyPixelsToShortArray(long ptr);
  @Override
  public synchronized native void copyPixelsFromShortArray(long ptr);

  @Override
  public synchronized native int getPixel(int index);

  @Override
  public synchronized native void setPixel(int index, short value);

  @Override
  public synchronized native void fill(short value);

  @Override
  public synchronized native void setReplicatedPixelValues(short[] pixelArray,
                                                           int imgWidth,
                                                           int imgHeight,
                                                           int iDstWidth,
                                                           int iDstHeight);

  @Override
  public synchronized native void reverseColumns(int offset, int stride, int count);
  @Override
  public synchronized native void reverseRows(int offset, int stride, int count);

  @Override
  public void copyPixels(int sx, int sy, PixelStorage dest, int dx, int dy, int width, int height)
  {
    if (dest == null) {
        throw new NullPointerException("Destination cannot be null");
    }
    if (dest instanceof PixelArray)
    {
      // The copy runs with both this array and the destination locked, since the native copy reads
      // one buffer and writes the other.
      PixelCopyTask nativeCall = new PixelCopyTask(this, sx, sy, dest, dx, dy, width, height);
      LockUtilities.runWithTwoLocks(this, dest, nativeCall);
    }
    else
    {
      throw new UnsupportedOperationException("Can only copy into a PixelArray");
    }
  }

  final native void nativeCopyPixels(int srcX, int srcY, PixelArray dest, int dstX, int dstY, int width, int height);

  @Override
  public synchronized native void copyPixelsToInt(int sx, int sy, int[] dest, int dx, int dy, int width, int height);

  @Override
  public void copyPixelsToShort(int sx, int sy, short[] dest, int dx, int dy, int width, int height)
  {
    // Allocates a fresh int buffer of width * height on each call; the overload taking tempArray
    // lets callers reuse one.
    int[] tempArray = new int[width * height];
    copyPixelsToShort(sx, sy, dest, dx, dy, width, height, tempArray);
  }

  @Override
  public void copyPixelsToShort(int sx, int sy, short[] dest, int dx, int dy, int width, int height, int[] tempArray)
  {
    int[] intArray = tempArray;

    copyPixelsToInt(sx, sy, intArray, dx, dy, width, height);

    int numPixels = width * height;
    for (int i = 0; i < numPixels; ++i)
    {
      // The cast keeps the low 16 bits, so an int value of 70000 is stored as 4464.
      dest[i] = (short)intArray[i];
    }
  }
}
