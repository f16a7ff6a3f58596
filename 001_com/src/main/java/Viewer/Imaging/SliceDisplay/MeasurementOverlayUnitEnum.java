/*
 * Lists the two overlay measurement units, each with its symbol. A symbol is resolved back to its
 * constant through a map filled once when the enum class is initialised.
 */
package Viewer.Imaging.SliceDisplay;

import com.google.common.collect.Maps;

import java.util.Map;

public enum MeasurementOverlayUnitEnum {
     CM("cm"),
     MM("mm");

    private static final Map BY_SYMBOL = Maps.newHashMap();

    static {
        for (MeasurementOverlayUnitEnum unit : values()) {
            BY_SYMBOL.put(unit.symbol, unit);
        }
    }

    private final String symbol;

    MeasurementOverlayUnitEnum(final String unitSymbol) {
        this.symbol = unitSymbol;
    }

    public String getName() {
        return this.symbol;
    }

    /**
     * Returns null for a symbol that matches no constant.
     */
    public static MeasurementOverlayUnitEnum fromString(String sym) {
        return (MeasurementOverlayUnitEnum) BY_SYMBOL.get(sym);
    }
}
