/*
 * Turns a Series2 into a one-line text summary for dumping a series set.
 */
package MelvaVo;

import org.apache.commons.collections.Transformer;

class SeriesDumpTransformer implements Transformer
{
	final AreaSeriesSource owner;

	SeriesDumpTransformer(AreaSeriesSource seriesSet)
	{
		this.owner = seriesSet;
	}

	public Object transform(Object inputObject)
	{
		Series2 series = (Series2) inputObject;
		PatientRecord record = series.getPatient();
		Study2 seriesStudy = series.getStudy();
		// Fields run patient name, patient id, accession number, study date, modalities, study
		// description, series number, modality and series description, joined by " - ".
		return record.getPatientName() + " - " + record.getPatientId() + " - " + seriesStudy.getAccessionNumber() + " - " + seriesStudy.getStudyDate() + " - " + seriesStudy.getModalities() + " - " + seriesStudy.getDescription() + " - " + series.getSeriesNumber() + " - " + series.getModality() + " - " + series.getDescription();
	}
}
