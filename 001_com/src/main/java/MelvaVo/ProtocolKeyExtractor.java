/*
 * Comparable extractor for protocol rows; each implementation shown casts in extractValue and
 * calls extractKey.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolRow;

public interface ProtocolKeyExtractor extends ComparableExtractor {

    public Comparable extractKey(ProtocolRow protocolData);

}
