/*
 * Edits the MR matching criteria of a protocol item. MR modifiers come in two fixed lists: pulse
 * sequences, and options such as fat saturation and 3D. Each list feeds its own selector. load
 * splits a ModifiedDataSetType's modifier collection between the two selectors. buildDatasetType
 * merges them back into one set. The static helpers split a dataset's modifiers the same way for
 * MRDatasetSummary.
 */
package MelvaVo;

import DataModels.SearchFramework.Match;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.datasettype.ContrastPresence;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;
import com.syrobex.viewer.layout.protocol.datasettype.MRViewModifier;
import com.syrobex.viewer.layout.protocol.datasettype.ModifiedDataSetType;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.CtViewEditorBase;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.OrientationSelector;
import com.syrobex.viewer.layout.protocol.manager.vieweditor.ViewEditorAction;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;

/**
 * The editor panel for MR matching criteria
 */
public class MRDatasetEditor
    extends CtViewEditorBase
{
    /**
     * Package-visible label of the options selector.
     */
    static final String optionsLabel = "Options"; //$NON-NLS-1$

    /**
     * Package-visible label of the sequence selector.
     */
    static final String sequenceLabel = "Sequence"; //$NON-NLS-1$

    /**
     * Ten sequence modifiers; load, buildDatasetType and findSequenceModifier use this list to
     * route modifiers.
     */
    private static final List sequenceModifiers =
            CollectionUtilities.finalList( MRViewModifier.T1,
                    MRViewModifier.T1_GRE,
                    MRViewModifier.T2,
                    MRViewModifier.T2_GRE,
                    MRViewModifier.PD,
                    MRViewModifier.DWI,
                    MRViewModifier.ADC,
                    MRViewModifier.EXP_ADC,
                    MRViewModifier.STIR,
                    MRViewModifier.FLAIR );

    /**
     * Two option modifiers; a modifier in neither list is caught only by the assert in load.
     */
    private static final List optionModifiers =
            CollectionUtilities.finalList( MRViewModifier.FAT_SAT,
                    MRViewModifier.THREED );

    /**
     * Sequence selector, created with an "Any" entry.
     */
    private final OrientationSelector sequenceOption;
    /**
     * Options selector; buildDatasetType reads its getSelectedValues.
     */
    private final OrientationSelector optionsOption;

    /**
     * Instantiates a new MR dataset editor.
     *
     * @param protocolItem the protocol item
     * @param action the action
     */
    public MRDatasetEditor( final ProtocolItem2 protocolItem, final ViewEditorAction action )
    {
        // The base constructor runs before the selectors are assigned.
        super( protocolItem, action );

        // Built from sequenceModifiers with the label "Any".
        this.sequenceOption = OrientationSelector.create( sequenceLabel,
                true, "Any",  //$NON-NLS-1$
                sequenceModifiers, action );
        // Passes false and no "Any" label, unlike the sequence selector.
        this.optionsOption = OrientationSelector.create( optionsLabel,
                false, optionModifiers, action );
    }

    /*
     * (non-Javadoc)
     * @see com.syrobex.viewer.layout.protocol.manager.vieweditor.CtViewEditorBase
     */
    @Override
    protected boolean isValid()
    {
        // Short-circuit order: base checks first, then the sequence selector, then options.
        return super.isValid()
                && sequenceOption.isValid()
                && optionsOption.isValid();
    }

    /*
     * (non-Javadoc)
     * @see com.syrobex.viewer.layout.protocol.manager.vieweditor.CtViewEditorBase
     */
    @Override
    protected void load( final ProtocolItem2 protocolItem )
    {
        // A null item resets every control, including the reformat panel.
        if ( protocolItem == null )
        {
            getViewOrientationFilter().reset();
            getContrastFilter().reset();
            sequenceOption.reset();
            optionsOption.reset();
            getReformatPanel().reset();
            return;
        }

        // Reformat data is read from the protocol item before the dataset is cast.
        getReformatPanel().setReformatData( protocolItem.getReformatData() );

        // Throws ClassCastException unless the dataset type is a ModifiedDataSetType.
        final ModifiedDataSetType dataset = (ModifiedDataSetType) protocolItem.getDatasetType();

        getViewOrientationFilter().setValue( dataset.getOrientation() );
        getContrastFilter().setValue( dataset.getContrast() );

        // Both selectors are reset first, so choices left from an earlier load are cleared before
        // this item's modifiers are applied.
        sequenceOption.reset();
        optionsOption.reset();
        // Unchecked cast: the collection is assumed to hold only MRViewModifier values.
        for ( final MRViewModifier modifier : (Collection<MRViewModifier>) dataset.getModifiers() )
        {
            // Checked only when assertions are enabled; otherwise a modifier in neither list is
            // silently skipped.
            assert sequenceModifiers.contains( modifier ) || optionModifiers.contains( modifier );
            // Each sequence modifier found is passed to setValue in iteration order.
            if ( sequenceModifiers.contains( modifier ) )
            {
                sequenceOption.setValue( modifier );
            }
            else if ( optionModifiers.contains( modifier ) )
            {
                optionsOption.setValue( modifier );
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.syrobex.viewer.layout.protocol.manager.vieweditor.CtViewEditorBase
     */
    @Override
    protected DatasetType buildDatasetType( final Match dataSource )
    {
        // Starts from the selected options. Example: options {FAT_SAT} plus sequence T2 gives
        // {FAT_SAT, T2}. With no sequence chosen the set is {FAT_SAT}.
        final Set<MRViewModifier> modifiers = new HashSet<MRViewModifier>( optionsOption.getSelectedValues() );
        // A null sequence adds nothing, so the set can hold options only, or be empty.
        if ( sequenceOption.getValue() != null )
        {
            modifiers.add( (MRViewModifier) sequenceOption.getValue() );
        }
        return new ModifiedDataSetType( dataSource,
                (ViewOrientation) getViewOrientationFilter().getValue(),
                (ContrastPresence) getContrastFilter().getValue(),
                modifiers );
    }

    /*
     * (non-Javadoc)
     * @see com.syrobex.viewer.layout.protocol.manager.vieweditor.CtViewEditorBase
     */
    @Override
    protected JComponent createInputPanel()
    {
        // Input rows in order: orientation, contrast, sequence, options.
        return createGroupPanel( "Matching Criteria (Input)",  //$NON-NLS-1$
                CollectionUtilities.finalList(
                        getViewOrientationFilter().getComponent(),
                        getContrastFilter().getComponent(),
                        sequenceOption.getComponent(),
                        optionsOption.getComponent() ) );
    }

    /*
     * (non-Javadoc)
     * @see com.syrobex.viewer.layout.protocol.manager.vieweditor.CtViewEditorBase
     */
    @Override
    protected JComponent createOutputPanel()
    {
        // MR has no output window level, so only the reformat panel is shown.
        return createGroupPanel( "Automatic Image Manipulation (Output)",  //$NON-NLS-1$
                        CollectionUtilities.finalList( getReformatPanel().getComponent() ) );
    }

  
    /**
     * Returns the first modifier, in the dataset's iteration order, that is in sequenceModifiers,
     * or null if none is. Used by MRDatasetSummary.
     */
    protected static MRViewModifier findSequenceModifier( final ModifiedDataSetType dataset )
    {
        for ( final MRViewModifier modifier : (Collection<MRViewModifier>) dataset.getModifiers() )
        {
            if ( sequenceModifiers.contains( modifier ) )
            {
                return modifier;
            }
        }
        return null;
    }

    /**
     * Keeps the dataset's modifiers that are option modifiers; returns a raw List.
     */
    protected static List getOptionModifiers( final ModifiedDataSetType dataset )
    {
        return CollectionUtilities.intersection( optionModifiers, dataset.getModifiers() );
    }
}
