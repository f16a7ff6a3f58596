/*
 * Holds a width by height block of allocated pixel storage, with origin coordinates kept
 * alongside, and frees the storage once no reader holds a lock. Readers take a token from
 * acquireLock and return it through releaseLock. releaseWhenUnused marks the store released and
 * frees the storage at once if no tokens remain; otherwise the last releaseLock frees it.
 */
package Viewer.Imaging.Dataset;

public class PixelDataStore
{
    private final PixelStorage pixelStorage;
    private final int width;
    private final int height;

    private final int originX;
    private final int originY;
    /**
     * Weak keys: a token dropped without releaseLock stops counting once it is collected. The
     * storage is still only freed at the next releaseLock or releaseWhenUnused call.
     */
    private final WeakTokenRegistry lockTokens = new WeakTokenRegistry();
    private boolean released = false;

    public PixelDataStore( int width, int height, PixelStorage pixelStorage, int originX, int originY )
    {
        // Storage size must equal width times height; for example, 512 by 512 needs 262144
        // entries.
        if ( !pixelStorage.isAllocated() )
        {
            throw new IllegalArgumentException( "Excepting allocated image data" );
        }
        else if ( pixelStorage.size() != width * height )
        {
            throw new IllegalArgumentException( "Image data inconsistent with image dimension" );
        }

        this.width = width;
        this.height = height;
        this.pixelStorage = pixelStorage;
        this.originX = originX;
        this.originY = originY;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public void getPixelValues( int y, int x, int nx, short[] out )
    {
        // Row-major index; for example, width 256, y 2 and x 10 give 522.
        int srcPos = y * width + x;
        getAllocatedStorage().getPixelValues( srcPos, out, 0, nx );
    }

    public void copyPixels( int srcY, int srcX, int width, int height, short[] target, int[] pixelCount )
    {
        int srcPos = srcY * this.width + srcX;
        PixelStorage deltaStorage = getAllocatedStorage();
        deltaStorage.copyPixelsToShort( srcPos, width, target, 0, 1, height, 1, pixelCount );
    }

    /**
     * Every read goes through here, so reads after the storage is freed throw
     * IllegalStateException.
     */
    private PixelStorage getAllocatedStorage()
    {
        if ( !pixelStorage.isAllocated() )
        {
            throw new IllegalStateException( "Buffer not allocated" );
        }

        return pixelStorage;
    }

    public int getOriginX()
    {
        return originX;
    }

    public int getOriginY()
    {
        return originY;
    }

    public synchronized Object acquireLock()
    {
        return lockTokens.acquireToken();
    }

    public synchronized void releaseLock( Object tokenStr )
    {
        lockTokens.releaseToken( tokenStr );
        if ( released )
        {
            releaseWhenUnused();
        }
    }

    public synchronized void releaseWhenUnused()
    {
        // If the storage is already freed there is nothing to do, and released stays as it was.
        if ( !pixelStorage.isAllocated() )
        {
            return;
        }

        released = true;

        if ( lockTokens.isEmpty() )
        {
            pixelStorage.release();
        }
    }

    public synchronized boolean isReleased()
    {
        return released;
    }
}
