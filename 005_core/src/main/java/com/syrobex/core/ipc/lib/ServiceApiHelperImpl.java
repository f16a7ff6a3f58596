/*
 * Reads version and protocol details from service API interfaces by reflection. The major version
 * comes from the trailing "Protocol<digits>" of the class name. The minor version comes from a
 * public static int field named MINOR_VERSION. The protocol name comes from a @Protocol annotation
 * on the interface itself or, if it has none, from exactly one protocol found through its
 * super-interfaces. setVersion combines getVersion with the Protobufs helper to stamp both numbers
 * onto a message builder.
 */
package com.syrobex.core.ipc.lib;

import static com.google.common.base.Preconditions.checkArgument;

import com.google.common.base.Optional;
import com.google.common.collect.Sets;
import com.google.inject.Inject;
import com.google.protobuf.Message;
import com.syrobex.common.utilities.lib.Protobufs;
import com.syrobex.common.utilities.lib.Protocol;
import com.syrobex.common.utilities.lib.ProtocolName;
import com.syrobex.common.utilities.lib.ResourceVersion;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServiceApiHelperImpl implements ServiceApiHelper {

	private static final String SUFFIX = "Protocol";
	/**
	 * Anchored at the end of the name: a name ending in FooProtocol3 matches "Protocol3", while
	 * one ending in FooProtocol or Protocol3Api does not match.
	 */
	private static final Pattern ENDS_WITH_MAJOR_VERSION = Pattern.compile(SUFFIX + "\\d+$");
	private static final String MINOR_VERSION_FIELD_NAME = "MINOR_VERSION";

	private final Protobufs mHelper;

	@Inject
	ServiceApiHelperImpl(final Protobufs helper) {
		mHelper = helper;
	}

	@Override
	public ResourceVersion getVersion(final Class<? extends ServiceApi> serviceApi) {
		int minorVersion;
		int majorVersion;
		final Matcher matcher = ENDS_WITH_MAJOR_VERSION.matcher(serviceApi.getName());
		if (!matcher.find()) {
			throw new IllegalArgumentException("Protocol API '" + serviceApi.getName() + "' does not end with '" + SUFFIX + "<major version number>'");
		}

		try {
			// getField finds only public fields, inherited ones included, and getInt(null) needs a
			// static field convertible to int; any failure is rethrown as IllegalArgumentException
			// with the cause.
			final Field field = serviceApi.getField(MINOR_VERSION_FIELD_NAME);
			field.setAccessible(true);

			minorVersion = field.getInt(null);
		} catch (final Exception e) {
			throw new IllegalArgumentException("Unable to read constant '" + MINOR_VERSION_FIELD_NAME + "' from service API '" + serviceApi.getName() + "'", e);
		}
		// Drops the "Protocol" prefix from the match: "Protocol12" gives major version 12.
		majorVersion = Integer.parseInt(matcher.group().substring(SUFFIX.length()));
		return new ResourceVersion(majorVersion, minorVersion);
	}

	@Override
	public ProtocolName getProtocolName(final Class<? extends ServiceApi> serviceApi) {
		// A direct annotation wins without looking at super-interfaces.
		final Optional<Protocol> annotation = Optional.fromNullable(serviceApi.getAnnotation(Protocol.class));
		if (annotation.isPresent()) {
			return annotation.get().value();
		}

		final Set<Protocol> protocols = collectProtocols(serviceApi);

		checkArgument(!protocols.isEmpty(), "No super interface of service API '%s' defines annotation @%s",
			serviceApi.getName(), Protocol.class.getSimpleName());
		checkArgument(protocols.size() == 1,
			"Only 1 protocol is allowed for a service API, but super interfaces of service API '%s' define the following protocols %s",
			serviceApi.getName(), protocols);

		return protocols.iterator().next().value();
	}

	/**
	 * Returns an empty set at ServiceApi itself and stops on each branch at the first annotated
	 * interface. Otherwise it unions the results of all ServiceApi super-interfaces, so the same
	 * annotation value reached through two branches collapses into one set entry.
	 */
	private Set<Protocol> collectProtocols(final Class<? extends ServiceApi> serviceApi) {
		if (ServiceApi.class.equals(serviceApi)) {
			return Sets.newHashSet();
		}

		final Set<Protocol> protocols = Sets.newHashSet();
		final Protocol protocol = serviceApi.getAnnotation(Protocol.class);
		if (protocol != null) {
			return Sets.newHashSet(protocol);
		}
		@SuppressWarnings("unchecked")
		final Class<? extends ServiceApi>[] interfaces = (Class<? extends ServiceApi>[]) serviceApi.getInterfaces();
		for (final Class<? extends ServiceApi> subApi : interfaces) {
			if (ServiceApi.class.isAssignableFrom(subApi)) {
				final Class<? extends ServiceApi> cast = (Class<? extends ServiceApi>) subApi;
				protocols.addAll(collectProtocols(cast));
			}
		}
		return protocols;
	}

	@Override
	public <T extends Message.Builder> T setVersion(final T builder, final Class<? extends ServiceApi> api) {
		final Message defaultInstance = builder.getDefaultInstanceForType();
		// Checked on the default instance: the message type must have both a major and a minor
		// version field.
		checkArgument(mHelper.getMajorVersionField(defaultInstance) != null && mHelper.getMinorVersionField(defaultInstance) != null, "Message '%s' must have a minor version field",
			builder.getDescriptorForType().getFullName());

		// Can still throw IllegalArgumentException if the API's name or MINOR_VERSION field is
		// unusable.
		final ResourceVersion version = getVersion(api);

		mHelper.setVersionIfPresent(version.getMajorVersion(), version.getMinorVersion(), builder);
		return builder;
	}

}
