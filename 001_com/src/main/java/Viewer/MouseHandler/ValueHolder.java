package Viewer.MouseHandler;

import Viewer.Util.ConfigurableValue;

/**
 * Immutable ConfigurableValue around one object; it counts as enabled only when that object is not
 * null.
 */
final class ValueHolder implements ConfigurableValue {

    final Object value;

    ValueHolder(final Object value) {
        this.value = value;
    }

    @Override
    public boolean isEnabled() {
        return null != value;
    }

    @Override
    public Object getValue() {
        return value;
    }
}
