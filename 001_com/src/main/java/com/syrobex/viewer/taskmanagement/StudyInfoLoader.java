/*
 * Looks up a received study in local storage and returns an array of patient name, source display
 * name and study date, or null when the study or its series list cannot be found.
 */
package com.syrobex.viewer.taskmanagement;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.viewer.dicomstorage.database.SeriesSearcher;

import java.util.List;
import java.util.concurrent.Callable;

class StudyInfoLoader implements Callable
{
	final StudyReceiveTask owner;

	StudyInfoLoader(StudyReceiveTask manager)
	{
		super();
		owner = manager;
	}

	@Override
	public Object call()
		throws Exception
	{
		SeriesSearcher searcher = new SeriesSearcher();
		DataModel model = StudyReceiveTask.findStudy(searcher, owner.studyUid);
		// findStudy returns null unless the search yields exactly one study.
		if (model == null) {
			return null;
		}

		List list = searcher.search((StudyReceiveTask.studyMatch(owner.studyUid)));
		if (list == null) {
			return null;
		}

		// The first series with a non-blank source AE title supplies the title, or an empty string
		// if none has one; resolveSourceName then turns it into a display name.
		String uid = owner.findSourceTitle(list);
		return (new Object[] { model.getProperty(DicomAttribute.PatientName),
							   StudyReceiveTask.resolveSourceName(uid), model.getProperty(DicomAttribute.StudyDate) });
	}
}
