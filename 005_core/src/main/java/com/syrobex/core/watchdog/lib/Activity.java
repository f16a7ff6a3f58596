package com.syrobex.core.watchdog.lib;

import java.util.UUID;

/**
 * A watched activity: its class id selects the stroke policy, its instance id tells the running
 * instances apart.
 */
public class Activity {

	private final UUID mClassId;
	private final UUID mInstanceId;

	public Activity(UUID classId, UUID instanceId) {
		mClassId = classId;
		mInstanceId = instanceId;
	}

	public UUID getClassId() {
		return mClassId;
	}

	public UUID getInstanceId() {
		return mInstanceId;
	}
}
