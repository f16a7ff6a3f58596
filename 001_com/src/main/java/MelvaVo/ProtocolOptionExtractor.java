package MelvaVo;

import com.syrobex.viewer.layout.protocol.ProtocolDefinition;
import com.syrobex.viewer.layout.protocol.StepOption;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolRow;
import com.syrobex.viewer.layout.protocol.mammography.MammographyLayoutDefinition;

import java.util.List;

/**
 * Extract a boolean to highlight if a step option is in the definition.
 */
public class ProtocolOptionExtractor
    implements ProtocolKeyExtractor
{
    private final StepOption stepOption;

    /**
     * Instantiates a new protocol option extractor.
     * 
     * @param stepOption
     *            the step option
     */
    public ProtocolOptionExtractor( final StepOption stepOption )
    {
        this.stepOption = stepOption;
    }

    /*
     * (non-Javadoc)
     * 
     * @see MelvaVo.ProtocolKeyExtractor#extractKey(com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolRow)
     */
    @Override
    public Boolean extractKey( final ProtocolRow row )
    {
        // The row's protocol definition is the one matched.
        return matchesDefinitions( row.getProtocol() );
    }

    /**
     * Matches definitions.
     * 
     * @param definition
     *            the definition
     * @return true, if successful
     */
    protected boolean matchesDefinitions( final ProtocolDefinition definition )
    {
        // Per-step definitions are checked before layout definitions; either one matching is
        // enough.
        if ( containsMatchingDefinition( definition.getSteps() ) )
        {
            return true;
        }

        return containsMatchingDefinition( definition.getFallbackSteps() );
    }

    /**
     * Contains matching definition.
     * 
     * @param definitions
     *            the definitions
     * @return true, if successful
     */
    private boolean containsMatchingDefinition( final List<StepDefinition> definitions )
    {
        // Null and empty lists both mean no match.
        if ( definitions == null || definitions.isEmpty() )
        {
            return false;
        }
        for ( final StepDefinition def : definitions )
        {
            // Only mammography layout definitions can carry step options; all other types are
            // skipped.
            if ( !( def instanceof MammographyLayoutDefinition ) )
            {
                continue;
            }
            final MammographyLayoutDefinition mammographyDef = (MammographyLayoutDefinition) def;
            // A match requires a definition that is not valid and whose step options include this
            // option.
            if ( !mammographyDef.isValid() && mammographyDef.getOptions().contains( stepOption ) )
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public Comparable extractValue( final Object o )
    {
        return extractKey( (ProtocolRow) o );
    }
}
