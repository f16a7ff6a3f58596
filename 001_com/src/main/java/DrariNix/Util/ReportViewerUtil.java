package DrariNix.Util;

import GartaTro.OrderHeader;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date formats of the report viewer and the ordering of orders by their study date.
 */
public class ReportViewerUtil {
   public static final DateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
   public static final DateFormat DEFAULT_DATETIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

   /**
    * Compares two orders by study date-time, or the study date where the date-time is missing; an
    * order with neither comes first.
    */
   public static int compareOrderDateTimes(OrderHeader aOrderHeader1, OrderHeader aOrderHeader2) {
      final Calendar date1 = getStudyDateTime(aOrderHeader1);
      final Calendar date2 = getStudyDateTime(aOrderHeader2);
      if (date1 == null || date2 == null) {
         return (date1 == null ? 0 : 1) - (date2 == null ? 0 : 1);
      }
      return date1.compareTo(date2);
   }

   private static Calendar getStudyDateTime(OrderHeader aOrderHeader) {
      return aOrderHeader.getStudyDateTime() != null ? aOrderHeader.getStudyDateTime() : aOrderHeader.getStudyDate();
   }
}
