/*
 * Defines each named mapped statement as a constant object. The constant's name is the statement
 * id passed to SqlMapClient calls such as queryForList and update in OutgoingSeriesDao. The
 * private constructor adds each constant to a static list as it is created, so values() lists them
 * in declaration order. No other instances can exist.
 */
package com.syrobex.viewer.dicomstorage.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Declares the named SQL map statements available to the data layer.
 */
public class SqlStatement {
	/**
	 * Must stay declared above the constants. Static fields initialize in textual order and each
	 * constructor adds itself to this list, so a list declared below them would still be null and
	 * class loading would fail.
	 */
	private final static List STATEMENTS = new ArrayList();
	/**
	 * Study statements. Each string here must equal the id of a statement configured in the
	 * SqlMapClient.
	 */
	public static final SqlStatement FIND_STUDIES_WITH_JOIN = new SqlStatement("findStudiesWithJoin");
	public static final SqlStatement FIND_STUDY = new SqlStatement("findStudy");
	public static final SqlStatement FIND_SERIES_AND_STUDY = new SqlStatement("findSeriesAndStudy");
	public static final SqlStatement DELETE_STUDY_IF_EMPTY = new SqlStatement("deleteStudyIfEmpty");
	public static final SqlStatement INSERT_STUDY = new SqlStatement("insertStudy");
	public static final SqlStatement DELETE_STUDY = new SqlStatement("deleteStudy");
	public static final SqlStatement GET_INSTANCE_COUNTS_BY_STUDY_UIDS = new SqlStatement(
			"getInstanceCountsByStudyUids");
	/**
	 * Series statements.
	 */
	public static final SqlStatement FIND_NEW_SERIES = new SqlStatement("findNewSeries");
	public static final SqlStatement FIND_SERIES = new SqlStatement("findSeries");
	public static final SqlStatement GET_SERIES = new SqlStatement("getSeries");
	public static final SqlStatement GET_DICOM_SERIES = new SqlStatement("getDicomSeries");
	public static final SqlStatement GET_SERIES_PATH = new SqlStatement("getSeriesPath");
	public static final SqlStatement GET_STUDY_INSTANCE_UID = new SqlStatement("getStudyInstanceUID");
	public static final SqlStatement UPDATE_SERIES = new SqlStatement("updateSeries");
	public static final SqlStatement UPDATE_SOURCE_AE_TITLE = new SqlStatement("updateSourceAETitle");
	public static final SqlStatement UPDATE_PERCENTILES = new SqlStatement("updatePercentiles");
	public static final SqlStatement DELETE_SERIES = new SqlStatement("deleteSeries");
	public static final SqlStatement DELETE_INSTANCES_FOR_SERIES = new SqlStatement("deleteInstancesForSeries");
	public static final SqlStatement DELETE_SERIES_IF_EMPTY = new SqlStatement("deleteSeriesIfEmpty");
	public static final SqlStatement GET_ALL_PACS_KEYS_FOR_IMAGES_BY_ACCESSION = new SqlStatement(
			"getAllPacsKeysForImagesByAccession");
	public static final SqlStatement UPDATE_LAST_INSTANCE_RECEIVE_DATE = new SqlStatement(
			"updateLastInstanceReceiveDate");
	/**
	 * Instance lookups, inserts and deletes.
	 */
	public static final SqlStatement FIND_INSTANCES = new SqlStatement("findInstances");
	public static final SqlStatement GET_INSTANCE = new SqlStatement("getInstance");
	public static final SqlStatement GET_STUDY_AND_SERIES_UID = new SqlStatement("getStudyAndSeriesUID");
	public static final SqlStatement INSERT_IMAGE = new SqlStatement("insertImage");
	public static final SqlStatement DELETE_IMAGE = new SqlStatement("deleteImage");
	public static final SqlStatement FIND_INSTANCE_UIDS = new SqlStatement("findInstanceUids");
	public static final SqlStatement FIND_NEW_SOP_INSTANCE_UIDS = new SqlStatement("findNewSopInstanceUids");
	/**
	 * Matches the literal id that SchemaManager.readSchemaVersion uses, so renaming one means
	 * renaming the other.
	 */
	public static final SqlStatement GET_SCHEMA_VERSION = new SqlStatement("getSchemaVersion");
	public static final SqlStatement INSERT_IMAGES_DIRECTORY = new SqlStatement("insertImagesDirectory");
	public static final SqlStatement GET_IMAGES_DIRECTORY_ID = new SqlStatement("getImagesDirectoryID");
	/**
	 * Statements used by OutgoingSeriesDao; its state updates pass OldState and NewState parameter
	 * keys.
	 */
	public static final SqlStatement INSERT_OUTGOING_SERIES = new SqlStatement("insertOutgoingSeries");
	public static final SqlStatement INSERT_OUTGOING_INSTANCE = new SqlStatement("insertOutgoingInstance");
	public static final SqlStatement FIND_ALL_OUTGOING_SERIES = new SqlStatement("findAllOutgoingSeries");
	public static final SqlStatement FIND_OUTGOING_SERIES_BY_STATE = new SqlStatement("findOutgoingSeriesByState");
	public static final SqlStatement FIND_OUTGOING_INSTANCES = new SqlStatement("findOutgoingInstances");
	public static final SqlStatement FIND_UNSENT_OUTGOING_SERIES = new SqlStatement("findUnsentOutgoingSeries");
	public static final SqlStatement COUNT_UNSENT_OUTGOING_SERIES_BY_UID = new SqlStatement(
			"countUnsentOutgoingSeriesByUid");
	public static final SqlStatement FIND_OUTGOING_SERIES_ID_BY_CREATED_ON = new SqlStatement(
			"findOutgoingSeriesIdByCreatedOn");
	public static final SqlStatement GET_OUTGOING_SERIES_BY_ID = new SqlStatement("getOutgoingSeriesById");
	public static final SqlStatement GET_OUTGOING_SERIES_ID = new SqlStatement("getOutgoingSeriesId");
	public static final SqlStatement DELETE_ALL_OUTGOING_SERIES = new SqlStatement("deleteAllOutgoingSeries");
	public static final SqlStatement DELETE_ALL_OUTGOING_INSTANCES = new SqlStatement("deleteAllOutgoingInstances");
	public static final SqlStatement DELETE_OUTGOING_INSTANCES_BY_SERIES_ID = new SqlStatement(
			"deleteOutgoingInstancesBySeriesId");
	public static final SqlStatement DELETE_OUTGOING_SERIES_BY_SERIES_ID = new SqlStatement(
			"deleteOutgoingSeriesBySeriesId");
	public static final SqlStatement DELETE_OUTGOING_INSTANCES_BY_SERIES_ID_2 = new SqlStatement(
			"deleteOutgoingInstancesBySeriesId");
	public static final SqlStatement UPDATE_OUTGOING_SERIES = new SqlStatement("updateOutgoingSeries");
	public static final SqlStatement UPDATE_OUTGOING_SERIES_STATE_BY_STATE = new SqlStatement(
			"updateOutgoingSeriesStateByState");
	public static final SqlStatement UPDATE_OUTGOING_SERIES_STATE_BY_CREATED_ON = new SqlStatement(
			"updateOutgoingSeriesStateByCreatedOn");
	public static final SqlStatement UPDATE_OUTGOING_SERIES_STATE_BY_STATE_AND_UID = new SqlStatement(
			"updateOutgoingSeriesStateByStateAndUid");
	/**
	 * Incoming-series statements.
	 */
	public static final SqlStatement INSERT_INCOMING_SERIES = new SqlStatement("insertIncomingSeries");
	public static final SqlStatement GET_ALL_INCOMING_SERIES = new SqlStatement("getAllIncomingSeries");
	public static final SqlStatement GET_INCOMING_SERIES = new SqlStatement("getIncomingSeries");
	public static final SqlStatement DELETE_INCOMING_SERIES = new SqlStatement("deleteIncomingSeries");

	/**
	 * The statement id as configured in the SQL map. This class does not override equals, so
	 * constants compare by identity.
	 */
	private final String name;

	/**
	 * Private, so the constants above are the only instances, each registered during class
	 * initialization.
	 */
	private SqlStatement(String name) {
		this.name = name;
		STATEMENTS.add(this);
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Returns a read-only view in declaration order that holds the full list once class
	 * initialization has finished.
	 */
	public static List values() {
		return Collections.unmodifiableList(STATEMENTS);
	}
}
