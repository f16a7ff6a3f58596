/*
 * Reads, deletes and inserts incoming-series rows through an iBATIS SqlMapClient, naming
 * statements through SqlMapEnum. Rows come back as maps keyed by the four column constants, and
 * the nested IncomingSeriesEntry turns each one into typed fields. The insert builds a map with
 * the same keys. Reads and deletes log SQL failures and carry on, while insert runs its check and
 * insert in one transaction and throws DicomStorageMapperException.
 */
package com.syrobex.viewer.dicomscp.database;

import StringUtilities.StringCheck;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomstorage.database.DicomStorageDatabaseConfiguration;
import com.syrobex.viewer.dicomstorage.database.DicomStorageMapperException;
import com.syrobex.viewer.dicomstorage.database.SqlMapEnum;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;

public class IncomingSeriesMapper {
   /**
    * The same keys read result maps and fill the insert parameter map, so reads and writes stay in
    * step.
    */
   private static final String STUDY_INSTANCE_UID = "StudyInstanceUID";
   private static final String SERIES_INSTANCE_UID = "SeriesInstanceUID";
   private static final String IMAGE_DIRECTORY = "ImageDirectory";
   private static final String RECEIVE_DATE = "ReceiveDate";

   private final SqlMapClient mSqlMap;

   /**
    * Uses the shared SqlMapClient from the DicomStorageDatabaseConfiguration singleton; the other
    * constructor accepts one from the caller.
    */
   public IncomingSeriesMapper() {
      mSqlMap = DicomStorageDatabaseConfiguration.getInstance().getSqlMap();
   }

   public IncomingSeriesMapper(SqlMapClient sqlMap) {
      mSqlMap = sqlMap;
   }

   public static class IncomingSeriesEntry {
      private final String mStudyInstanceUid;
      private final String mSeriesInstanceUid;
      private final String mImageDirectory;
      private final Date mReceiveDate;

      /**
       * A missing key leaves its field null, and a value of another type throws
       * ClassCastException.
       */
      public IncomingSeriesEntry(Map rawIncomingSeriesEntry) {
         mStudyInstanceUid = (String) rawIncomingSeriesEntry.get(STUDY_INSTANCE_UID);
         mSeriesInstanceUid = (String) rawIncomingSeriesEntry.get(SERIES_INSTANCE_UID);
         mImageDirectory = (String) rawIncomingSeriesEntry.get(IMAGE_DIRECTORY);
         mReceiveDate = (Date) rawIncomingSeriesEntry.get(RECEIVE_DATE);
      }

      public String getStudyInstanceUid() {
         return mStudyInstanceUid;
      }

      public String getSeriesInstanceUid() {
         return mSeriesInstanceUid;
      }

      public String getImageDirectory() {
         return mImageDirectory;
      }

      public Date getReceiveDate() {
         return mReceiveDate;
      }
   }

   public List getAllIncomingSeries() {
      List incomingSeriesPathList;
      try {
         incomingSeriesPathList = mSqlMap.queryForList(SqlMapEnum.GET_ALL_INCOMING_SERIES.getName(), null);

         // CollectionUtils.transform replaces elements in place, so it works on a copy and leaves
         // the query's own list as returned.
         List incomingSeriesEntryList = new ArrayList(incomingSeriesPathList);

         // After this call every element is an IncomingSeriesEntry, although the raw List type
         // does not show it.
         CollectionUtils.transform(incomingSeriesEntryList, new Transformer() {
            public Object transform(Object rawEntry) {
               final Map rawIncomingSeries = (Map) rawEntry;
               return new IncomingSeriesEntry(rawIncomingSeries);
            }
         });

         return incomingSeriesEntryList;
      } catch (SQLException e) {
         DebugManager.getDefault().printException("Unable to find all incoming series path", e);
         // The empty list cannot be modified, and a failed query looks to callers just like having
         // no rows.
         return Collections.EMPTY_LIST;
      }
   }

   public void deleteIncomingSeries(final String seriesInstanceUid) {
      try {
         // A failed delete is only logged, so callers cannot tell whether the row was removed.
         mSqlMap.update(SqlMapEnum.DELETE_INCOMING_SERIES.getName(), seriesInstanceUid);
      } catch (SQLException e) {
         DebugManager.getDefault().printException("Unable to delete incoming series: " + seriesInstanceUid, e);
      }
   }

   /**
    * Inserts only when no row is recorded yet for the series UID, so a repeated call for the same
    * series leaves the existing row unchanged.
    */
   public void insertIncomingSeries(final String studyInstanceUid, final String seriesInstanceUid, final String imageDirectory, final Date receiveDate)
         throws DicomStorageMapperException {

      final Map sqlMapInput = new HashMap();
      sqlMapInput.put(STUDY_INSTANCE_UID, studyInstanceUid);
      sqlMapInput.put(SERIES_INSTANCE_UID, seriesInstanceUid);
      sqlMapInput.put(IMAGE_DIRECTORY, imageDirectory);
      sqlMapInput.put(RECEIVE_DATE, receiveDate);

      try {
         mSqlMap.startTransaction();

         final String seriesInstanceUidInDatabase = (String) mSqlMap.queryForObject(SqlMapEnum.GET_INCOMING_SERIES.getName(), seriesInstanceUid);
         // A blank lookup result means the series is not stored yet; otherwise the insert is
         // skipped and the transaction still commits.
         if (StringCheck.isStringBlank(seriesInstanceUidInDatabase)) {
            mSqlMap.insert(SqlMapEnum.INSERT_INCOMING_SERIES.getName(), sqlMapInput);
         }

         mSqlMap.commitTransaction();
      } catch (SQLException e) {
         throw new DicomStorageMapperException("Unable to insert incoming series into incoming_series_tables", e);
      } finally {
         try {
            // Runs on every path, so a transaction that never committed is ended here too. An
            // exception thrown here replaces one already thrown from the catch.
            mSqlMap.endTransaction();
         } catch (SQLException e) {
            throw new DicomStorageMapperException("Unable to end insert incoming series transaction transaction", e);
         }
      }
   }
}
