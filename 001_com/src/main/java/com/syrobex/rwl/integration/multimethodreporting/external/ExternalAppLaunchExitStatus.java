/*
 * Exit statuses of a launched external application, each tied to a distinct integer code from 0 to
 * 5.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

public enum ExternalAppLaunchExitStatus {
	NO_ERROR(0),
	APPLICATION_DESTROYED(1),
	LAUNCH_ERROR(2),
	SPEECHMIKE_ERROR(3),
	OTHER_ERROR(4),
    NO_AUTHOR_FOR_USER_ERROR(5);

	private final int mExitStatus;

	private ExternalAppLaunchExitStatus(int exitStatus) {
		mExitStatus = exitStatus;
	}

	public int getExitStatus() {
		return mExitStatus;
	}

	/**
	 * Scans all constants in order; for example, 2 returns LAUNCH_ERROR, while a code with no
	 * constant, such as 6, throws IllegalArgumentException.
	 */
	public static ExternalAppLaunchExitStatus lookupByErrorCode(int errorCode) {
		for (ExternalAppLaunchExitStatus status : ExternalAppLaunchExitStatus.values()) {
			if (status.mExitStatus == errorCode) {
				return status;
			}
		}
		throw new IllegalArgumentException("Unknown error code: " + errorCode);
	}
}
