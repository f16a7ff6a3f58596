/*
 * Builds composite filters over service configurations and runtime states. A ServiceFilter holds
 * an optional state predicate and an optional configuration predicate; an absent one lets
 * everything through. The filter methods therefore return either the input itself or a Guava view
 * filtered by the present predicate. The concrete predicates match configurations by location
 * through LocationsMap lookups, either a given host or node or the local host and its nodes, or
 * match runtime states by advertised protocol name. The factory interfaces describe how assisted
 * injection creates those predicates.
 */
package com.syrobex.core.directory.lib;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.syrobex.common.utilities.lib.CommonStructures.ProtocolInformation;
import com.syrobex.common.utilities.lib.CommonStructures.ServiceInformation;
import com.syrobex.common.utilities.lib.ProtocolName;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.GenericApplicationConfiguration;
import com.syrobex.core.directory.lib.CoreConfigurationStructures.GenericRuntimeState;
import com.syrobex.core.directory.lib.LocationsMap.LocationElement;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ServiceFilters
{

    /**
     * A null argument fails inside Optional.of with a NullPointerException rather than the
     * explicit message used by the two-argument overload.
     */
    public static ServiceFilter buildFilter(StateFilter serviceState)
    {
        return new ServiceFilterImpl(Optional.<StateFilter>of(serviceState), Optional.<ConfigurationFilter>absent());
    }

    public static ServiceFilter buildFilter(ConfigurationFilter serviceState)
    {
        return new ServiceFilterImpl(Optional.<StateFilter>absent(), Optional.<ConfigurationFilter>of(serviceState));
    }

    public static ServiceFilter buildFilter(StateFilter serviceState, ConfigurationFilter config)
    {
        Preconditions.checkNotNull(serviceState, "State filter cannot be null. Please use another buildFilter method");
        Preconditions.checkNotNull(config, "Configuration filter cannot be null. Please use another buildFilter method");

        return new ServiceFilterImpl(Optional.<StateFilter>of(serviceState), Optional.<ConfigurationFilter>of(config));
    }

    /**
     * Both predicates are absent, so every filter method returns its input unchanged and apply
     * always returns true.
     */
    public static ServiceFilter buildEmptyFilter()
    {
        return new ServiceFilterImpl(Optional.<StateFilter>absent(), Optional.<ConfigurationFilter>absent());
    }

    public static interface ServiceFilter
    {

        Collection<GenericRuntimeState> filterState(Collection<GenericRuntimeState> orig);

        <T> Map<T, GenericRuntimeState> filterState(Map<T, GenericRuntimeState> states);

        Collection<GenericApplicationConfiguration> filterConfig(Collection<GenericApplicationConfiguration> orig);

        <T> Map<T, GenericApplicationConfiguration> filterConfig(Map<T, GenericApplicationConfiguration> orig);

        boolean apply(GenericApplicationConfiguration config, GenericRuntimeState state);

    }

    public static interface CoreFilterFactory
    {
        FilterByProtocolName newFilterByProtocolName(ProtocolName name);
    }

    public static interface LocationFilterFactory
    {
        FilterByLocalLocation newLocalHostFilter();

        FilterByLocation newFilterByLocation(UUID location);
    }

    private static final class ServiceFilterImpl
            implements ServiceFilter
    {

        @Override
        public boolean apply(GenericApplicationConfiguration config, GenericRuntimeState state)
        {
            // The configuration predicate runs first, and a rejection returns before the state
            // predicate is evaluated.
            if (mConfigurationFilter.isPresent())
            {
                if (!mConfigurationFilter.get().apply(config))
                {
                    return false;
                }
            }

            if (mStateFilter.isPresent())
            {
                if (!mStateFilter.get().apply(state))
                {
                    return false;
                }
            }

            return true;
        }

        @Override
        public Collection<GenericRuntimeState> filterState(Collection<GenericRuntimeState> orig)
        {
            if (!mStateFilter.isPresent())
            {
                // Returns the same collection instance, not a copy.
                return orig;
            }
            // Collections2.filter gives a live view backed by orig, so later changes to orig show
            // through and the predicate is re-evaluated on each traversal.
            return Collections2.filter(orig, mStateFilter.get());
        }

        @Override
        public Collection<GenericApplicationConfiguration> filterConfig(Collection<GenericApplicationConfiguration> orig)
        {
            if (!mConfigurationFilter.isPresent())
            {
                return orig;
            }
            return Collections2.filter(orig, mConfigurationFilter.get());
        }

        @Override
        public <T> Map<T, GenericApplicationConfiguration> filterConfig(Map<T, GenericApplicationConfiguration> orig)
        {
            if (!mConfigurationFilter.isPresent())
            {
                return orig;
            }
            // Maps.filterValues likewise returns a live view that keeps entries whose value passes
            // and keeps orig's keys.
            return Maps.filterValues(orig, mConfigurationFilter.get());
        }

        @Override
        public <T> Map<T, GenericRuntimeState> filterState(Map<T, GenericRuntimeState> orig)
        {
            if (!mStateFilter.isPresent())
            {
                return orig;
            }
            return Maps.filterValues(orig, mStateFilter.get());
        }

        ServiceFilterImpl(Optional<StateFilter> filter, Optional<ConfigurationFilter> configurationFilter)
        {
            mStateFilter = filter;
            mConfigurationFilter = configurationFilter;
        }
        private final Optional<StateFilter> mStateFilter;
        private final Optional<ConfigurationFilter> mConfigurationFilter;

    }

    public interface StateFilter
            extends
            Predicate<GenericRuntimeState>
    {
    }

    public interface ConfigurationFilter
            extends
            Predicate<GenericApplicationConfiguration>
    {
    }

    public static final class FilterByLocation
            implements
            ConfigurationFilter
    {

        @Override
        public boolean apply(GenericApplicationConfiguration input)
        {
            // getLocation returns null for an unknown UUID, and then nothing matches.
            Set<UUID> locations = mergeLocationIds(mLocationsMap.getLocation(mLocation));

            // The location set is looked up again on every call, so a LocationsMap update changes
            // the result without rebuilding the filter.
            return locations.contains(input.getBaseApplicationConfig().getLocationUuid());
        }

        private Set<UUID> mergeLocationIds(LocationElement locationInfo)
        {
            if (locationInfo == null)
            {
                return Collections.emptySet();
            }

            // Example: for host H owning nodes N1 and N2 the set is {H, N1, N2}, so a
            // configuration located on N2 passes.
            Set<UUID> locations = Sets.newHashSet(locationInfo.getHostId());

            locations.addAll(locationInfo.getNodes().keySet());

            return locations;
        }

        @Inject
        public FilterByLocation(@Assisted UUID location,
                                LocationsMap map)
        {
            mLocation = Preconditions.checkNotNull(location);
            mLocationsMap = Preconditions.checkNotNull(map);
        }
        private final LocationsMap mLocationsMap;
        private final UUID mLocation;

    }

    public static final class FilterByLocalLocation
            implements
            ConfigurationFilter
    {

        @Override
        public boolean apply(GenericApplicationConfiguration input)
        {
            // Each call takes a fresh snapshot of the local host's entries, so an empty map makes
            // every configuration fail.
            Set<UUID> locations = mergeLocationIds(mLocationsMap.getLocalLocations());

            return locations.contains(input.getBaseApplicationConfig().getLocationUuid());
        }

        private Set<UUID> mergeLocationIds(Map<UUID, LocationElement> localLocations)
        {
            if (localLocations.isEmpty())
            {
                return Collections.emptySet();
            }

            // Starts from the map keys rather than each element's host id, then adds every node
            // UUID of the local elements.
            Set<UUID> locations = Sets.newHashSet(localLocations.keySet());

            for (LocationElement locationInfo : localLocations.values())
            {
                locations.addAll(locationInfo.getNodes().keySet());
            }

            return locations;
        }

        @Inject
        public FilterByLocalLocation(LocationsMap map)
        {
            mLocationsMap = Preconditions.checkNotNull(map);
        }
        
        private final LocationsMap mLocationsMap;

    }

    public static final class FilterByProtocolName
            implements
            StateFilter
    {

        @Override
        public boolean apply(GenericRuntimeState input)
        {
            // Returns true at the first protocol, in any service, whose name matches; a state with
            // no services or protocols fails.
            for (ServiceInformation serviceInfo : input.getBase().getServiceList())
            {
                for (ProtocolInformation protocolInfo : serviceInfo.getProtocolList())
                {
                    if (mProtocol.getName().equals(protocolInfo.getProtocolName()))
                    {
                        return true;
                    }
                }
            }
            return false;
        }

        @Inject
        public FilterByProtocolName(@Assisted ProtocolName protocol)
        {
            mProtocol = Preconditions.checkNotNull(protocol);
        }
        private final ProtocolName mProtocol;
    }
}
