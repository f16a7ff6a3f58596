/*
 * Reads a deflate-compressed series header into a string and then installs it as an
 * XmlSeriesHeader on the receiving client. A WaveletClient is also told to prepare for data
 * transfer.
 */
package com.syrobex.lib.waveletclient;

import com.syrobex.lib.j2cprotocol.Association;
import com.syrobex.lib.j2cprotocol.J2cProtocolException;
import com.syrobex.lib.j2cprotocol.SeriesHeaderMessage;
import com.syrobex.lib.j2cprotocol.VariableBlockInputStream;
import com.syrobex.lib.j2cprotocol.XmlSeriesHeader;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

public class ClientSeriesHeaderMessage extends SeriesHeaderMessage
{
    /**
     * Set by read and used by process, so read must run before process.
     */
    private String mSeriesHeader;

    @Override
    public void read(DataInputStream instream) throws IOException, J2cProtocolException
    {
        // read in compressed data into a buffer
        // decompress it
        // uncompress the data into a String for later use
        InputStream in = new InflaterInputStream(new VariableBlockInputStream(instream));

        // Bytes are copied in chunks of up to 4096 into a growing output buffer.
        byte[] buffer = new byte[4096];
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int bytesRead = 0;
        // The loop stops at the first read that returns 0 or -1.
        do {
            bytesRead = in.read( buffer );
            if ( bytesRead > 0 ) {
                byteArrayOutputStream.write( buffer, 0, bytesRead );
            }
        } while ( bytesRead > 0 );

        // Closing the inflater stream closes the streams it wraps as well.
        in.close();
        // Converts with the platform default character set.
        mSeriesHeader = byteArrayOutputStream.toString();
        // The compressed size is estimated from the decompressed length, not counted from the
        // bytes actually read.
        setCompressedBytes( estimateCompressedBytes( byteArrayOutputStream.size() ) );
    }


    @Override
    public void process(Association association) throws J2cProtocolException
    {
        // Each branch parses the header again from the stored string. Only a WaveletClient is told
        // to prepare for data transfer. Other association types are ignored without error.
        if ( association instanceof WaveletClient ) {
            WaveletClient client = (WaveletClient) association;
            client.setSeriesHeader( new XmlSeriesHeader( mSeriesHeader ) );
            client.prepareForDataTransfer();
        } else if ( association instanceof WaveletSeriesHeaderClient ) {
            ((WaveletSeriesHeaderClient) association).setSeriesHeader( new XmlSeriesHeader( mSeriesHeader ) );
        }
    }
}
