/*
 * Builds a one-monitor, one-view CT step whose view asks for axial series and sends it through
 * serialize and deserialize with the sequence protocol profile. The read-back step is then
 * realized against a study of two CT series with different orientation values. A hand-written
 * DatasetInspectorProvider feeds ImageStepRealizer one inspector per series. The test checks that
 * the realized page's single view carries the Axial label and has a weight of one.
 */
package com.syrobex.viewer.layout.protocol;

import static org.junit.Assert.assertEquals;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;

import MelvaVo.ChronologyMap;
import MelvaVo.ChronologyTags;
import MelvaVo.ControlFileLookup;
import MelvaVo.DataSet;
import MelvaVo.DatasetInspector;
import MelvaVo.DatasetInspectorProvider;
import MelvaVo.SeriesSet;
import MelvaVo.Series2;
import MelvaVo.Study2;

import Viewer.Layout.Grid;
import Viewer.Layout.GridSize;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.preferences.persistence.DefaultPreferenceDataSerializer;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.layout.protocol.datasettype.ViewDatasetType;
import com.syrobex.viewer.layout.protocol.definition.SimpleStepDefinition;
import com.syrobex.viewer.layout.protocol.serialization.SequenceProtocolApplicationProfile2;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * A CT step saved with the Protocol Manager's 'Ax' view on its monitor (written and read back
 * through the sequence protocol profile, as the protocol library keeps it in the preferences) is realized on the next
 * open of a CT study: the view matches the study's axial series, not its coronal one.
 */
public class SavedProtocolStepTest {

    @Test
    public void savedAxialViewFindsTheAxialSeries() throws Exception {
        ProtocolItem2 axial = ViewDescriptor.create(new ViewDatasetType(new Match(new Clause()), ViewOrientation.AXIAL,
            null, null, null), ChronologyTags.CURRENT, false, new Grid(1, 1));
        ImageStep saved = new ImageStep(Collections.singletonList(new MonitorLayout(new GridSize(1, 1),
            Collections.singletonList(axial))), Collections.EMPTY_SET);
        DefaultPreferenceDataSerializer library = new DefaultPreferenceDataSerializer(SequenceProtocolApplicationProfile2.getInstance());
        // Realizing the deserialized copy, not saved itself, is what checks that the view's
        // dataset type survives the round trip.
        ImageStep step = ((SimpleStepDefinition) library.deserialize(null, library.serialize(new SimpleStepDefinition(saved)))).getLayout();

        // Every call on this proxy returns null.
        DataSource pacs = (DataSource) Proxy.newProxyInstance(DataSource.class.getClassLoader(),
            new Class[] { DataSource.class }, (proxy, method, args) -> null);
        SeriesSet store = new SeriesSet();
        Study2 study = store.makeSeries(series(1, "1\\0\\0\\0\\1\\0"), pacs).getStudy();
        store.makeSeries(series(2, "1\\0\\0\\0\\0\\-1"), pacs);
        DatasetInspectorProvider inspectors = new DatasetInspectorProvider() {
            public Collection getInspectors(Series2 series) {
                SeriesHeader header = series.getSeriesHeader();
                // One inspector per series, covering every image id in that series' header.
                return Collections.singletonList(new DatasetInspector(header, new ArrayList(header.getImageIds())));
            }
            public void discardInspectors(Series2 series) {
            }
            // Gathers the inspectors of every series in the study, which here means two.
            public Collection getInspectorContext(Study2 of) {
                List all = new ArrayList();
                for (Object series : of.getSeriesList()) {
                    all.addAll(getInspectors((DataSet) series));
                }
                return all;
            }
            public void prefetch(List seriesList) {
            }
        };

        // The chronology map ties the CURRENT tag the view was built with to this study. The step
        // list holds only the round-tripped step.
        List realized = new ImageStepRealizer().realizeImageStep(Collections.singletonList(step), step,
            new ChronologyMap(ChronologyTags.CURRENT, study), inspectors, new ControlFileLookup(null));
        assertEquals("the step is laid out", 1, realized.size());
        RealizedStep page = (RealizedStep) realized.get(0);
        ProtocolItem2 view = (ProtocolItem2) ((ProtocolSelection) page.getEffectiveSelections().get(0)).getProtocols().get(0);
        assertEquals("Axial", view.getDatasetType().getLabel());
        // With two series in the study, a weight of 1 means only one of them was counted for the
        // view.
        assertEquals("series the Ax view shows", 1, page.getWeight(view));
    }

    private static SeriesHeader series(int number, String orientation) throws Exception {
        List images = new ArrayList();
        for (int i = 1; i <= 3; i++) {
            DicomObject image = new DicomObject();
            image.set(62, "1.2.840.10008.5.1.4.1.1.2");
            // Instance and series values are built from number and i, so series 1 image 2 gets
            // 1.2.3.4.1.2 and no image of series 2 clashes with one of series 1.
            image.set(63, "1.2.3.4." + number + "." + i);
            image.set(81, "CT");
            image.set(148, "PAT1001");
            image.set(425, "1.2.3.4");
            image.set(426, "1.2.3.4." + number);
            image.set(428, Integer.valueOf(number));
            image.set(430, Integer.valueOf(i));
            // The split pattern matches one literal backslash, so a six-part string yields six
            // numbers, each stored as a Float at index v of the same value.
            String[] values = orientation.split("\\\\");
            for (int v = 0; v < values.length; v++) {
                image.set(441, Float.valueOf(values[v]), v);
            }
            image.set(466, Integer.valueOf(8));
            image.set(467, Integer.valueOf(8));
            images.add(image);
        }
        return new DicomSeriesHeader(DefaultDicomObjectSupplier.transform(images));
    }
}
