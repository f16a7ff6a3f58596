package com.syrobex.lib.j2cprotocol;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Access to the series-header files kept for a series.
 */
public final class XmlSeriesHeaderFileUtils {

    private XmlSeriesHeaderFileUtils() {
    }

    /** One stream over the contents of the files (File), one after the other. */
    public static InputStream createSeriesHeaderInputStream(List seriesHeaderFiles) throws FileNotFoundException {
        Vector streams = new Vector();
        try {
            for (Iterator it = seriesHeaderFiles.iterator(); it.hasNext();) {
                streams.add(new FileInputStream((File) it.next()));
            }
        } catch (FileNotFoundException e) {
            for (Iterator it = streams.iterator(); it.hasNext();) {
                com.google.common.io.Closeables.closeQuietly((InputStream) it.next());
            }
            throw e;
        }
        return new SequenceInputStream(streams.elements());
    }
}
