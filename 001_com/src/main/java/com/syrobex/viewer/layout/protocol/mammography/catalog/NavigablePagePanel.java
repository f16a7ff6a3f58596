/*
 * One page of a PageCardPanel. It paints a prior-panel body for its item as an offscreen image and
 * lays a centered bar with back and forward buttons along the bottom. The body panel is never
 * added as a child, so it takes no input and appears only through paintComponent, at this panel's
 * full size. The buttons move the shared PageModel one page away from this panel's fixed
 * PageIndex.
 */
package com.syrobex.viewer.layout.protocol.mammography.catalog;

import GuiUtilities.Image.RenderingUtilities;

import com.syrobex.viewer.layout.protocol.ProtocolItem2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.event.MouseListener;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;

class NavigablePagePanel extends JPanel {

    final PageIndex pager;
    private final JPanel content;

    public NavigablePagePanel(PageIndex pager, ProtocolItem2 item, List dataSetTypes, PageModel model) {
        this.pager = pager;

        setLayout(new BorderLayout());
        add(createNavigationBar(model), BorderLayout.SOUTH);
        // Kept off the component tree; only paintOffscreen draws it.
        content = CatalogPanelFactory.createBasePanel(item, dataSetTypes);
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);

        paintOffscreen(graphics);
    }

    private void paintOffscreen(Graphics graphics) {
        RenderingUtilities.setDoubleBuffered(content, false);
        // Drawn at the whole panel size; Swing paints children after paintComponent, so the
        // navigation bar shows on top of the image.
        graphics.drawImage(RenderingUtilities.renderOffScreen(content, getWidth(), getHeight()), 0, 0, null);
    }

    private JPanel createNavigationBar(PageModel model) {
        JPanel bar = new JPanel();
        bar.setOpaque(false);
        bar.setLayout(new FlowLayout(FlowLayout.CENTER, 1, 1));
        JButton backward = createNavButton(" < ");
        JButton forward = createNavButton(" > ");
        bar.add(backward);
        bar.add(forward);

        // The first page cannot go back and the last cannot go forward; with a single page, both
        // buttons are disabled.
        if (pager.getIndex() == 0) {
            backward.setEnabled(false);
        }
        if (pager.getIndex() == (pager.getCount() - 1)) {
            forward.setEnabled(false);
        }
        backward.addActionListener(new PreviousPageListener(this, model));
        forward.addActionListener(new NextPageListener(this, model));

        return bar;
    }

    private static JButton createNavButton(String text) {
        JButton button = new JButton(text);
        button.setBorder(null);
        // The default button background, brightened, with alpha 200 of 255, so the highlight stays
        // partly see-through.
        Color normal = new JButton().getBackground().brighter();
        Color highlighted = new Color(normal.getRed(), normal.getGreen(), normal.getBlue(), 200);
        // Starts transparent; HoverHighlightListener makes it opaque only while hovered.
        button.setOpaque(false);
        button.setBackground(highlighted);
        button.addMouseListener(createHoverListener(button));
        return button;
    }

    private static MouseListener createHoverListener(AbstractButton button) {
        return new HoverHighlightListener(button);
    }
}
