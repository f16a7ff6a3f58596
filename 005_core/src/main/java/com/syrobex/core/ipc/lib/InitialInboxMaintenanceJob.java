package com.syrobex.core.ipc.lib;

import com.google.common.base.Preconditions;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.assistedinject.AssistedInject;
import com.syrobex.common.utilities.lib.ServiceAtApplication;
import com.syrobex.core.db.lib.DatabaseJobAdapter;
import com.syrobex.core.db.lib.MessagingOnlyJob;
import com.syrobex.core.db.messaging.lib.MessageBusDatabase;
import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.eventrecording.lib.EventRecorderFactory;

import java.sql.SQLException;

import org.quartz.JobExecutionContext;

/**
 * A startup job that does "maintenance work" on the inbox.
 * When the message bus service starts up on an application, in-progress messages assigned to that
 * application are reset as new so that they are retried.
 *
 * This job only operates on messages of this service's application.
 */
public class InitialInboxMaintenanceJob extends DatabaseJobAdapter implements MessagingOnlyJob<Void> {
	private final EventRecorder mEventRecorder;
	private final ServiceAtApplication mThisService;

	public interface InitialInboxMaintenanceJobFactory {
		InitialInboxMaintenanceJob newJob(ServiceAtApplication thisService);
	}

	@AssistedInject
	InitialInboxMaintenanceJob(@Assisted ServiceAtApplication thisService, EventRecorderFactory eventRecorderFactory) {
		mThisService = thisService;
		mEventRecorder = Preconditions.checkNotNull(eventRecorderFactory).newEventRecorder(getClass());
	}

	@Override
	public Void execute(JobExecutionContext context, MessageBusDatabase.MessageBusApi api) throws SQLException {
		mEventRecorder.info("2f115b00-ef12-41c6-940b-3189bbd35a31", "run initial inbox maintenance job");

		api.resetInProgressMessageAsNew(mThisService.getApplication());

		return null;
	}
}
