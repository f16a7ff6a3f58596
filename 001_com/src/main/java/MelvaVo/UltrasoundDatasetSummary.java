package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.datasettype.UltraSoundDatasetType;

import java.awt.Component;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * The Class UltrasoundDatasetSummary.
 *
 */
public class UltrasoundDatasetSummary extends DescriptionPanels {

    /* (non-Javadoc)
     * @see MelvaVo.DescriptionPanels
     */
    @Override
    protected JComponent createPrimaryComponent( ProtocolItem2 protocolItem )
    {
        ImmutableList<JComponent> components = ImmutableList.<JComponent>of(createUltrasoundTypeLabel( protocolItem ), createMatchDescription( protocolItem ));

        return createTitledListPanel(  "Matching Criteria (Input)",  components);
    }

    /**
     * Creates the label showing the ultrasound type of the matching criteria
     * @param protocolItem the protocol item
     * @return the j component
     */
    private static JComponent createUltrasoundTypeLabel( ProtocolItem2 protocolItem )
    {
        // A null ultrasound type means any type matches and is shown as "Any".
        UltraSoundDatasetType ultraSoundDatasetType = (UltraSoundDatasetType) protocolItem.getDatasetType();
        return new JLabel( "Ultrasound Type: " + ( ultraSoundDatasetType.getUltraSoundType() == null ? "Any" : ultraSoundDatasetType.getUltraSoundType().getUiLabel() ) );
    }

}
