/*
 * Uses a protocol row's study match criteria as its key. The key is also returned as a Comparable
 * value for generic callers.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.ProtocolDefinition;
import com.syrobex.viewer.layout.protocol.StudyMatchCriteria;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolRow;

/**
 * Extract the match criteria from the protocol.
 */
public class ProtocolStudyCriteriaExtractor
    implements ProtocolKeyExtractor
{

    /*
     * (non-Javadoc)
     * 
     * @see MelvaVo.ProtocolKeyExtractor#extractKey(com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolRow)
     */
    @Override
    public StudyMatchCriteria extractKey( final ProtocolRow row )
    {
        // Reads the criteria from the row's protocol definition.
        return row.getProtocol().getCriteria();
    }

    /**
     * The object must be a ProtocolRow. The returned StudyMatchCriteria is treated as Comparable.
     */
    @Override
    public Comparable extractValue( final Object o )
    {
        return extractKey( (ProtocolRow) o );
    }
}
