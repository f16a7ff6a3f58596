/*
 * Writes each logging event as its own YAML document: the "---" line opens a new document, so the
 * log file forms a multi-document YAML stream, and the injected Yaml renders the event.
 */
package com.syrobex.core.eventrecording.lib;

import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.LayoutBase;

import com.google.inject.Inject;

import org.yaml.snakeyaml.Yaml;

public class RecordedEventLayout extends LayoutBase<ILoggingEvent> {

    private static final String DOCUMENT_DELIMITER = "---\n";
    private final Yaml mYaml;

    @Inject
    /* package */ RecordedEventLayout(Yaml yaml) {
        mYaml = yaml;
    }

    @Override
    public String doLayout(ILoggingEvent event) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(DOCUMENT_DELIMITER).append(mYaml.dump(event));
        return stringBuilder.toString();
    }
}
