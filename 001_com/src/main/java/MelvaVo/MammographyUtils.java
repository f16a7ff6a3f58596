/*
 * Static helpers for mammography protocols: a preset type check, assembly of a composite step from
 * step definitions, and collection of the distinct mammography views found in studies. View
 * collection walks studies, then each study's dataset inspectors, then each inspector's view,
 * keeping views with a known code in first-seen order. The private constructor keeps the class
 * from being instantiated.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.viewer.layout.protocol.CompositeStep;
import com.syrobex.viewer.layout.protocol.ProtocolSequenceFactory;
import com.syrobex.viewer.layout.protocol.ProtocolStep2;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.mammography.MammographyLayoutKey;
import com.syrobex.viewer.layout.protocol.mammography.MammographyPresetDefinition;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewEntry;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class MammographyUtils {

    private MammographyUtils() {
    }

    static void checkViewType(MammographyLayoutKey type,
                              MammographyPresetDefinition definition) {
        // Uses equals on the definition's type, so a definition whose type is null throws
        // NullPointerException here, not IllegalArgumentException.
        if (!definition.getType().equals(type)) {
            throw new IllegalArgumentException("Expected " + type + "but found " +
                                                definition.getType());
        }
    }

    static CompositeStep createSimpleProtocol(List<StepDefinition> inputs,
                                              AnatomicalOrientation defaultOrientation,
                                              int workspace) {
        // Every definition is converted with the same default orientation and workspace, and the
        // resulting list becomes the children of one CompositeStep.
        return new CompositeStep(buildProtocols(inputs, defaultOrientation, workspace));
    }

    private static List<ProtocolStep2> buildProtocols(List<StepDefinition> presets,
                                                    AnatomicalOrientation defaultOrientation,
                                                    int workspace) {
        // One factory, bound to the default orientation, converts every preset in input order.
        ProtocolSequenceFactory factory = ProtocolSequenceFactory.create(defaultOrientation);
        final List<ProtocolStep2> protocols = new ArrayList<ProtocolStep2>();
        for (StepDefinition preset : presets) {
            protocols.add(factory.convertStep(preset, workspace));
        }
        return CollectionUtilities.filterOut(protocols, null);
    }

    public static LinkedHashSet<MammographyViewEntry> collectViews(List<Study2> studiesToRegister,
                                                                           DatasetInspectorProvider currentStudyDatasetInspectorMap) {
        // The LinkedHashSet drops entries that are equal across studies while keeping the order in
        // which they were first found.
        LinkedHashSet<MammographyViewEntry> currentMammographyViews = new LinkedHashSet<MammographyViewEntry>();
        for (Study2 study : studiesToRegister) {
            currentMammographyViews.addAll(collectGroupViews(study, currentStudyDatasetInspectorMap));
        }
        return currentMammographyViews;
    }

    public static LinkedHashSet<MammographyViewEntry> collectGroupViews(Study2 study,
                                                                                DatasetInspectorProvider currentStudyDatasetInspectorMap) {
        // Inspectors are looked up in the provider for this one study only.
        final List<DatasetInspector> inspectors = DatasetInspectors
                .collectInspectors(currentStudyDatasetInspectorMap, study);
        return collectMammographyViews(inspectors);
    }

    private static LinkedHashSet<MammographyViewEntry> collectMammographyViews(List<DatasetInspector> inspectors) {
        LinkedHashSet<MammographyViewEntry> views = new LinkedHashSet<MammographyViewEntry>();
        for (final DatasetInspector inspector : inspectors) {
            final MammographyView view = DatasetInspectors.getMammographyView(inspector);
            // Views whose code is UNKNOWN are skipped; every kept entry is tagged
            // ChronologyTags.CURRENT.
            if (view.getView() != MammographyViewCode.UNKNOWN) {
                views.add(new MammographyViewEntry(view, ChronologyTags.CURRENT));
            }
        }
        return views;
    }

}
