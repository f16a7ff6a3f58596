/*
 * Builds a clickable tile for one template document model: a thumbnail component in the center and
 * a centered name label below it, inside a panel that reports a fixed 170:220 width-to-height
 * ratio. A press on the thumbnail asks the controller to select this model, and a double press
 * also asks it to finish the selection. The highlight border sits on the thumbnail only. The
 * constructor starts it unselected, and callers switch it with the two border methods.
 */
package com.syrobex.lib.desktoputilities.template.gui.documentmodel;

import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;
import com.syrobex.lib.desktoputilities.layout.ProportionalThumbnailLayout.ProportionalComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.LayoutManager;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class DocumentModelThumbnailPanel {

    private static final int BORDER_WIDTH = 4;
    /**
     * Both borders use the same width, so switching between them never changes the thumbnail's
     * insets or shifts the tile's layout.
     */
    private static final Border SELECTED_BORDER = BorderFactory.createLineBorder(new Color(255, 200, 0), BORDER_WIDTH);
    private static final Border NOT_SELECTED_BORDER = BorderFactory.createLineBorder(Color.BLACK, BORDER_WIDTH);
    final TemplateDocumentModel mDocumentModel;
    final DocumentModelSelectorController mController;
    private final DocumentModelThumbnailPanelPanel mMainPanel;
    private final JComponent mThumbmailComponent;

    public DocumentModelThumbnailPanel(DocumentModelSelectorController controller, TemplateDocumentModel model) {
        mController = controller;
        mDocumentModel = model;
        String name = mDocumentModel.getName();
        mMainPanel = new DocumentModelThumbnailPanelPanel(new BorderLayout(0, 3));
        mMainPanel.setToolTipText(mDocumentModel.getName());
        mThumbmailComponent = createThumbnail();
        mThumbmailComponent.setToolTipText(name);
        JLabel nameLabel = new JLabel(name, JLabel.CENTER);
        nameLabel.setToolTipText(name);
        mMainPanel.add(mThumbmailComponent, BorderLayout.CENTER);
        mMainPanel.add(nameLabel, BorderLayout.SOUTH);

        // Every tile starts with the black border, so it already takes up the border's 4 pixels
        // before any selection happens.
        setNotSelectedBorder();
    }

    public JComponent getComponent() {
        return mMainPanel;
    }

    public void setSelectedBorder() {
        mThumbmailComponent.setBorder(SELECTED_BORDER);
    }

    public void setNotSelectedBorder() {
        mThumbmailComponent.setBorder(NOT_SELECTED_BORDER);
    }

    private MouseListener createMouseListener() {
        return new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent event) {
                mController.changeSelectedModel(mDocumentModel);
                if (event.getClickCount() == 2) {
                    mController.finishSelection();
                }
            }
        };
    }

    private JComponent createThumbnail() {
        JComponent component = new DocumentModelThumbnailComponent(mDocumentModel);
        // Only the thumbnail listens for presses, so pressing the name label below it selects
        // nothing.
        component.addMouseListener(createMouseListener());
        return component;
    }

    static class DocumentModelThumbnailPanelPanel extends JPanel implements ProportionalComponent {

        private static final int DEFAULT_THUMBNAIL_HEIGHT = 220;
        private static final int DEFAULT_THUMBNAIL_WIDTH = 170;

        public DocumentModelThumbnailPanelPanel(LayoutManager layout) {
            super(layout);
        }

        @Override
        public double getAspectRatio() {
            // Width over height gives 170 / 220 ≈ 0.773, so the tile is taller than it is wide.
            return (double) DEFAULT_THUMBNAIL_WIDTH / (double) DEFAULT_THUMBNAIL_HEIGHT;
        }

        @Override
        public int getPaddingAlongTheYAxis() {
            // Neither padding method adds space, so the ratio applies to the whole tile.
            return 0;
        }

        @Override
        public int getPaddingAlongTheXAxis() {
            return 0;
        }
    }
}
