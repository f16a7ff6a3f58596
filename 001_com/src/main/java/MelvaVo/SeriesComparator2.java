/*
 * Orders Series2 objects by study, then puts key-image series first, then series whose header has
 * element 428 (ordered by series number), then dated series by date, and finally orders by series
 * instance UID. Each stage runs only when every earlier stage tied.
 */
package MelvaVo;

import com.syrobex.datamodels.dicom.SeriesType;

import java.util.Comparator;
import java.util.Date;

public final class SeriesComparator2 implements Comparator {
   public static final Comparator INSTANCE = new SeriesComparator2();

   private SeriesComparator2() {
   }

   public int compareSeries( Series2 o1, Series2 o2 ) {
      if( o1 == o2 ) {
         return 0;
      } else {
         int result = o1.getStudy().compareStudies( o2.getStudy() );
         if( result == 0 ) {
            // Reached only within the same study: a key-image series sorts before one that is not.
            if( isKeyImage( o1 ) != isKeyImage( o2 ) ) {
               return isKeyImage( o1 ) ? -1 : 1;
            }

            result = 0;
         }

         if( result == 0 ) {
            boolean has428_1 = o1.getSeriesHeader().hasElement( 428 );
            boolean has428_2 = o2.getSeriesHeader().hasElement( 428 );
            if( has428_1 && has428_2 ) {
               // Example: series numbers 3 and 5 give -2, so series 3 comes first; a series with
               // the element sorts before one without it.
               result = o1.getSeriesNumber() - o2.getSeriesNumber();
            } else {
               if( has428_1 ) {
                  return -1;
               }

               if( has428_2 ) {
                  return 1;
               }
            }
         }

         if( result == 0 ) {
            Date date1 = o1.getSeriesDate();
            Date date2 = o2.getSeriesDate();
            // A non-null date sorts before a null one; two null dates fall through to the UID.
            if( date1 != null && date2 != null ) {
               result = date1.compareTo( date2 );
            } else {
               if( date1 != null ) {
                  return -1;
               }

               if( date2 != null ) {
                  return 1;
               }
            }
         }

         if( result == 0 ) {
            result = o1.getSeriesInstanceUid().compareTo( o2.getSeriesInstanceUid() );
         }

         return result;
      }
   }

   private static boolean isKeyImage( Series2 series ) {
      return SeriesType.IMS_KEY_IMAGE == series.getSeriesHeader().getSeriesType();
   }

   @Override
   public int compare( Object o1, Object o2 ) {
      return this.compareSeries( (Series2)o1, (Series2)o2 );
   }

}
