/*
 * DicomObjectHandler that appends each handled DICOM object to the list it was given, in call
 * order. Series2.readSeriesFiles uses it to gather committed files.
 */
package MelvaVo;

import com.archimed.dicom.DicomObject;

import java.util.List;

class SeriesFileCollector implements com.syrobex.viewer.dicomstorage.DicomObjectHandler
{
    final List collected;
    final Series2 series;

    SeriesFileCollector(Series2 series2, List list)
    {
        super();
        series = series2;
        collected = list;
    }

    @Override
    public void handle(DicomObject dicomobject)
    {
        collected.add(dicomobject);
    }
}
