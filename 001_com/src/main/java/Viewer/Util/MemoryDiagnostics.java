/*
 * Writes diagnostic snapshots to the default DebugManager trace: the dataset stores of each
 * session and its viewing areas, process and JVM memory figures, per-pool and heap usage, and
 * garbage collector totals. dumpAll runs these four steps in that order under one note. The memory
 * pool step resets each pool's peak after reading it, so each run reports the peak since the
 * previous run. formatBytes turns byte counts into B, KB or MB text, and formatUsage applies it to
 * the used, committed and max figures.
 */
package Viewer.Util;

import MelvaVo.DatasetStore;
import MelvaVo.SeriesSet;

import StringUtilities.PrintfFormat;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.PixelArray;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.SystemUtilities;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryPoolMXBean;
import java.lang.management.MemoryUsage;
import java.util.List;
import java.util.Set;

public class MemoryDiagnostics{
    /**
     * Binary units: 1024 bytes per KB and 1,048,576 per MB.
     */
    private static double BYTES_PER_KB = 1024;
    private static double BYTES_PER_MB = BYTES_PER_KB * BYTES_PER_KB;

    public static void dumpAll(String note) {
        dumpSeriesSets(note);
        logMemoryUsage(note);
        logMemoryPools();
        logGarbageCollectors();
    }

   /**
    * Dumps the series sets for all sessions and viewing areas.
    *
    * @param note long description to print with the dump
    */
   public static void dumpSeriesSets(String note)
   {
      DebugManager.getDefault().printTrace("DUMP SERIES SET : " + note);

      // The session list is read at call time, so a dump reflects only the sessions open at that
      // moment.
      List<ViewerSession> sessionList = SessionManager.getInstance().getSessionList();

      for (ViewerSession session : sessionList)
      {
         dumpSession(session);
      }
   }

   /**
    * Dumps the series sets for a session and it's viewframes
    *
    * @param session the session to dump
    */
   public static void dumpSession(ViewerSession session)
   {
      Set<ViewingFrame> viewingFrames = session.getMainframeWindows();

      DebugManager.getDefault().printTrace("Session " + session.toString() + " has " + viewingFrames.size() + " Viewing Frames ");

      DatasetStore sessionSeriesSet = session.getDatasetStore();

      DebugManager.getDefault().printTrace("Dump Session " + session.toString() + " series set:");
      // Store contents go straight to the DebugManager's file rather than through printTrace.
      sessionSeriesSet.printSeriesReferences(DebugManager.getDefault().getFile(), 0);

      for (ViewingFrame viewingFrame : viewingFrames)
      {
         // Frames without a viewing area are skipped.
         if (viewingFrame.getViewingArea() == null)
         {
            continue;
         }

         DatasetStore viewingAreaSeriesSet = viewingFrame.getViewingArea().getSeriesSet();

         // Reference comparison: a viewing area that shares the session's store is not printed a
         // second time, and only distinct stores are dumped.
         if (viewingAreaSeriesSet != sessionSeriesSet)
         {
            DebugManager.getDefault().printTrace("Dump ViewingArea series set:");
            viewingAreaSeriesSet.printSeriesReferences(DebugManager.getDefault().getFile(), 0);
         }
      }
   }

   private static void logMemoryUsage(String note)
   {
      DebugManager.getDefault().printTrace("MEMORY USAGE : " + note);
      
      // Three decimal places, e.g. 1536.0 MB prints as "1536.000".
      PrintfFormat numberFormat = new PrintfFormat("%.3f");

      // Process memory usage profiling:
      double processVirtMemMb = SystemUtilities.getProcessVirtualMemory() / BYTES_PER_MB;
      double processPhysMemMb = SystemUtilities.getProcessPhysicallMemory() / BYTES_PER_MB;
      DebugManager.getDefault().printTrace("Process Virtual Memory = " + numberFormat.sprintf(processVirtMemMb) + " MB. " + "  Process Physical Memory = " + numberFormat.sprintf(processPhysMemMb) + " MB.");

      // Java Run Time memory usage profiling
      double jvmMaxMemoryMb = Runtime.getRuntime().maxMemory() / BYTES_PER_MB;
      double jvmTotalMemoryMb = Runtime.getRuntime().totalMemory() / BYTES_PER_MB;
      // Heap in use is total minus free, e.g. 512 MB total with 128 MB free gives 384 MB.
      double jvmMemoryUsage = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / BYTES_PER_MB;
      DebugManager.getDefault().printTrace("JVM Max Memory = " + numberFormat.sprintf(jvmMaxMemoryMb) + " MB. " +
                                           " JVM Total Memory = " + numberFormat.sprintf(jvmTotalMemoryMb) + " MB. " +
                                           " JVM Memory Usage = " + numberFormat.sprintf(jvmMemoryUsage) + " MB.");

      // Pixel Array memory usage profiling
      double pixelArrayMemoryMb = PixelArray.getTotalAllocatedBytes() / BYTES_PER_MB;
      DebugManager.getDefault().printTrace("Total Allocated PixelArray Bytes = " + numberFormat.sprintf(pixelArrayMemoryMb) + " MB. " + " Total Allocated PixelArray Buffers = " + PixelArray.getTotalAllocatedBuffers());
   }

    private static void logMemoryPools(){
        StringBuffer combined = new StringBuffer();
        combined.append("JVM Memory usage: ");
        List<MemoryPoolMXBean> memPools = ManagementFactory.getMemoryPoolMXBeans();
        for(MemoryPoolMXBean pool : memPools) {
            combined.append("[").append(pool.getName()).append(" - ");
            combined.append("Peak since last log: "
                    ).append(formatBytes(pool.getPeakUsage().getUsed())
                    );
            combined.append(", ").append(formatUsage(pool.getUsage()));
            combined.append("]");
            // Resetting after reading makes the next run's "Peak since last log" cover only the
            // time since this call; any other caller of this method shifts that window too.
            pool.resetPeakUsage();

        }
        MemoryMXBean memBean = ManagementFactory.getMemoryMXBean();
        combined.append(", Heap memory usage: ").append(formatUsage(memBean.getHeapMemoryUsage()));
        combined.append(", Non heap memory usage: ").append(formatUsage(memBean.getNonHeapMemoryUsage()));
        DebugManager.getDefault().printTrace(combined.toString());
    }

    private static void logGarbageCollectors(){
        List<GarbageCollectorMXBean> gcBeans = ManagementFactory.getGarbageCollectorMXBeans();
        StringBuffer combined = new StringBuffer();
        for(GarbageCollectorMXBean bean : gcBeans){
            combined.append("[ GC collector ").append(bean.getName()).append(" stats: ");
            // Collection time in milliseconds and collection count are cumulative totals for each
            // collector, not per-interval figures.
            combined.append(bean.getCollectionTime()).append(" ms / ").append(bean.getCollectionCount()).append(" collections ]");
        }
        DebugManager.getDefault().printTrace(combined.toString());
    }

    static String formatUsage(MemoryUsage usage){
        StringBuffer sb = new StringBuffer();
        sb.append("Used: ").append(formatBytes(usage.getUsed()));
        sb.append(", Committed: ").append(formatBytes(usage.getCommitted()));
        // getMax can be -1 when no maximum is defined, and formatBytes then prints "-1 B" because
        // -1 is below 1024.
        sb.append(", Max: ").append(formatBytes(usage.getMax()));
        return sb.toString();
    }
    static String formatBytes(long bytes){
        // Below 1024 the count prints as raw bytes, below 1,048,576 as KB, and otherwise as MB,
        // e.g. 1536 bytes gives 1536 / 1024 = "1.500 KB".
        if (bytes < BYTES_PER_KB){
          return bytes + " B";
        }else if (bytes < BYTES_PER_KB*BYTES_PER_KB){
          // The ", " flags add digit grouping and a leading space for non-negative numbers, and
          // trim removes that space; e.g. 2,500,000,000 bytes gives "2,384.186 MB", with the
          // grouping character set by the default locale.
          return (String.format("%1$, .3f", bytes/BYTES_PER_KB) + " KB").trim();
        }else{
          return (String.format("%1$, .3f", bytes/BYTES_PER_MB) + " MB").trim();
        }
    }
}
