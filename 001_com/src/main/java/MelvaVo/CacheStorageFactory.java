/*
 * Chooses the CacheStorage for a cache file, either from an existing DICOM file by its transfer
 * syntax or from image parameters for a raw pixel file described here.
 */
package MelvaVo;

import com.syrobex.lib.dicomtools.DicomFile;
import com.syrobex.lib.dicomtools.DicomFile.DicomFileException;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.dicomtools.PixelDataIO;
import com.syrobex.lib.dicomtools.PixelDataParameters;
import com.syrobex.lib.dicomtools.PixelDataSerializer;
import com.syrobex.lib.dicomtools.PixelFile;
import com.syrobex.lib.rendering.ImageParameters;

import java.io.File;

public class CacheStorageFactory
{
    private static final int bitsAllocated = 16;

    /**
     * Returns null when the DICOM file has no pixel file; encapsulated transfer syntaxes get a
     * DecodingPixelReader, and all others get the uncompressed storage.
     */
    static CacheStorage createFromDicomFile(DicomFile file) throws DicomFileException 
    { 

        PixelFile pixelFile = file.getPixelFile();
        if (pixelFile == null) 
        {
            return null;
        }
        else if (JdtUtil.isEncapsulatedTransferSyntax(file.getTransferSyntaxCode()))
        {
            return new DecodingPixelReader(pixelFile, file.getTransferSyntaxCode());
        }
        else 
        {
            return new UncompressedCacheStorage(pixelFile);            
        }        
    }

    /**
     * Samples are always stored as two bytes with 16 bits allocated, whatever the source depth.
     * The pixel data offset is set to zero, so the pixels start at the first byte of the file; the
     * encapsulated flag picks both the IO factory and the storage type.
     */
    static CacheStorage createFromParameters(File file, ImageParameters params, 
            boolean signed, int pixelRepresentation, boolean encapsulated) 
    {
        int width = params.getWidth();
        int height = params.getHeight();
        int bytesPerSample = 2;
        
        PixelDataParameters pixelData = new PixelDataParameters(params.getNumberOfComponents(), width, height, 
                bytesPerSample, bitsAllocated, signed, true, pixelRepresentation, 
                8194);
        
        PixelDataSerializer serializer = new PixelDataSerializer(pixelData, false, false);
        PixelFile pixelFile = new PixelFile(file, pixelData, serializer, PixelDataIO.createPixelDataIOFactory(encapsulated));
        pixelFile.setPixelDataOffset(0L);
        return encapsulated ? new DecodingPixelReader(pixelFile, 8196) 
        : new UncompressedCacheStorage(pixelFile);
    }
}
