package Viewer.Imaging.Dataset;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A PixelArray in the native library the viewer loads at its start: a 3 x 2 image of three
 * components written row by row, turned upside down, read back as the viewer's buffers read it,
 * and counted while it holds memory.
 */
public class PixelArrayTest {

    @Test
    public void holdsAnRgbImageInNativeMemory() {
        PixelArray.initialize();
        long bytes = PixelArray.getTotalAllocatedBytes();
        int buffers = PixelArray.getTotalAllocatedBuffers();
        PixelArray pixels = new PixelArray(18);
        pixels.allocate();
        assertEquals(bytes + 36, PixelArray.getTotalAllocatedBytes());
        assertEquals(buffers + 1, PixelArray.getTotalAllocatedBuffers());

        short[] top = {1, 2, 3, 4, 5, 6, 7, 8, 9};
        short[] bottom = {-1, 20, 30, 40, 50, 60, 70, 80, 90};
        pixels.setPixelValues(top, 0, 0, 9);
        pixels.setPixelValues(bottom, 0, 9, 9);
        pixels.reverseRows(3, 2, 3);
        assertArrayEquals(new short[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, pixels.getPixelValues(9, new short[10], 1, 9));

        // one pixel's components, as the pixel value status reads them
        int[] components = new int[3];
        pixels.copyPixelsToInt(1, 1, components, 0, 1, 1, 3);
        assertArrayEquals(new int[] {40, 50, 60}, components);
        // the first component of every pixel, sign extended
        int[] firsts = new int[6];
        pixels.copyPixelsToInt(0, 3, firsts, 0, 1, 6, 1);
        assertArrayEquals(new int[] {-1, 40, 70, 1, 4, 7}, firsts);

        pixels.release();
        assertEquals(bytes, PixelArray.getTotalAllocatedBytes());
        assertEquals(buffers, PixelArray.getTotalAllocatedBuffers());
    }
}
