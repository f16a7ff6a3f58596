/*
 * Builds the thumbnail strip for a viewing frame. The strip has an outer titled pane, an inner
 * scroll pane and a content panel laid out by ThumbnailLayoutManager. The ThumbnailManager acts
 * both as the scrollbar's model and as the source of layout groups. Its list changes reach the
 * titled pane through ThumbnailPatientListener. All lookup and scroll requests are ignored while
 * the panel is hidden.
 */
package com.syrobex.viewer.thumbnails;

import MelvaVo.Study2;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.lib.guiutilities.TitledScrollPane;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.worklist.integration.OrderId;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;

/**
 * Horizontal strip of thumbnails inside a titled scroll pane. Selection and lookup calls go
 * through the ThumbnailScrollBar scrollbar.
 */
public class ThumbnailPanel extends JPanel {

	/**
	 * Package-private so ThumbnailPatientListener can pass list changes to it.
	 */
	final TitledScrollPane scrollPane = new TitledScrollPane();
	private final ThumbnailScrollPane thumbnailScrollPane;

	private final JPanel contentPanel;
	private final ThumbnailScrollBar horizontalScrollBar;

	ThumbnailPanel(ViewingFrame frame, ThumbnailManager manager, ThumbnailTooltipBuilder dataSource, MouseListener menuListener) {
		super(new BorderLayout());
		thumbnailScrollPane = new ThumbnailScrollPane(frame, dataSource);
		// The cast relies on ThumbnailScrollPane.createHorizontalScrollBar returning a
		// ThumbnailScrollBar.
		horizontalScrollBar = (ThumbnailScrollBar) thumbnailScrollPane.getHorizontalScrollBar();
		contentPanel = new ScrollableGridPanel();

		// The menu listener is added to both the panel and the inner scroll pane, so mouse events
		// on either can open the menu.
		addMouseListener(menuListener);
		thumbnailScrollPane.addMouseListener(menuListener);

		// The manager's listener and scrollbar model are bound before the layout manager takes the
		// manager's supplier.
		bindModel(manager);
		initLayout(manager);
	}

	private void initLayout(ThumbnailManager manager) {
		scrollPane.setBackground(Color.BLACK);
		scrollPane.setBorder(BorderFactory.createEmptyBorder(1,0,0,0));

		contentPanel.setLayout(new ThumbnailLayoutManager(manager.createSupplier()));
		contentPanel.setBorder(BorderFactory.createEmptyBorder(0,0,1,0));
		contentPanel.setOpaque(false);

		// Only horizontal scrolling is offered, and ThumbnailLayoutManager rejects vertical
		// layouts anyway.
		thumbnailScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		thumbnailScrollPane.setBorder(null);
		// The same ThumbnailScrollBar instance is reinstalled so the stored reference stays the one in
		// use.
		thumbnailScrollPane.setHorizontalScrollBar(horizontalScrollBar);
		thumbnailScrollPane.setViewportView(contentPanel);

		scrollPane.setScrollPane(thumbnailScrollPane);

		ThumbnailPanel.this.add(scrollPane, BorderLayout.CENTER);
		// An empty Dimension reports a minimum of 0 by 0, so parent layouts may shrink the strip
		// completely.
		ThumbnailPanel.this.setMinimumSize(new Dimension());
	}

	private void bindModel(ThumbnailManager manager) {
		manager.setListener(new ThumbnailPatientListener(this));
		// The manager serves as the scrollbar's model, so the scrollbar's lookups work on the
		// manager's data.
		horizontalScrollBar.setModel(manager);
	}

	public void setThumbnailsEnabled(boolean selected) {
		horizontalScrollBar.setThumbnailsEnabled(selected);
	}

	public void selectOrder(OrderId activeOrderId) {
		// When the panel is hidden the request is dropped, not queued, so nothing is scrolled when
		// it is shown later.
		if (isVisible()) {
			horizontalScrollBar.scrollToOrder(activeOrderId);

		}
	}

	public void setSelectedImage(Study2 image) {
		if (isVisible()) {
			horizontalScrollBar.scrollToImage(image);
		}
	}

	public void selectImageId(PersistentImageId selectedImageId) {
		if (isVisible()) {
			horizontalScrollBar.scrollToPersistentImage(selectedImageId);
		}
	}

	/**
	 * Only clears the scrollbar's pressed state and does not reload thumbnails.
	 */
	public void refresh() {
		horizontalScrollBar.clearPressed();
	}

	/**
	 * Returns false whenever the panel is hidden, even if the image is present. Otherwise it
	 * returns the result of scrollToImageNow.
	 */
	public boolean containsImage(Study2 image) {
		if (isVisible()) {
			return horizontalScrollBar.scrollToImageNow(image);
		}
		return false;
	}

	public boolean containsImageId(PersistentImageId selectedImageId) {
		if (isVisible()) {
			return horizontalScrollBar.scrollToImageId(selectedImageId);
		}
		return false;
	}

}
