package com.syrobex.core.db.lib;

import com.google.common.base.Preconditions;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;
import com.syrobex.core.eventrecording.lib.InfrastructureDomain;

import java.sql.SQLException;
import java.util.UUID;

/**
 * Class to handle creation and update of PostgreSQL functions stored in the public schema that are
 * shared by all components.
 */
public class SharedFunctionCreator {
  
  private final UUID mDbmsUuid;
  private final DatabaseProvider mDbProvider;
  private final EventRecorder mEventRecorder;
  
  /**
   * Creates an instance of the SharedFunctionCreator.
   * 
   * @param dbmsUuid The UUID of the DBMS for which shared function need to be created.
   * @param dbProvider The DBMS provider.
   * @param eventRecorderFactory The event recorder factory.
   */
  @AssistedInject
  public SharedFunctionCreator(@Assisted final UUID dbmsUuid,
                               final DatabaseProvider dbProvider,
                               final EventRecorderFactory eventRecorderFactory) {
    mDbmsUuid = Preconditions.checkNotNull(dbmsUuid);
    mDbProvider = Preconditions.checkNotNull(dbProvider);
    // Events are recorded under this class's name, including for subclasses.
    mEventRecorder = Preconditions.checkNotNull(eventRecorderFactory).newEventRecorder(getClass());
  }
  
  /**
   * Creates all of the shared functions in the public schema in a single transaction.
   * 
   * @throws DatabaseException in case a database problem prevents shared functions update.
   */
  public void createSharedFunctions() throws DatabaseException {
    PublicDatabase publicDb;

    // Connect to public DBMS
    try {
      // Connection failures are logged and rethrown as DatabaseException, so callers only ever see
      // DatabaseException.
      publicDb = mDbProvider.get(PublicDatabase.class, Administrative.class, mDbmsUuid);
    } catch (SQLException err) {
      mEventRecorder.error("87643ace-ec94-4871-9c5a-89bb4f04e780", err,
                           "Unable to connect to DBMS {1} to create shared functions in public schema",
                           mEventRecorder.newArgument(InfrastructureDomain.dbmsUuid, mDbmsUuid));
      throw new DatabaseException("Unable to connect to DBMS " + mDbmsUuid
      + " to create shared functions in public schema");
    } catch (DatabaseException e) {
      mEventRecorder.error("22ebb338-3bf6-4586-a61f-c1f62a3145cf", e,
                           "Unable to connect to DBMS {1} to create shared functions in public schema",
                           mEventRecorder.newArgument(InfrastructureDomain.dbmsUuid, mDbmsUuid));
      throw new DatabaseException("Unable to connect to DBMS " + mDbmsUuid
      + " to create shared functions in public schema");
    }
    
    // Start transaction and create the functions
    try {
      PublicDatabase.PublicDatabaseAdministration api =
          publicDb.getApi(PublicDatabase.PublicDatabaseAdministration.class);
      // Creating the functions and committing happen in one transaction, so a failure leaves the
      // earlier shared functions in place.
      api.beginTransaction("create_shared_functions");
      api.createSharedFunctions();
      api.commit();
      
      mEventRecorder.info("5821868a-2ff9-4f05-adad-d49787219f28",
                          "Successfully refreshed shared functions in DBMS{1}",
                          mEventRecorder.newArgument(InfrastructureDomain.dbmsUuid, mDbmsUuid));
    } catch (SQLException err) {
      mEventRecorder.error("323f632a-fe7f-434a-ac6a-1b15c62d6c7a", err,
                           "Failed to create the shared functions on DBMS {1}",
                           mEventRecorder.newArgument(InfrastructureDomain.dbmsUuid, mDbmsUuid));
      try {
        // The rollback is best-effort; if it throws, that is ignored so the original failure is
        // the one reported.
        publicDb.rollback();
      } catch (SQLException ignore) { /* a failed rollback is ignored */}
      throw new DatabaseException("Failed to create shared functions in DBMS "
      + mDbmsUuid + '.');
    } finally {
      // The connection is closed on every path, including after a commit or rollback.
      publicDb.close();
    }
  }

  /**
   * Factory to create the SharedFunctionCreator for a given DBMS, using the DBMS UUID.
   */
  public interface SharedFunctionCreatorFactory {
    SharedFunctionCreator newCreator(UUID dbmsUuid);
  }
}
