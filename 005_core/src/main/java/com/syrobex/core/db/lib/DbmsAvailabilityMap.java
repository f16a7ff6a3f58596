package com.syrobex.core.db.lib;

import com.google.common.base.Optional;
import com.syrobex.core.db.lib.DbStructures.DbmsConfiguration;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.DbmsRuntimeState;

import java.util.Set;
import java.util.UUID;

/**
 * Last known configuration and runtime state of every DBMS known to this application, keyed by
 * DBMS UUID.
 */
public interface DbmsAvailabilityMap {

	public static interface DbmsAvailabilityInfo {

		DbmsConfiguration			getConfiguration();

		DbmsRuntimeState			getState();

		/**
		 * A configured DBMS may have no runtime state yet; getState then returns null.
		 */
		boolean hasState();
	}

	/**
	 * Return the last known information on a configured DBMS.
	 *
	 * @param dbms - The DBMS for which the information is desired.
	 * @return The information on the last known state of the provided DBMS.
	 * @throws com.syrobex.core.db.lib.DbmsNotConfiguredException - In case the DBMS wasn't configured.
	 */
	DbmsAvailabilityInfo getLastKnownDbmsInfo( UUID dbms ) throws DbmsNotConfiguredException;

	/**
	 * Updates the current configurations and states of the Dbms handled by this instance.
	 * @param configurations Updates on configured dbms.
	 * @param states Updates on dbms runtime states.
	 */
	void updateReceived(Iterable<DbmsConfiguration> configurations,
			Iterable<DbmsRuntimeState> states);

	/**
	 * Get the set of configured Dbms
	 * @return configured DBMS UUIDs
	 */
	Set<UUID> getConfiguredDbms();
	
	/**
	 * Get the set of configurations for the local DBMS that are also mailboxes.
	 * 
	 * @return configurations of the local mailbox DBMS
	 */
	Set<DbmsConfiguration> getLocalMailboxConfigurations();

	/**
	 * Gets id of all dbms that are configured to this location.
	 * @return set of dbms uids
	 */
	Set<UUID> getLocalDbms();

	/**
	 * Determine whether the DBMS is a slave, as per its last known configuration.
	 *
	 * @param dbms The DBMS identifier.
	 * @return
	 *	If the DBMS is not configured, returns absent.
	 *  Otherwise, return whether the DBMS is a slave, as per its last known configuration.
	 */
	Optional<Boolean> isSlave(UUID dbms);
}
