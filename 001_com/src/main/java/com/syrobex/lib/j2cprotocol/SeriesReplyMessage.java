/*
 * Carries a codestream count and one tile count per codestream as ints: write emits the count
 * followed by one int per codestream, and read parses the same layout back. getLength mirrors that
 * layout, so it depends only on the count. The base check is made against ESTABLISHING_REQUEST.
 */
package com.syrobex.lib.j2cprotocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class SeriesReplyMessage
    extends Message
{
    private int mNumberOfCodestreams = 0;
    private int[] mNumberOfTiles = null;
    private static final int INITIAL_TILES_CAPACITY = 1024;

    public SeriesReplyMessage()
    {}

    public SeriesReplyMessage(int numberOfCodestreams, int[] numberOfTiles)
    {
        setNumberOfCodestreams(numberOfCodestreams);
        setNumberOfTiles(numberOfTiles);
    }

    public int getNumberOfCodestreams()
    {
        return mNumberOfCodestreams;
    }

    public void setNumberOfCodestreams(int numberOfCodestreams)
    {
        mNumberOfCodestreams = numberOfCodestreams;
    }

    public int[] getNumberOfTiles()
    {
        return mNumberOfTiles;
    }

    public void setNumberOfTiles(int[] numberOfTiles)
    {
        mNumberOfTiles = numberOfTiles;
    }

    @Override
    public void read(DataInputStream inputStream) throws IOException,
        J2cProtocolException
    {
        int numberOfCodestreams = inputStream.readInt();
        // A negative count is rejected before any array is sized from it.
        if (numberOfCodestreams < 0)
        {
            throw new J2cProtocolException("Invalid number of codestreams: " + numberOfCodestreams);
        }
        setNumberOfCodestreams(numberOfCodestreams);

        // The array grows as tile counts arrive, so its size follows the
        // data actually received.
        int[] numberOfTiles = new int[Math.min(numberOfCodestreams, INITIAL_TILES_CAPACITY)];
        // Starting at no more than 1024 entries keeps a large declared count from allocating
        // memory before the ints arrive; for 3000 codestreams the array starts at 1024, grows to
        // 2048 at i = 1024, then to 3000 at i = 2048.
        for (int i = 0; i < numberOfCodestreams; i++)
        {
            if (i == numberOfTiles.length)
            {
                // Doubling is done in long so 2 * length cannot overflow int, and the cap at the
                // declared count makes the final array length equal numberOfCodestreams.
                int newLength = (int) Math.min((long) numberOfCodestreams, 2L * numberOfTiles.length);
                numberOfTiles = Arrays.copyOf(numberOfTiles, newLength);
            }
            numberOfTiles[i] = inputStream.readInt();
        }

        setNumberOfTiles(numberOfTiles);
    }

    @Override
    public void write(DataOutputStream dataOutputStream) throws IOException,
        J2cProtocolException
    {
        int numberOfCodestreams = getNumberOfCodestreams();
        dataOutputStream.writeInt(numberOfCodestreams);
        int[] numberOfTiles = getNumberOfTiles();

        // Precondition: numberOfTiles holds at least numberOfCodestreams entries, and may be null
        // only when the count is zero; any extra entries are not written.
        for (int i = 0; i < numberOfCodestreams; i++)
        {
            dataOutputStream.writeInt(numberOfTiles[i]);
        }
    }

    @Override
    public int getLength()
    {
        // One int for the count plus one per codestream: 3 codestreams give 4 * 4 = 16 bytes.
        return 4 * (1 + getNumberOfCodestreams());
    }

    @Override
    public int getCode()
    {
        return 2;
    }

    @Override
    public void validateMessage(State estate) throws J2cProtocolException
    {
        validateMessage(estate, State.ESTABLISHING_REQUEST);
    }
}
