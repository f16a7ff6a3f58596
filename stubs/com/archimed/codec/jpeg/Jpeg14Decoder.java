// Stand-in for the com.archimed toolkit's JPEG codec: decodes lossless JPEG (process 14, any
// predictor, Huffman coded, with restart intervals) into raw samples, components interleaved,
// one byte per sample up to 8 bits of precision and two (little endian) above.
package com.archimed.codec.jpeg;

import java.io.IOException;

public class Jpeg14Decoder {
    private byte[] mData;
    private int mPos;
    private int mBitBuffer;
    private int mBitCount;
    private final int[][] mHuffmanCodes = new int[4][];
    private final int[][] mHuffmanLengths = new int[4][];
    private final int[][] mHuffmanValues = new int[4][];

    public byte[] decode(byte[] encoded) throws IOException {
        mData = encoded;
        mPos = 0;
        if (u8() != 0xFF || u8() != 0xD8) {
            throw new IOException("Not a JPEG stream");
        }
        int precision = 0;
        int height = 0;
        int width = 0;
        int components = 0;
        int restartInterval = 0;
        while (true) {
            int marker = nextMarker();
            if (marker == 0xD9) {
                throw new IOException("No scan in JPEG stream");
            }
            int length = u16();
            int end = mPos + length - 2;
            if (marker == 0xC3) {
                precision = u8();
                height = u16();
                width = u16();
                components = u8();
            } else if (marker == 0xC4) {
                while (mPos < end) {
                    readHuffmanTable();
                }
            } else if (marker == 0xDD) {
                restartInterval = u16();
            } else if (marker == 0xDA) {
                int scanComponents = u8();
                int[] tables = new int[scanComponents];
                for (int i = 0; i < scanComponents; i++) {
                    u8();
                    tables[i] = u8() >> 4;
                }
                int predictor = u8();
                u8();
                int pointTransform = u8() & 0x0F;
                mPos = end;
                if (precision == 0 || scanComponents != components) {
                    throw new IOException("Unsupported lossless JPEG layout");
                }
                return decodeScan(precision, width, height, tables, predictor, pointTransform, restartInterval);
            } else if (marker >= 0xC0 && marker <= 0xCF && marker != 0xC4 && marker != 0xC8 && marker != 0xCC) {
                throw new IOException("Not a lossless (process 14) JPEG stream: SOF" + (marker - 0xC0));
            }
            mPos = end;
        }
    }

    private void readHuffmanTable() throws IOException {
        int tableId = u8() & 0x0F;
        int[] counts = new int[16];
        int total = 0;
        for (int i = 0; i < 16; i++) {
            counts[i] = u8();
            total += counts[i];
        }
        int[] codes = new int[total];
        int[] lengths = new int[total];
        int[] values = new int[total];
        int code = 0;
        int k = 0;
        for (int len = 1; len <= 16; len++) {
            for (int i = 0; i < counts[len - 1]; i++) {
                codes[k] = code++;
                lengths[k] = len;
                values[k] = u8();
                k++;
            }
            code <<= 1;
        }
        mHuffmanCodes[tableId] = codes;
        mHuffmanLengths[tableId] = lengths;
        mHuffmanValues[tableId] = values;
    }

    private byte[] decodeScan(int precision, int width, int height, int[] tables, int predictor, int pointTransform,
            int restartInterval) throws IOException {
        int components = tables.length;
        int bytesPerSample = precision > 8 ? 2 : 1;
        int mask = (1 << precision) - 1;
        int[] previousRow = new int[width * components];
        int[] row = new int[width * components];
        byte[] out = new byte[width * height * components * bytesPerSample];
        int initial = 1 << (precision - pointTransform - 1);
        int mcuCount = 0;
        boolean firstLine = true;
        mBitCount = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (restartInterval > 0 && mcuCount == restartInterval) {
                    mcuCount = 0;
                    mBitCount = 0;
                    nextMarker();
                    firstLine = true;
                }
                boolean restartStart = restartInterval > 0 && mcuCount == 0 && x > 0;
                for (int c = 0; c < components; c++) {
                    int i = x * components + c;
                    int prediction;
                    if ((firstLine && x == 0) || restartStart) {
                        prediction = initial;
                    } else if (firstLine) {
                        prediction = row[i - components];
                    } else if (x == 0) {
                        prediction = previousRow[i];
                    } else {
                        prediction = predict(predictor, row[i - components], previousRow[i], previousRow[i - components]);
                    }
                    row[i] = (prediction + decodeDifference(tables[c])) & 0xFFFF;
                }
                mcuCount++;
            }
            for (int i = 0; i < row.length; i++) {
                int value = ((row[i] & mask) << pointTransform) & 0xFFFF;
                int o = (y * row.length + i) * bytesPerSample;
                out[o] = (byte) value;
                if (bytesPerSample == 2) {
                    out[o + 1] = (byte) (value >> 8);
                }
            }
            int[] swap = previousRow;
            previousRow = row;
            row = swap;
            firstLine = false;
        }
        return out;
    }

    private static int predict(int predictor, int ra, int rb, int rc) {
        switch (predictor) {
        case 1: return ra;
        case 2: return rb;
        case 3: return rc;
        case 4: return ra + rb - rc;
        case 5: return ra + ((rb - rc) >> 1);
        case 6: return rb + ((ra - rc) >> 1);
        case 7: return (ra + rb) >> 1;
        default: return 0;
        }
    }

    private int decodeDifference(int table) throws IOException {
        int[] codes = mHuffmanCodes[table];
        if (codes == null) {
            throw new IOException("Missing Huffman table " + table);
        }
        int code = 0;
        int length = 0;
        int category = -1;
        while (category < 0) {
            code = (code << 1) | bit();
            length++;
            if (length > 16) {
                throw new IOException("Bad Huffman code");
            }
            for (int k = 0; k < codes.length; k++) {
                if (mHuffmanLengths[table][k] == length && codes[k] == code) {
                    category = mHuffmanValues[table][k];
                    break;
                }
            }
        }
        if (category == 0) {
            return 0;
        }
        if (category == 16) {
            return 32768;
        }
        int bits = 0;
        for (int i = 0; i < category; i++) {
            bits = (bits << 1) | bit();
        }
        return bits < (1 << (category - 1)) ? bits - (1 << category) + 1 : bits;
    }

    private int bit() throws IOException {
        if (mBitCount == 0) {
            int b = u8();
            if (b == 0xFF) {
                int next = u8();
                if (next != 0) {
                    throw new IOException("Unexpected marker in entropy-coded data: " + Integer.toHexString(next));
                }
            }
            mBitBuffer = b;
            mBitCount = 8;
        }
        mBitCount--;
        return (mBitBuffer >> mBitCount) & 1;
    }

    private int nextMarker() throws IOException {
        int b;
        do {
            b = u8();
        } while (b != 0xFF);
        do {
            b = u8();
        } while (b == 0xFF);
        return b;
    }

    private int u8() throws IOException {
        if (mPos >= mData.length) {
            throw new IOException("Truncated JPEG stream");
        }
        return mData[mPos++] & 0xFF;
    }

    private int u16() throws IOException {
        return (u8() << 8) | u8();
    }
}
