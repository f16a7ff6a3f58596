/*
 * Converts report metadata to and from Java Properties files and hands that conversion to a
 * DataStore. Saving runs createProperties, then writes the properties to a new temporary file
 * through MetaDataStoreUtils. Loading reads the properties back, checks that the report text key
 * is present and that the report type parses, then rebuilds the object. Blank or "HTML" type
 * strings are mapped to IMS_HTML, so items stored under that type name still load.
 */
package com.syrobex.rwl.dictation.transfermanager;

import StringUtilities.StringCheck;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.rwl.dictation.ReportContent;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;

public class ReportMetaDataUtils {
	/**
	 * These are the property keys for each report field; changing one means files written with the
	 * old key no longer match on load.
	 */
	private static final String REPORT_TEXT = "Report Text";
	private static final String REPORT_TYPE  = "Report Type";
	private static final String ORGANIZATION_CODE  = "Organization Code";


    private static final StoreSerializer<ReportMetaData> TRANSFER_DATA_PROPERTIES_SERIALIZER = new StoreSerializer<ReportMetaData>() {
        @Override
        public File serialize(ReportMetaData metaData) throws IOException {
            Properties properties = ReportMetaDataUtils.createProperties(metaData);
            // Each serialize call writes to a new temporary file with the "IVWL-" prefix and the
            // default suffix, and returns that file to the store.
            File file = File.createTempFile("IVWL-", null);
            MetaDataStoreUtils.saveMetaData(properties, file, MetaDataStoreUtils.buildPropertiesFileComment(ReportMetaData.class.getClass()));
            return file;
        }

		@Override
		public ReportMetaData deserialize(File file) throws ParseException, IOException {
			Properties properties = MetaDataStoreUtils.loadProperties(file);
			return ReportMetaDataUtils.createReportMetaData(properties);
		}

    };

	public static DataStore createMetaDataStore(String rootDirectory,
			String storeName, String rootIdentifier, String itemNameBase) {
        // The store uses this class's properties serializer and "properties" as the item
        // extension.
        return new DataStore(TRANSFER_DATA_PROPERTIES_SERIALIZER, rootDirectory,  storeName, rootIdentifier, "properties", itemNameBase);
	}


	@VisibleForTesting
	static ReportMetaData createReportMetaData(Properties properties) throws ParseException {
	    MetaDataStoreUtils.validateExpectedKeys(properties, REPORT_TEXT);
	    // If ReportType.fromString rejects the type string with an IllegalArgumentException, the
	    // error surfaces as a ParseException at offset 0. Callers of deserialize then see a parse
	    // failure rather than a runtime exception.
	    validateReportTypeProperties(properties);

	    ReportType reportType = ensureReportTypeCompatibility(properties.getProperty(REPORT_TYPE));
	    return new ReportMetaData(MetaDataStoreUtils.createBasicMetaData(properties),
	    		new ReportContent(Strings.nullToEmpty(properties.getProperty(REPORT_TEXT)), reportType),
	    		Strings.nullToEmpty(properties.getProperty(ORGANIZATION_CODE)));
	}

	@VisibleForTesting
	static void validateReportTypeProperties(Properties properties) throws ParseException {
	    try {
	        ensureReportTypeCompatibility(properties.getProperty(REPORT_TYPE));
	    } catch (IllegalArgumentException e) {
	        throw new ParseException(e.getMessage(), 0);
	    }
	}

	@VisibleForTesting
	static ReportType ensureReportTypeCompatibility(String reportTypeString) {
	    // For example, null, "" or whitespace gives IMS_HTML, "HTML" gives IMS_HTML, and any other
	    // string such as "CDA" goes to ReportType.fromString.
	    if (StringCheck.isStringBlank(reportTypeString)) {
	        return ReportType.IMS_HTML;
	    } else if ("HTML".equals(reportTypeString)) {// the name itself is different than what we had... ensure compatibility
	        return ReportType.IMS_HTML;
	    }
	    return ReportType.fromString(reportTypeString);
	}


	static Properties createProperties(ReportMetaData metaData) {
	    Properties properties = new Properties();
	    MetaDataStoreUtils.insertBasicMetaData(properties, metaData.getBasicMetaData());
	    properties.setProperty(REPORT_TEXT, metaData.getReportText());
	    // The type is stored by its getName value, and loading passes that string back through
	    // ensureReportTypeCompatibility.
	    properties.setProperty(REPORT_TYPE, metaData.getReportType().getName());
	    properties.setProperty(ORGANIZATION_CODE, metaData.getOrganizationCode());
	    return properties;
	}



}
