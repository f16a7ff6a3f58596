/*
 * Defines a closed set of named constants in the pre-enum style: the private constructor means the
 * only instances are the public static fields, each holding a fixed string returned by getName.
 * Every constructor call appends the new instance to a shared static list, so once class
 * initialisation finishes the list holds each constant in declaration order, and getMappings
 * exposes that list read-only. Constants compare by identity, since equals is not overridden,
 * while callers that need the text use getName.
 */
package com.syrobex.viewer.dicomstorage.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SqlMapEnum {

    /**
     * Registry filled by the constructor. It must stay declared above the constants: static
     * initialisers run in textual order, so moving it below them would leave it null when the
     * first constructor call tries to add to it.
     */
    private static final List mElements = new ArrayList();

    /**
     * Each constant's position in getMappings follows its position here, so reordering or
     * inserting lines in this block changes the order of that list.
     */
    public static final SqlMapEnum FIND_STUDIES_WITH_JOIN = new SqlMapEnum("findStudiesWithJoin");
    public static final SqlMapEnum FIND_STUDY = new SqlMapEnum("findStudy");
    public static final SqlMapEnum FIND_SERIES_AND_STUDY = new SqlMapEnum("findSeriesAndStudy");
    public static final SqlMapEnum DELETE_STUDY_IF_EMPTY = new SqlMapEnum("deleteStudyIfEmpty");
    public static final SqlMapEnum INSERT_STUDY = new SqlMapEnum("insertStudy");
    public static final SqlMapEnum DELETE_STUDY = new SqlMapEnum("deleteStudy");
    public static final SqlMapEnum GET_INSTANCE_COUNTS_BY_STUDY_UIDS = new SqlMapEnum("getInstanceCountsByStudyUids");
    public static final SqlMapEnum FIND_NEW_SERIES = new SqlMapEnum("findNewSeries");
    public static final SqlMapEnum FIND_SERIES = new SqlMapEnum("findSeries");
    public static final SqlMapEnum GET_SERIES = new SqlMapEnum("getSeries");
    public static final SqlMapEnum GET_DICOM_SERIES = new SqlMapEnum("getDicomSeries");
    public static final SqlMapEnum GET_SERIES_PATH = new SqlMapEnum("getSeriesPath");
    public static final SqlMapEnum GET_STUDY_INSTANCE_UID = new SqlMapEnum("getStudyInstanceUID");
    public static final SqlMapEnum UPDATE_SERIES = new SqlMapEnum("updateSeries");
    public static final SqlMapEnum UPDATE_SOURCE_AE_TITLE = new SqlMapEnum("updateSourceAETitle");
    public static final SqlMapEnum UPDATE_PERCENTILES = new SqlMapEnum("updatePercentiles");
    public static final SqlMapEnum DELETE_SERIES = new SqlMapEnum("deleteSeries");
    public static final SqlMapEnum DELETE_INSTANCES_FOR_SERIES = new SqlMapEnum("deleteInstancesForSeries");
    public static final SqlMapEnum DELETE_SERIES_IF_EMPTY = new SqlMapEnum("deleteSeriesIfEmpty");
    public static final SqlMapEnum GET_ALL_PACS_KEYS_FOR_IMAGES_BY_ACCESSIONS = new SqlMapEnum("getAllPacsKeysForImagesByAccession");
    public static final SqlMapEnum UPDATE_LAST_INSTANCE_RECEIVE_DATE = new SqlMapEnum("updateLastInstanceReceiveDate");
    public static final SqlMapEnum FIND_INSTANCES = new SqlMapEnum("findInstances");
    public static final SqlMapEnum GET_INSTANCE = new SqlMapEnum("getInstance");
    public static final SqlMapEnum GET_STUDY_AND_SERIES_UID = new SqlMapEnum("getStudyAndSeriesUID");
    public static final SqlMapEnum INSERT_IMAGE = new SqlMapEnum("insertImage");
    public static final SqlMapEnum DELETE_IMAGE = new SqlMapEnum("deleteImage");
    public static final SqlMapEnum FIND_INSTANCE_UIDS = new SqlMapEnum("findInstanceUids");
    public static final SqlMapEnum FIND_NEW_SOP_INSTANCE_UIDS = new SqlMapEnum("findNewSopInstanceUids");
    public static final SqlMapEnum GET_SCHEMA_VERSION = new SqlMapEnum("getSchemaVersion");
    public static final SqlMapEnum INSERT_IMAGES_DIRECTORY = new SqlMapEnum("insertImagesDirectory");
    public static final SqlMapEnum GET_IMAGES_DIRECTORY_ID = new SqlMapEnum("getImagesDirectoryID");

    /**
     * Outgoing series and instance names; like every constant they are registered during class
     * initialisation, after all of the constants above them.
     */
    public static final SqlMapEnum INSERT_OUTGOING_SERIES = new SqlMapEnum("insertOutgoingSeries");
    public static final SqlMapEnum INSERT_OUTGOING_INSTANCE = new SqlMapEnum("insertOutgoingInstance");
    public static final SqlMapEnum FIND_ALL_OUTGOING_SERIES = new SqlMapEnum("findAllOutgoingSeries");
    public static final SqlMapEnum FIND_OUTGOING_SERIES_BY_STATE = new SqlMapEnum("findOutgoingSeriesByState");
    public static final SqlMapEnum FIND_OUTGOING_INSTANCES = new SqlMapEnum("findOutgoingInstances");
    public static final SqlMapEnum FIND_UNSENT_OUTGOING_SERIES = new SqlMapEnum("findUnsentOutgoingSeries");
    public static final SqlMapEnum COUNT_UNSENT_OUTGOING_SERIES_BY_UID = new SqlMapEnum("countUnsentOutgoingSeriesByUid");
    public static final SqlMapEnum FIND_OUTGOING_SERIES_ID_BY_CREATED_ON = new SqlMapEnum("findOutgoingSeriesIdByCreatedOn");
    public static final SqlMapEnum GET_OUTGOING_SERIES_BY_ID = new SqlMapEnum("getOutgoingSeriesById");
    public static final SqlMapEnum GET_OUTGOING_SERIES_ID = new SqlMapEnum("getOutgoingSeriesId");
    public static final SqlMapEnum DELETE_ALL_OUTGOING_SERIES = new SqlMapEnum("deleteAllOutgoingSeries");
    public static final SqlMapEnum DELETE_ALL_OUTGOING_INSTANCES = new SqlMapEnum("deleteAllOutgoingInstances");
    public static final SqlMapEnum DELETE_OUTGOING_INSTANCES_BY_SERIES_ID = new SqlMapEnum("deleteOutgoingInstancesBySeriesId");
    public static final SqlMapEnum DELETE_OUTGOING_SERIES_BY_SERIES_ID = new SqlMapEnum("deleteOutgoingSeriesBySeriesId");
    public static final SqlMapEnum DELETE_OUTGOING_INSTANCES = new SqlMapEnum("deleteOutgoingInstancesBySeriesId");
    public static final SqlMapEnum UPDATE_OUTGOING_SERIES = new SqlMapEnum("updateOutgoingSeries");
    public static final SqlMapEnum UPDATE_OUTGOING_SERIES_STATE_BY_STATE = new SqlMapEnum("updateOutgoingSeriesStateByState");
    public static final SqlMapEnum UPDATE_OUTGOING_SERIES_STATE_BY_CREATED_ON = new SqlMapEnum("updateOutgoingSeriesStateByCreatedOn");
    public static final SqlMapEnum UPDATE_OUTGOING_SERIES_STATE_BY_STATE_AND_UID = new SqlMapEnum("updateOutgoingSeriesStateByStateAndUid");

    /**
     * Incoming series names close the list, so they are the last entries returned by getMappings.
     */
    public static final SqlMapEnum INSERT_INCOMING_SERIES = new SqlMapEnum("insertIncomingSeries");
    public static final SqlMapEnum GET_ALL_INCOMING_SERIES = new SqlMapEnum("getAllIncomingSeries");
    public static final SqlMapEnum GET_INCOMING_SERIES = new SqlMapEnum("getIncomingSeries");
    public static final SqlMapEnum DELETE_INCOMING_SERIES = new SqlMapEnum("deleteIncomingSeries");

    /**
     * Text given at construction; final, so it never changes once the constant is built.
     */
    private final String mName;

    /**
     * Private, so no instances beyond the static fields can exist. Adding this to the list from
     * inside the constructor is what registers each constant, and it runs during class
     * initialisation, which the JVM performs once per class loader.
     */
    private SqlMapEnum(String name) {
        mName = name;
        mElements.add(this);
    }

    /**
     * Returns the string passed to the constructor, for example "findStudy" for FIND_STUDY.
     */
    public String getName() {
        return mName;
    }

    /**
     * Wraps the shared list in an unmodifiable view rather than copying it, so callers cannot add
     * or remove entries; because the list only grows during class initialisation, the view is
     * stable afterwards. Elements come back as raw Objects and must be cast to SqlMapEnum.
     */
    public static List getMappings() {
        return Collections.unmodifiableList(mElements);
    }
}
