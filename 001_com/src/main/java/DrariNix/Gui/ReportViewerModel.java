package DrariNix.Gui;

import DateUtilities.DateUtilities;

import GartaTro.Order;
import GartaTro.OrderHeader;
import GartaTro.OrderHeaderList;
import GartaTro.OrderList;
import GartaTro.Patient;
import GartaTro.ReportViewerHeader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

/**
 * This class encapsulates the report viewer data.
 */
public class ReportViewerModel
{

   /**
    * Read once from the report header in the constructor; decides whether exam ids come from the
    * PACS key or the accession number.
    */
   private final boolean mIheMode;

   private final boolean mImpressionAlertFeatureSupported;

   // Map of Orders
   private final Map mOrderMap;

   // Map of OrderHeaders
   private final Map mOrderHeaderMap;

   private final GartaTro.ReportViewer mReportData;

   // The filter used to filter the orders
   private final Predicate mOrderHeaderFilter;

   /**
    * Create the model which may be filtered. MUST provide an orderHeaderFilter that removes
    * OrderHeaders that we are not interested in including in the model. The orders will
    * automatically be filtered with the same filters.
    *
    * @param reportData the report viewer data
    * @param orderHeaderFilter the filter (required)
    */
   public ReportViewerModel(final GartaTro.ReportViewer reportData, final Predicate orderHeaderFilter)
   {
      mReportData = reportData;
      mOrderHeaderFilter = orderHeaderFilter;

      // These flags must be read before any getExamId call, since getExamId depends on mIheMode.
      mIheMode = mReportData.getReportViewerHeader().isIheMode();
      mImpressionAlertFeatureSupported = mReportData.getReportViewerHeader().isImpressionAlertFeatureSupported();

      // Timezone conversion runs on the full header list before filtering, so headers that are
      // later dropped are also converted in the shared report data.
      changeToCurrentTimezone();
      // Order matters: the header map is built from the already filtered list, and orders are then
      // kept only if their exam id is a key of that map, so orders follow the header filter.
      filterOrderHeaders();

      // A null orderHeaderFilter is passed straight to CollectionUtils.filter, so the filter is
      // effectively required as the Javadoc says.
      mOrderHeaderMap = createOrderHeaderMap(mReportData.getReportViewerHeader().getOrderHeaderList().getOrderHeaderList());
      filterOrders(mOrderHeaderMap.keySet());
      // The order map is built after filterOrders replaced the order list, so it holds only orders
      // that have a matching header.
      mOrderMap = createOrderMap(mReportData.getOrderList().getOrderList());
   }

   /**
    * Is iHE mode on.
    * 
    * @return true if IHE mode is on.
    */
   public boolean isIheMode()
   {
      return mIheMode;
   }

   /**
    * Is the impression alert feature supported.
    * 
    * @return true if impression alerts supported
    */
   public boolean isImpressionAlertFeatureSupported()
   {
      return mImpressionAlertFeatureSupported;
   }

   /**
    * Gets the actual Report Viewer data.
    * 
    * @return The ReportViewer XML Object
    */
   public GartaTro.ReportViewer getReportData()
   {
      return mReportData;
   }

   /**
    * Gets the order map.
    * 
    * @return A Map of String->Order
    */
   public Map getOrderMap()
   {
      return mOrderMap;
   }

   /**
    * Get the order header map.
    * 
    * @return A Map of String->OrderHeader
    */
   public Map getOrderHeaderMap()
   {
      return mOrderHeaderMap;
   }

   /**
    * Finds the best matching order header for the given query.
    */
   public OrderHeader findBestMatchingOrderHeader(final String accession)
   {
      // Linear scan in insertion order; the first header whose accession matches ignoring case
      // wins, even in IHE mode where map keys are PACS keys.
      for (final Iterator it = mOrderHeaderMap.values().iterator(); it.hasNext();)
      {
         final OrderHeader header = (OrderHeader) it.next();
         
         // A header with a null accession throws here; a null argument never matches.
         if (header.getAccession().equalsIgnoreCase(accession))
         {
            return header;
         }
      }
      
      // Failed to find anything.
      return null;
   }

   /**
    * Change the times to the current timezone.
    */
   private void changeToCurrentTimezone()
   {
      final Patient patient = getReportData().getReportViewerHeader().getPatient();

      // This mutates the patient and headers held by mReportData in place, so getReportData
      // returns the converted values.
      patient.setBirthDate(DateUtilities.changeToCurrentTimeZone(patient.getBirthDate()));

      for (final Iterator it = getReportData().getReportViewerHeader().getOrderHeaderList().getOrderHeaderList().iterator(); it
         .hasNext();)
      {
         final OrderHeader header = (OrderHeader) it.next();

         header.setStudyDate(DateUtilities.changeToCurrentTimeZone(header.getStudyDate()));
         header.setStudyDateTime(DateUtilities.changeToCurrentTimeZone(header.getStudyDateTime()));
         header.setDictatedStudyDate(DateUtilities.changeToCurrentTimeZone(header.getDictatedStudyDate()));
      }
   }

   /**
    * Filter out orders based on the IDs in the provided set.
    * 
    * @param keys The set of keys of the orders to keep.
    */
   private void filterOrders(final Set keys)
   {
      final OrderList orderList = getReportData().getOrderList();
      final List list = new ArrayList();

      for (final Iterator it = orderList.getOrderList().iterator(); it.hasNext();)
      {
         final Order order = (Order) it.next();

         // Orders whose exam id is null or has no header are dropped here.
         if (keys.contains(getExamId(order)))
         {
            list.add(order);
         }
      }

      // The replacement list is read-only in its count; setNumberOfOrders throws, while the
      // returned List itself stays mutable.
      final OrderList newOrderList = new OrderList() {
         public int getNumberOfOrders()
         {
            return list.size();
         }

         public void setNumberOfOrders(int i)
         {
            throw new UnsupportedOperationException();
         }

         public List getOrderList()
         {
            return list;
         }
      };

      getReportData().setOrderList(newOrderList);
   }

   /**
    * Creates a map of Order ExamIds -> Order
    * 
    * @param orderList - list of deserialized Order objects.
    * @return map of Order ExamIds -> Order
    */
   private Map createOrderMap(final List orderList)
   {
      final Map orderMap = new LinkedHashMap();
      for (int i = 0; i < orderList.size(); i++)
      {
         final Order order = (Order) orderList.get(i);
         if (order != null)
         {
            // Duplicate exam ids overwrite earlier entries, so the last order with an id is kept,
            // though it stays in its first insertion position. Null entries are skipped.
            orderMap.put(getExamId(order), order);
         }
      }
      return orderMap;
   }

   /**
    * Creates a map of OrderHeader ExamIds -> OrderHeader
    * 
    * @param orderHeaderList - list of deserialized OrderHeader objects.
    * @return map of OrderHeader ExamIds -> OrderHeader
    */
   private Map createOrderHeaderMap(final List orderHeaderList)
   {
      final Map orderMap = new LinkedHashMap();
      for (int i = 0; i < orderHeaderList.size(); i++)
      {
         final OrderHeader order = (OrderHeader) orderHeaderList.get(i);
         if (order != null)
         {
            // Same rule as for orders: the last duplicate wins and null headers are skipped.
            orderMap.put(getExamId(order), order);
         }
      }
      return orderMap;
   }

   /**
    * Get the ID of the Order object.
    * 
    * @param order The Order object to get the ID from.
    * @return The ID of the Order
    */
   private String getExamId(final Order order)
   {
      return (mIheMode) ? order.getPacsKey() : order.getAccession();
   }

   /**
    * Get the ID of the OrderHeader object.
    * 
    * @param header The OrderHeader object to get the ID from.
    * @return The ID of the OrderHeader
    */
   private String getExamId(final OrderHeader header)
   {
      return (mIheMode) ? header.getPacsKey() : header.getAccession();
   }

   /**
    * Filter out order headers.
    */
   private void filterOrderHeaders()
   {
      final ReportViewerHeader header = getReportData().getReportViewerHeader();
      final OrderHeaderList originalList = header.getOrderHeaderList();
      // The list is copied so that filtering does not alter the original header list.
      final List list = new ArrayList(originalList.getOrderHeaderList());

      CollectionUtils.filter(list, mOrderHeaderFilter);
      header.setOrderHeaderList(new OrderHeaderList() {
         @Override public int getNumberOfOrderHeaders()
         {
            return list.size();
         }

         @Override public void setNumberOfOrderHeaders(int i)
         {
            throw new UnsupportedOperationException();
         }

         @Override public List getOrderHeaderList()
         {
            return list;
         }

         @Override public String getStudyDateLabel()
         {
            // The study date label is delegated to the original list, so it survives the
            // replacement.
            return originalList.getStudyDateLabel();
         }

         @Override public void setStudyDateLabel(String s)
         {
            throw new UnsupportedOperationException();
         }
      });
   }
}
