package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.ViewWindowLevel;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetTypeSliceThickness;
import com.syrobex.viewer.layout.protocol.datasettype.ViewDatasetType;

import java.awt.Component;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Summary panel showing the image matching criteria and the output settings of a view dataset.
 */
public class ImageDatasetSummary extends  com.syrobex.viewer.layout.protocol.manager.vieweditor.DatasetSummaryBase
{
    /*
     * (non-Javadoc)
     * @see com.syrobex.viewer.layout.protocol.manager.vieweditor.DatasetSummaryBase
     */
    @Override
    protected JComponent createPrimaryComponent( ProtocolItem2 protocolItem )
    {
        // The cast assumes this summary is only used for items whose dataset type is a
        // ViewDatasetType; any other type throws ClassCastException here.
        ViewDatasetType dataset = (ViewDatasetType) protocolItem.getDatasetType();

        // The list order is the top-to-bottom display order, kept in step with the editor's input
        // panel. ImmutableList.of rejects null elements, so every create method must return a
        // component.
        List<Component> components = ImmutableList.<Component>of(createOrientationPanel( dataset.getOrientation() ),
                createThicknessLabel( protocolItem ),
                createContrastPanel( dataset.getContrastPresence() ), 
                createWindowLevelLabel( protocolItem ),
                createMatchDescription( protocolItem ));

        return createTitledListPanel(  "Matching Criteria (Input)", components );
    }

    /* (non-Javadoc)
     * @see com.syrobex.viewer.layout.protocol.manager.vieweditor.DatasetSummaryBase
     */
    @Override
    protected JComponent createSecondaryComponent( ProtocolItem2 protocolItem )
    {
        // The output side shows the reformat settings followed by the output window level,
        // matching the editor's output panel order.
        List<Component> components = ImmutableList.<Component>of(createOutputPanel( protocolItem ), createOutputWindowLevelLabel( protocolItem ));

        return createTitledListPanel( "Automatic Image Manipulation (Output)", components );
    }

    /**
     * Creates the window level label.
     *
     * @param protocolItem the protocol item
     * @return the j component
     */
    private static JComponent createWindowLevelLabel( ProtocolItem2 protocolItem )
    {
        // This is the input matching window level; a null value means no constraint and is shown
        // as "Any".
        ViewWindowLevel windowLevel = ( (ViewDatasetType) protocolItem.getDatasetType() ).getWindowLevel();

        return new JLabel( "Window Level: " + ( windowLevel == null ? "Any" : windowLevel.getUiLabel() ) );

    }

    /**
     * Creates the thickness label.
     *
     * @param protocolItem the protocol item
     * @return the j component
     */
    private static JComponent createThicknessLabel( ProtocolItem2 protocolItem )
    {
        // A null slice thickness means thickness is not part of the match and is shown as "Any".
        final DatasetTypeSliceThickness thickness = ( (ViewDatasetType) protocolItem.getDatasetType() ).getSliceThickness();

        return new JLabel( "Thickness: " + ( thickness == null ? "Any" : thickness.getUiLabel() ) ); //$NON-NLS-1$ //$NON-NLS-2$

    }

    /**
     * Creates the output window level label to summarize the window level of the output dataset
     *
     * @param protocolItem the protocol item
     * @return the j component
     */
    private static JComponent createOutputWindowLevelLabel( ProtocolItem2 protocolItem )
    {
        // This reads the output window level from the protocol item, not the dataset. Null means
        // the images keep their own window level, hence "Don't modify".
        final ViewWindowLevel windowLevel = protocolItem.getWindowLevel();
        return new JLabel( "Window Level: " + ( windowLevel == null ? "Don't modify" : windowLevel.getUiLabel() ) ); //$NON-NLS-1$ //$NON-NLS-2$
    }

}
