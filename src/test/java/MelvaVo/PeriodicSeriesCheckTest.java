/*
 * Feeds one patient-search result straight into the loader's completion listener and checks that
 * the series of the study found reaches notifyComplete. The study record holds one series and is
 * wrapped in a PatientStudyDataModel tied to a PACS data source. That model goes into a one-page
 * result keyed by patient ID, which is handed to handleSuccess on the event thread. The overridden
 * notifyComplete captures the list and releases a latch.
 */
package MelvaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.viewer.intelepacs.IntelePacsDataSource;
import com.syrobex.viewer.intelepacs.IntelePacsSeriesSearcher;
import com.syrobex.viewer.intelepacs.PatientStudyDataModel;
import com.syrobex.viewer.patientsearch.client.search.SearchPage;

import java.awt.EventQueue;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import sun.misc.Unsafe;

/**
 * The periodic series check: each study its patient search finds is asked for its series (the data
 * source's createDataModelTask), whose models reach SeriesLoader.notifyComplete, which tells the
 * frames of new images and adds the missing series.
 */
public class PeriodicSeriesCheckTest
{
    @Test
    public void theSeriesOfTheStudiesFoundReachTheLoader() throws Exception
    {
        Field field = Unsafe.class.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        // Unsafe.allocateInstance makes a ViewerSession without running any constructor, so all
        // its fields keep their default values.
        ViewerSession session = (ViewerSession) ((Unsafe) field.get(null)).allocateInstance(ViewerSession.class);
        IntelePacsDataSource source = new IntelePacsDataSource(null, "PACS", "pacs", new IntelePacsSeriesSearcher(session),
            Collections.emptyList(), session);
        Map fields = new HashMap();
        fields.put("PatID", "PAT7007");
        fields.put("StuInsUID", "1.2.3");
        StudyRecord study = new StudyRecord(fields);
        study.addSeries(new SeriesRecord(Collections.singletonMap("SerInsUID", "1.2.3.1"), study));
        final Map results = Collections.singletonMap("PAT7007",
            new SearchPage(Collections.singletonList(new PatientStudyDataModel(study, source)), false));

        // The one-slot array carries the list out of the anonymous loader, and the latch lets the
        // test wait in case notifyComplete runs after handleSuccess returns or on another thread.
        final List[] checked = new List[1];
        final CountDownLatch done = new CountDownLatch(1);
        final SeriesLoader loader = new SeriesLoader(session, 0) {
            void notifyComplete(List seriesList)
            {
                checked[0] = seriesList;
                done.countDown();
            }
        };
        EventQueue.invokeAndWait(new Runnable() {
            public void run()
            {
                loader.createCompletionListener().handleSuccess(results);
            }
        });

        // Waits at most ten seconds, so a missing call fails here rather than as a null list
        // below.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The first model must carry the series UID given to the study's only series above.
        assertEquals("1.2.3.1", ((DataModel) checked[0].get(0)).getProperty(DicomAttribute.SeriesInstanceUID));
    }
}
