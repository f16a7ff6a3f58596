package com.syrobex.viewer.presentation;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.ImmutableSet;
import com.syrobex.viewer.layout.protocol.ImageDisplayOptions;
import com.syrobex.viewer.presentation.StudyPresentation.PresentationItem;

import org.junit.Test;

/**
 * The display options a layout keeps to itself are the presentation items a state leaves alone,
 * also before any presentation has been read.
 */
public class StudyPresentationTest {

    @Test
    public void layoutOptionsGiveTheirItems() {
        assertEquals(ImmutableSet.of(PresentationItem.ZOOM, PresentationItem.INVERT), PresentationItem
                .convert(ImmutableSet.of(ImageDisplayOptions.ZOOM, ImageDisplayOptions.COLOR_MAP)));
    }
}
