/*
 * Reads and writes the key/value metadata kept beside each stored transfer item as a Java
 * properties file. createBasicMetaData first checks the required keys, then parses the addendum
 * flag, the creation timestamp and, when both keys are present, the linked orders into a
 * BasicMetaData. insertBasicMetaData writes the same keys back, so a save followed by a load gives
 * the same metadata. A separate failure counter is kept under its own key in the same file:
 * incrementFailureCount loads, raises and rewrites it, and getFailureCount reads it. The one
 * shared date formatter is only used while synchronized on it.
 */
package com.syrobex.rwl.dictation.transfermanager;

import LanriRio.IOUtils;

import StringUtilities.StringConverter;
import StringUtilities.StringJoin;
import StringUtilities.StringSplit;

import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.orderlinking.LinkedOrders;
import com.syrobex.rwl.util.WorklistOrderUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Set;

public final class MetaDataStoreUtils {

	private MetaDataStoreUtils() {
		super();
	}

	/**
	 * Used as the properties file header; buildPropertiesFileComment appends the origin class
	 * name.
	 */
	static final String PROPERTIES_FILE_COMMENT_PREFIX = "Northwind MetaData file of ";
	/**
	 * Key of the retry counter, kept in the same file as the metadata keys below, so rewriting the
	 * loaded file preserves both.
	 */
	static final String FAILURE_COUNT_KEY = "Failure Count";

	static final String ACCESSION_NUMBER = "AccessionNumber";
	static final String PATIENT_ID = "PatientId";
	static final String IS_ADDENDUM = "IsAddendum";
	static final String CREATION_DATE = "RecordedDate";
	static final String IS_LINKED = "IsLinked";
	static final String LINKED_ITEMS = "LinkedItems";
	/**
	 * Linked items are stored as accession numbers joined by this separator, e.g. "A1,A2"; no
	 * patient id is stored per item.
	 */
	private static final String LINKED_ITEMS_SEPARATOR = ",";
	/**
	 * Seventeen-digit timestamp with millisecond precision. SimpleDateFormat is not thread-safe,
	 * so every use goes through the synchronized formatDate and parseDate.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmssSSS");

	public static String buildPropertiesFileComment(final Class<?> originClass) {
		return PROPERTIES_FILE_COMMENT_PREFIX + originClass.getName();
	}

	/**
	 * Opening a FileOutputStream truncates any existing file, so the complete Properties must be
	 * passed, not just the changed keys; store also writes the comment and a timestamp as header
	 * lines.
	 */
	public static void saveMetaData(final Properties properties,
             final File file, final String comment) throws IOException {
		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(file);
			properties.store(outputStream, comment);
		} finally {
			IOUtils.closeQuietly(outputStream);
		}
	}

	/**
	 * A missing file surfaces as FileNotFoundException, which the failure-count callers below
	 * handle like any other IOException.
	 */
	public static Properties loadProperties(final File properties) throws FileNotFoundException, IOException {
		FileInputStream inputStream = null;
		try {
			final Properties props = new Properties();
			inputStream = new FileInputStream(properties);
			props.load(inputStream);
			return props;
		} finally {
			IOUtils.closeQuietly(inputStream);
		}
	}


	/**
	 * Throws ParseException naming the first absent base key. The linked form is chosen only when
	 * both IsLinked and LinkedItems are present; if either is missing, the item is built as a
	 * single order and the other key is ignored. Example: IsLinked=true with no LinkedItems yields
	 * a BasicMetaData holding only the leading id.
	 */
	public static BasicMetaData createBasicMetaData(final Properties properties)
			throws ParseException {
		validateExpectedKeys(properties, ACCESSION_NUMBER, PATIENT_ID, IS_ADDENDUM, CREATION_DATE);

		if (properties.containsKey(IS_LINKED)
				&& properties.containsKey(LINKED_ITEMS)) {

			return new BasicMetaData(
					new LinkedOrders(
							new WorkflowItemId(
									properties.getProperty(ACCESSION_NUMBER),
									properties.getProperty(PATIENT_ID)),
							parseLinkedItems(properties)),
					parseIsAddendum(properties),
					parseCreationDate(properties).getTime(),
					parseIsLinked(properties));
		} else {
			return new BasicMetaData(
					new WorkflowItemId(
							properties.getProperty(ACCESSION_NUMBER),
							properties.getProperty(PATIENT_ID)),
					parseIsAddendum(properties),
					parseCreationDate(properties).getTime());
		}
	}

	/**
	 * Writes every key that createBasicMetaData reads, including both IsLinked and LinkedItems, so
	 * reloading the result takes the linked branch.
	 */
	public static void insertBasicMetaData(final Properties propeties, final BasicMetaData metaData) {
		propeties.setProperty(ACCESSION_NUMBER, metaData.getLeadingItemId().getAccessionNumber());
		propeties.setProperty(PATIENT_ID, metaData.getLeadingItemId().getPatientId());
		propeties.setProperty(CREATION_DATE, formatDate(new Date(metaData.getCreationDate())));
		propeties.setProperty(IS_ADDENDUM, Boolean.toString(metaData.isAddendum()));
		propeties.setProperty(IS_LINKED, Boolean.toString(metaData.isLinked()));
		propeties.setProperty(LINKED_ITEMS, linkedItemsToString(metaData.getLinkedItems()));
	}

	static String formatDate(final Date date) {
		synchronized (DATE_FORMAT) {
			return DATE_FORMAT.format(date);
		}
	}

	private static Date parseDate(final String date) throws ParseException {
		synchronized (DATE_FORMAT) {
			return DATE_FORMAT.parse(date);
		}
	}

	/**
	 * StringConverter's ParseException is replaced by one that carries the raw value and offset 0;
	 * the original cause is not kept.
	 */
	static boolean parseIsAddendum(final Properties properties) throws ParseException {
		final String value = properties.getProperty(IS_ADDENDUM);
		try {
			return StringConverter.parseBoolean(value);
		} catch (ParseException e) {
			throw new ParseException("IsAddendum value " + value + " is in not a boolean value.", 0);
		}
	}

	/**
	 * Wraps the formatter's error with the key and raw value and keeps its error offset. When
	 * reached through createBasicMetaData the value is non-null, because validateExpectedKeys runs
	 * first.
	 */
	static Date parseCreationDate(final Properties properties) throws ParseException {
		try {
			return parseDate(properties.getProperty(CREATION_DATE));
		} catch (ParseException e) {
			throw new ParseException(
					"Unable to parse the \"" + CREATION_DATE + "\" with value \""
							+ properties.getProperty(CREATION_DATE) + "\". " + e.getMessage(), e.getErrorOffset());
		}
	}

	/**
	 * Only called from the linked branch of createBasicMetaData, where the key is known to be
	 * present.
	 */
	static boolean parseIsLinked(final Properties properties) throws ParseException {
		final String value = properties.getProperty(IS_LINKED);
		try {
			return StringConverter.parseBoolean(value);
		} catch (ParseException e) {
			throw new ParseException("IsLinked value " + value + " is in not a boolean value.", 0);
		}
	}

	/**
	 * Splits LinkedItems on commas into a set, maps each accession number to a WorkflowItemId
	 * using the file's single PatientId, and copies the result into an immutable set. Example:
	 * "A1,A2" with PatientId P gives the ids (A1,P) and (A2,P).
	 */
	static Set parseLinkedItems(final Properties properties) {
		return ImmutableSet.copyOf(Collections2.transform(
				StringSplit.setSplit(properties.getProperty(LINKED_ITEMS), LINKED_ITEMS_SEPARATOR),
				WorklistOrderUtils.accessionNumbersToWorkflowItemIdsFunction(properties.getProperty(PATIENT_ID))));
	}

	/**
	 * Reverse of parseLinkedItems: only the accession numbers are kept, joined with commas.
	 */
	static String linkedItemsToString(final Set linkedItems) {
		return StringJoin.collectionJoin(
				com.syrobex.datamodels.worklist.util.WorklistOrderUtils.transformToAccessionNumbers(linkedItems),
				LINKED_ITEMS_SEPARATOR);
	}

	/**
	 * A key counts as missing only when it has no value; an empty string passes the check.
	 */
	static void validateExpectedKeys(final Properties properties, final String... keys) throws ParseException {
		for (String key : keys) {
			if (properties.getProperty(key) == null) {
				throw new ParseException("Required data \"" + key + "\" is missing from the meta data", 0);
			}
		}
	}

	/**
	 * Reads, increments and rewrites the item's properties file. An IOException is logged and
	 * swallowed, so the caller cannot tell whether the count was raised.
	 */
	public static void incrementFailureCount(final DiskStoreItem dictationSoundItem, final Class<?> originClass) {
		try {
			incrementFailureCountImpl(dictationSoundItem, buildPropertiesFileComment(originClass));
		} catch (IOException e) {
			DebugUtilities.printException("Unexpected exception while trying to increment the failure count.", e);
		}
	}

	/**
	 * Any read error, including a missing file, yields 0 instead of an exception.
	 */
	static int getFailureCount(final DiskStoreItem item) {
		try {
			return extractFailureCount(loadProperties(item.getFile()));
		} catch (IOException e) {
			DebugUtilities.printWarning(
					"Could not read the TransferManager MetaDataStore for " + item.getUniqueIdentifier()
							+ ". Returning a failure count of 0.");
			return 0;
		}
	}

	/**
	 * Loads the whole file so every other key is written back unchanged. Example: a file without
	 * the key reads as 0 and is saved with the value "1".
	 */
	private static void incrementFailureCountImpl(final DiskStoreItem dictationSound, final String commentPrefix)
			throws FileNotFoundException, IOException {
		final Properties properties = loadProperties(dictationSound.getFile());
		int failureCount = extractFailureCount(properties);
		failureCount++;
		properties.setProperty(FAILURE_COUNT_KEY, failureCount + "");
		saveMetaData(properties, dictationSound.getFile(), commentPrefix);
	}

	private static int extractFailureCount(final Properties metaData) {
		// A missing key defaults to "0". A non-numeric or out-of-range value such as "abc" is
		// logged and also gives 0, so the next increment stores 1.
		final String failureCountValue = metaData.getProperty(FAILURE_COUNT_KEY, "0");
		try {
			return Integer.parseInt(failureCountValue);
		} catch (NumberFormatException e) {
			DebugUtilities.printWarning(
					"Failure count does not exist or is in a bad format: " + failureCountValue + ". Resetting to 0.");
			return 0;
		}
	}
}
