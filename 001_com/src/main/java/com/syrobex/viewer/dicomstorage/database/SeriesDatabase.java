package com.syrobex.viewer.dicomstorage.database;

import DataModels.SearchFramework.Match;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.dicomstorage.event.DicomStorageEvent;

import java.io.File;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The local storage database as the viewer uses it: the storage service's mapper, with its
 * failures reported as DatabaseException.
 */
public class SeriesDatabase {
    private final SqlMapClient mSqlMap;
    private final DicomStorageMapper mMapper;

    /** The database of the local storage service, reached through its network server. */
    public SeriesDatabase() {
        this(DicomStorageDatabaseConfiguration.getInstance().getSqlMap());
    }

    public SeriesDatabase(SqlMapClient sqlMap) {
        mSqlMap = sqlMap;
        mMapper = new DicomStorageMapper(sqlMap);
    }

    private static DatabaseException wrap(String what, Exception e) {
        return new DatabaseException(what + ": " + e.getMessage(), e);
    }

    public void store(DicomStorageSaveItem item) throws DatabaseException {
        try {
            mMapper.save(item);
        } catch (DicomStorageMapperException e) {
            throw wrap("Cannot store instance", e);
        }
    }

    public void storeAll(List saveItems) throws DatabaseException {
        try {
            mMapper.saveInstanceList(saveItems);
        } catch (DicomStorageMapperException e) {
            throw wrap("Cannot store instances", e);
        }
    }

    public DicomStorageEvent removeSeries(String seriesInstanceUid) throws DatabaseException {
        try {
            return mMapper.removeSeries(seriesInstanceUid);
        } catch (DicomStorageMapperException e) {
            throw wrap("Cannot remove series " + seriesInstanceUid, e);
        }
    }

    /** Series and their studies matching the terms. */
    public List search(Match match) throws DatabaseException {
        try {
            return mMapper.findSeries(match);
        } catch (DicomStorageMapperException e) {
            throw wrap("Cannot search series", e);
        }
    }

    /** Studies matching the terms, at most maxResults of them. */
    public List searchWithLimit(Match match, int maxResults) throws DatabaseException {
        try {
            return mMapper.findStudies(match, maxResults);
        } catch (DicomStorageMapperException e) {
            throw wrap("Cannot search studies", e);
        }
    }

    public File getSeriesDirectory(String seriesInstanceUid) throws DatabaseException {
        try {
            return mMapper.getSeriesPath(seriesInstanceUid);
        } catch (DicomStorageMapperException e) {
            throw wrap("Cannot find the directory of series " + seriesInstanceUid, e);
        }
    }

    /** The stored instances of the series, as data models in instance number order. */
    public List findSeries(String seriesInstanceUid) throws DatabaseException {
        try {
            return mMapper.findInstances(seriesInstanceUid);
        } catch (DicomStorageMapperException e) {
            throw wrap("Cannot find the instances of series " + seriesInstanceUid, e);
        }
    }

    /** The SOP instance UIDs stored for the series. */
    public List getSopInstanceUids(String seriesInstanceUid) throws DatabaseException {
        try {
            return mMapper.findInstanceUids(seriesInstanceUid);
        } catch (DicomStorageMapperException e) {
            throw wrap("Cannot list the instances of series " + seriesInstanceUid, e);
        }
    }

    public DataModel loadDataModel(String seriesInstanceUid) throws DatabaseException {
        try {
            return mMapper.findSeriesAndStudy(seriesInstanceUid);
        } catch (DicomStorageMapperException e) {
            throw wrap("Cannot load series " + seriesInstanceUid, e);
        }
    }

    /** Series (with their studies) that received instances since the date, at most maxResults. */
    public List getStudiesSince(Date since, int maxResults) throws DatabaseException {
        try {
            List series = mMapper.findNewSeries(since);
            return series.size() > maxResults ? series.subList(0, maxResults) : series;
        } catch (DicomStorageMapperException e) {
            throw wrap("Cannot find series received since " + since, e);
        }
    }

    /** Each series found (with its study), by UID, in the order asked; UIDs not stored are left out. */
    public LinkedHashMap getSeriesByUids(List seriesInstanceUids) throws DatabaseException {
        LinkedHashMap result = new LinkedHashMap();
        try {
            for (Iterator it = seriesInstanceUids.iterator(); it.hasNext();) {
                String uid = (String) it.next();
                Map series = mMapper.getSeries(uid);
                if (series != null) {
                    result.put(uid, new DicomStorageDataModel(series));
                }
            }
        } catch (DicomStorageMapperException e) {
            throw wrap("Cannot get series", e);
        }
        return result;
    }

    /** The number of stored instances of each study, by study UID. */
    public LinkedHashMap getStudyCounts(List studyInstanceUids) throws DatabaseException {
        try {
            return mMapper.getInstanceCountByStudyUids(studyInstanceUids);
        } catch (DicomStorageMapperException e) {
            throw wrap("Cannot count instances", e);
        }
    }

    /** Brings the schema up to date. */
    public void repair() {
        new DatabaseUpdate1(mSqlMap).updateSchema();
    }

    public static void beginTransaction(SqlMapClient sqlMap, String[] tableNames, boolean exclusive) throws SQLException {
        DicomStorageMapper.startTransaction(sqlMap, tableNames, exclusive);
    }

    public static void endTransaction(SqlMapClient sqlMap) throws DatabaseException {
        try {
            DicomStorageMapper.endTransaction(sqlMap);
        } catch (DicomStorageMapperException e) {
            throw wrap("Cannot end transaction", e);
        }
    }
}
