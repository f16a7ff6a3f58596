package com.syrobex.viewer.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import GuiUtilities.Event.RebroadcastDispatcher;

import MelvaVo.DatasetStore;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.KeyImage.KeyImageSeriesReader;
import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomObject;
import com.archimed.dicom.tools.Sequences;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.patientsearch.client.search.SearchTaskFactory;
import com.syrobex.viewer.patientsearch.client.search.StudySeriesKey;

import java.awt.EventQueue;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import sun.misc.Unsafe;

/**
 * CT1001 reopened after Send Key Image(s) to PACS: its IMS KEY IMAGES series (typed IMS_KEY_IMAGE
 * by the search) stays among the frame's series, which drop presentation states
 * (PresentationStateFilter), and its reader keeps the key image series it builds from the PR
 * objects as its dataset, which its calibration and the frame's compression check read
 * (getRatioLimit threw NullPointerException on the shown series).
 */
public class SavedKeyImagesTest {

    @Test
    public void savedKeyImagesOpenAsASeriesOfTheStudy() throws Exception {
        DicomObject pr = new DicomObject();
        pr.set(62, "1.2.840.10008.5.1.4.1.1.11.1");
        pr.set(63, "1.2.3.4.100.1");
        pr.set(81, "PR");
        pr.set(425, "1.2.3.4");
        pr.set(426, "1.2.3.4.100");
        pr.set(1403, "IMS KEY IMAGES");
        Sequences sequences = new Sequences(pr);
        sequences.set(109, 0, 426, "1.2.3.4.1");
        sequences.set(109, 0, 113, 0, 116, "1.2.3.4.1.1.1");
        ArrayList objects = new ArrayList(Collections.singletonList(pr));

        Unsafe unsafe = unsafe();
        ViewerSession session = (ViewerSession) unsafe.allocateInstance(ViewerSession.class);
        set(session, "datasetStore", new DatasetStore());
        set(session, "eventDispatcher", new RebroadcastDispatcher());
        final List located = new ArrayList();
        final Object search = Proxy.newProxyInstance(SearchTaskFactory.class.getClassLoader(),
            new Class[] { SearchTaskFactory.class }, (proxy, method, args) -> {
                located.add(args[0]);
                return null;
            });
        DataSource pacs = (DataSource) Proxy.newProxyInstance(DataSource.class.getClassLoader(),
            new Class[] { DataSource.class }, (proxy, method, args) -> method.getName().equals("getSearchSource") ? search : null);
        KeyImageSeriesReader reader = new KeyImageSeriesReader(session, null, objects, pacs);

        assertTrue(new PresentationStateFilter().getAllPredicate().evaluate(reader.getSeriesHeader()));
        ImageDataset keyImages = reader.createValidatedDataset(null, 0);
        assertSame(keyImages, reader.getDatasetFor(keyImages.getImageId3()));
        // the referenced series, not yet loaded, is located through the data source's search
        EventQueue.invokeAndWait(() -> { });
        assertEquals("1.2.3.4.1", ((StudySeriesKey) ((List) located.get(0)).get(0)).getSeriesUid());
    }

    private static Unsafe unsafe() throws Exception {
        Field field = Unsafe.class.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        return (Unsafe) field.get(null);
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Field field = ViewerSession.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
