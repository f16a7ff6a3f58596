/*
 * Pairs a service name with an application id to address one mailbox. Both parts are required and
 * never change afterwards, so an instance works as a map or set key. Equality and hashing use both
 * fields, and toString prints them as service@application.
 */
package com.syrobex.common.utilities.lib;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.util.UUID;

/**
 * A service, by name, offered by one application: the address of a mailbox on the message bus.
 */
public final class ServiceAtApplication {

	private final String mService;
	private final UUID mApplication;

	public ServiceAtApplication(String service, UUID application) {
		mService = Preconditions.checkNotNull(service);
		mApplication = Preconditions.checkNotNull(application);
	}

	public ServiceAtApplication(ServiceName service, UUID application) {
		// An enum constant is reduced to its constant name, so DirectoryService becomes the string
		// "DirectoryService" and equals an instance built from that string.
		this(service.getName(), application);
	}

	public String getService() {
		return mService;
	}

	public UUID getApplication() {
		return mApplication;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof ServiceAtApplication)) {
			return false;
		}
		ServiceAtApplication that = (ServiceAtApplication) other;
		return mService.equals(that.mService) && mApplication.equals(that.mApplication);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(mService, mApplication);
	}

	@Override
	public String toString() {
		return mService + "@" + mApplication;
	}
}
