/*
 * Builds a read-only summary of an MR protocol item. The input panel shows orientation, contrast,
 * sequence, options and the match description. The output panel shows the reformat summary. The
 * sequence and the options are found with MRDatasetEditor's static helpers, so the editor and the
 * summary split modifiers the same way.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.datasettype.MRViewModifier;
import com.syrobex.viewer.layout.protocol.datasettype.ModifiedDataSetType;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.DatasetSummaryBase;

import java.awt.Component;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;

/**
 * MR summary panel displays matching information and any additional information for a particular MR dataset
 */
public class MRDatasetSummary extends DatasetSummaryBase
{

    /* (non-Javadoc)
     * @see com.syrobex.viewer.layout.protocol.manager.vieweditor.DatasetSummaryBase
     */
    @Override
    protected JComponent createPrimaryComponent( ProtocolItem2 protocolItem )
    {
        // Throws ClassCastException unless the dataset type is a ModifiedDataSetType.
        final ModifiedDataSetType dataset = (ModifiedDataSetType) protocolItem.getDatasetType();

        // The list order is the display order, matching the editor's input panel.
        List<Component> components = ImmutableList.<Component>of(createOrientationPanel( dataset.getOrientation() ), 
                createContrastPanel( dataset.getContrast() ), 
                createSequenceLabel( protocolItem ),
                createOptionsArea( protocolItem ), 
                createMatchDescription( protocolItem ));

        return createTitledListPanel(  "Matching Criteria (Input)", components );
    }
    
    /* (non-Javadoc)
     * @see com.syrobex.viewer.layout.protocol.manager.vieweditor.DatasetSummaryBase
     */
    @Override
    protected JComponent createSecondaryComponent( ProtocolItem2 protocolItem )
    {
        // MR output has only the reformat summary, with no window level row.
        List<Component> components = ImmutableList.<Component>of(createOutputPanel( protocolItem ));

        return createTitledListPanel( "Automatic Image Manipulation (Output)", components );
    }

    /**
     * Creates the sequence label.
     *
     * @param protocolItem the protocol item
     * @return the j component
     */
    private static JComponent createSequenceLabel( ProtocolItem2 protocolItem )
    {
        // A null result, meaning the dataset has no sequence modifier, is shown as "-".
        final MRViewModifier sequenceModifier = MRDatasetEditor.findSequenceModifier( (ModifiedDataSetType)protocolItem.getDatasetType() );

        return new JLabel( "Sequence: " + ( sequenceModifier == null ? "-" : sequenceModifier.getUiLabel() ) ); //$NON-NLS-1$ //$NON-NLS-2$
    }


    /**
     * Lists the option modifiers in a wrapping text area, because there may be several.
     */
    private static JComponent createOptionsArea( ProtocolItem2 protocolItem )
    {
        String label = "Options: "; //$NON-NLS-1$
        final List<MRViewModifier> optionModifiers = MRDatasetEditor.getOptionModifiers( (ModifiedDataSetType)protocolItem.getDatasetType() );

        // No option modifiers gives "Options: -".
        if ( optionModifiers.isEmpty() )
        {
            label += "-"; //$NON-NLS-1$
        }
        else
        {
            // Each label is followed by ", ". Example: labels A and B give "A, B, ".
            final StringBuilder buf = new StringBuilder();
            for ( MRViewModifier modifier : optionModifiers )
            {
                buf.append( modifier.getUiLabel() ).append( ", " ); //$NON-NLS-1$
            }
            
            // Drops the final ", ", so "A, B, " becomes "A, B". The list is not empty here, so at
            // least two characters are there to remove.
            buf.setLength( buf.length() - 2 );
            label += buf.toString();
        }

        // A JTextArea, unlike a JLabel, can wrap a long options line.
        final JTextArea optionText = new JTextArea( label );
        // Non-opaque, so the panel background shows through as it does behind the labels.
        optionText.setOpaque( false );
        optionText.setLineWrap( true );
        // Wraps at word boundaries rather than in the middle of a label.
        optionText.setWrapStyleWord( true );
        return optionText;
    }
}
