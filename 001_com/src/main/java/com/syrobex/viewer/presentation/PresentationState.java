/*
 * Contract for one presentation state. It covers the series and SOP instances the state
 * references, the date and instance number used to pick between states, its description,
 * manufacturer and SOP UID, and the underlying DICOM object. apply pushes the state onto a viewer
 * stack using filters and an optional selection.
 */
package com.syrobex.viewer.presentation;

import Viewer.Imaging.SliceDisplay.ViewerStack;

import com.archimed.dicom.DicomObject;
import com.google.common.base.Optional;

import java.util.Date;
import java.util.List;
import java.util.Set;

public interface PresentationState {

    public List getReferencedSeriesUids();

    public List getReferencedSopUids(String seriesUid);

    public String getDescription();

    public String getSopInstanceUid();

    public Date getDate();

    public String getManufacturer();

    public int getInstanceNumber();

    public DicomObject getDicomObject();

    public void apply(ViewerStack stack, Set filters, Optional selection) throws Exception;
}
