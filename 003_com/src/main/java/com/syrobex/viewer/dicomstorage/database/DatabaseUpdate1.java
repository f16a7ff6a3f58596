package com.syrobex.viewer.dicomstorage.database;

import StringUtilities.StringCheck;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.syrobex.lib.logging.DebugManager;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Schema manager for the DICOM storage database, targeting schema SCHEMA_VERSION.
 */
public final class DatabaseUpdate1 extends DicomStorageSchemaUpdate {
    private static final String VERSION_SEPARATOR_REGEX = "\\."; //$NON-NLS-1$
    public static final String SCHEMA_VERSION = "1.6"; //$NON-NLS-1$

    public DatabaseUpdate1(){
    	super(DicomStorageDatabaseConfiguration.getInstance().getSqlMap());
    }
    
    DatabaseUpdate1(SqlMapClient sqlMap){
    	super(sqlMap);
    }

    /**
     * Returns false on the first failing drop, so any later tables are left in place.
     */
    @Override
    public boolean dropSchema() {
    	try {
    		getSqlMap().update("dropImageTable", null); //$NON-NLS-1$
    		getSqlMap().update("dropSeriesTable", null); //$NON-NLS-1$
    		getSqlMap().update("dropStudyTable", null); //$NON-NLS-1$
    		getSqlMap().update("dropImagesDirectoryTable", null); //$NON-NLS-1$
    		getSqlMap().update("dropVersionTable", null); //$NON-NLS-1$
    		getSqlMap().update("dropOutgoingSeriesTable", null); //$NON-NLS-1$
    		getSqlMap().update("dropOutgoingInstanceTable", null); //$NON-NLS-1$
            getSqlMap().update("dropIncomingSeriesTable", null); //$NON-NLS-1$

    		return true;
    	}
    	catch(SQLException sqlException) {
    		return false;
    	}
    }


	@Override
	public boolean createSchema() {
        try{
            DebugManager.getDefault().printTrace("Creating database schema version " + SCHEMA_VERSION); // $NON-NLS-1$
            
            // create SchemaVersion table
            createVersionTable();
            // The version row is inserted before the tables are created, so a failure partway
            // through still leaves 1.6 recorded.
            getSqlMap().insert("insertSchemaVersion", SCHEMA_VERSION); //$NON-NLS-1$
    		
            // create Image table
            getSqlMap().update("createImageTable", null); //$NON-NLS-1$

            // create series index on the Image table
            createIndexTable("createImageIndex", "seriesIndex", "SeriesInstanceUID"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            
            // create Series table
            getSqlMap().update("createSeriesTable", null); //$NON-NLS-1$
            // create modality index
            createIndexTable("createSeriesIndex", "modalityIndex", "Modality"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
           
            // create study index
            createIndexTable("createSeriesIndex", "StudyIndex", "StudyInstanceUID"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

            // create Study table
            getSqlMap().update("createStudyTable", null); //$NON-NLS-1$
            // create pid and patient name indices
            createIndexTable("createStudyIndex", "patientIndex", "PatientID"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            createIndexTable("createStudyIndex", "patientNameIndex", "PatientName"); //$NON-NLS-1$  //$NON-NLS-2$ //$NON-NLS-3$
            // create accession number index
            createIndexTable("createStudyIndex", "accessionNumberIndex", "AccessionNumber"); //$NON-NLS-1$  //$NON-NLS-2$ //$NON-NLS-3$
        	
        	// Create ImagesDirectory
            getSqlMap().update("createImagesDirectoryTable", null); //$NON-NLS-1$
            
            // A fresh schema gets the same tables and index that the 1.1 and 1.2 upgrades add. The
            // columns added by updateTo13 to updateTo16 are not added here.
            createOutgoingTables();
            createIncomingSeriesTable();
            
        	return true;
        }
        catch (SQLException sqlException){
            DebugManager.getDefault().printException("Error creating database schema", sqlException); //$NON-NLS-1$
            return false;
        }
	}

	private void createOutgoingTables() throws SQLException {
		// Create the OutgoingSeries table
		getSqlMap().update("createOutgoingSeriesTable", null); //$NON-NLS-1$

		// Create the OutgoingInstance table
		getSqlMap().update("createOutgoingInstanceTable", null); //$NON-NLS-1$
		// Add a new index for the table
		createIndexTable("createOutgoingInstanceIndex", "outgoingInstanceSeriesIndex", "OutgoingSeriesID"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void createIncomingSeriesTable() throws SQLException {
		// Create the IncomingSeries table
		getSqlMap().update("createIncomingSeriesTable", null); //$NON-NLS-1$

		// Add a new index for the table
		createIndexTable("createIncomingSeriesIndex", "incomingSeriesIndex", "SeriesInstanceUid"); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
    private void createPixelPaddingImageColumns() throws SQLException {
        getSqlMap().update("createPixelPaddingValueColumn", null); //$NON-NLS-1$
        getSqlMap().update("createPixelPaddingRangeLimitColumn", null); //$NON-NLS-1$
    }

    private void createVoiLutFunctionColumn() throws SQLException {
    	getSqlMap().update("createVoiLutFunctionColumn", null); //$NON-NLS-1$
    }

	private void createSpecialElementsColumn() throws SQLException {
		getSqlMap().update("createSpecialElementsColumn", null); //$NON-NLS-1$
	}
    
	private void createEstimatedRadiographicMagnificationFactorColumn() throws SQLException {
		getSqlMap().update("createEstimatedRadiographicMagnificationFactorColumn", null); //$NON-NLS-1$	
	}
	
    /**
     * Upgrades the schema from the stored version to {@link DatabaseUpdate1#SCHEMA_VERSION},
     * adding the tables and columns that the stored version lacks.
     */
    @Override
    public void updateSchema() {
        // start transaction as the update schema must rollback if it fails
        SqlMapClient sqlMap = getSqlMap();
        try{
            String currentSchemaVersion = getSchemaVersion();
            if (isCompatibleSchemaVersion(currentSchemaVersion, SCHEMA_VERSION)){
                DebugManager.getDefault().printTrace("Detected compatible newer/same schema:"+currentSchemaVersion+" for desired: "+SCHEMA_VERSION); //$NON-NLS-1$ //$NON-NLS-2$
                return;
            }
            
            DebugManager.getDefault().printTrace("Upgrading database schema from "+currentSchemaVersion+" to "+SCHEMA_VERSION); //$NON-NLS-1$ //$NON-NLS-2$
            
            // Everything from here to the commit runs in one transaction, so any SQLException
            // rolls back the version bump along with the steps. The error is logged and not
            // rethrown, so callers cannot see that the upgrade failed.
            sqlMap.startTransaction();
            // The version is set first but only commits together with every updateToNN step.
            sqlMap.update("updateSchemaVersion", SCHEMA_VERSION); //$NON-NLS-1$
            // Each step checks the original version itself, so all steps that apply run in order.
            // For example, starting from 1.3 runs only updateTo14, updateTo15 and updateTo16.
            updateTo11(currentSchemaVersion);
            updateTo12(currentSchemaVersion);
            updateTo13(currentSchemaVersion);
            updateTo14(currentSchemaVersion);
            updateTo15(currentSchemaVersion);
            updateTo16(currentSchemaVersion);
            
            sqlMap.commitTransaction();
        }
        catch(SQLException sqlException){
        	DebugManager.getDefault().printException("Error updating schema version to "+SCHEMA_VERSION, sqlException); //$NON-NLS-1$
        }
        finally{
        	try {
                // Ends the transaction on both paths; with no commit, this is where the rollback
                // happens.
                sqlMap.endTransaction();
            }
            catch (SQLException e) {
            }
        }
    }

    /**
     * Checks if the current schema version is the desired schema version or newer.
     * Only the major and minor parts of the versions are compared.
     * 
     * @param currentSchemaVersion The current schema version.
     * @param desiredSchemaVersion The desired schema version.
     * @return true if the current schema is the same as or newer than the desired one
     */
    protected static boolean isCompatibleSchemaVersion(String currentSchemaVersion, String desiredSchemaVersion) {
        // A blank or missing version counts as incompatible, which triggers an upgrade.
        if (StringCheck.isStringBlank(currentSchemaVersion)){
            return false;
        }
        // identical
        if (desiredSchemaVersion.equals(currentSchemaVersion)){
            return true;
        }
        
        String [] currentVersions = currentSchemaVersion.split(VERSION_SEPARATOR_REGEX); //$NON-NLS-1$

        // want [major, minor], don't want [major, minor, subminor]
        if (currentVersions.length != 2){
            // malformed
            return false;
        }
        
        // A non-numeric part throws NumberFormatException, which is not caught here. In
        // updateSchema it is not an SQLException either, so it propagates.
        int currentMajorVersion = Integer.parseInt(currentVersions[0]);
        int currentMinorVersion = Integer.parseInt(currentVersions[1]);

        int desiredMajorVersion = Integer.parseInt(desiredSchemaVersion.split(VERSION_SEPARATOR_REGEX)[0]); //$NON-NLS-1$
        int desiredMinorVersion = Integer.parseInt(desiredSchemaVersion.split(VERSION_SEPARATOR_REGEX)[1]); //$NON-NLS-1$

        // current major is greater: newer schema
        if (currentMajorVersion > desiredMajorVersion){
            return true;
        }
        // current major same, minor is same or greater, same schema or newer
        if (currentMajorVersion == desiredMajorVersion && currentMinorVersion >= desiredMinorVersion){
            return true;
        }
        // old schema
        return false;
    }
    
    private void updateTo11(String currentSchemaVersion)throws SQLException {
        // Check for backwards compatibility to version 1.1 [1.1.x]
        if ("1.0".equals(currentSchemaVersion)) { //$NON-NLS-1$
        	createOutgoingTables();
        }
    }    

	/**
	 * Version 1.2
	 * @param currentSchemaVersion
	 * @throws SQLException
	 */
	private void updateTo12(String currentSchemaVersion)throws SQLException {

		// Check for backwards compatibility to version 1.2 [1.2.x]
		if ("1.0".equals(currentSchemaVersion) ||  //$NON-NLS-1$
				"1.1".equals(currentSchemaVersion)) { //$NON-NLS-1$
			createIncomingSeriesTable();
		}

	}

    /**
     * Update to version 1.3.
     * @param currentSchemaVersion
     */
    private void updateTo13(String currentSchemaVersion) throws SQLException {
        // Check for backwards compatibility to version 1.3[.x]
        if ("1.0".equals(currentSchemaVersion) ||  //$NON-NLS-1$
                "1.1".equals(currentSchemaVersion) ||  //$NON-NLS-1$
                "1.2".equals(currentSchemaVersion) //$NON-NLS-1$
           ) {
            createPixelPaddingImageColumns();
        }
    }

    /**
     * Update to version 1.4.
     * @param currentSchemaVersion
     */
    private void updateTo14(String currentSchemaVersion) throws SQLException {
        // Check for backwards compatibility to version 1.4[.x]
        if ("1.0".equals(currentSchemaVersion) ||  //$NON-NLS-1$
                "1.1".equals(currentSchemaVersion) ||  //$NON-NLS-1$
                "1.2".equals(currentSchemaVersion) ||  //$NON-NLS-1$
                "1.3".equals(currentSchemaVersion) //$NON-NLS-1$
           ) {
            createVoiLutFunctionColumn();
        }
    }

    /**
     * Update to version 1.5.
     * @param schemaVersion
     */
	private void updateTo15(String schemaVersion) throws SQLException {
            // Check for backwards compatibility to version 1.5 [.x]
		if ("1.0".equals(schemaVersion) //$NON-NLS-1$
				|| "1.1".equals(schemaVersion) //$NON-NLS-1$
				|| "1.2".equals(schemaVersion) //$NON-NLS-1$
				|| "1.3".equals(schemaVersion) //$NON-NLS-1$
				|| "1.4".equals(schemaVersion)) { //$NON-NLS-1$
			createSpecialElementsColumn();
		}
	}

    /**
     * Update to version 1.6.
     * @param schemaVersion
     */
	private void updateTo16(String schemaVersion) throws SQLException {
            // Check for backwards compatibility to version 1.6 [.x]
            if ("1.0".equals(schemaVersion) //$NON-NLS-1$
                            || "1.1".equals(schemaVersion) //$NON-NLS-1$
                            || "1.2".equals(schemaVersion) //$NON-NLS-1$
                            || "1.3".equals(schemaVersion) //$NON-NLS-1$
                            || "1.4".equals(schemaVersion) //$NON-NLS-1$
                            || "1.5".equals(schemaVersion)) { //$NON-NLS-1$
                    createEstimatedRadiographicMagnificationFactorColumn();
            }
	}
	
	/**
	 * IncomingSeries and ImagesDirectory are not cleared.
	 */
	public boolean deleteAll(){
		try{
			getSqlMap().delete("deleteAllInstances", null); //$NON-NLS-1$
			getSqlMap().delete("deleteAllSeries", null); //$NON-NLS-1$
			getSqlMap().delete("deleteAllStudies", null); //$NON-NLS-1$
			getSqlMap().delete("deleteAllOutgoingSeries", null); //$NON-NLS-1$
			getSqlMap().delete("deleteAllOutgoingInstances", null); //$NON-NLS-1$
		}
		catch (SQLException sqlException){
			DebugManager.getDefault().printException("Error deleting contents of tables", sqlException); //$NON-NLS-1$
			return false;
		}
		return true;
	}

	/**
	 * A failed index creation is logged and swallowed, so schema creation still reports success.
	 */
	private void createIndexTable(String methodName, String indexName, String parameterName) {
		Map params = new HashMap();

		params.put("indexName", indexName); //$NON-NLS-1$
		params.put("parameterName", parameterName); //$NON-NLS-1$
		try {
			getSqlMap().update(methodName, params);
		}
		catch (SQLException sqlException2) {
			DebugManager.getDefault().printException("Error creating index " + indexName + " methodName = " + methodName + " parameterName = " + parameterName, sqlException2); //$NON-NLS-1$
		}
	}

}
