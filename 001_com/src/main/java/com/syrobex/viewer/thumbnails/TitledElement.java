/*
 * Fixed pair of title and content components for a TitledScrollPane; the first constructor
 * argument becomes the title and the second the content, so ThumbnailManager's header ends up as
 * the title.
 */
package com.syrobex.viewer.thumbnails;

import com.syrobex.lib.guiutilities.TitledScrollPane;

import javax.swing.JComponent;

final class TitledElement implements TitledScrollPane.TitledScrollPaneElement {

    TitledElement(JComponent inContent, JComponent inTitle) {
        this.title = inContent;
        this.content = inTitle;
    }
    final JComponent title;
    final JComponent content;
    @Override
    public JComponent getComponentTitle() {
        return title;
    }

    @Override
    public JComponent getComponent() {
        return content;
    }
}
