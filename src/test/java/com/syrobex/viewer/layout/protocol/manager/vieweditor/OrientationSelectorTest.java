package com.syrobex.viewer.layout.protocol.manager.vieweditor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import MelvaVo.ImageDatasetEditor;

import com.syrobex.viewer.layout.protocol.datasettype.DatasetTypeSliceThickness;

import java.util.Arrays;

import org.junit.Test;

/**
 * A new view's thickness criterion, as the CT view editor builds it, stays on Any with its
 * Specific range left empty: the editor's OK is enabled only while every criterion is valid.
 */
public class OrientationSelectorTest {

    @Test
    public void thicknessLeftOnAnyIsValid() {
        ViewEditorAction action = new ViewEditorAction() {
            public void execute() {
            }
        };
        OrientationSelector thickness = OrientationSelector.create("Thickness", true, "Any",
                Arrays.asList(DatasetTypeSliceThickness.thinnest, DatasetTypeSliceThickness.thickest),
                new SliceThicknessRangeEditor(action), action);
        thickness.reset();
        assertTrue(thickness.isValid());
    }

    @Test
    public void newCtViewIsBuilt() {
        ImageDatasetEditor editor = new ImageDatasetEditor(null, new ViewEditorAction() {
            public void execute() {
            }
        });
        editor.getComponent();
        assertNotNull(editor.buildProtocol().getDatasetType());
    }
}
