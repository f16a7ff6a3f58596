/*
 * Builds a registry that maps each DicomServiceMessageType to one anonymous subclass, which
 * handles that control command. Each instance puts itself into the map from its constructor, so
 * running the static initializer at class load fills the registry. The static execute looks up the
 * handler for a message type and falls back to the UNKNOWN_MESSAGE handler. It then passes the
 * request map and the output writer to that handler. Most handlers return a response built by
 * createResponseMessage; SHUTDOWN and RESTART instead print their response to the writer
 * themselves and then end the JVM.
 */
package com.syrobex.viewer.dicomscp;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.process.CommandLauncher;
import com.syrobex.tools.lib.backgroundthread.BackgroundTask;
import com.syrobex.viewer.control.ControlProtocolMessageType;
import com.syrobex.viewer.control.ControlProtocolResponseKey;
import com.syrobex.viewer.control.ControlProtocolResponseMessage;
import com.syrobex.viewer.control.MessageMapUtils;
import com.syrobex.viewer.dicomstorage.DataDir;
import com.syrobex.viewer.dicomstorage.DicomFileOperations;
import com.syrobex.viewer.dicomstorage.database.DicomStorageMapperException;
import com.syrobex.viewer.dicomstorage.database.DicomStorageRepository;
import com.syrobex.viewer.storescu.StoreImportedSeries;
import com.syrobex.viewer.storescu.StoreScuController;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class DicomServiceMessageExecutor {
	
	/**
	 * Exit status for SHUTDOWN; RESTART uses a different value so the exit status alone tells the
	 * two commands apart.
	 */
	public static final int EXIT_CODE_FOR_SHUTDOWN = 0;
	public static final int EXIT_CODE_FOR_RESTART = 2;
	
	/**
	 * Raw map from message type to handler, filled only by the constructor while the static
	 * initializer runs; nothing removes entries afterwards.
	 */
	static Map executors = new HashMap();
	
	static {
		// Nothing keeps a reference to these instances except the registry map, because the
		// constructor stores each one there.
		new DicomServiceMessageExecutor(DicomServiceMessageType.SHUTDOWN) {
			@Override
			public ControlProtocolResponseMessage execute(final Map message, final PrintWriter out) {
				// The reply has to be written to the writer before exiting, because System.exit
				// does not return and the caller never sees a return value.
				createResponseMessage(DicomServiceStatusCode.OK, "shutting down").printMessage(out);
				System.exit(EXIT_CODE_FOR_SHUTDOWN);
				return null; // can't pass a message, that's not how exit works
			}
		};
		new DicomServiceMessageExecutor(DicomServiceMessageType.RESTART) {
			@Override
			public ControlProtocolResponseMessage execute(final Map message, final PrintWriter out) {
				createResponseMessage(DicomServiceStatusCode.OK, "restarting").printMessage(out);
				System.exit(EXIT_CODE_FOR_RESTART);
				return null;
			}
		};
		new DicomServiceMessageExecutor(DicomServiceMessageType.REINSTALL_LATER) {
			@Override
			public ControlProtocolResponseMessage execute(final Map message, final PrintWriter out) {
				if (restartLater()) {
					return createResponseMessage(DicomServiceStatusCode.OK, "restarting later");
				} else {
					return createResponseMessage(DicomServiceStatusCode.ERROR, "unable to restart later");
				}
			}
			
			private boolean restartLater() {
				try {
					// Success here only means the restarter process was launched from its
					// temporary copy; an IOException during launch is logged and reported as
					// ERROR.
					DicomScp.runFromTemporaryLocation(DicomScp.getInstallationDirectory(), "DicomServiceRestarter.exe",
									  null);
					
					return true;
				} catch (IOException e) {
					DebugManager.getGlobalDefault().printException("Unable to launch the restarter", e);
					return false;
				}
			}
		};
		new DicomServiceMessageExecutor(DicomServiceMessageType.UNINSTALL) {
			@Override
			public ControlProtocolResponseMessage execute(final Map message, final PrintWriter out) {
				if (uninstall()) {
					return createResponseMessage(DicomServiceStatusCode.OK, "uninstall");
				} else {
					return createResponseMessage(DicomServiceStatusCode.ERROR, "unable to uninstall");
				}
			}
			
			private boolean uninstall() {
				// The service wrapper executable is expected in the installation directory.
				File serviceWrapper = new File(DicomScp.getInstallationDirectory(), "wrapper.exe");
				
				try {
					CommandLauncher wrapper = new CommandLauncher("wrapper", serviceWrapper.getAbsolutePath());
					// The wrapper is run with "-r wrapper.conf" and this call blocks until it
					// exits. Its exit status is not examined, so any run that completes counts as
					// success. An interrupt returns false without logging anything.
					wrapper.appendParameter("-r");
					wrapper.appendParameter("wrapper.conf");
					wrapper.launch().waitFor();
					return true;
				} catch (IOException e) {
					DebugManager.getGlobalDefault().printException("Unable to uninstall DicomService", e);
					return false;
				} catch (InterruptedException e) {
					return false;
				}
			}
		};
		new DicomServiceMessageExecutor(DicomServiceMessageType.STATUS) {
			@Override
			public ControlProtocolResponseMessage execute(final Map message, final PrintWriter out) {
				// Both times are sent as decimal millisecond strings.
				Map statusMap = new HashMap();
				statusMap.put(DicomServiceResponseKey.STARTUP_TIME.toString(),
								  Long.toString(DicomScp.getServiceStartupTime()));
				statusMap.put(DicomServiceResponseKey.CURRENT_TIME.toString(),
								  Long.toString(System.currentTimeMillis()));
				
				String rebuildDatabaseStatus = getDatabaseRebuildStatus();
				// The rebuild status entry is left out of the reply when the repository reports
				// null.
				if (rebuildDatabaseStatus != null) {
					statusMap.put(DicomServiceResponseKey.DATABASE_REBUILD_STATUS.toString(), rebuildDatabaseStatus);
				}
				
				statusMap.put(DicomServiceResponseKey.DICOM_SCP_SERVER_STATUS.toString(),
							  DicomScp.getDicomScpServerStatus().toString());
				
				return createResponseMessage(DicomServiceStatusCode.OK, statusMap);
			}
			
			@SuppressWarnings("TypeMayBeWeakened")
			private String getDatabaseRebuildStatus() {
				return DicomStorageRepository.getInstance().getRebuildDatabaseStatus();
			}
		};
		new DicomServiceMessageExecutor(DicomServiceMessageType.REBUILD_DATABASE) {
			@Override
			public ControlProtocolResponseMessage execute(final Map message, final PrintWriter out) {
				if (rebuildDatabase()) {
					return createResponseMessage(DicomServiceStatusCode.OK, "rebuild database");
				} else {
					return createResponseMessage(DicomServiceStatusCode.ERROR, "unable to rebuild database");
				}
			}
			
			private boolean rebuildDatabase() {
				// The configuration is reloaded before the DICOM directory is looked up. Its
				// boolean result is ignored, so a failed reload does not stop the rebuild.
				DicomScp.reloadConfiguration();
				
				File dicomDir = DataDir.getInstance().getViewerDicomDir();
				// A missing path, a plain file or an unreadable directory returns false before the
				// repository is touched, which gives an ERROR reply.
				if (!dicomDir.isDirectory() || !dicomDir.canRead()) {
					return false;
				}
				
				return DicomStorageRepository.getInstance().rebuildDatabase(dicomDir);
			}
		};
		new DicomServiceMessageExecutor(DicomServiceMessageType.STORE_SCU) {
			@Override
			public ControlProtocolResponseMessage execute(final Map message, final PrintWriter out) {
				StoreScuController.process();
				
				// The reply is OK no matter what process() did, because nothing is checked after
				// the call.
				return createResponseMessage(DicomServiceStatusCode.OK, "Store SCU");
			}
		};
		new DicomServiceMessageExecutor(DicomServiceMessageType.IMPORT_DICOMDIR) {
			@Override
			public ControlProtocolResponseMessage execute(final Map message, final PrintWriter out) {
				try {
					// OK means the imports were scheduled, not that they finished. Only an
					// IOException from scheduling produces ERROR, and the exception itself is not
					// logged.
					scheduleFileImports(message);
					return createResponseMessage(DicomServiceStatusCode.OK, "importing data");
				} catch (IOException e) {
					DebugManager.getDefault().printError("Problem importing data into local database");
					return createResponseMessage(DicomServiceStatusCode.ERROR,
									 "problem importing data into local database");
				}
			}
			
			@SuppressWarnings("unchecked")
			private void scheduleFileImports(final Map message) throws IOException {
				List<String> seriesUids = MessageMapUtils.getMessageBodyList(message,
												 DicomServiceResponseKey.SERIES_INSTANCE_UID_KEY.
									   toString());
				List<String> filenames = MessageMapUtils.getMessageBodyList(message, DicomServiceResponseKey.
									    FILENAME_KEY.toString());
				
				// One DicomFileOperations instance is shared by every file task scheduled in this
				// loop.
				DicomFileOperations dicomFileOperations = new DicomFileOperations();
				for (String filename : filenames) {
					BackgroundTask dataProcessingTask = DataProcessor.createDataProcessingTask(new File(filename),
													   dicomFileOperations, false);
					DicomScp.getBackgroundTaskScheduler().schedule(dataProcessingTask);
				}
				
				// The series store task is scheduled after all the file tasks, and only when the
				// request listed at least one series UID.
				if (!seriesUids.isEmpty()) {
					StoreImportedSeries storeImportedSeries = new StoreImportedSeries(seriesUids);
					DicomScp.getBackgroundTaskScheduler().schedule(storeImportedSeries);
				}
			}
		};
		
		new DicomServiceMessageExecutor(DicomServiceMessageType.RELOAD_CONFIG) {
			@Override
			public ControlProtocolResponseMessage execute(final Map message, final PrintWriter out) {
				if (DicomScp.reloadConfiguration()) {
					return createResponseMessage(DicomServiceStatusCode.OK, DicomServiceMessageType.
								     RELOAD_CONFIG.toString());
				} else {
					return createResponseMessage(DicomServiceStatusCode.ERROR, "Error reloading configuration");
				}
			}
		};
		
		new DicomServiceMessageExecutor(DicomServiceMessageType.INSTANCE_COUNT_QUERY_BY_PACSKEY) {
			@Override
			public ControlProtocolResponseMessage execute(final Map message, final PrintWriter out) {
				Map countMap = queryForInstanceCounts(message);
				// A null result means an empty key list or a repository failure. The ERROR reply
				// then carries only the status code.
				if (countMap == null) {
					return createResponseMessage(DicomServiceStatusCode.ERROR, new HashMap());
				} else {
					return createResponseMessage(DicomServiceStatusCode.OK, countMap);
				}
			}
			
			@SuppressWarnings("unchecked")
			private Map queryForInstanceCounts(final Map message) {
				List<String> pacsKeys = MessageMapUtils.getMessageBodyList(message,
												   DicomServiceResponseKey.PACS_KEY.toString());
				
				// An empty request is rejected here, before the repository is queried.
				if (pacsKeys.isEmpty()) {
					DebugManager.getGlobalDefault().printWarning("Got instanceCountQueryByPacsKey with an empty " +
											 "list of PACS keys.");
					return null;
				}
				
				Map responseMessage = new HashMap();
				try {
					Map<String, Integer> instanceCounts = DicomStorageRepository.getInstance().
								      getInstanceCountByPacsKeys(pacsKeys);
					// Each requested key is added as "key=count" under COUNT_KEY, in request
					// order; for example, key P1 with 12 instances gives "P1=12".
					for (String pacsKey : pacsKeys) {
						int instanceCount = instanceCounts.get(pacsKey);
						MessageMapUtils.addToMessage(responseMessage, DicomServiceResponseKey.COUNT_KEY.
							     toString(), pacsKey + "=" + instanceCount);
					}
				} catch (DicomStorageMapperException e) {
					DebugManager.getGlobalDefault().printException("Error retrieving number of instances", e);
					// Any entries already added are discarded, so the caller gets ERROR rather
					// than partial counts.
					responseMessage = null;
				}
				return responseMessage;
			}
		};
		
		// Works like the PACS-key query, but counts instances by study instance UID.
		new DicomServiceMessageExecutor(DicomServiceMessageType.INSTANCE_COUNT_QUERY_BY_STUDYUID) {
			@Override
			public ControlProtocolResponseMessage execute(final Map message, final PrintWriter out) {
				Map countMap = queryForInstanceCounts(message);
				if (countMap == null) {
					return createResponseMessage(DicomServiceStatusCode.ERROR, new HashMap());
				} else {
					return createResponseMessage(DicomServiceStatusCode.OK, countMap);
				}
			}
			
			@SuppressWarnings("unchecked")
			private Map queryForInstanceCounts(final Map message) {
				List<String> studyUids = MessageMapUtils.getMessageBodyList(message,
											    DicomServiceResponseKey.STUDY_INSTANCE_UID_KEY.
								       toString());
				
				if (studyUids.isEmpty()) {
					DebugManager.getGlobalDefault().printWarning("Got instanceCountQueryByStudyUid with an " +
											 "empty list of study instance UIDs keys.");
					return null;
				}
				
				Map responseMessage = new HashMap();
				try {
					Map<String, Integer> instanceCounts = DicomStorageRepository.getInstance().
								      getInstanceCountByStudyUids(studyUids);
					for (String studyUid : studyUids) {
						int instanceCount = instanceCounts.get(studyUid);
						MessageMapUtils.addToMessage(responseMessage, DicomServiceResponseKey.COUNT_KEY.
							     toString(), studyUid + "=" + instanceCount);
					}
				} catch (DicomStorageMapperException e) {
					DebugManager.getGlobalDefault().printException("Error retrieving number of instances", e);
					responseMessage = null;
				}
				return responseMessage;
			}
		};
		
		new DicomServiceMessageExecutor(DicomServiceMessageType.UNKNOWN_MESSAGE) {
			@Override
			public ControlProtocolResponseMessage execute(final Map message, final PrintWriter out) {
				// Reached for every message type that has no registered handler; see the static
				// execute below.
				return createResponseMessage(DicomServiceStatusCode.UNKNOWN, "unknown state");
			}
		};
	}
	
	protected DicomServiceMessageExecutor(final DicomServiceMessageType messageType) {
		// Creating an instance is all the registration needed. A second instance for the same type
		// would replace the first in the map.
		executors.put(messageType, this);
	}
	
	protected abstract ControlProtocolResponseMessage execute(Map message, PrintWriter out);
	
	public static ControlProtocolResponseMessage execute(final ControlProtocolMessageType messageType,
														 final Map message, final PrintWriter out) {
		DicomServiceMessageExecutor messageExecutor;
		// The incoming type may be any ControlProtocolMessageType. Only types that have registered
		// handlers are found; all others go to the UNKNOWN_MESSAGE handler.
		if (executors.containsKey(messageType)) {
			messageExecutor = (DicomServiceMessageExecutor) executors.get(messageType);
		} else {
			messageExecutor = (DicomServiceMessageExecutor) executors.get(
					DicomServiceMessageType.UNKNOWN_MESSAGE);
		}
		
		return messageExecutor.execute(message, out);
	}
	
	static ControlProtocolResponseMessage createResponseMessage(final DicomServiceStatusCode statusCode,
																final Map responseContent) {
		// The status code is inserted first, so it comes first when the LinkedHashMap is iterated,
		// followed by the content entries in their own iteration order.
		Map convertedMap = new LinkedHashMap(responseContent.size() + 1);  // avoid any rehashing
		convertedMap.put(DicomServiceResponseKey.CODE_KEY.getKey(), statusCode.getCode());
		convertedMap.putAll(responseContent);
		return new ControlProtocolResponseMessage(convertedMap);
	}
	
	static ControlProtocolResponseMessage createResponseMessage(final DicomServiceStatusCode statusCode,
																final String message) {
		// Wraps the text as a one-entry map under MESSAGE_KEY; for example, ERROR with "unable to
		// uninstall" gives the code entry followed by that message entry.
		return createResponseMessage(statusCode,
					     Collections.singletonMap(ControlProtocolResponseKey.MESSAGE_KEY.getKey(),
								      message));
	}
}
