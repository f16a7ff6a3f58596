/*
 * Commons Collections transformer that maps each input to its value in the given map, returning
 * null when there is no entry.
 */
package Viewer.Markup;

import java.util.Map;

import org.apache.commons.collections.Transformer;

class MeasurementToolLookup implements Transformer {
    final Map map;
    final MeasurementRegistry registry;

	MeasurementToolLookup(MeasurementRegistry registry, Map map) {
        this.registry = registry;
        this.map = map;
    }

    @Override
    public Object transform(Object o) {
        return map.get(o);
    }
}
