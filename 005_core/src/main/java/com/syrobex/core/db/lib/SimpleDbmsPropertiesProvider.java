/*
 * Resolves the JDBC data source properties for a DBMS identified by UUID, using its stored
 * configuration, its last known runtime state and the host of its location. The public
 * getDataSourceProperties returns the bootstrap directory DBMS's data source directly. For any
 * other DBMS it reads the availability map, lets the private overload reconcile the server name
 * with the location host, and then settles the port. Reconciling the server name may resolve both
 * names through DNS and throws IllegalArgumentException when they disagree.
 */
package com.syrobex.core.db.lib;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Strings;
import com.google.inject.Inject;
import com.syrobex.common.utilities.lib.ThisApplication;
import com.syrobex.core.db.lib.DbStructures.DataSourceProperties;
import com.syrobex.core.db.lib.DbStructures.DbmsConfiguration;
import com.syrobex.core.db.lib.DbmsAvailabilityMap.DbmsAvailabilityInfo;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.ConfigurationBootstrap;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.DbmsRuntimeState;
import com.syrobex.core.directory.lib.LocationsMap;
import com.syrobex.core.directory.lib.LocationsMap.LocationElement;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;
import com.syrobex.core.eventrecording.lib.InfrastructureDomain;

import java.lang.annotation.Annotation;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.UUID;

/**
 * Provider for DBMS properties based on configuration data.
 */
public class SimpleDbmsPropertiesProvider implements DbmsPropertiesProvider {
    private final DbmsAvailabilityMap mAvailabilityMap;
    private final LocationsMap mLocationsMap;
    /**
     * DBMS configuration taken from the bootstrap config at construction; its data source is
     * returned as is, with no location or port handling.
     */
    private final DbmsConfiguration mDirectoryDbms;
    private final EventRecorder mEventRecorder;

    @Inject
    SimpleDbmsPropertiesProvider(DbmsAvailabilityMap availabilityMap, LocationsMap locationsMap,
            @ThisApplication ConfigurationBootstrap bootstrapConfig, EventRecorderFactory eventRecorderFactory) {
        mAvailabilityMap = checkNotNull(availabilityMap);
        mLocationsMap = checkNotNull(locationsMap);
        mDirectoryDbms = bootstrapConfig.getDbmsConfiguration();
        mEventRecorder = eventRecorderFactory.newEventRecorder(getClass());
    }

    @Override
    public DataSourceProperties getDataSourceProperties(UUID dbmsUuid, Class<? extends Annotation> role,
            Class<? extends Database> dbType) throws DbmsNotConfiguredException, DbmsPortUnavailableException {
        // The directory DBMS is matched by UUID equality and returns before the availability map
        // is queried, so it needs no entry there.
        if (dbmsUuid.equals(mDirectoryDbms.getBaseDbmsConfig().getDbmsUuid())) {
            return mDirectoryDbms.getDataSource();
        }

        /*
         * Note: This may return DbmsAvailabilityInfo with either absent configuration or runtime state. In this
         * case, checkNotNull() below will throw NPE (which is expected), while getState() may return null, resulting in
         * DbmsPortUnavailableException.
         */
        DbmsAvailabilityInfo availability = mAvailabilityMap.getLastKnownDbmsInfo(dbmsUuid);
        DbmsConfiguration configuration = checkNotNull(availability.getConfiguration());
        DbmsRuntimeState runtimeState = availability.getState();

        // A port set in the configuration wins over the runtime one, and zero or a negative value
        // counts as unset. For example, a configured port of 0 with a runtime main service port of
        // 6000 yields a copy with port 6000, while a configured 7000 is returned even if the
        // runtime reports 6000.
        DataSourceProperties dataSource = getDataSourceProperties(configuration);
        if (dataSource.hasPort() && dataSource.getPort() > 0) {
            return dataSource;
        }
        else if (runtimeState != null && runtimeState.getBase().hasMainServicePort()
                && runtimeState.getBase().getMainServicePort() > 0) {
            return DataSourceProperties.newBuilder(dataSource).setPort(runtimeState.getBase().getMainServicePort())
                    .build();
        }

        // Reached when neither source has a positive port, including when no runtime state is
        // known at all.
        throw new DbmsPortUnavailableException("DBMS '" + dbmsUuid + "' at datadir '"
                + configuration.getBaseDbmsConfig().getDirectory() + "' has no port associated with it. Is it up ?");
    }

    /**
     * Fills in or cross-checks the server name against the location's host name, returning either
     * the configured data source unchanged or a rebuilt copy with the server name set.
     */
    private DataSourceProperties getDataSourceProperties(DbmsConfiguration configuration) {
        DataSourceProperties dataSource = configuration.getDataSource();
        String serverName = getServerNameFromLocation(configuration);

        // No usable location host name (no location, an unknown location UUID, or an empty host)
        // leaves the configured server name untouched.
        if (Strings.isNullOrEmpty(serverName)) {
            return dataSource;
        }

        // A missing or empty configured server name is taken from the location, e.g. location host
        // db1 and no configured name give server name db1.
        if (!dataSource.hasServerName() || Strings.isNullOrEmpty(dataSource.getServerName())) {
            return DataSourceProperties.newBuilder(dataSource).setServerName(serverName).build();
        }

        // Both names are present, so they must denote the same host; checkServerName throws rather
        // than choosing one, and the configured value is kept when they agree.
        checkServerName(configuration.getBaseDbmsConfig().getDbmsUuid(),
                configuration.getBaseDbmsConfig().getLocationUuid(), serverName, dataSource.getServerName(),
                configuration.getBaseDbmsConfig().getDirectory());
        return dataSource;
    }

    /**
     * Compares the two host names by resolved address, so a host name and its IP address pass as
     * equal; checkArgument raises IllegalArgumentException on a mismatch.
     */
    private void checkServerName(UUID dbms, UUID location, String serverNameFromLocation,
            String serverNameFromDataSource, String directory) {
        try {
            InetAddress addressFromLocation = InetAddress.getByName(serverNameFromLocation);
            InetAddress addressFromDataSource = InetAddress.getByName(serverNameFromDataSource);
            checkArgument(
                    addressFromDataSource.equals(addressFromLocation),
                    "Server address from location '%s' is '%s' but data source for DBMS '%s' was configured with server address '%s'",
                    location, addressFromLocation, dbms, addressFromDataSource);
        }
        catch (UnknownHostException e) {
            // Failure to resolve either name is recorded as an error event with both host names as
            // arguments, then a case-sensitive string comparison decides instead, so identical
            // unresolvable names still pass.
            mEventRecorder.error("1aa613a9-7769-4d83-8233-edd71d84c7f3", e,
                    "Unable to determine address for data source for DBMS {1} in datadir {2} using host name from location {3} ({4})"
                            + " and host name from data source {5}",
                    mEventRecorder.newArgument(InfrastructureDomain.dbmsUuid, dbms),
                    mEventRecorder.newArgument(InfrastructureDomain.dbmsDir, directory),
                    mEventRecorder.newArgument(InfrastructureDomain.location, location),
                    mEventRecorder.newArgument(InfrastructureDomain.hostname, serverNameFromLocation),
                    mEventRecorder.newArgument(InfrastructureDomain.hostname, serverNameFromDataSource));
            // Addresses could not be resolved, so compare the host names instead.
            checkArgument(
                    serverNameFromDataSource.equals(serverNameFromLocation),
                    "Server name from location '%s' is '%s' but data source for DBMS '%s' was configured with server name '%s'",
                    location, serverNameFromLocation, dbms, serverNameFromDataSource);
        }
    }

    /**
     * Returns null when the DBMS has no location or the locations map does not know the location
     * UUID.
     */
    private String getServerNameFromLocation(DbmsConfiguration configuration) {
        if (!configuration.getBaseDbmsConfig().hasLocation()) {
            return null;
        }

        UUID locationUuid = configuration.getBaseDbmsConfig().getLocationUuid();
        LocationElement location = mLocationsMap.getLocation(locationUuid);
        if (location == null) {
            return null;
        }

        return Strings.emptyToNull(location.getHost().getHostname());
    }
}
