/*
 * Uses a row's checked flag as its key; Boolean ordering puts unchecked rows (false) before
 * checked ones (true) in an ascending sort.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolRow;

public class ProtocolSortKeyExtractor implements ProtocolKeyExtractor {

    public ProtocolSortKeyExtractor() {}

    public Comparable extractKey(ProtocolRow protocolRow) { return protocolRow.isChecked(); }

    @Override
    public Comparable extractValue(Object o) {
        return extractKey((ProtocolRow) o);
    }

}
