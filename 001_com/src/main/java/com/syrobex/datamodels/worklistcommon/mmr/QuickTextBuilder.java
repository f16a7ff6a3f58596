package com.syrobex.datamodels.worklistcommon.mmr;

/**
 *
 * A quicktext is composed of a unique id, name, description and content.
 * The unique id is composed of the quick text namespace and its id.
 *
 */
public interface QuickTextBuilder {
    /**
     * The name of the quick text.
     */
    QuickTextBuilder setName(String name);
    /**
     * The content of the quick text.
     */
    QuickTextBuilder setContent(String content);
    /**
     * The description of the quick text.
     */
    QuickTextBuilder setDescription(String description);
    /**
     * Get the constructed quick text.
     * @return the built {@link QuickText}.
     */
    QuickText build();
}
