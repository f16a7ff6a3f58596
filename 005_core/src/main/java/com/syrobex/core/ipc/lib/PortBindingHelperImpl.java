/*
 * Hands out candidate ports for binding, drawn from an optional configured range. The constructor
 * validates the configuration, builds a shuffled list of every port in the inclusive range, and
 * records whether a configuration was given at all. nextPort removes one port per call, and
 * hasNextPort reports whether any remain. Without a configuration the helper is unconstrained, and
 * both port methods fail with IllegalStateException, so callers must check isUnconstrained first.
 */
package com.syrobex.core.ipc.lib;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.syrobex.common.utilities.lib.CommonStructures;
import com.syrobex.common.utilities.lib.Nullable;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;
import com.syrobex.core.eventrecording.lib.InfoGranularity;
import com.syrobex.core.eventrecording.lib.InfrastructureDomain;

import java.util.Collections;
import java.util.LinkedList;

public class PortBindingHelperImpl implements PortBindingHelper {

    private final CommonStructures.PortConfiguration mPortConfiguration;
    private final EventRecorder mEventRecorder;
    private final boolean mIsUnconstrained;
    private final LinkedList<Integer> mPorts;

    @AssistedInject
    PortBindingHelperImpl(
        @Assisted @Nullable final CommonStructures.PortConfiguration portConfiguration,
        final EventRecorderFactory eventRecorderFactory) {

        mEventRecorder = eventRecorderFactory.newEventRecorder(getClass());
        // Validation runs before initialize, so an invalid range fails the constructor before any
        // list is built; a null configuration passes through unchanged.
        mPortConfiguration = isValid(portConfiguration);
        mPorts = initialize(portConfiguration);
        // A null configuration is the only unconstrained case. Its empty list is never read,
        // because both port methods check this flag first.
        mIsUnconstrained = mPortConfiguration == null;
    }

    @Override
    public int nextPort() {
        Preconditions.checkState(!mIsUnconstrained, "No port ranges defined, because configuration is unconstrained.");
        // pop removes the head, so each port is handed out at most once. Calling this after the
        // list is exhausted throws NoSuchElementException, so hasNextPort should be checked first.
        final int port = mPorts.pop().intValue();
        mEventRecorder.tag(InfoGranularity.minutia).info(
            "dfef8ab9-85e7-4b89-b94f-f671ed1a6873",
            "Selected port is {1}.",
            mEventRecorder.newArgument(InfrastructureDomain.port, port));
        return port;
    }

    @Override
    public boolean hasNextPort() {
        Preconditions.checkState(!mIsUnconstrained, "No port ranges defined, because configuration is unconstrained.");
        return !mPorts.isEmpty();
    }

    @Override
    public boolean isUnconstrained() {
        return mIsUnconstrained;
    }

    private LinkedList<Integer> initialize(final CommonStructures.PortConfiguration portConfig) {
        if (portConfig == null) {
            // Return an empty list: there is no port range.
            mEventRecorder.tag(InfoGranularity.minutia).info(
                "0e0b4627-8e12-4fc0-ae73-805887c4da49",
                "No valid port configuration provided for this application. Will bind to any available port.");
            return Lists.newLinkedList();
        }
        //if the range is only one value, add the one value to the list of ports and return
        if (portConfig.getMinPort() == portConfig.getMaxPort()) {
            mEventRecorder.tag(InfoGranularity.minutia).info(
                "c56eb96a-072c-4275-b46a-3f8d815a4641",
                "Port range with single value found. Will bind to port {1}.",
                mEventRecorder.newArgument(InfrastructureDomain.port, portConfig.getMinPort()));
            final LinkedList<Integer> singlePort = Lists.newLinkedList();
            singlePort.push(portConfig.getMinPort());
            return singlePort;
        }

        //Updates ports with a port range from MinPort to MaxPort inclusive
        final LinkedList<Integer> ports = Lists.newLinkedList();
        // The loop is inclusive: min 5000 and max 5002 push 5000, 5001 and 5002, giving three
        // ports. Because max is below 65536, i++ cannot overflow.
        for (int i = portConfig.getMinPort(); i <= portConfig.getMaxPort(); i++) {
            ports.push(Integer.valueOf(i));
        }
        mEventRecorder.tag(InfoGranularity.minutia).info(
            "06c4aa25-4d04-48c6-bc41-664925fcdb1d",
            "Port range with multiple values found. Will bind to selected port in range [{1},{2}].",
            mEventRecorder.newArgument(InfrastructureDomain.port, portConfig.getMinPort()),
            mEventRecorder.newArgument(InfrastructureDomain.port, portConfig.getMaxPort()));
        // After the shuffle, successive nextPort calls try ports in random order rather than from
        // one end of the range.
        Collections.shuffle(ports);
        return ports;
    }

    private static CommonStructures.PortConfiguration isValid(final CommonStructures.PortConfiguration portConfig) {
        // A valid range has both bounds set, a min of at least 1, a max no lower than min, and a
        // max of at most 65535. For example, min 0 or max 65536 fails, and the message shows the
        // configuration.
        Preconditions.checkState(portConfig == null ||
            (portConfig.hasMinPort() && portConfig.hasMaxPort()
                && portConfig.getMinPort() > 0
                && (portConfig.getMaxPort() >= portConfig.getMinPort())
                && portConfig.getMaxPort() < 65536),
            "Port configuration is not valid: %s",
            portConfig);
        return portConfig;
    }

}
