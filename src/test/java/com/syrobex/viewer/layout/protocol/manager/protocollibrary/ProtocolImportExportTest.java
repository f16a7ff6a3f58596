/*
 * Round-trips a one-step CT protocol through a temporary XML file: writeProtocol saves it and
 * readProtocol loads it back for the CT modality. The test then checks that the name, the support
 * of the steps and the single view's dataset-type label survive the trip. The step holds one 1x1
 * monitor layout with one view built on a ViewDatasetType with AXIAL orientation.
 */
package com.syrobex.viewer.layout.protocol.manager.protocollibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;

import MelvaVo.ChronologyTags;

import Viewer.Layout.Grid;
import Viewer.Layout.GridSize;
import Viewer.Util.LogicalModality;

import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.viewer.layout.protocol.ImageStep;
import com.syrobex.viewer.layout.protocol.MonitorLayout;
import com.syrobex.viewer.layout.protocol.ProtocolDefinition;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.StudyMatchCriteria;
import com.syrobex.viewer.layout.protocol.ViewDescriptor;
import com.syrobex.viewer.layout.protocol.datasettype.ViewDatasetType;
import com.syrobex.viewer.layout.protocol.definition.SimpleStepDefinition;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * A CT protocol exported from the Protocol Manager (its Axial view on monitor 1) is imported back
 * from the file with its step and view: the file is written and read as Export... and Import... do.
 */
public class ProtocolImportExportTest {

    @Test
    public void exportedCtProtocolImportsWithItsAxialView() throws Exception {
        ProtocolItem2 axial = ViewDescriptor.create(new ViewDatasetType(new Match(new Clause()), ViewOrientation.AXIAL,
            null, null, null), ChronologyTags.CURRENT, false, new Grid(1, 1));
        // The same list is given for both step arguments of the ProtocolDefinition below, so both
        // of its step lists hold this one step.
        List steps = Collections.singletonList(new SimpleStepDefinition(new ImageStep(Collections.singletonList(
            new MonitorLayout(new GridSize(1, 1), Collections.singletonList(axial))), Collections.EMPTY_SET)));
        // createTempFile adds random characters to the prefix, so runs do not clash on one name;
        // deleteOnExit removes the file when the JVM ends, not when this test ends.
        File file = File.createTempFile("CT chest", ".xml");
        file.deleteOnExit();
        ProtocolImportExport.writeProtocol(new ProtocolDefinition(LogicalModality.CT, "CT chest", "", new StudyMatchCriteria(),
            steps, steps), file);

        ProtocolDefinition imported = ProtocolImportExport.readProtocol(file, LogicalModality.CT);
        assertEquals("CT chest", imported.getName());
        assertTrue("the imported protocol's steps are supported", imported.hasSupportedSteps());
        // The casts follow the structure built above: step 0 is a SimpleStepDefinition, its first
        // item a MonitorLayout and that layout's first view a ProtocolItem2; a ClassCastException
        // here means the import rebuilt a different type.
        ImageStep step = ((SimpleStepDefinition) imported.getSteps().get(0)).getLayout();
        ProtocolItem2 view = (ProtocolItem2) ((MonitorLayout) step.getItems().get(0)).getViews().get(0);
        // The expected label is read from the imported dataset type and matches the AXIAL
        // orientation that was written out.
        assertEquals("Axial", view.getDatasetType().getLabel());
    }
}
