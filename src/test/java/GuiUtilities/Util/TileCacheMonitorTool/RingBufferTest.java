/*
 * Checks RingBuffer ordering and its size fallback: reads run from oldest to newest, and a full
 * buffer overwrites its oldest value.
 */
package GuiUtilities.Util.TileCacheMonitorTool;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The monitor's sample buffer: oldest value first, and once full each write drops the oldest.
 */
public class RingBufferTest {

    @Test
    public void readsOldestFirstAndDropsOldestWhenFull() {
        RingBuffer buffer = new RingBuffer(3);
        buffer.write(1f);
        buffer.write(2f);
        assertEquals(2, buffer.getCount());
        assertEquals(1f, buffer.read(0), 0f);

        buffer.write(3f);
        buffer.write(4f);
        assertEquals(3, buffer.getCount());
        // Capacity is 3, so the fourth write drops 1 and index 0 now holds 2.
        assertEquals(2f, buffer.read(0), 0f);
        assertEquals(3f, buffer.read(1), 0f);
        assertEquals(4f, buffer.read(2), 0f);
    }

    @Test
    public void nonPositiveSizeFallsBackToHundred() {
        assertEquals(100, new RingBuffer(0).getSize());
    }
}
