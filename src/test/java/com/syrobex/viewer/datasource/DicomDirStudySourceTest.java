package com.syrobex.viewer.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import MelvaVo.StudyRecord;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.export.dicomdir.DicomDirDataSource;
import com.syrobex.viewer.intelepacs.PatientStudyDataModel;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * A DICOMDIR study, read as a PatientStudyDataModel with no data source, is given its source by the
 * search's DataSourceListener, which the search pane's index of studies reads from each result.
 */
public class DicomDirStudySourceTest
{
    @Test
    public void aDicomDirStudyFoundCarriesItsSource()
    {
        DataSource source = new DicomDirDataSource(new File("DICOMDIR"), null);
        PatientStudyDataModel study = new PatientStudyDataModel(
            new StudyRecord(Collections.singletonMap("StuInsUID", "1.2.3")));
        final List[] found = new List[1];
        new DataSourceListener(source, new CallAdapter() {
            public void handleSuccess(Object result) {
                found[0] = (List) result;
            }
        }).handleSuccess(Collections.singletonList(study));

        DataModel result = (DataModel) found[0].get(0);
        assertSame(source, result.getProperty(DataSource.dataSourceProperty));
        assertEquals(new SeriesSearcherDataModel(result, DicomAttribute.StudyInstanceUID), result);
    }
}
