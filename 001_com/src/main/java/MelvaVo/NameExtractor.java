/*
 * Key extractor that uses a protocol row's label as its comparable key; extractValue casts the row
 * and delegates.
 */
package MelvaVo;

import com.syrobex.viewer.layout.protocol.manager.protocollibrary.ProtocolRow;

public class NameExtractor implements ProtocolKeyExtractor {

    public NameExtractor() {
    }

    public String extractKey(ProtocolRow row) {
        return row.getProtocolLabel();
    }

    @Override
    public Comparable extractValue(Object o) {
        return extractKey((ProtocolRow) o);
    }

}
