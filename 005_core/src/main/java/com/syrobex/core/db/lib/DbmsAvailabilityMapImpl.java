/*
 * Keeps the last known configuration and runtime state of each DBMS, keyed by DBMS UUID.
 * Configurations are seeded from the application's bootstraps and merged with later updates.
 * Readers copy the maps under the instance lock and then work outside it, so calls into
 * LocationsMap and CoreDbmsHelper run unlocked. A DBMS counts as local when its configured
 * location UUID matches a local location or one of its nodes. Slave status is delegated to
 * CoreDbmsHelper using the last known configuration.
 */
package com.syrobex.core.db.lib;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.inject.Inject;
import com.syrobex.common.utilities.lib.ThisApplication;
import com.syrobex.core.db.lib.DbStructures.DbmsConfiguration;
import com.syrobex.core.directory.lib.CoreConfigurationStructures;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.ConfigurationBootstrap;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.DbmsRuntimeState;
import com.syrobex.core.directory.lib.LocationsMap;
import com.syrobex.core.directory.lib.LocationsMap.LocationElement;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.UUID;

/**
 * DbmsAvailabilityMapImpl
 *
 * Tracks DBMS availability
 */
class DbmsAvailabilityMapImpl implements DbmsAvailabilityMap {

    /**
     * Both maps are guarded by synchronized(this); entries are only added or replaced, never
     * removed.
     */
    private final Map<UUID, DbStructures.DbmsConfiguration> mConfigs = Maps.newHashMap();
    /**
     * Keyed by the state's application UUID, which getLastKnownDbmsInfo requires to equal the
     * requested DBMS UUID.
     */
    private final Map<UUID, CoreConfigurationStructures.DbmsRuntimeState> mStates = Maps.newHashMap();
    private final LocationsMap mLocationsMap;
    private final CoreDbmsHelper mDbmsHelper;

    private static final class DbmsAvailabilityInfoImpl implements DbmsAvailabilityMap.DbmsAvailabilityInfo {
        private final DbStructures.DbmsConfiguration    mConfiguration;
        private final DbmsRuntimeState                  mState;

        /**
         * config must be non-null; state may be null when no runtime state has been received,
         * which hasState reports.
         */
        private DbmsAvailabilityInfoImpl(DbStructures.DbmsConfiguration config, DbmsRuntimeState state) {
            mConfiguration = Preconditions.checkNotNull(config);
            mState = state;
        }

        @Override
        public DbStructures.DbmsConfiguration getConfiguration() {
            return this.mConfiguration;
        }

        @Override
        public DbmsRuntimeState getState() {
            return this.mState;
        }

        @Override
        public boolean hasState() {
            return this.mState != null;
        }
    }

    @Inject
    DbmsAvailabilityMapImpl(@ThisApplication Map<UUID, ConfigurationBootstrap> bootstraps,
                                   LocationsMap locationsMap,
                                   CoreDbmsHelper dbmsHelper) {

        mLocationsMap = Preconditions.checkNotNull(locationsMap);
        mDbmsHelper = Preconditions.checkNotNull(dbmsHelper);
        // Bootstraps sharing a DBMS UUID overwrite each other, so the last one iterated wins.
        for (ConfigurationBootstrap bootstrap : bootstraps.values()) {
            DbStructures.DbmsConfiguration config = bootstrap.getDbmsConfiguration();
            this.mConfigs.put(config.getBaseDbmsConfig().getDbmsUuid(), config);
        }
    }

    @Override
    public DbmsAvailabilityInfo getLastKnownDbmsInfo(UUID dbms) throws DbmsNotConfiguredException {

        DbStructures.DbmsConfiguration config;
        DbmsRuntimeState state;

        // Both reads happen under one lock so config and state come from the same moment;
        // validation then runs outside it.
        synchronized (this) {
            config = this.mConfigs.get(dbms);
            state = this.mStates.get(dbms);
        }

        // A DBMS that has a state but no configuration is still reported as not configured.
        if (config == null)
            throw new DbmsNotConfiguredException("No configuration found for DBMS '" + dbms + "'");

        Preconditions.checkState(
                dbms.equals(config.getBaseDbmsConfig().getDbmsUuid()),
                "The DBMS requested was '%s' but config contains the following ID '%s'",
                dbms, config.getBaseDbmsConfig().getDbms().getUuid());

        // A missing state is accepted; a present one must carry the requested UUID or an
        // IllegalStateException is thrown.
        Preconditions.checkState(
                (state == null) || dbms.equals(state.getBase().getApplicationUuid()),
                "The DBMS requested was '%s' but state contains the following ID '%s'",
                dbms, state == null ? "" : state.getBase().getApplication().getUuid());

        return new DbmsAvailabilityInfoImpl(config, state);
    }

    
    @Override
    public synchronized void updateReceived(Iterable<DbmsConfiguration> configurations, Iterable<DbmsRuntimeState> states) {

        // A null iterable counts as empty. A later entry for the same UUID replaces an earlier
        // one, so a batch holding two configurations for one DBMS keeps the second.
        for (DbStructures.DbmsConfiguration dbmsConfig : configurations == null ? Lists.<DbStructures.DbmsConfiguration>newArrayList() : configurations) {
            mConfigs.put(dbmsConfig.getBaseDbmsConfig().getDbmsUuid(), dbmsConfig);
        }

        for (DbmsRuntimeState dbmsRuntimeState : states == null ? Lists.<DbmsRuntimeState>newArrayList() : states) {
            this.mStates.put(dbmsRuntimeState.getBase().getApplicationUuid(), dbmsRuntimeState);
        }
    }

    @Override
    public synchronized Set<UUID> getConfiguredDbms() {
        // Returns a copy so callers can iterate without holding the lock or seeing later updates.
        return Sets.newHashSet(this.mConfigs.keySet());
    }

    @Override
    public Set<DbmsConfiguration> getLocalMailboxConfigurations() {
    	Set<DbmsConfiguration> returnSet = Sets.newHashSet();
        Map<UUID, DbmsConfiguration> dbmsAvailabilityInfo;
        
        synchronized (this) {
        	dbmsAvailabilityInfo = Maps.newHashMap(this.mConfigs);
        }

        // The local locations are fetched again for each entry rather than once for the loop.
        for (Entry<UUID, DbmsConfiguration> config : dbmsAvailabilityInfo.entrySet()) {
            Map<UUID, LocationElement> localLocations = mLocationsMap.getLocalLocations();

            UUID dbmsLocationUid = config.getValue().getBaseDbmsConfig().getLocationUuid();
            // A configuration is local when its location UUID is a key of the local locations or a
            // node key of any local location; only local ones flagged as mailbox are returned.
            boolean isDbmsOnThisMachine = localLocations.containsKey(dbmsLocationUid) || containsNode(localLocations,dbmsLocationUid);
            boolean isMailbox = config.getValue().getBaseDbmsConfig().getIsMailbox();

            if(isDbmsOnThisMachine && isMailbox) {
            	returnSet.add(config.getValue());
            }
        }

        return returnSet;
	}

    @Override
    public Set<UUID> getLocalDbms() {
        Set<UUID> returnSet = Sets.newHashSet();
        Map<UUID, DbmsConfiguration> dbmsAvailabilityInfo;

        synchronized (this) {
            dbmsAvailabilityInfo = Maps.newHashMap(this.mConfigs);
        }

        for (Entry<UUID, DbmsConfiguration> config : dbmsAvailabilityInfo.entrySet()) {
            Map<UUID, LocationElement> localLocations = mLocationsMap.getLocalLocations();

            UUID dbmsLocationUid = config.getValue().getBaseDbmsConfig().getLocationUuid();
            // Same locality test as getLocalMailboxConfigurations, without the mailbox filter,
            // returning DBMS UUIDs.
            boolean isDbmsOnThisMachine = localLocations.containsKey(dbmsLocationUid) || containsNode(localLocations,dbmsLocationUid);

            if(isDbmsOnThisMachine) {
                returnSet.add(config.getKey());
            }
        }

        return returnSet;
    }

    @Override
    public Optional<Boolean> isSlave(UUID dbms) {
        DbmsAvailabilityInfo dbmsInfo;
        try {
            dbmsInfo = this.getLastKnownDbmsInfo(dbms);
        } catch (DbmsNotConfiguredException e) {
            // An unconfigured DBMS maps to absent instead of an exception; otherwise the helper's
            // verdict on the configuration is wrapped.
            return Optional.absent();
        }

        if (dbmsInfo == null) {
            return Optional.absent();
        }

        return Optional.of(mDbmsHelper.isSlave(dbmsInfo.getConfiguration()));
    }

    /**
     * Scans every location's node map and returns true on the first one containing the UUID.
     */
    private boolean containsNode(Map<UUID, LocationElement> locations, UUID node) {
        for(LocationElement location : locations.values()){
            if(location.getNodes().keySet().contains(node)){
                return true;
            }
        }
        return false;
    }

}
