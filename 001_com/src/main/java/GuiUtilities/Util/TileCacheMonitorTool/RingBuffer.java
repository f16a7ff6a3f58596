package GuiUtilities.Util.TileCacheMonitorTool;

/**
 * A circular buffer of float values.
 */
public final class RingBuffer {
    /**
     * Fallback capacity, used when the constructor is given a non-positive size.
     */
    private int size = 100;

    private int start = 0;
    private int count = 0;
    private int write_pointer = 0;
    private boolean filled = false;
    private float[] array;

    /**
     * RingBuffer constructor.
     * 
     * @param size
     *            The size of the ring buffer.
     */
    public RingBuffer(int size) {
        if (size > 0) {
            this.size = size;
        }
        else {
            this.size = 100;
        }
        array = new float[this.size];
    }

    /**
     * Takes care of the resize of the ring buffer.
     * 
     * @param buffer_len
     *            New ring buffer size.
     */
    public synchronized void setSize(int buffer_len) {

        int old_len = size;
        int new_len;
        float[] old_array;

        // The check tests the current size, not buffer_len, so a requested length below 2 is still
        // accepted.
        if (old_len < 2) {
            throw new IllegalArgumentException("Invalid size.");
        }

        // Old values are copied in read order from index 0. Growing keeps all old slots and marks
        // the buffer not filled; shrinking keeps only the first buffer_len values and marks it
        // filled. For example, 100 shrunk to 10 copies read(0..9) and sets count to 10.
        if (old_len < buffer_len) {
            new_len = old_len;
            filled = false;
        }
        else {
            new_len = buffer_len;
            filled = true;
        }

        old_array = array;
        array = new float[buffer_len];

        for (int i = 0; i < new_len; i++) {
            array[i] = old_array[(start + i) % old_len];
        }

        start = 0;
        write_pointer = new_len < buffer_len ? new_len : 0;
        count = new_len;
        size = buffer_len;
    }

    /**
     * @return Count of the ring buffer.
     */
    public int getCount() {
        return count;
    }

    /**
     * @return Size of the ring buffer.
     */
    public int getSize() {
        return size;
    }

    /**
     * Stores a value in the circular buffer.
     * 
     * @param v
     *            The value to store.
     */
    public synchronized void write(float v) {

        if (!filled) {
            // count stops at size, and after that each write moves start forward by one so read(0)
            // stays the oldest value. For example, with size 3 the fourth write makes start 1.
            if (count == size) {
                filled = true;
            }
            else {
                count++;
            }
        }

        if (filled) {
            start = (start + 1) % size;
        }

        array[write_pointer] = v;
        write_pointer = (write_pointer + 1) % size;
    }

    /**
     * Reads the data stored in the ring buffer.
     * 
     * @param i
     *            index
     * @return the value at the given index
     */
    public synchronized float read(int i) {

        // Negative indices read as index 0; indices at or past size wrap modulo size instead of
        // failing.
        if (i < 0) {
            i = 0;
        }

        int ptr;

        ptr = (start + i) % size;

        return array[ptr];
    }

}
