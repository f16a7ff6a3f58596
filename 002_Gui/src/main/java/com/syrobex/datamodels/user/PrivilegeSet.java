/*
 * Catalogues user privileges grouped into named categories and serves them by name to the rest of
 * the program. As the class initializes, each privilege constant is registered into its category,
 * a static block builds a table of which privileges depend on which others, and a built-in set is
 * assembled from those categories. The shared default set comes from getInstance(), which loads a
 * control file of categories and masks when that file exists and falls back to the built-in set
 * otherwise. Lookups by name, category listings and the packing of old-style privilege masks into
 * integer bitmaps all read the maps of whichever set is in use.
 */
package com.syrobex.datamodels.user;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.ControlFileException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Static fields initialize in textual order, so the order of the declarations below matters: first
 * the category list, then the privilege constants, then the dependency table, then the built-in
 * set that copies them.
 */
public class PrivilegeSet
	{
	/**
	 * Returns the shared map itself rather than a copy, so entries a caller puts or removes change
	 * what getPrivilegeDependency reports everywhere.
	 */
	public static HashMap<Privilege, List<Privilege>> getPrivilegeDependenciesMatrix() {
		return privilegeDependenciesMatrix;
	}
	
	/**
	 * Resolves the name through the default set from getInstance(), which may load the control
	 * file on first use, then looks up that Privilege object in the dependency map. Yields null
	 * both for an unknown name and for a known privilege with no entry; with the built-in set,
	 * "search_by_patient_name" gives a list holding VIEW_PATIENT_NAME, while "view_image" gives
	 * null. A hit from a file-loaded set needs the loaded Privilege to match a built-in key under
	 * Privilege's equals and hashCode.
	 */
	public static List<Privilege> getPrivilegeDependency(String privilegeName) {
		List<Privilege> priDep = null;
		Privilege privilege = PrivilegeSet.getInstance().getPrivilege(privilegeName);
		if (privilege != null) {
			priDep = privilegeDependenciesMatrix.get(privilege);
		}
		return priDep;
	}
	
	/**
	 * Filled by addCategory when the Categories holder initializes; it is declared above the first
	 * privilege constant so it is already a list when that constant causes Categories to load, and
	 * its order follows the declaration order in Categories.
	 */
	private static List<PrivilegeCategory> mDefaultCategories = new ArrayList<PrivilegeCategory>();

	/**
	 * The LinkedHashMap underneath keeps insertion order, so getAllCategories returns categories
	 * in the order they were added, which for the built-in set is global, image, report, privacy,
	 * admin and so on.
	 */
	private Map<String, PrivilegeCategory> 	mCategories;
	
	/**
	 * Keyed by privilege name and also holding the alias added at the end of the constructor, so
	 * values() can hold the same Privilege under two keys.
	 */
	private Map<String, Privilege> mPrivileges;


	/** Helper to create a defined category */
	private static PrivilegeCategory addCategory(String name)
		{
		PrivilegeCategory category = new PrivilegeCategory(name);
		// Appending here is what makes a category part of the built-in set; a category made with
		// new PrivilegeCategory elsewhere is not seen by mBuiltinInstance.
		mDefaultCategories.add(category);
		return category;
		}

	/**
	 * A file-loaded category is found by the getters below only if its section name, after the
	 * prefix, matches one of these strings exactly, e.g. section "CATEGORY-report" for REPORT.
	 */
	public static class CategoryNames
		{
		public static final String GLOBAL = "global";
		public static final String IMAGE = "image";
		public static final String REPORT = "report";
		public static final String PRIVACY = "privacy";
		public static final String ADMIN = "admin";
		public static final String MELVAVO_FEATURES = "melvavo_features";
		public static final String THIRD_PARTY = "third_party";
		public static final String RESTRICTIONS = "restrictions";
		public static final String INTELECONNECT = "inteleconnect";
		public static final String TECH_PORTAL = "tech_portal";
		public static final String ATC_PORTAL = "atc_portal";
		public static final String WORKSHEETS = "worksheets";
		}
	
	/**
	 * Its fields are created in declaration order the first time any of them is read, which
	 * happens at SEARCH_BY_PATIENT_NAME below; each field both names a category and appends it to
	 * mDefaultCategories.
	 */
	static final class Categories
		{
		static final PrivilegeCategory GLOBAL = addCategory(CategoryNames.GLOBAL);

		static final PrivilegeCategory IMAGE = addCategory(CategoryNames.IMAGE);

		static final PrivilegeCategory REPORT = addCategory(CategoryNames.REPORT);

		static final PrivilegeCategory PRIVACY = addCategory(CategoryNames.PRIVACY);

		static final PrivilegeCategory ADMIN = addCategory(CategoryNames.ADMIN);

		static final PrivilegeCategory MELVAVO_FEATURES = addCategory(CategoryNames.MELVAVO_FEATURES);

		static final PrivilegeCategory THIRD_PARTY = addCategory(CategoryNames.THIRD_PARTY);

		static final PrivilegeCategory RESTRICTIONS = addCategory(CategoryNames.RESTRICTIONS);
		
		static final PrivilegeCategory INTELECONNECT = addCategory(CategoryNames.INTELECONNECT);
		
		static final PrivilegeCategory TECH_PORTAL = addCategory(CategoryNames.TECH_PORTAL);
		
		static final PrivilegeCategory ATC_PORTAL = addCategory(CategoryNames.ATC_PORTAL);
		
		static final PrivilegeCategory WORKSHEETS = addCategory(CategoryNames.WORKSHEETS);
		}

	/**
	 * Explicit masks such as 0x4 here are the values getPrivilegeBitmap ORs together. A mask only
	 * needs to be unique within its category: 0x4 is reused by MOVE_IMAGE and MODIFY_REPORT, and
	 * the bitmap code keeps them apart by filtering on category.
	 */
	public static final Privilege SEARCH_BY_PATIENT_NAME = Categories.GLOBAL.add("search_by_patient_name", 0x4);

	public static final Privilege VIEW_PATIENT_NAME = Categories.GLOBAL.add("view_patient_name", 0x8);

	public static final Privilege MULTIPLE_SESSIONS = Categories.GLOBAL.add("multiple_sessions");

	public static final Privilege EXTERNAL_ACCESS = Categories.GLOBAL.add("external_access");
	
	public static final Privilege INSTANT_MESSAGING = Categories.GLOBAL.add("instant_messaging");
	
	
	public static final Privilege VIEW_IMAGE = Categories.IMAGE.add("view_image", 0x1);

	public static final Privilege MOVE_IMAGE = Categories.IMAGE.add("move_image", 0x4);

	public static final Privilege FIX_PATIENT_INFO = Categories.IMAGE.add("fix_patient_info", 0x10);

	public static final Privilege DELETE_PATIENT_INFO = Categories.IMAGE.add("delete_patient_info", 0x20);

	public static final Privilege VIEW_TF = Categories.IMAGE.add("view_tf", 0x40);

	public static final Privilege CREATE_TF = Categories.IMAGE.add("create_tf", 0x80);

	public static final Privilege SEND_TO_PACS = Categories.IMAGE.add("send_to_pacs");

	public static final Privilege MOVE_TO_RESTRICTED_AE = Categories.IMAGE.add("move_to_restricted_ae");
	
	public static final Privilege MOVE_TO_ANY_AE = Categories.IMAGE.add("move_to_any_ae");
	
	public static final Privilege STUDY_ASSIGNER = Categories.IMAGE.add("study_assigner");

	public static final Privilege EDIT_SERIES = Categories.IMAGE.add("edit_series");	
	

	public static final Privilege VIEW_REPORT = Categories.REPORT.add("view_report", 0x2);

	public static final Privilege MODIFY_REPORT = Categories.REPORT.add("modify_report", 0x4);

	public static final Privilege MODIFY_FINAL_REPORT = Categories.REPORT.add("modify_final_report", 0x8);

	public static final Privilege VIEW_ER_REPORTS = Categories.REPORT.add("view_er_reports", 0x10);

	public static final Privilege CREATE_ER_REPORTS = Categories.REPORT.add("create_er_reports", 0x20);

	public static final Privilege VALIDATE_STUDY = Categories.REPORT.add("validate_study", 0x40);

	public static final Privilege VALIDATE_OVERRIDE = Categories.REPORT.add("validate_override", 0x80);
	
	public static final Privilege VIEW_EIT_IMPRESSIONS = Categories.REPORT.add("view_eit_impressions", 0x100);
	
	public static final Privilege MODIFY_EIT_IMPRESSIONS = Categories.REPORT.add("modify_eit_impressions", 0x200);
	
	public static final Privilege TRANSCRIBE_REPORT = Categories.REPORT.add("transcribe_report", 0x400);
	
	public static final Privilege DICTATE_REPORT = Categories.REPORT.add("dictate_report", 0x800);
	
	public static final Privilege CREATE_ORDER = Categories.REPORT.add("create_order", 0x1000);
	
	public static final Privilege CREATE_ORDER_FROM_VALIDATION = Categories.REPORT.add("create_order_from_validation");
	
	public static final Privilege MODIFY_ORDER_STATUS = Categories.REPORT.add("modify_order_status");
	
	public static final Privilege REMOVE_FROM_VALIDATION = Categories.REPORT.add("remove_from_validation");
	
	public static final Privilege MANAGE_WORKLISTS = Categories.REPORT.add("manage_worklists");
	
	public static final Privilege RESERVE_WORKLIST_ITEM = Categories.REPORT.add("reserve_worklist_item");
	
	public static final Privilege CRITICAL_RESULTS_WORKLIST = Categories.REPORT.add("critical_results_worklist");
	
	public static final Privilege COMPLETE_AND_ASSIGN_ORDER = Categories.REPORT.add("complete_and_assign_order");
	
	public static final Privilege PROXY_SIGN = Categories.REPORT.add("proxy_sign");

	public static final Privilege MANAGE_MMODAL_DICTIONARY = Categories.REPORT.add("manage_mmodal_dictionary");
	
	public static final Privilege VIEW_SCANNED_DOCUMENTS = Categories.REPORT.add("view_scanned_documents");
	
	public static final Privilege MANAGE_TRANSCRIPTIONIST_WORKLISTS = Categories.REPORT.add("manage_transcriptionist_worklists");
	
	public static final Privilege RESERVE_TRANSCRIPTIONIST_WORKLIST_ITEM = Categories.REPORT.add("reserve_transcriptionist_worklist_item");
	
	public static final Privilege VIEW_NOTES = Categories.REPORT.add("view_notes");
	
	public static final Privilege MODIFY_NOTES = Categories.REPORT.add("modify_notes");
	
	
	public static final Privilege MANAGE_IPMON = Categories.ADMIN.add("manage_ipmon");

	public static final Privilege VIEW_STATISTICS = Categories.ADMIN.add("view_statistics");

	public static final Privilege MANAGE_QUEUES = Categories.ADMIN.add("manage_queues");

	public static final Privilege VIEW_TRANSFER_REPORTS = Categories.ADMIN.add("view_transfer_reports");

	public static final Privilege MANAGE_MODALITY_WORKLISTS = Categories.ADMIN.add("manage_modality_worklists");

	public static final Privilege MANAGE_REPORTS = Categories.ADMIN.add("manage_reports");
	
	public static final Privilege MANAGE_REPORT_TEMPLATES = Categories.ADMIN.add("manage_report_templates");
	
	public static final Privilege MANAGE_REPORT_DISTRIBUTION = Categories.ADMIN.add("manage_report_distrib");
	
	public static final Privilege CRITICAL_RESULTS_ACTIVITY = Categories.ADMIN.add("critical_results_activity");
	
	public static final Privilege PATIENT_MERGE = Categories.ADMIN.add("patient_merge");
	
	public static final Privilege EDIT_JASPER_REPORTS = Categories.ADMIN.add("edit_jasper_reports");

	public static final Privilege VIEW_JASPER_REPORTS = Categories.ADMIN.add("view_jasper_reports");
	
	public static final Privilege MANAGE_DICOM_ENTITIES = Categories.ADMIN.add("manage_dicom_entities");
	
	public static final Privilege ADVANCED_DICOM_CONFIG = Categories.ADMIN.add("advanced_dicom_config");

	public static final Privilege MANAGE_AUTOROUTING = Categories.ADMIN.add("manage_autorouting");


	public static final Privilege MANAGE_DICOM_PREFETCH = Categories.ADMIN.add("manage_dicom_prefetch");

	public static final Privilege MANAGE_RIS_PREFETCH = Categories.ADMIN.add("manage_ris_prefetch");
	
	public static final Privilege MANAGE_JPEG_PRESETS = Categories.ADMIN.add("manage_jpeg_presets");
	
	public static final Privilege MANAGE_PEER_REVIEWS = Categories.ADMIN.add("manage_peer_reviews");

	public static final Privilege MANAGE_IMAGE_QUALITY_REVIEWS = Categories.ADMIN.add("manage_image_quality_reviews");
	
	public static final Privilege MANAGE_STUDY_CLASSIFIER = Categories.ADMIN.add("manage_study_classifier");

	public static final Privilege MANAGE_REGIONAL_ARCHIVE = Categories.ADMIN.add("manage_regional_archive");
	
	public static final Privilege CUSTOMIZE_CRITICAL_RESULTS = Categories.ADMIN.add("customize_critical_results");

	public static final Privilege MANAGE_ORDER_SELECTION_RULES = Categories.ADMIN.add("manage_order_selection_rules");
	
	public static final Privilege MANAGE_PROCEDURE_CODES = Categories.ADMIN.add("manage_procedure_codes");
	
	public static final Privilege MANAGE_USERS = Categories.ADMIN.add("manage_users");
	
	public static final Privilege AUDIT_USERS = Categories.ADMIN.add("audit_users");
	
	public static final Privilege CUSTOMIZE_USER_FORMS = Categories.ADMIN.add("customize_user_forms");
	
	public static final Privilege GRANT_STUDY_ACCESS = Categories.PRIVACY.add("grant_study_access");
	
	public static final Privilege SELF_SERVE_ACCESS = Categories.PRIVACY.add("self_serve_access");

	public static final Privilege SELF_SERVE_AUGMENTED_ACCESS = Categories.PRIVACY.add("self_serve_augmented_access");

	
	
	public static final Privilege THUMBNAILS = Categories.MELVAVO_FEATURES.add("thumbnails");

	public static final Privilege ADVANCED_LAYOUT_MGMT = Categories.MELVAVO_FEATURES.add("advanced_layout_mgmt");

	public static final Privilege BASIC_3D = Categories.MELVAVO_FEATURES.add("basic_3d");

	
	public static final Privilege ADVANCED_VOLUME_3D = Categories.MELVAVO_FEATURES.add("advanced_volume_3d");

	public static final Privilege THIRD_PARTY_VIEWER = Categories.MELVAVO_FEATURES.add("third_party_viewer");

	public static final Privilege THIRD_PARTY_RIS = Categories.MELVAVO_FEATURES.add("third_party_ris");

	public static final Privilege ANNOTATIONS = Categories.MELVAVO_FEATURES.add("annotations");

	
	public static final Privilege KEY_IMAGES = Categories.MELVAVO_FEATURES.add("key_images");

	public static final Privilege STUDY_VIEWED_STATUS = Categories.MELVAVO_FEATURES.add("study_viewed_status");
	
	public static final Privilege VIEW_TEACHING_FILES = Categories.MELVAVO_FEATURES.add("view_teaching_files");

	public static final Privilege EDIT_TEACHING_FILES = Categories.MELVAVO_FEATURES.add("edit_teaching_files");

	public static final Privilege EXPORT_DICOM = Categories.MELVAVO_FEATURES.add("export_dicom");
	
	public static final Privilege LONG_TERM_DISK_CACHING = Categories.MELVAVO_FEATURES.add("long_term_disk_caching");

	public static final Privilege AUTOMATIC_LOGIN = Categories.MELVAVO_FEATURES.add("automatic_login");
	
	public static final Privilege DICOM_PRINT = Categories.MELVAVO_FEATURES.add("dicom_print");
	
	public static final Privilege DICOM_SITE_LICENSE = Categories.MELVAVO_FEATURES.add("dicom_site_license");
	
	public static final Privilege SAVE_PRESENTATION_STATE = Categories.MELVAVO_FEATURES.add("save_presentation_state");
	
	public static final Privilege MANAGE_PROFILE_TEMPLATES = Categories.MELVAVO_FEATURES.add("manage_profile_templates");

	
	public static final Privilege REPORTING_WORKLIST = Categories.MELVAVO_FEATURES.add("reporting_worklist");
	
	public static final Privilege CONVERGENT_IMAGE_FUSION = Categories.MELVAVO_FEATURES.add("convergent_image_fusion");
	
	public static final Privilege PERFORM_PEER_REVIEW = Categories.MELVAVO_FEATURES.add("perform_peer_reviews");

	public static final Privilege PERFORM_IMAGE_QUALITY_REVIEW = Categories.MELVAVO_FEATURES.add("perform_image_quality_reviews");
	
	public static final Privilege BROADCASTING_MESSAGES = Categories.MELVAVO_FEATURES.add("message_broadcasting");
	
	public static final Privilege COMMUNICATE_CRITICAL_RESULTS = Categories.MELVAVO_FEATURES.add("communicate_critical_results");
	
	public static final Privilege ENABLE_MAMMOGRAPHY_FEATURES = Categories.MELVAVO_FEATURES.add("enable_mammography_features");
	
	public static final Privilege MAC_CLIENT = Categories.MELVAVO_FEATURES.add("mac_client");
	
	public static final Privilege WORKLIST_OVERVIEW_TAB = Categories.MELVAVO_FEATURES.add("worklist_overview_tab");
	
	public static final Privilege PEER_VUE = Categories.THIRD_PARTY.add("peer_vue");
	
	public static final Privilege CERNER_VDI = Categories.THIRD_PARTY.add("cerner_vdi");
	
	public static final Privilege EPIC = Categories.THIRD_PARTY.add("epic");
	
	public static final Object DISABLE_SEARCH_TOOL = Categories.RESTRICTIONS.add("disable_search_tool");
	
	public static final Privilege STUDY_ACCESS_RESTRICTIONS = Categories.RESTRICTIONS.add("study_access_restrictions");
	
	public static final Privilege PRELIMINARY_REPORT_RESTRICTION = Categories.RESTRICTIONS.add("preliminary_report_restriction");
	
	public static final Privilege EMERGENCY_IMPRESSION_RESTRICTION = Categories.RESTRICTIONS.add("emergency_impression_restriction");

	public static final Privilege LIMIT_TO_CASE_VIEWER = Categories.RESTRICTIONS.add("limit_to_case_viewer");
	
	public static final Privilege HIDE_ORDERS_LOCK_OR_RESERVED_BY_OTHERS = Categories.RESTRICTIONS.add("hide_orders_locked_or_reserved_by_others");
	
	public static final Privilege DISABLE_SEND_TO_TRANSCRIPTION_IN_MULTI_METHOD_REPORTING = Categories.RESTRICTIONS.add("disable_send_to_transcription_in_mmr");
	
	/**
	 * Only this list is created at its declaration; the others are created in the static block,
	 * which runs after every privilege constant declared above it has been assigned, so the lists
	 * hold no null entries.
	 */
	private static List<Privilege> patientNameSearchDependencies = new ArrayList<Privilege>();
	
	private static List<Privilege> editTeachingFilesDependencies;
	
	private static List<Privilege> selfServeAccessDependencies;
	
	private static List<Privilege> selfServeAugmentedAccessDependencies;
	
	private static List<Privilege> viewScannedDocDependencies;
	
	private static List<Privilege> peerVueDependencies;
	
	private static List<Privilege> cernerVDIDependencies;
	
	private static List<Privilege> EpicDependencies;
	
	/**
	 * Maps a privilege to the privileges listed as its dependencies; public and mutable, and
	 * filled only by the static block below.
	 */
	public static HashMap<Privilege, List<Privilege>> privilegeDependenciesMatrix;

	/**
	 * Declared after the dependency fields but still before the static block and mBuiltinInstance,
	 * so these constants are registered in time to appear in the built-in set.
	 */
	public static final Privilege PORTAL_ACCESS = Categories.INTELECONNECT.add("portal_access");
	
	public static final Privilege VIEW_NON_KEY_IMAGES = Categories.INTELECONNECT.add("view_non_key_images");
	
	public static final Privilege ACCESS_TO_AUDIO_REPORTS = Categories.INTELECONNECT.add("access_to_audio_reports");
	
	public static final Privilege ON_REFER_STUDIES = Categories.INTELECONNECT.add("on_refer_studies");
	
	public static final Privilege LAUNCH_MELVAVO = Categories.INTELECONNECT.add("launch_melvavo");
	
	public static final Privilege TECH_PORTAL_ACCESS = Categories.TECH_PORTAL.add("tech_portal_access");
	
	public static final Privilege ATC_PORTAL_ACCESS  = Categories.ATC_PORTAL.add("atc_portal_access");
	
	public static final Privilege AUTO_OWNERSHIP  = Categories.ATC_PORTAL.add("auto_ownership");
	
	public static final Privilege MODIFY_WORKSHEETS_PRE_COMPLETED = Categories.WORKSHEETS.add("modify_worksheets_pre_completed");
	
	public static final Privilege MODIFY_WORKSHEETS_COMPLETED = Categories.WORKSHEETS.add("modify_worksheets_completed");
	
	public static final Privilege DELETE_WORKSHEETS_COMPLETED = Categories.WORKSHEETS.add("delete_worksheets_completed");
	
	
	/**
	 * Built with the Privilege constructor and mask -1, the same way getDummyPrivilege builds its
	 * results, rather than through Categories.GLOBAL.add.
	 */
	public static final Privilege UNKNOWN = new Privilege("XXX_unknown", Categories.GLOBAL, -1);
	
	
	/**
	 * Each entry lists a privilege's direct dependencies: EPIC and CERNER_VDI both list
	 * THIRD_PARTY_RIS, and SELF_SERVE_AUGMENTED_ACCESS lists SELF_SERVE_ACCESS, which in turn
	 * lists STUDY_ACCESS_RESTRICTIONS. Chains are stored one level at a time, so a caller wanting
	 * the full closure must follow them.
	 */
	static 
		{

		patientNameSearchDependencies.add(VIEW_PATIENT_NAME);
		
		editTeachingFilesDependencies = new ArrayList<Privilege>();
		editTeachingFilesDependencies.add(VIEW_TEACHING_FILES);
		
		selfServeAccessDependencies = new ArrayList<Privilege>();
		selfServeAccessDependencies.add(STUDY_ACCESS_RESTRICTIONS);
		
		selfServeAugmentedAccessDependencies = new ArrayList<Privilege>();
		selfServeAugmentedAccessDependencies.add(SELF_SERVE_ACCESS);
		
		viewScannedDocDependencies = new ArrayList<Privilege>();
		viewScannedDocDependencies.add(REPORTING_WORKLIST);
		
		peerVueDependencies = new ArrayList<Privilege>();
		peerVueDependencies.add(THIRD_PARTY_VIEWER);
		
		cernerVDIDependencies = new ArrayList<Privilege>();
		cernerVDIDependencies.add(THIRD_PARTY_RIS);
		
		EpicDependencies = new ArrayList<Privilege>();
		EpicDependencies.add(THIRD_PARTY_RIS);
		
		
		// Keys are the built-in constants; HashMap gives no iteration order.
		privilegeDependenciesMatrix = new HashMap<Privilege, List<Privilege>>();
		privilegeDependenciesMatrix.put(SEARCH_BY_PATIENT_NAME, patientNameSearchDependencies);
		privilegeDependenciesMatrix.put(EDIT_TEACHING_FILES, editTeachingFilesDependencies);
		privilegeDependenciesMatrix.put(SELF_SERVE_ACCESS, selfServeAccessDependencies);
		privilegeDependenciesMatrix.put(SELF_SERVE_AUGMENTED_ACCESS, selfServeAugmentedAccessDependencies);
		privilegeDependenciesMatrix.put(VIEW_SCANNED_DOCUMENTS, viewScannedDocDependencies);
		privilegeDependenciesMatrix.put(PEER_VUE, peerVueDependencies);
		privilegeDependenciesMatrix.put(CERNER_VDI, cernerVDIDependencies);
		privilegeDependenciesMatrix.put(EPIC, EpicDependencies);
			
		}
	

	/**
	 * Must stay below the static block and every privilege constant, because the constructor
	 * copies what each category holds at this moment; a constant declared after this line would be
	 * missing from the built-in name map.
	 */
	private static PrivilegeSet mBuiltinInstance = new PrivilegeSet(mDefaultCategories);

	/**
	 * Set by getInstance() and null until its first successful call.
	 */
	private static PrivilegeSet mDefaultInstance;

	/**
	 * Sections whose names start with this are read as categories, and the rest of the section
	 * name becomes the category name.
	 */
	static final String CONTROL_FILE_CATEGORY_PREFIX = "CATEGORY-";

	private static final String STANDARD_PRIVILEGE_FILE = "/usr/local/tools/control_files/privileges/UserPrivileges.cfg";

	/**
	 * Builds from a list of categories
	 * @param categories
	 */
	private PrivilegeSet(List<PrivilegeCategory> categories)
		{
		// The synchronizedMap wrapper serializes single get and put calls; iterating over its
		// views requires holding the map's lock, per that wrapper's contract.
		mCategories = Collections.synchronizedMap(new LinkedHashMap<String, PrivilegeCategory>());
		mPrivileges = Collections.synchronizedMap(new HashMap<String, Privilege>());

		// A name that appears in two categories keeps only the later privilege, since put replaces
		// the earlier entry. The alias put after the loop maps the old name to the built-in
		// THIRD_PARTY_VIEWER constant even in a file-loaded set, and replaces any entry of that
		// name the file supplied.
		for (PrivilegeCategory category : categories)
			{
			mCategories.put(category.getName(), category);
			for (Iterator<Privilege> iterator = category.iterator(); iterator.hasNext();)
				{
				Privilege privilege = iterator.next();
				mPrivileges.put(privilege.getName(), privilege);
				}
			}
		
		//3d viewer rename
		mPrivileges.put("third_party_3d_viewer", THIRD_PARTY_VIEWER);
		}

	static PrivilegeSet getBuiltinInstance()
		{
		return mBuiltinInstance;
		}

	/**
	 * Builds from the given file
	 * @param filename
	 * @throws ControlFileException 
	 */
	static PrivilegeSet getInstance(String filename) throws ControlFileException
		{
		// Read() loads the file before any section is queried; a ControlFileException from it
		// propagates to getInstance(), which wraps it.
		ControlFile file = new ControlFile(filename);
		file.Read();
		
		List<String> sections = file.GetSectionsStartingWith(CONTROL_FILE_CATEGORY_PREFIX);

		List<PrivilegeCategory> categories = new ArrayList<PrivilegeCategory>(sections.size());
		for (String sectionName : sections)
			{
			// e.g. "CATEGORY-worksheets" becomes "worksheets".
			String categoryName = sectionName.substring(CONTROL_FILE_CATEGORY_PREFIX.length());
			PrivilegeCategory category = new PrivilegeCategory(categoryName);
			
			// Entries are taken in the order they appear in the file.
			Map<String, String> section = file.GetSectionOrdered(sectionName);
			for (Map.Entry<String, String> entry : section.entrySet())
				{
				// Integer.decode accepts decimal, hex with 0x or #, and octal with a leading 0:
				// "0x10" and "16" both give 16, while "010" gives 8. A value it can't parse throws
				// NumberFormatException, which is not a ControlFileException and passes straight
				// out.
				category.add(entry.getKey(), Integer.decode(entry.getValue()));
				}
			
			categories.add(category);
			}

		// A category with no section in the file, e.g. no CATEGORY-restrictions, makes the
		// matching getter return null for this set.
		return new PrivilegeSet(categories);
		}
	
	/**
	 * Synchronized so only one thread creates the default set. File existence is checked only
	 * until a set is cached, so a file that appears later is not picked up.
	 */
	public static synchronized PrivilegeSet getInstance()
		{
		if (mDefaultInstance == null)
			{
			File standards = new File(STANDARD_PRIVILEGE_FILE);
			if (!standards.exists())
				{
				// Caching the built-in set here makes later calls skip the file check altogether.
				mDefaultInstance = mBuiltinInstance;
				return mBuiltinInstance;
				}

			try
				{
				mDefaultInstance = PrivilegeSet.getInstance(STANDARD_PRIVILEGE_FILE);
				}
			catch (ControlFileException e)
				{
				// mDefaultInstance stays null on this path, so the next call tries to read the
				// file again.
				throw new RuntimeException(e);
				}
			}
		
		return mDefaultInstance;
		}
	
	/**
	 * A live view of the name map's values; because of the alias key, THIRD_PARTY_VIEWER appears
	 * twice in the built-in set.
	 */
	public Collection<Privilege> getAll()
		{
		return mPrivileges.values();
		}
	
	/**
	 * Same values as getAll, in HashMap order rather than category order.
	 */
	public Iterator<Privilege> iterator()
		{
		return mPrivileges.values().iterator();
		}
	
	/**
	 * Null when the set has no category of that name.
	 */
	PrivilegeCategory getCategory(String name)
		{
		return mCategories.get(name);
		}
	
	/**
	 * These private getters feed the bitmap methods below; for a file-loaded set lacking the
	 * matching section they return null.
	 */
	private PrivilegeCategory getGlobalCategory()
		{
		return mCategories.get(CategoryNames.GLOBAL);
		}
	
	private PrivilegeCategory getImageCategory()
		{
		return mCategories.get(CategoryNames.IMAGE);
		}
	
	private PrivilegeCategory getReportCategory()
		{
		return mCategories.get(CategoryNames.REPORT);
		}
	
	public PrivilegeCategory getMelvaVoFeatures()
		{
		return mCategories.get(CategoryNames.MELVAVO_FEATURES);
		}
	
	public PrivilegeCategory getWorksheetCategory()
		{
		return mCategories.get(CategoryNames.WORKSHEETS);
		}

	public PrivilegeCategory getRestrictionsCategory()
		{
		return mCategories.get(CategoryNames.RESTRICTIONS);
		}
	
	/**
	 * A copy, so callers may reorder or remove items without touching the set; order follows
	 * insertion.
	 */
	public List<PrivilegeCategory> getAllCategories()
		{
		return new ArrayList<PrivilegeCategory>(mCategories.values());
		}
	
	public List<PrivilegeCategory> getPrivilegeCategories()
		{
		List<PrivilegeCategory> categories = getAllCategories();
		// Removes by equality; if the set has no restrictions category, the null removal changes
		// nothing.
		categories.remove(getRestrictionsCategory());
		return categories;
		}
	
	/**
	 * Also resolves "third_party_3d_viewer" through the alias; null for unknown names.
	 */
	public Privilege getPrivilege(String name)
		{
		return mPrivileges.get(name);
		}
	
	public Privilege getDummyPrivilege(String privKey)
		{
		// A fresh Privilege on each call that is not entered in mPrivileges, so getPrivilege still
		// returns null for that key.
		return new Privilege(privKey, Categories.GLOBAL, -1);
		}
	
	/* Combines the masks of the old-style privileges that belong to the given category */
	private int getPrivilegeBitmap(PrivilegeCategory category, Collection<Privilege> privileges)
		{
		// Example: VIEW_IMAGE (0x1) and MOVE_IMAGE (0x4) passed with the image category give 0x1 |
		// 0x4 = 0x5 if both report isOldPrivilege. A report privilege with mask 0x4 in the same
		// collection is skipped by the category check, and an empty collection gives 0.
		int bitmap = 0;
		for (Privilege privilege : privileges)
			{
			// Categories are matched by name, not identity, so privileges from a file-loaded set
			// still count against a category object of the same name.
			if (privilege.isOldPrivilege() && privilege.getCategory().nameEquals(category))
				{
				bitmap |= privilege.getMask();
				}
			}
		
		return bitmap;
		}
	
	int getGlobalPrivilegeBitmap(Collection<Privilege> privileges)
		{
		return getPrivilegeBitmap(getGlobalCategory(), privileges);
		}
	
	int getImagePrivilegeBitmap(Collection<Privilege> privileges)
		{
		return getPrivilegeBitmap(getImageCategory(), privileges);
		}
	
	int getReportPrivilegeBitmap(Collection<Privilege> privileges)
		{
		return getPrivilegeBitmap(getReportCategory(), privileges);
		}
	
	public static List<String> getPrivilegeNames(Collection<Privilege> privileges)
		{
		// Keeps the collection's iteration order and length, duplicates included.
		List<String> result = new ArrayList<String>(privileges.size());
		for (Privilege privilege : privileges)
			{
			result.add(privilege.getName());
			}
		
		return result;
		}
	}
