/*
 * Stores and queries DICOM study, series and instance rows through an iBATIS SqlMapClient,
 * returning rows as DicomStorageDataModel wrappers, raw maps or UID lists. Most public reads run
 * inside a transaction that takes shared locks on the study, series and image tables. The save and
 * remove operations take exclusive locks on the same three tables in the same order and commit
 * only at the end, so the endTransaction call in each finally block rolls back anything left
 * uncommitted. Several reads are wrapped so that a DicomStorageMapperException triggers one logged
 * retry. Saving replaces the image row, updates or inserts the series and study rows, then deletes
 * the series or study an instance left behind if it has become empty.
 */
package com.syrobex.viewer.dicomstorage.database;

import DataModels.SearchFramework.Match;

import StringUtilities.StringCheck;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomstorage.event.DicomStorageEvent;
import com.syrobex.viewer.dicomstorage.event.RemoveSeriesEvent;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class DicomStorageMapper {

    /**
     * Every query, lock and transaction in this class goes through this one client, so the
     * transaction started by one method is the one that its helpers such as saveSeries and
     * getDicomSeries run inside.
     */
    private final SqlMapClient mSqlMap;

    /**
     * Takes the client from the shared DicomStorageDatabaseConfiguration instance, so all mappers
     * built this way work against the same configured database.
     */
    public DicomStorageMapper() {
        mSqlMap = DicomStorageDatabaseConfiguration.getInstance().getSqlMap();
    }

    /**
     * Package-visible constructor that uses the given client instead of the configured one.
     */
    DicomStorageMapper(final SqlMapClient sqlMap) {
        mSqlMap = sqlMap;
    }

    /**
     * Runs the query once and, if it fails with a DicomStorageMapperException, logs the cause and
     * runs it exactly once more; a second failure propagates to the caller.
     */
    public List findStudies(final Match match, final int maxResults) throws DicomStorageMapperException {
        try {
            return privateFindStudies(match, maxResults);
        } catch (DicomStorageMapperException dsme) {
            DebugManager.getDefault().printTrace("Retrying findStudies(), cause: " + dsme.getMessage());
            return privateFindStudies(match, maxResults);
        }
    }

    /**
     * The Match is turned into an SQL fragment before any lock is taken, so a conversion failure
     * never opens a transaction.
     */
    private List privateFindStudies(final Match match, final int maxResults) throws DicomStorageMapperException {
        final String sql = new StudyMatchConverter().toSql(match);
        try {
            startReadTransactionAndLock();
            // validateSql wraps the fragment in a parameter map under dynamicSql; the skip of 0
            // and maxResults cap the rows, and each row map is wrapped as a DicomStorageDataModel.
            return convertToDataModel(mSqlMap.queryForList(SqlMapEnum.FIND_STUDIES_WITH_JOIN.getName(),
                validateSql(sql), 0, maxResults));
        } catch (SQLException e) {
            throw new DicomStorageMapperException("Cannot findStudies, SQLState: " + e.getSQLState(), e);
        } finally {
            endTransaction(mSqlMap);
        }
    }

    /**
     * Same single-retry pattern as findStudies: one logged retry, then the exception propagates.
     */
    public DataModel findSeriesAndStudy(final String seriesInstanceUid) throws DicomStorageMapperException {
        try {
            return privateFindSeriesAndStudy(seriesInstanceUid);
        } catch (DicomStorageMapperException dsme) {
            DebugManager.getDefault().printTrace("Retrying findSeriesAndStudy(), cause: " + dsme.getMessage());
            return privateFindSeriesAndStudy(seriesInstanceUid);
        }
    }

    private DataModel privateFindSeriesAndStudy(final String seriesInstanceUid) throws DicomStorageMapperException {
        try {
            startReadTransactionAndLock();
            // Reads one joined series and study row by series UID and wraps that map directly, so
            // the returned model carries both levels' attributes.
            return new DicomStorageDataModel((Map) mSqlMap.queryForObject(SqlMapEnum.FIND_SERIES_AND_STUDY.getName(),
                seriesInstanceUid));
        } catch (SQLException e) {
            throw new DicomStorageMapperException("Cannot findSeriesAndStudy, SQLState: " + e.getSQLState(), e);
        } finally {
            endTransaction(mSqlMap);
        }
    }

    /**
     * Returns series rows selected by the FIND_NEW_SERIES statement for the given date, wrapped as
     * data models; unlike the search methods it has no retry.
     */
    public List findNewSeries(final Date sinceDate) throws DicomStorageMapperException {
        try {
            startReadTransactionAndLock();
            return convertToDataModel(mSqlMap.queryForList(SqlMapEnum.FIND_NEW_SERIES.getName(), sinceDate));
        } catch (SQLException e) {
            throw new DicomStorageMapperException("Cannot findNewSeries, SQLState: " + e.getSQLState(), e);
        } finally {
            endTransaction(mSqlMap);
        }
    }

    /**
     * Returns the raw list from the statement, not data models, capped at maxInstances rows
     * starting from the first.
     */
    public List findNewSopInstanceUids(final Date sinceDateTime, final int maxInstances) throws DicomStorageMapperException {
        try {
            startReadTransactionAndLock();
            // The skip of 0 and maxInstances cap the result; for example maxInstances 500 returns
            // at most 500 UIDs even if more match.
            return mSqlMap.queryForList(SqlMapEnum.FIND_NEW_SOP_INSTANCE_UIDS.getName(),
                    sinceDateTime, 0, maxInstances);
        } catch (SQLException sqe) {
            throw new DicomStorageMapperException("Cannot findNewSopInstanceUids, SQLState: " + sqe.getSQLState(), sqe);
        } finally {
            endTransaction(mSqlMap);
        }
    }

    /**
     * Same single-retry pattern as findStudies.
     */
    public List findSeries(final Match match) throws DicomStorageMapperException {
        try {
            return privateFindSeries(match);
        } catch (DicomStorageMapperException dsme) {
            DebugManager.getDefault().printTrace("Retrying findSeries(), cause: " + dsme.getMessage());
            return privateFindSeries(match);
        }
    }

    /**
     * Unlike privateFindStudies, the converted fragment is passed unchanged under dynamicSql,
     * without going through validateSql.
     */
    private List privateFindSeries(final Match match) throws DicomStorageMapperException {
        final String sql = new SeriesMatchConverter().toSql(match);
        final Map map = new HashMap();
        map.put("dynamicSql", sql);

        try {
            startReadTransactionAndLock();
            return convertToDataModel(mSqlMap.queryForList(SqlMapEnum.FIND_SERIES.getName(), map));
        } catch (SQLException e) {
            throw new DicomStorageMapperException("Cannot find series, SQLState: " + e.getSQLState(), e);
        } finally {
            endTransaction(mSqlMap);
        }
    }

    /*
     * Series path format:
     * id   | path
     * ---- | ----
     * RDS1 | foo\ser1
     * RDS2 | bar\foo\ser1
     * The system is looking for the path that is prefixed by the location of the RDS.
     * Otherwise, it assumes the path is either a UNC path or an absolute path.
     * A UNC or absolute path should never be prefixed by the location of the RDS.
     * So, in the table example above, if the RDS location in the database is 'bar',
     * the path for RDS2 is resolved, otherwise the path for RDS1 is resolved.
     */
    public File getSeriesPath(final String seriesInstanceUid) throws DicomStorageMapperException {
        // Delegates to privateGetSeriesPath and retries it once after a logged
        // DicomStorageMapperException.
        try {
            return privateGetSeriesPath(seriesInstanceUid);
        } catch (DicomStorageMapperException dsme) {
            DebugManager.getDefault().printTrace("Retrying getSeriesPath(), cause: " + dsme.getMessage());
            return privateGetSeriesPath(seriesInstanceUid);
        }
    }

    /**
     * The path is resolved after the read transaction has ended, so the file-system checks run
     * without holding table locks.
     */
    private File privateGetSeriesPath(final String seriesInstanceUid) throws DicomStorageMapperException {
        Map map = null;

        try {
            startReadTransactionAndLock();
            map = (Map) mSqlMap.queryForObject(SqlMapEnum.GET_SERIES_PATH.getName(), seriesInstanceUid);
        } catch (SQLException e) {
            throw new DicomStorageMapperException("Cannot get the path for series " + seriesInstanceUid, e);
        } finally {
            endTransaction(mSqlMap);
        }

        // No row for the series UID means there is no path to return.
        if (map == null) {
            return null;
        }

        final String parentDirectory = (String) map.get("ParentDirectory");
        final String seriesPath = (String) map.get("SeriesPath");

        // First tries the stored path as relative to the parent directory; if that directory
        // exists on disk it is returned.
        File seriesDirectory = new File(parentDirectory, seriesPath);
        if (seriesDirectory.exists()) {
            return seriesDirectory;
        } else {
            // Otherwise the stored path is taken on its own, and it is returned only when it does
            // not begin with the parent directory. For example, parent "bar" and path
            // "bar\foo\ser1" that does not resolve under "bar" gives null, while path "foo\ser1"
            // gives File("foo\ser1") without checking that it exists.
            seriesDirectory = new File(seriesPath);
            if (!seriesPath.startsWith(parentDirectory)) {
                return seriesDirectory;
            }
        }
        return null;
    }

    /**
     * Opens no transaction and takes no lock of its own; it runs inside whatever transaction the
     * client already has.
     */
    Map getSeries(final String seriesInstanceUid) throws DicomStorageMapperException {
        try {
            return (Map) mSqlMap.queryForObject(SqlMapEnum.GET_SERIES.getName(), seriesInstanceUid);
        } catch (SQLException e) {
            throw new DicomStorageMapperException("Cannot get series " + seriesInstanceUid, e);
        }
    }

    /**
     * Also runs without its own transaction; isSeriesAlreadySaved calls it while save holds the
     * exclusive locks.
     */
    Map getDicomSeries(final String seriesInstanceUid) throws DicomStorageMapperException {
        try {
            return (Map) mSqlMap.queryForObject(SqlMapEnum.GET_DICOM_SERIES.getName(), seriesInstanceUid);
        } catch (SQLException e) {
            throw new DicomStorageMapperException("Cannot get series " + seriesInstanceUid, e);
        }
    }

    /**
     * Logs and retries once, like the other find methods.
     */
    public List findInstances(final String seriesInstanceUid) throws DicomStorageMapperException {
        try {
            return privateFindInstances(seriesInstanceUid);
        } catch (DicomStorageMapperException dsme) {
            DebugManager.getDefault().printTrace("Retrying findInstances(), cause: " + dsme.getMessage());
            return privateFindInstances(seriesInstanceUid);
        }
    }

    /**
     * Opens no transaction and takes no table lock before reading the instance rows.
     */
    private List privateFindInstances(final String seriesInstanceUid) throws DicomStorageMapperException {
        try {
            return convertToDataModel(mSqlMap.queryForList(SqlMapEnum.FIND_INSTANCES.getName(), seriesInstanceUid));
        } catch (SQLException e) {
            throw new DicomStorageMapperException("Cannot find instances for series " + seriesInstanceUid, e);
        }
    }

    /**
     * Logs the failure with its exception, then retries once; a second failure propagates.
     */
    public List findInstanceUids(final String seriesInstanceUid) throws DicomStorageMapperException {
        try {
            return privateFindInstanceUids(seriesInstanceUid);
        } catch (DicomStorageMapperException dsme) {
            DebugManager.getDefault().printException("Cannot get SOP instances UIDs for series " + seriesInstanceUid, dsme);
            return privateFindInstanceUids(seriesInstanceUid);
        }
    }

    /**
     * Returns the raw UID list from the statement without wrapping the rows, again with no
     * transaction of its own.
     */
    private List privateFindInstanceUids(final String seriesInstanceUid) throws DicomStorageMapperException {
        try {
            return mSqlMap.queryForList(SqlMapEnum.FIND_INSTANCE_UIDS.getName(), seriesInstanceUid);
        } catch (SQLException e) {
            throw new DicomStorageMapperException("Cannot get SOP instance UIDs for series " + seriesInstanceUid, e);
        }
    }

    /**
     * Counts instances per PACS key. The query is filtered by the accession part of each key, and
     * the counts are then matched back to the full keys.
     */
    public LinkedHashMap<String, Integer> getInstanceCountByPacsKey(final List<String> pacsKeys) throws DicomStorageMapperException {
        final List accessions = new ArrayList();

        // The empty check comes after the list is created but before any lock, so an empty list
        // fails fast without touching the database.
        if (pacsKeys.isEmpty()) {
            throw new IllegalArgumentException("The list of PACS keys is empty. Not executing SQL query");
        }

        for (final String pacsKey : pacsKeys) {
            // The accession is the text before the first caret: "A123^1.2.3" gives "A123", and a
            // key with no caret is used whole. Two keys with the same accession add it to the list
            // twice.
            final String[] split = pacsKey.split("\\^");
            final String accession = split[0];
            accessions.add(accession);
        }

        try {
            startReadTransactionAndLock();
            final List rows = mSqlMap.queryForList(SqlMapEnum.GET_ALL_PACS_KEYS_FOR_IMAGES_BY_ACCESSIONS.getName(),
                    accessions);
            // A LinkedHashMap keeps the result in the order the keys were requested; a key
            // requested twice appears once.
            final LinkedHashMap instanceCountMap = new LinkedHashMap();

            //
            // Set default count of 0 for every requested PACS key, so keys without rows are still reported.
            //
            for (final String pacsKey : pacsKeys) {
                instanceCountMap.put(pacsKey, new Integer(0));
            }

            for (final Object o : rows) {
                final Map map = (Map) o;
                final String pacsKeyForImage = (String) map.get("PacsKey");
                // Rows whose PacsKey was not requested are ignored, so the result holds exactly
                // the requested keys. The stored count is whatever object the row holds under
                // InstanceCount.
                if (instanceCountMap.containsKey(pacsKeyForImage)) {
                    instanceCountMap.put(pacsKeyForImage, map.get("InstanceCount"));
                }
            }

            return instanceCountMap;
        } catch (SQLException e) {
            throw new DicomStorageMapperException("Cannot get instance count", e);
        } finally {
            endTransaction(mSqlMap);
        }
    }

    /**
     * Same scheme as getInstanceCountByPacsKey, but keyed directly by study UID.
     */
    public LinkedHashMap getInstanceCountByStudyUids(final List studyInstanceUids) throws DicomStorageMapperException {
        if (studyInstanceUids.isEmpty()) {
            throw new IllegalArgumentException("The list of study instance UIDs is empty. Not executing SQL query");
        }

        try {
            startReadTransactionAndLock();
            final List<Map> rows = mSqlMap.queryForList(SqlMapEnum.GET_INSTANCE_COUNTS_BY_STUDY_UIDS.getName(),
                    studyInstanceUids);
            final LinkedHashMap instanceCountMap = new LinkedHashMap();

            //
            // Set default count of 0. Some studies might not have any instances, and therefore the null result
            // is equal to 0 instance count.
            //
            for (Object studyInstanceUid : studyInstanceUids) {
                instanceCountMap.put(studyInstanceUid, new Integer(0));
            }

            for (final Map map : rows) {
                final Object studyInstanceUid = map.get("StudyInstanceUid");
                // Unlike the PACS key version, rows are written without checking membership, so a
                // row for a UID that was not requested would be appended after the requested ones.
                instanceCountMap.put(studyInstanceUid, map.get("InstanceCount"));
            }

            return instanceCountMap;
        } catch (SQLException e) {
            throw new DicomStorageMapperException("Cannot get instance count for StudyInstanceUids", e);
        } finally {
            endTransaction(mSqlMap);
        }
    }

    /**
     * Everything below runs under exclusive locks, and nothing is kept unless commitTransaction is
     * reached; any exception leaves the finally block to end the transaction uncommitted.
     */
    public void save(final DicomStorageSaveItem saveItem) throws DicomStorageMapperException {
        try {
            startUpdateTransactionAndLock();

            // Resolves or creates the images directory row first, so the series save always has a
            // directory id to store.
            final Integer imagesDirectoryId = readImagesDirectoryID(saveItem.getImageDirectoryRoot());
            final Map dicomStorageMap = saveItem.getDicomStorageMap();
            // The instance's current series and study link must be read before saveInstance
            // replaces the image row; afterwards the old link would no longer be visible.
            final Map oldLink = getOldLink(dicomStorageMap);

            saveInstance(dicomStorageMap);
            // saveSeries returns false when the series is unchanged and only its receive date was
            // refreshed; in that case the study update and orphan cleanup are skipped.
            if (saveSeries(dicomStorageMap, imagesDirectoryId, saveItem.getSeriesRelativePath())) {
                saveStudy(dicomStorageMap);
                resolveOrphanSeries(oldLink, dicomStorageMap);
            }
            mSqlMap.commitTransaction();
        } catch (SQLException e) {
            throw new DicomStorageMapperException("Error on start save transaction " + e.getSQLState(), e);
        } finally {
            endTransaction(mSqlMap);
        }
    }

    /**
     * Looks up which series and study the SOP instance in the map currently belongs to; null when
     * the instance is not stored yet.
     */
    private Map getOldLink(final Map dicomStorageMap) throws SQLException {
        return (Map) mSqlMap.queryForObject(SqlMapEnum.GET_STUDY_AND_SERIES_UID.getName(),
            dicomStorageMap.get(DicomAttribute.SOPInstanceUID.getName()));
    }

    private void resolveOrphanSeries(final Map oldLink, final Map dicomStorageMap) throws SQLException {
        // Cleanup only runs when the old link came back with exactly two entries, that is both
        // UIDs; a new instance has no old link and is skipped.
        if (oldLink != null && oldLink.size() == 2) {

            final String oldSeriesInstanceUid = (String) oldLink.get(DicomAttribute.SeriesInstanceUID.getName());
            final String oldStudyInstanceUid = (String) oldLink.get(DicomAttribute.StudyInstanceUID.getName());
            final String newSeriesInstanceUid = (String) dicomStorageMap.get(DicomAttribute.SeriesInstanceUID.getName());
            final String newStudyInstanceUid = (String) dicomStorageMap.get(DicomAttribute.StudyInstanceUID.getName());

            revalidateLink(oldSeriesInstanceUid, oldStudyInstanceUid, newSeriesInstanceUid, newStudyInstanceUid);
        }
    }

    /**
     * Saves several instances of one series in a single exclusive transaction, doing the
     * per-series and per-study work only once.
     */
    public void saveInstanceList(final List saveItemList) throws DicomStorageMapperException {

        //
        // Precondition:
        // Assume that the saveItemList contains items that are from the same series.
        // Therefore, only iterate through the whole list once, to extract common series details (for example).
        // Throw an exception if that is not the case.
        //
        if ((saveItemList == null) || (saveItemList.size() < 1)) {
            // A null or empty list returns before any lock is taken.
            return;
        } else {
            // Mixed series fail with IllegalArgumentException before any transaction starts.
            validateInstanceListThrows(saveItemList);
        }

        try {
            startUpdateTransactionAndLock();
            final DicomStorageSaveItem dicomStorageSaveItem = (DicomStorageSaveItem) saveItemList.get(0);
            final Map dicomStorageMap = dicomStorageSaveItem.getDicomStorageMap();
            //
            // Get old series and study instance UID based from the first SOP Instance UID.
            //
            final Map oldLink = getOldLink(dicomStorageMap);
            Iterator saveItemIter;

            //
            // Delete the instances in a batch
            //
            mSqlMap.startBatch();
            saveItemIter = saveItemList.iterator();

            while (saveItemIter.hasNext()) {
                final DicomStorageSaveItem saveItem = (DicomStorageSaveItem) saveItemIter.next();
                final String sopInstanceUid = (String) saveItem.getDicomStorageMap().get(DicomAttribute.SOPInstanceUID.getName());
                mSqlMap.update("deleteImage", sopInstanceUid);
            }

            mSqlMap.executeBatch();

            //
            // Insert the images in a batch
            //
            mSqlMap.startBatch();
            saveItemIter = saveItemList.iterator();

            while (saveItemIter.hasNext()) {
                final DicomStorageSaveItem saveItem = (DicomStorageSaveItem) saveItemIter.next();
                mSqlMap.insert("insertImage", saveItem.getDicomStorageMap());
            }

            mSqlMap.executeBatch();

            //
            // Save series and study
            //
            if (saveSeries(dicomStorageSaveItem.getDicomStorageMap(), readImagesDirectoryID(dicomStorageSaveItem.getImageDirectoryRoot()), dicomStorageSaveItem.getSeriesRelativePath())) {
                saveStudy(dicomStorageSaveItem.getDicomStorageMap());
                try {
                    resolveOrphanSeries(oldLink, dicomStorageSaveItem.getDicomStorageMap());
                } catch (SQLException ex) {
                    // SQL failures during orphan cleanup are rethrown with their own message; the
                    // transaction is still ended uncommitted in the finally block.
                    throw new DicomStorageMapperException("Unable to resolve orfan series/studies" + ex.getSQLState(), ex);
                }
            }

            // Nothing from the two batches or the series and study saves is kept unless this
            // commit is reached.
            mSqlMap.commitTransaction();

        } catch (SQLException ex) {
            throw new DicomStorageMapperException("Error on start save transaction " + ex.getSQLState(), ex);
        } finally {
            endTransaction(mSqlMap);
        }
    }

    /**
     * Items are compared against the first non-null series UID, so leading items with a null UID
     * are passed over, while a null UID after that mismatches and throws.
     */
    private void validateInstanceListThrows(List saveItemList) {
        String initialSeriesInstanceUid = null;
        final Iterator saveItemIter = saveItemList.iterator();

        while (saveItemIter.hasNext()) {
            final DicomStorageSaveItem saveItem = (DicomStorageSaveItem) saveItemIter.next();
            final Map dicomStorageMap = saveItem.getDicomStorageMap();
            final String seriesInstanceUid = (String) dicomStorageMap.get(DicomAttribute.SeriesInstanceUID.getName());

            if (initialSeriesInstanceUid == null) {
                //
                // First item in the list
                //
                initialSeriesInstanceUid = seriesInstanceUid;
            } else if (!initialSeriesInstanceUid.equals(seriesInstanceUid)) {
                //
                // Changed series
                //
                throw new IllegalArgumentException("The list of save items should contain instances from the same series."
                                + "  Found series UID: " + initialSeriesInstanceUid + " and series UID: " + seriesInstanceUid);
            }
        }
    }

    /**
     * Returns null when no study is found for the series, leaving the transaction uncommitted;
     * otherwise it returns an event describing the removal.
     */
    public DicomStorageEvent removeSeries(final String seriesInstanceUid) throws DicomStorageMapperException {
        try {
            startUpdateTransactionAndLock();

            final String studyInstanceUid = (String) mSqlMap.queryForObject(SqlMapEnum.GET_STUDY_INSTANCE_UID.getName(), seriesInstanceUid);
            final Map studyHash;
            if (studyInstanceUid == null) {
                DebugManager.getDefault().printTrace("No study found in DB for series " + seriesInstanceUid);
                return null;
            }

            // The study row is read before the deletes so that the event can still carry the
            // patient ID and accession number if the study itself is removed.
            studyHash = (Map) mSqlMap.queryForObject(SqlMapEnum.FIND_STUDY.getName(), studyInstanceUid);
            if (studyHash == null) {
                DebugManager.getDefault().printWarning("No study found for series" + seriesInstanceUid);
                return null;
            }
            DebugManager.getDefault().printTrace("About to remove series " + seriesInstanceUid + " from study " + studyInstanceUid);
            DataModel study = new DicomStorageDataModel(studyHash);
            // Deletes the series and its instances, then the study if nothing is left in it.
            cleanSeries(studyInstanceUid, seriesInstanceUid);

            // The event source is the fixed string "unknown"; the UIDs and study attributes are
            // filled in afterwards.
            RemoveSeriesEvent dse = new RemoveSeriesEvent("unknown");
            dse.setSeriesInstanceUid(seriesInstanceUid);
            dse.setStudyInstanceUid(studyInstanceUid);

            if (study != null) {
                dse.setPatientId((String) study.getProperty(DicomAttribute.PatientID));
                dse.setAccessionNumber((String) study.getProperty(DicomAttribute.AccessionNumber));
            }

            // The removal is committed before the event is returned, so a caller never receives an
            // event for a removal that was rolled back here.
            mSqlMap.commitTransaction();
            return dse;
        } catch (SQLException e) {
            throw new DicomStorageMapperException("Cannot read remove series informations", e);
        } finally {
            endTransaction(mSqlMap);
        }
    }

    /**
     * Reads the schema version with no parameter and no transaction or lock of its own.
     */
    public String getSchemaVersion() throws DicomStorageMapperException {
        try {
            return (String) mSqlMap.queryForObject(SqlMapEnum.GET_SCHEMA_VERSION.getName(), null);
        } catch (SQLException e) {
            throw new DicomStorageMapperException("Cannot read schema version", e);
        }
    }

    /**
     * Returns the number of rows the update touched, which is 0 when no series matches the map.
     */
    public int updateSeries(final Map map) throws DicomStorageMapperException {
        try {
            return mSqlMap.update(SqlMapEnum.UPDATE_SERIES.getName(), map);
        } catch (SQLException e) {
            throw new DicomStorageMapperException("Cannot update series", e);
        }
    }

    /**
     * The series row is deleted first, then every instance row of that series.
     */
    private void deleteSeries(final String seriesInstanceUid) throws DicomStorageMapperException {
        try {
            mSqlMap.update(SqlMapEnum.DELETE_SERIES.getName(), seriesInstanceUid);
            mSqlMap.update(SqlMapEnum.DELETE_INSTANCES_FOR_SERIES.getName(), seriesInstanceUid);
        } catch (SQLException e) {
            throw new DicomStorageMapperException("Error on remove series" + seriesInstanceUid, e);
        }
    }

    private void cleanSeries(final String studyInstanceUid, final String seriesInstanceUid) throws DicomStorageMapperException {
        try {
            deleteSeries(seriesInstanceUid);

            // An update count of 1 means the empty study was removed; any other count just skips
            // the trace.
            if (mSqlMap.update(SqlMapEnum.DELETE_STUDY_IF_EMPTY.getName(), studyInstanceUid) == 1) {
                DebugManager.getDefault().printTrace("Found empty study, remove study from database: " + studyInstanceUid);
            }
        } catch (SQLException e) {
            throw new DicomStorageMapperException("Unable to remove series or empty study", e);
        }
    }

    /**
     * The image row is always replaced, deleted then inserted, keyed by the map's SOP instance UID
     * value.
     */
    private void saveInstance(final Map dicomStorageMap) throws DicomStorageMapperException {
        deleteAndInsert(dicomStorageMap, "Image", DicomAttribute.SOPInstanceUID.getName());
    }

    /**
     * Reads one instance row by SOP UID under a shared lock, using the literal statement name
     * "getInstance".
     */
    public Map getInstance(final String sopInstanceUid) throws DicomStorageMapperException {
        try {
            startReadTransactionAndLock();
            return (Map) mSqlMap.queryForObject("getInstance", sopInstanceUid);
        } catch (SQLException e) {
            throw new DicomStorageMapperException("Cannot find instance " + sopInstanceUid, e);
        } finally {
            endTransaction(mSqlMap);
        }
    }

    /**
     * Chooses the exclusive or shared lock statement, starts the transaction, and sends one lock
     * statement per table as a single batch. Tables are locked in the array order, so callers that
     * pass the same order always take their locks in the same sequence.
     */
    static void startTransaction(final SqlMapClient sqlMap, final String[] tableNames, final boolean exclusive) throws SQLException {
        final String name = (exclusive) ? "lockTableInExclusiveMode" : "lockTableInShareMode";
        sqlMap.startTransaction();
        sqlMap.startBatch();
        for (int i = 0; i < tableNames.length; ++i) {
            sqlMap.update(name, Collections.singletonMap("tableName", tableNames[i]));
        }
        sqlMap.executeBatch();
    }
    
    /**
     * Ending an iBATIS transaction that was never committed rolls it back, which is how every
     * failure path here discards partial work.
     */
    static void endTransaction(final SqlMapClient sqlMap) throws DicomStorageMapperException {
        try {
            sqlMap.endTransaction();
        } catch (SQLException e) {
            throw new DicomStorageMapperException("Error ending transaction", e);
        }
    }

    /**
     * Both helpers lock study, series and image tables in this order and differ only in the lock
     * mode.
     */
    private void startUpdateTransactionAndLock() throws SQLException {
        startTransaction(mSqlMap, new String[] {"study_table", "series_table", "image_table"}, true);
    }

    private void startReadTransactionAndLock() throws SQLException {
        startTransaction(mSqlMap, new String[] {"study_table", "series_table", "image_table"}, false);
    }

    /**
     * Removes the first "and (  )" and then the first "(  )" left by empty match groups, then
     * wraps any non-blank remainder as "AND (...)" unless it already begins with " and". For
     * example "x = 1 and (  )" becomes "AND (x = 1 )", while " and y = 2" is kept as it is. A null
     * or empty input is put in the map unchanged.
     */
    private Map validateSql(final String sql) {
        final String remove = "and (  )";
        String result = sql;
        int index;
        if (!StringUtils.isEmpty(sql)) {
            index = result.indexOf(remove);
            if (index != -1) {
                result = result.substring(0, index) + result.substring(index + remove.length());
            }
            index = result.indexOf("(  )");
            if (index != -1) {
                result = result.substring(0, index) + result.substring(index + "(  )".length());
            }
            if (!StringCheck.isStringBlank(result) && !result.startsWith(" and")) {
                result = "AND (" + result + ")";
            }
        }
        final Map map = new HashMap();
        map.put("dynamicSql", result);
        return map;
    }

    /**
     * updateOrInsert returns true only when it had to insert, so the trace is written only for new
     * studies.
     */
    private void saveStudy(final Map dicomStorageMap) throws DicomStorageMapperException {
        if (updateOrInsert(dicomStorageMap, "Study")) {
            DebugManager.getDefault().printTrace("Add New Study to the Local Database: "
                        + dicomStorageMap.get(DicomAttribute.StudyInstanceUID.getName()));
        }
    }

    /**
     * Returns false only when the stored series already matches and its receive date was
     * refreshed. Otherwise it adds the path, directory id and receive time to the caller's map and
     * updates or inserts the series row.
     */
    private boolean saveSeries(final Map dicomStorageMap, final Integer imagesDirectoryId,
        final String seriesPath) throws DicomStorageMapperException {
        final String seriesInstanceUid = (String) dicomStorageMap.get(DicomAttribute.SeriesInstanceUID.getName());
        // If the attributes match but no row took the date update, it falls through to the full
        // update or insert below.
        if (isSeriesAlreadySaved(dicomStorageMap) && updateLastInstanceReceiveDateToNow(seriesInstanceUid)) {
            return false;
        }
        
        // These entries change the caller's map, so the later saveStudy and insert statements see
        // them as well.
        dicomStorageMap.put("SeriesPath", seriesPath);
        dicomStorageMap.put("ImagesDirectory", imagesDirectoryId);
        dicomStorageMap.put("LastInstanceReceiveDate", new Date());
        
        final String sourceAeTitle = (String) dicomStorageMap.get(DicomStorageDataModel.SOURCE_AE_TITLE.getName());

        if (updateOrInsert(dicomStorageMap, "Series")) {
             DebugManager.getDefault().printTrace("Add New Series from source " + sourceAeTitle + " to the Local Database, \n" +
                 "\tPatientId         :" + dicomStorageMap.get(DicomAttribute.PatientID.getName()) + "\n" +
                 "\tAccessionNumber   :" + dicomStorageMap.get(DicomAttribute.AccessionNumber.getName()) + "\n" +
                 "\tStudyInstanceUid  :" + dicomStorageMap.get(DicomAttribute.StudyInstanceUID.getName()) + "\n" +
                 "\tSeriesInstanceUid :" + dicomStorageMap.get(DicomAttribute.SeriesInstanceUID.getName()));

        } else {
             DebugManager.getDefault().printTrace("Update Series from source " + sourceAeTitle + " to the Local Database, \n" +
                 "\tPatientId         :" + dicomStorageMap.get(DicomAttribute.PatientID.getName()) + "\n" +
                 "\tAccessionNumber   :" + dicomStorageMap.get(DicomAttribute.AccessionNumber.getName()) + "\n" +
                 "\tStudyInstanceUid  :" + dicomStorageMap.get(DicomAttribute.StudyInstanceUID.getName()) + "\n" +
                 "\tSeriesInstanceUid :" + dicomStorageMap.get(DicomAttribute.SeriesInstanceUID.getName()));

        }
        return true;
    }

    /**
     * True when at least one series row received the new date, false when none matched the UID.
     */
    private boolean updateLastInstanceReceiveDateToNow(final String seriesInstanceUid) throws DicomStorageMapperException {
        final Map updateMap = new HashMap();
        updateMap.put(DicomAttribute.SeriesInstanceUID.getName(), seriesInstanceUid);
        updateMap.put("LastInstanceReceiveDate", new Date());
        try {
            return mSqlMap.update(SqlMapEnum.UPDATE_LAST_INSTANCE_RECEIVE_DATE.getName(), updateMap) > 0;
        } catch (SQLException e) {
            throw new DicomStorageMapperException("Unable to update the last instance receive date", e);
        }
    }

    /**
     * Deletes the old series or study only when the instance moved away from it and it is now
     * empty. For example, a move from series S1 to S2 inside the same study checks only S1.
     */
    private void revalidateLink(final String oldSeriesInstanceUid, final String oldStudyInstanceUid,
        final String newSeriesInstanceUid, final String newStudyInstanceUid) throws SQLException {
        if (!oldSeriesInstanceUid.equals(newSeriesInstanceUid))  {
            if (mSqlMap.update(SqlMapEnum.DELETE_SERIES_IF_EMPTY.getName(), oldSeriesInstanceUid) > 0) {
                DebugManager.getDefault().printTrace("Removed empty series: " + oldSeriesInstanceUid);
            }
        }
        if (!oldStudyInstanceUid.equals(newStudyInstanceUid)) {
            if (mSqlMap.update(SqlMapEnum.DELETE_STUDY_IF_EMPTY.getName(), oldStudyInstanceUid) > 0) {
                DebugManager.getDefault().printTrace("Removed empty study: " + oldStudyInstanceUid);
            }
        }
    }

    
    
    //
    // Images directory read or insert
    //

    private Integer readImagesDirectoryID(final String imagesDirectoryRoot)
        throws DicomStorageMapperException {
        // Turns an SQL failure or an unresolved id into a DicomStorageMapperException, the latter
        // with a null cause.
        Integer result = null;
        try {
            result = resolveImagesDirectoryId(imagesDirectoryRoot);
        } catch (SQLException e) {
            throw new DicomStorageMapperException("Unable to handle images directory " + imagesDirectoryRoot, e);
        }

        if (result == null) {
            throw new DicomStorageMapperException("Unable to resolve images directory "
                + imagesDirectoryRoot, null);
        }
        return result;
    }

    /**
     * Looks up the directory id; when there is none, it inserts the root and calls itself again to
     * read the id of the new row.
     */
    private Integer resolveImagesDirectoryId(final String imagesDirectoryRoot) throws SQLException {
        Integer result = getImagesDirectoryId(imagesDirectoryRoot);
        if (result == null) {
            mSqlMap.insert(SqlMapEnum.INSERT_IMAGES_DIRECTORY.getName(), imagesDirectoryRoot);
            result = resolveImagesDirectoryId(imagesDirectoryRoot);
        }
        return result;
    }


    private Integer getImagesDirectoryId(final String imagesDirectoryRoot) throws SQLException {
        return (Integer) mSqlMap.queryForObject(SqlMapEnum.GET_IMAGES_DIRECTORY_ID.getName(),
            imagesDirectoryRoot);
    }



    /**
     * A null list gives an empty result; each row map becomes one DicomStorageDataModel, in order.
     */
    private List convertToDataModel(final List list) {
        final List result = new ArrayList();
        if (list != null) {
            final Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                final Map map = (Map) iterator.next();
                result.add(new DicomStorageDataModel(map));
            }
        }
        return result;
    }

    /**
     * Statement names are built from the suffix, so "Image" runs "deleteImage" then "insertImage".
     * idColumn is the map key whose value selects the row to delete.
     */
    private void deleteAndInsert(final Map dicomStorageMap, final String levelSuffix,
                                 final Object idColumn) throws DicomStorageMapperException {
        final String capsLevel = levelSuffix;
        final Object idColumnValue = dicomStorageMap.get(idColumn);
        try {
            mSqlMap.update("delete" + capsLevel, idColumnValue);
            mSqlMap.insert("insert" + capsLevel, dicomStorageMap);
        } catch (SQLException e) {
            throw new DicomStorageMapperException("Cannot delete and insert on level" + capsLevel
                                      + " for id " + idColumn, e);
        }
    }

    /**
     * Tries the update first and inserts only when no row was touched. Returns true only for an
     * insert: an update count of 1 returns false, and a count of 0 inserts and returns true.
     */
    private boolean updateOrInsert(final Map dicomStorageMap, final String levelSuffix) throws DicomStorageMapperException {
        final String capsLevel = levelSuffix;

        int count = 0;

        try {
            count = mSqlMap.update("update" + capsLevel, dicomStorageMap);
            if (count == 0) {
                mSqlMap.insert("insert" + capsLevel, dicomStorageMap);
            }
        } catch (SQLException e) {
             throw new DicomStorageMapperException("Cannot update or insert on level" + capsLevel, e);
        }       
        return count == 0;
    }
    
    
    /**
     * Return true if the contents of the series Map are contained in the current DB
     */
    private boolean isSeriesAlreadySaved(final Map storageMap) throws DicomStorageMapperException {
        // Only the series-level subset of the incoming map is compared, against the stored series
        // row for the same UID.
        final Map extractSeriesMap = DataModelAsDicomStorageMap.extractSeriesMap(storageMap);
        final Map dicomSeriesFromDb = getDicomSeries((String) extractSeriesMap.get(DicomAttribute.SeriesInstanceUID.getName()));

        // The comparison runs only when the stored row has strictly more entries than the
        // extracted subset; otherwise the series counts as not saved.
        if (dicomSeriesFromDb != null && dicomSeriesFromDb.size() > extractSeriesMap.size()) {
            final Iterator keyIterator = extractSeriesMap.keySet().iterator();
            while (keyIterator.hasNext()) {
                final String key = (String) keyIterator.next();
                final Object newValue = extractSeriesMap.get(key);
                Object oldValue = dicomSeriesFromDb.get(key);
                // The stored value is compared as text when the new value is a String, so a stored
                // number 5 matches a new "5".
                if (newValue instanceof String && oldValue != null) {
                    oldValue = oldValue.toString();
                }
                // A single differing key is enough to treat the series as changed and save it
                // again.
                if (!newValue.equals(oldValue)) {
                    DebugManager.getDefault().printTrace("Mismatch detected for key: " + key + ", oldValue = " + oldValue + ", newValue = " + newValue);
                    return false;
                }
            }

            // series map as the old map
            return true;
        } else {
            return false;
        }
    }


}
