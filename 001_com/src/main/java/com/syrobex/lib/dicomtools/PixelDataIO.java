/*
 * Picks a pixel-data IO factory by whether the transfer syntax is encapsulated, and declares the
 * factory, reader and writer contracts that the encapsulated and uncompressed factories supply. A
 * caller gets a factory from a transfer syntax code or a compression flag. It asks that factory
 * for a reader or writer bound to a file, pixel parameters, a reference image index and a base
 * offset. It then reads or writes through it and closes it when done.
 */
package com.syrobex.lib.dicomtools;

import com.syrobex.lib.dicomtools.metrics.PixelFileMetrics;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class PixelDataIO {

   /**
    * Turns the transfer syntax into a compression flag with JdtUtil.isEncapsulatedTransferSyntax
    * and hands it to the boolean overload.
    */
   public static PixelDataIOFactory createPixelDataIOFactory(final int transferSyntax) {
      return createPixelDataIOFactory(JdtUtil.isEncapsulatedTransferSyntax(transferSyntax));
   }

   /**
    * Each call returns a new factory: true selects the encapsulated factory and false the
    * uncompressed one.
    */
   public static PixelDataIOFactory createPixelDataIOFactory(final boolean isCompressed) {
      if (isCompressed) {
         return new EncapsulatedPixelDataIOFactory();
      }
      else {
         return new UncompressedPixelDataIOFactory();
      }
   }

   public interface PixelDataIOFactory {

      PixelDataReader getPixelDataReader(final File file,
                                         final PixelDataParameters pixelDataParameters,
                                         final int referenceImageIndex,
                                         final long mBaseOffset) throws IOException;

      PixelDataWriter getPixelDataWriter(final File file,
                                         final PixelDataParameters pixelDataParameters,
                                         final int referenceImageIndex,
                                         final long mBaseOffset) throws IOException;

   }

   public interface PixelDataReader {

      void readBufferFromFile(byte[] mBuffer,
                              final int mCurImage,
                              final PixelFileMetrics pixelFileMetrics) throws IOException;

      byte[] readFramePixelDataFully(final PixelFileMetrics pixelFileMetrics) throws IOException;

      void close() throws IOException;

      File getFilename();

   }

   public interface PixelDataWriter {

      void writeBufferToFile(byte[] mBuffer, int offset, final int mCurImage, final PixelFileMetrics pixelFileMetrics)
         throws IOException;

      /**
       * Encapsulated frames arrive as a ByteBuffer together with frame offset info, while
       * writeBufferToFile takes a raw array and a start offset.
       */
      void writeEncapsulatedImage(final ByteBuffer buffer,
                                  final EncapsulatedFrameOffsetInfo encapsulatedFrameOffsets,
                                  final PixelFileMetrics pixelFileMetrics) throws IOException;

      void close() throws IOException;
   }

}
