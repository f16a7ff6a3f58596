/*
 * Applies StudyInfoLoader's result to its StudyReceiveTask: copies the patient name, source name
 * and study date in, then redraws the task.
 */
package com.syrobex.viewer.taskmanagement;

import com.syrobex.tools.lib.concurrent.CallAdapter;

import java.util.Date;

class StudyInfoCallback extends CallAdapter
{
	final StudyReceiveTask owner;

	StudyInfoCallback(StudyReceiveTask manager)
	{
		super();
		owner = manager;
	}

	@Override
	public void handleSuccess(Object result)
	{
		Object objs[] = (Object[]) result;
		// Null means the study or its series were not found, and the task is left as it is.
		if (objs == null) {
			return;
		}

		// The array order (name, source, date) matches the array StudyInfoLoader builds.
		owner.setPatientName((String) objs[0]);
		owner.setDescription((String) objs[1]);
		owner.studyDate = (Date) objs[2];
		owner.refreshDisplay();
	}

	@Override
	public void handleException(Exception e) {}
}
