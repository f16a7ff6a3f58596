/*
 * Turns a list of presentation states into a slice-selection listener by building an
 * AssociationSet bound to the viewing frame given at construction.
 */
package MelvaVo;

import com.archimed.dicom.DicomException;
import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.presentation.PresentationStateParser;
import com.syrobex.viewer.presentation.SliceSelectionListener;

import Viewer.Gui.Mainframe.ViewingFrame;

public class PresentationAssociatorFactory implements PresentationStateParser
{
    private final ViewingFrame mainframe;
    
    public PresentationAssociatorFactory(final ViewingFrame mainframe) {
        this.mainframe = mainframe;
    }
    
    @Override
    public SliceSelectionListener parse(final ImmutableList presentationStates) throws DicomException {
        return AssociationSet.create(this.mainframe, presentationStates);
    }
}
