/*
 * Edits how an image protocol item picks its input dataset and what is done to the matched images.
 * Three selectors (slice thickness, window level to match, and output window level) are added to
 * the orientation, contrast and reformat controls from CtViewEditorBase. load copies a
 * ProtocolItem2 into these controls. buildDatasetType reads them back into a ViewDatasetType, and
 * getWindowLevel reports the output window level separately. The input window level belongs to the
 * matching dataset type. The output one is read from and shown beside the protocol item itself,
 * not inside its dataset type.
 */
package MelvaVo;

import DataModels.SearchFramework.Match;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.ViewWindowLevel;
import com.syrobex.viewer.layout.protocol.datasettype.ContrastPresence;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetTypeSliceThickness;
import com.syrobex.viewer.layout.protocol.datasettype.ViewDatasetType;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.CtViewEditorBase;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.OrientationSelector;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.SliceThicknessRangeEditor;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.ViewEditorAction;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.WindowLevelEditor;

import javax.swing.JComponent;

/**
 * The Class ImageDatasetEditor contains the editor for image matching criteria
 */
public class ImageDatasetEditor
    extends CtViewEditorBase
{

    /**
     * Text shown in the output window level selector where the other selectors show "Any".
     */
    private static final String defaultLabel = "DICOM (default)"; //$NON-NLS-1$

    /**
     * Slice thickness criterion, offering thinnest and thickest through a
     * SliceThicknessRangeEditor.
     */
    private final OrientationSelector thicknessOption;
    /**
     * Window level the source images must have to match; stored inside the ViewDatasetType.
     */
    private final OrientationSelector windowLevelOption;
    /**
     * Window level applied to the output; stored on the protocol item, not in its dataset type.
     */
    private final OrientationSelector dicomWindowLevelOption;

    /**
     * Instantiates a new image dataset editor.
     *
     * @param protocolItem the protocol item
     * @param action the action
     */
    public ImageDatasetEditor( final ProtocolItem2 protocolItem, final ViewEditorAction action )
    {
        // The base constructor runs before these final selectors are assigned.
        super( protocolItem, action );
        // Offers only the two values thinnest and thickest, with "Any" as its other label.
        this.thicknessOption =  OrientationSelector.create(  "Thickness",  //$NON-NLS-1$
                true,
                "Any",  //$NON-NLS-1$
                CollectionUtilities.finalList( DatasetTypeSliceThickness.thinnest, DatasetTypeSliceThickness.thickest ),
                new SliceThicknessRangeEditor( action ), action );
        // Same label text as the output selector; the panel each is placed in tells them apart.
        this.windowLevelOption = OrientationSelector.create( "Window Level",  //$NON-NLS-1$
                true,
                "Any",  //$NON-NLS-1$
                ViewWindowLevel.ALL,
                action );
        // Same value list as the input selector, but it also gets a WindowLevelEditor.
        this.dicomWindowLevelOption = OrientationSelector.create( "Window Level",  //$NON-NLS-1$
                true,
                defaultLabel,
                ViewWindowLevel.ALL,
                new WindowLevelEditor( action ), action );
    }

    /*
     * (non-Javadoc)
     * @see com.syrobex.viewer.layout.protocol.manager.vieweditor.CtViewEditorBase
     */
    @Override
    protected boolean isValid()
    {
        // Short-circuits: once one check fails, the later selectors' isValid is not called.
        return super.isValid()
                && thicknessOption.isValid()
                && windowLevelOption.isValid()
                && dicomWindowLevelOption.isValid();
    }
  
    /*
     * (non-Javadoc)
     * @see com.syrobex.viewer.layout.protocol.manager.vieweditor.CtViewEditorBase
     */
    @Override
    protected DatasetType buildDatasetType( final Match dataSource )
    {
        // Each selector value is cast, so every selector must hold a value of the cast type or
        // null. The output window level is deliberately left out of the dataset type.
        return new ViewDatasetType( dataSource,
                (ViewOrientation) getViewOrientationFilter().getValue(),
                (ContrastPresence) getContrastFilter().getValue(),
                (DatasetTypeSliceThickness) thicknessOption.getValue(),
                (ViewWindowLevel) windowLevelOption.getValue() );
    }

    /*
     * (non-Javadoc)
     * @see com.syrobex.viewer.layout.protocol.manager.vieweditor.CtViewEditorBase
     */
    @Override
    protected ViewWindowLevel getWindowLevel()
    {
        // Supplies the output window level, which buildDatasetType does not include.
        return (ViewWindowLevel) dicomWindowLevelOption.getValue();
    }

    /*
     * (non-Javadoc)
     * @see com.syrobex.viewer.layout.protocol.manager.vieweditor.CtViewEditorBase
     */
    @Override
    protected void load( final ProtocolItem2 protocolItem )
    {
        // A null item clears all six controls, including the reformat panel, so the editor starts
        // blank.
        if ( protocolItem == null )
        {
            getViewOrientationFilter().reset();
            getContrastFilter().reset();
            windowLevelOption.reset();
            thicknessOption.reset();
            dicomWindowLevelOption.reset();
            getReformatPanel().reset();
            return;
        }

        // The protocol item's dataset type must be a ViewDatasetType, otherwise this cast throws
        // ClassCastException.
        final ViewDatasetType dataset = (ViewDatasetType) protocolItem.getDatasetType();
        getViewOrientationFilter().setValue( dataset.getOrientation() );
        getContrastFilter().setValue( dataset.getContrastPresence() );
        windowLevelOption.setValue( dataset.getWindowLevel() );
        thicknessOption.setValue( dataset.getSliceThickness() );
        // Comes from the protocol item rather than the dataset, which mirrors getWindowLevel.
        dicomWindowLevelOption.setValue( protocolItem.getWindowLevel() );

        // Reformat data is also kept on the protocol item, outside the dataset type.
        getReformatPanel().setReformatData( protocolItem.getReformatData() );
    }

    /*
     * (non-Javadoc)
     * @see com.syrobex.viewer.layout.protocol.manager.vieweditor.CtViewEditorBase
     */
    @Override
    protected JComponent createInputPanel()
    {
        // Row order here is the on-screen order: orientation, thickness, contrast, window level.
        return createGroupPanel( "Matching Criteria (Input)",  //$NON-NLS-1$
                CollectionUtilities.finalList(
                        getViewOrientationFilter().getComponent(),
                        thicknessOption.getComponent(),
                        getContrastFilter().getComponent(),
                        windowLevelOption.getComponent() ) );
    }

    /*
     * (non-Javadoc)
     * @see com.syrobex.viewer.layout.protocol.manager.vieweditor.CtViewEditorBase
     */
    @Override
    protected JComponent createOutputPanel()
    {
        // Holds the output-only controls: the reformat panel, then the output window level.
        return createGroupPanel( "Automatic Image Manipulation (Output)",  //$NON-NLS-1$
                CollectionUtilities.finalList( getReformatPanel().getComponent(),
                        dicomWindowLevelOption.getComponent() ) );
    }
}
