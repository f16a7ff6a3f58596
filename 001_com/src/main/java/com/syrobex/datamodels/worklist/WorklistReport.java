/*
 * Holds a report as a property map, declaring three WorklistReportProperty keys and a replicate
 * method that builds a new report from them; getReportText casts the stored text back to String.
 */
package com.syrobex.datamodels.worklist;

import com.syrobex.datamodels.DataModelReplicationUtils;
import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.ReplicableDataModel;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.util.NamedModelProperty;

import java.util.Collection;
import java.util.Date;

public class WorklistReport extends MapDataModel implements ReplicableDataModel {

	public static final WorklistReportProperty ReportText =
			new WorklistReportProperty(String.class, "ReportText", "Report Text");
	public static final WorklistReportProperty Transcriptionist =
			new WorklistReportProperty(WorklistPersonName.class, "Transcriptionist", "Transcriptionist");
	public static final WorklistReportProperty TranscriptionDate =
			new WorklistReportProperty(Date.class, "TranscriptionDate", "Transcription Date");

	@Override
	public WorklistReport replicate() {
		WorklistReport copy = new WorklistReport();
		copy.setProperty(ReportText, getProperty(ReportText));
		// Transcriptionist is passed over as the same object, with no replicate call on it.
		copy.setProperty(Transcriptionist, getProperty(Transcriptionist));

		// TranscriptionDate goes through the date helper rather than a plain set.
		DataModelReplicationUtils.replicateDate(this, copy, TranscriptionDate);

		return copy;
	}

	@Override
	public Collection getProperties() {
		// Same lookup as WorklistReportProperty.getAll, which repeats this call.
		return NamedModelProperty.getAll(WorklistReportProperty.class);
	}

	public String getReportText() {
		return (String)getProperty(ReportText);
	}

	public static class WorklistReportProperty extends NamedModelProperty {

		/**
		 * Package-private, so new report keys can only be declared from this package.
		 */
		WorklistReportProperty(Class type, String name, String displayName) {
			super(type, name, displayName);
		}

		public static Collection getAll() {
			return NamedModelProperty.getAll(WorklistReportProperty.class);
		}

		public static ModelProperty getByName(String name) {
			return NamedModelProperty.getByName(WorklistReportProperty.class, name);
		}
	}
}
