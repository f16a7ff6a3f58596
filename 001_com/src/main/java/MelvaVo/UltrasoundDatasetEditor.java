/*
 * Edits an ultrasound protocol item's input criterion, which is a single ultrasound type. The type
 * is chosen from every UltraSoundType value. Only isValid, load, buildDatasetType and the input
 * panel are overridden from ViewEditorBase. There are no orientation, contrast or reformat
 * controls of the kind CT-based editors add. load fills the selector from an
 * UltraSoundDatasetType, and buildDatasetType turns the selection back into one.
 */
package MelvaVo;

import DataModels.SearchFramework.Match;

import DataStructures.CollectionUtilities;

import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.UltraSoundDatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.UltraSoundType;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.OrientationSelector;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.ViewEditorAction;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.ViewEditorBase;

import javax.swing.JComponent;

/**
 * The Class UltrasoundDatasetEditor.
 */
public class UltrasoundDatasetEditor extends ViewEditorBase {

    /**
     * Package-visible label of the ultrasound type selector.
     */
    static final String ultrasoundTypeLabel = "Ultrasound Type"; //$NON-NLS-1$

    /**
     * The editor's only criterion; its value may be null.
     */
    private final OrientationSelector ultrasoundTypeOption;

    /**
     * Instantiates a new ultrasound dataset editor.
     *
     * @param protocolItem the protocol item
     * @param action the action
     */
    public UltrasoundDatasetEditor(final ProtocolItem2 protocolItem, final ViewEditorAction action ) {
        // The base constructor runs before the selector is assigned.
        super(protocolItem, action);

        // Choices are every UltraSoundType value in declaration order, with an "Any" entry.
        this.ultrasoundTypeOption = OrientationSelector.create( ultrasoundTypeLabel,
                                                                true, 
                                                                "Any", //$NON-NLS-1$
                                                                CollectionUtilities.finalList(UltraSoundType.values()),
                                                                action );
    }

    /* (non-Javadoc)
     * @see com.syrobex.viewer.layout.protocol.manager.vieweditor.ViewEditorBase
     */
    @Override
    protected boolean isValid()
    {
        // The base check runs first; the selector is checked only if it passes.
        return super.isValid() && this.ultrasoundTypeOption.isValid();
    }

    /* (non-Javadoc)
     * @see com.syrobex.viewer.layout.protocol.manager.vieweditor.ViewEditorBase
     */
    @Override
    protected void load(ProtocolItem2 protocolItem) 
    {
        // A null item resets only the ultrasound type selector.
        if (protocolItem == null)
        {
        	this.ultrasoundTypeOption.reset();
            return;
        }
            
        // Throws ClassCastException unless the dataset type is an UltraSoundDatasetType.
        final UltraSoundDatasetType dataset = (UltraSoundDatasetType) protocolItem.getDatasetType();
        this.ultrasoundTypeOption.setValue( dataset.getUltraSoundType() );
       
    }

    /* (non-Javadoc)
     * @see com.syrobex.viewer.layout.protocol.manager.vieweditor.ViewEditorBase
     */
    @Override
    protected DatasetType buildDatasetType(final Match match) 
    {
        // May be null; the null is passed on to the dataset type unchanged.
        final UltraSoundType ultraSoundType = (UltraSoundType) this.ultrasoundTypeOption.getValue();
        // Argument order is type first, then match.
        return new UltraSoundDatasetType( ultraSoundType, match );
    }

    /* (non-Javadoc)
     * @see com.syrobex.viewer.layout.protocol.manager.vieweditor.ViewEditorBase
     */
    @Override
    protected JComponent createInputPanel()
    {
        // The only panel built here; it holds just the ultrasound type selector.
        return createGroupPanel( "Matching Criteria (Input)",  CollectionUtilities.finalList(this.ultrasoundTypeOption.getComponent() ) );
    }


}
