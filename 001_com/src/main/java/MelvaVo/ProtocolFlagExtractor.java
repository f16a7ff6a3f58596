/*
 * Gives a ProtocolRow's public-protocol flag as its key, for sorting or comparing protocol rows.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolRow;

/**
 * Extracts the flag of a protocol row.
 */
public class ProtocolFlagExtractor
    implements ProtocolKeyExtractor
{

    /*
     * (non-Javadoc)
     * 
     * @see MelvaVo.ProtocolKeyExtractor#extractKey(com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolRow)
     */
    @Override
    public Boolean extractKey( final ProtocolRow row )
    {
        // Returns the row's isPublicProtocol value as a Boolean key.
        return row.isPublicProtocol();
    }

    /**
     * Generic entry point: the object must be a ProtocolRow, or the cast throws
     * ClassCastException.
     */
    @Override
    public Comparable extractValue( final Object o )
    {
        return extractKey( (ProtocolRow) o );
    }
}
