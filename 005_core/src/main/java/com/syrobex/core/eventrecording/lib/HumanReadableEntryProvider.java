/*
 * Builds a SnakeYAML dumper that renders values through HumanReadableRepresenter, which receives
 * the MDC, with a preferred line width of 80 characters.
 */
package com.syrobex.core.eventrecording.lib;

import com.google.inject.Inject;
import com.google.inject.Provider;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class HumanReadableEntryProvider implements Provider<Yaml> {

    private static final int OUTPUT_WIDTH_CHARS = 80;
    private final EventRecordingMdc mMdc;

    @Inject
    HumanReadableEntryProvider(final EventRecordingMdc mdc) {
        mMdc = mdc;
    }

    @Override
    public Yaml get() {
        final DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setWidth(OUTPUT_WIDTH_CHARS);
        // A new Yaml instance is built on every get, so callers never share one.
        return new Yaml(new HumanReadableRepresenter(mMdc), dumperOptions);
    }
}
