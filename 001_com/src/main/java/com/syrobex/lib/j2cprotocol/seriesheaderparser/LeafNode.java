/*
 * Base for nodes holding only flat tags: any child tag name resolves to the node itself, and entry
 * and exit events are ignored and cannot be overridden.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

/**
 * Utility class that recognizes simple tags.
 */
public abstract class LeafNode extends AbstractTagNode {
    public LeafNode(int depth) {
        super(depth);
    }

    protected final TagNode createTagNode(String tagName) {
        return this;
    }

    protected final void nodeEntered(String[] tagPath, int depth) {
    }

    protected final void nodeLeft(String[] tagPath, int depth) {
    }
}
