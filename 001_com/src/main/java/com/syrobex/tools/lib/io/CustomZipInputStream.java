/*
 * Reads a zip archive entry by entry while keeping a byte position within the source stream, so
 * that callers can record where entries sit and later move the source forward to such a spot. The
 * closeEntry override updates the position each time an entry is closed. forEach hands every entry
 * to a visitor, tagged with the last recorded position. skipToOffset advances the raw source from
 * that position without going through the zip layer.
 */
package com.syrobex.tools.lib.io;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CustomZipInputStream extends ZipInputStream
{
    public CustomZipInputStream(InputStream inputStream, long size) throws IOException
    {
        super(inputStream);
        // The source is kept separately from the wrapped stream so that skipToOffset can move it
        // directly; size is the total byte length used to turn remaining bytes into a position.
        mSourceInputStream = Preconditions.checkNotNull(inputStream);
        mSize = size;
    }
    
    public void skipToOffset(long offset) throws IOException
    {
        // The distance is measured from the last position set by closeEntry, so offset must be at
        // or beyond it; mPosition itself is left unchanged here.
        long skip = offset - mPosition;        
        mSourceInputStream.skip(skip);
    }
    
    @Override
    public void closeEntry() throws IOException
    {
        super.closeEntry();
        // ZipInputStream reads through a PushbackInputStream held in in, so size minus what it
        // reports as available gives how far reading has got, e.g. size 1000 with 300 available
        // yields 700, provided the source reports its remaining bytes.
        mPosition = mSize - unreadBytes();
    }
    
    public void forEach(CustomZipEntryVisitor customZipEntryVisitor) throws IOException
    {
        ZipEntry entry = getNextEntry();
        while( entry != null )
        {                
            // getNextEntry closes the previous entry through the overridden closeEntry, so each
            // offset is where reading of that previous entry stopped; the first entry gets 0.
            customZipEntryVisitor.visit( new CustomZipEntry(entry, positon()) );
            entry = getNextEntry();
        }
    }
    
    private long positon()
    {
        return mPosition;
    }
    
    private int unreadBytes() throws IOException
    {
        return ((PushbackInputStream) in).available();
    }        
    
    private final InputStream mSourceInputStream;    
    private final long mSize;
    private long mPosition = 0;
    
    public interface CustomZipEntryVisitor
    {
        void visit(CustomZipEntry entry) throws IOException;
    }
    
    public static class CustomZipEntry extends ZipEntry
    {
        public CustomZipEntry(ZipEntry zipEntry, long offset)
        {
            super(zipEntry);
            mOffset = offset;
        }
        
        public long getOffset()
        {
            return mOffset;
        }
        
        private final long mOffset;
    }    
}
