/*
 * Helpers shared by the LUT nodes: reading a three-number descriptor from a TagNode, decoding
 * compressed LUT data into ints, and boxing int arrays into Object arrays.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

import StringUtilities.StringCheck;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.CompressionUtils;

import java.io.IOException;

import java.util.Base64;

public class LutUtilities {
    /**
     * Returns {NUMBEROFENTRIES, FIRSTVALUEMAPPED, NUMBEROFBITS} in that order; a missing or
     * non-numeric field throws NumberFormatException to the caller.
     */
    public static int[] getLutDescriptor(TagNode lutDescriptorNode) {
        int numberOfEntries = Integer.parseInt(lutDescriptorNode.getSimpleTag("NUMBEROFENTRIES"));
        int firstValueMapped = Integer.parseInt(lutDescriptorNode.getSimpleTag("FIRSTVALUEMAPPED"));
        int numberOfBits = Integer.parseInt(lutDescriptorNode.getSimpleTag("NUMBEROFBITS"));
        return new int[] {numberOfEntries, firstValueMapped, numberOfBits};
    }

    /**
     * Decodes MIME Base64, gunzips, reads the bytes with the default charset and parses the
     * comma-separated integers, so text 10,20,30 gives {10, 20, 30}. Blank input or an IOException
     * gives null, while a bad number throws NumberFormatException.
     */
    public static int[] extractLutData(String dataBase64) {
        if (StringCheck.isStringBlank(dataBase64)) {
            return null;
        }
        try {
            byte[] gzipDataByte = Base64.getMimeDecoder().decode(dataBase64);
            String data = new String(CompressionUtils.gunzip(gzipDataByte));
            String[] dataAsStrings = data.split(",");
            int[] dataAsInt = new int[dataAsStrings.length];
            for (int i = 0; i < dataAsInt.length; ++i) {
                dataAsInt[i] = Integer.parseInt(dataAsStrings[i]);
            }
            return dataAsInt;
        } catch (IOException e) {
            DebugManager.getDefault().printException("Unable to decodeBase64/Gunzip lut data", e);
            return null;
        }
    }

    /**
     * Boxes each element into an Integer; null in gives null out.
     */
    public static Object[] convertToObjectArray(int[] array) {
        if (array == null) {
            return null;
        }
        Object[] objectArray = new Object[array.length];
        for (int i = 0; i < objectArray.length; ++i) {
            objectArray[i] = array[i];
        }
        return objectArray;
    }
}
