/*
 * Lays out the main frame vertically. The top area holds the content, optionally beside a
 * collapsible preview in an inner horizontal split, and the bottom panel holds the viewing area.
 * The outer divider is saved as a pixel height through DividerChangeListener and clamped to at
 * most 40 percent of the pane height. The inner divider is saved as a width ratio on mouse release
 * and re-applied by DividerUpdater and SplitPaneShownListener. rebuildLayout and
 * refreshDividerState mute the change listener so that their own moves are not saved.
 */
package Viewer.Gui.Mainframe;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import MelvaVo.ViewerLocalization;

import Viewer.Event.FrameToggleEvent;
import Viewer.Gui.ViewingArea.ViewingArea;

import com.syrobex.viewer.thumbnails.CollapsibleHeaderPanel;
import com.syrobex.viewer.thumbnails.ExpansionListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ComponentListener;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

@SuppressWarnings("serial")
public class PreviewSplitPane extends JSplitPane {
	/**
	 * Look-and-feel divider size captured before the constructor hides the divider; it is reused
	 * whenever a divider is shown again.
	 */
	private final int dividerSize;
	/**
	 * Upper bound on the outer divider location, as a fraction of pane height.
	 */
	private static final double MAX_DIVIDER_RATIO = 0.4;
	private ViewingArea viewingArea;
	private JComponent previewComponent;
	private final BaseViewerFrame owner;

	private final JComponent content;


	private final JPanel bottomPanel;

	private final DividerChangeListener changeListener = new DividerChangeListener(this);
	private final JSplitPane previewSplitPane;
	private final JComponent topPanel;

	public PreviewSplitPane(BaseViewerFrame owner, JComponent content, ViewingArea viewingArea) {
		super(JSplitPane.VERTICAL_SPLIT, null, null);
		dividerSize = getDividerSize();

		setBackground(Color.BLACK);
		this.owner = owner;
		this.content = content;

		setDividerLocation(0);
		setDividerSize(0); // divider hidden at first
		setOneTouchExpandable(false);

		previewSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		previewSplitPane.setContinuousLayout(true);
		previewSplitPane.addComponentListener(createResizeListener());

		// Casts to BasicSplitPaneUI; only releases on the inner divider save the ratio.
		BasicSplitPaneDivider previewSplitPaneDivider = ((BasicSplitPaneUI) previewSplitPane.getUI()).getDivider();
		previewSplitPaneDivider.addMouseListener(createMouseListener());

		bottomPanel = new JPanel(new BorderLayout());
		bottomPanel.setBackground(Color.BLACK);

		topPanel = new JPanel();
		topPanel.setLayout(new BorderLayout());

		setTopComponent(topPanel);
		setBottomComponent(bottomPanel);
		rebuildLayout();
		setViewingArea(viewingArea);
		addComponentListener(new ResizeClampListener(this));
		// Registered last, so the divider moves made during construction are never saved.
		addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, changeListener);
	}

	private void rebuildLayout() {
		EventQueueUtilities.ensureEventDispatcherThread();

		changeListener.setUpdating(false);

		topPanel.removeAll();

		// Without a preview the content fills the top directly; with one, it shares the inner
		// split with the header-wrapped preview.
		if (previewComponent == null) {
			topPanel.add(content, BorderLayout.CENTER);
		}
		else {
			// A zero minimum size lets the inner divider squeeze the preview down to its header.
			previewComponent.setMinimumSize(new Dimension());
			previewComponent.setVisible(owner.getPreferences().isShowProtocolPreviewPanel());
			previewSplitPane.setLeftComponent(content);
			previewSplitPane.setRightComponent(wrapWithHeader(previewComponent));
			// Parks the divider at the far right until DividerUpdater applies the stored ratio on
			// a later event-queue pass.
			previewSplitPane.setDividerLocation(Integer.MAX_VALUE);
			SwingUtilities.invokeLater(new DividerUpdater(this));

			topPanel.add(previewSplitPane, BorderLayout.CENTER);
		}

		refreshDividerState();

		changeListener.setUpdating(true);
	}

	final void updateDividerFromSettings() {
		// Hidden preview: no divider, and the left side gets all width except the right
		// component's preferred width, which is mostly the header because BorderLayout skips the
		// invisible body.
		if (!owner.getPreferences().isShowProtocolPreviewPanel()) {
			previewSplitPane.setDividerSize(0);
			previewSplitPane.setDividerLocation(previewSplitPane.getSize().width
				- previewSplitPane.getRightComponent().getPreferredSize().width);

			return;
		}

		previewSplitPane.setDividerSize(dividerSize);
		float ratio = owner.getPreferences().getThumbnailsProtocolSplitbarLocation();
		// The float goes to JSplitPane's proportional overload, so 0.7 puts the divider at 70
		// percent of the current width.
		previewSplitPane.setDividerLocation(ratio);

	}

	private JComponent wrapWithHeader(JComponent component) {
		String headerText = ViewerLocalization.getLocalizedString("MainViewingPane.ProtocolPreviewPane.Header.Label");
		String tooltip = ViewerLocalization.getLocalizedString("MainViewingPane.ProtocolPreviewPane.Button.Tooltip");

		// The header receives the negated show-preview preference and reports its toggles to
		// PreviewToggleListener.
		return combinePanels(component, new CollapsibleHeaderPanel(headerText,
			tooltip, !owner.getPreferences().isShowProtocolPreviewPanel(),
			createToggleListener(), null));
	}

	/**
	 * Combines the given body with the given header, so that the header appears as a
	 * vertical bar on the west side of the panel.
	 * 
	 * @param body - the body of the panel
	 * @param header - the header of the panel
	 * @return a combined panel
	 */
	public static JComponent combinePanels(JComponent body, JComponent header) {
		header.setBackground(ThemeUtils.getThemeColor("Thumbnails.VerticalHeader.Background",
			Color.DARK_GRAY));
		JPanel combinationPanel = new JPanel(new BorderLayout());
		combinationPanel.add(header, BorderLayout.WEST);
		combinationPanel.add(body, BorderLayout.CENTER);
		// A minimum width equal to the header's preferred width keeps the header visible when the
		// divider squeezes this panel.
		combinationPanel.setMinimumSize(new Dimension(header.getPreferredSize().width, 0));
		return combinationPanel;
	}

	private ExpansionListener createToggleListener() {
		return new PreviewToggleListener(this);
	}
	
	
	/**
	 * Persists the choice and then re-applies the divider; does nothing while no preview component
	 * is set.
	 */
	void setPreviewVisible(boolean visible) {
		if (previewComponent == null) {
			return;
		}

		owner.getPreferences().setShowProtocolPreviewPanel(visible);
		previewComponent.setVisible(visible);
		updateDividerFromSettings();
	}

	public void setPreviewComponent(JComponent component) {
		// The same instance skips the rebuild; null reverts the top area to the content alone.
		if (component == previewComponent) {
			return;
		}

		previewComponent = component;
		rebuildLayout();
	}

	public void setTopVisible(boolean visible) {
		getTopComponent().setVisible(visible);
		refreshDividerState();
		invalidate();
		owner.fireEvent(new FrameToggleEvent(owner, visible));
	}

	public boolean isTopVisible() {
		return getTopComponent().isVisible();
	}

	private void refreshDividerState() {
		changeListener.setUpdating(false);
		if (getTopComponent().isVisible()) {
			setDividerSize(dividerSize);
			// The stored pixel value still goes through the clamp, so it may come back lowered to
			// 40 percent of the height.
			setDividerLocation(owner.getPreferences().getThumbnailViewSizePixels());
		}
		else {
			setDividerSize(0);
			setDividerLocation(0);
		}

		changeListener.setUpdating(true);
	}

	public void saveDividerLocation() {
		if (getHeight() <= 0) {
			// Window not yet initialized ignore call
			return;
		}

		// Don't store the location while the top component is hidden
		if (getTopComponent().isShowing() && getTopComponent().isValid()) {
			owner.getPreferences().setThumbnailViewSizePixels(getDividerLocation());
		}
	}

	final void saveDividerRatio() {
		// Stored as a fraction of width: a divider at 300 of 1000 pixels gives 0.3. A zero width
		// yields Infinity or NaN.
		float ratio = (float) previewSplitPane.getDividerLocation() / previewSplitPane.getSize().width;
		owner.getPreferences().setThumbnailsProtocolSplitbarLocation(ratio);
	}

	@Override
	public void setDividerLocation(int location) {

		super.setDividerLocation(clampDividerLocation(location));
	}

	/**
	 * Caps the location at 40 percent of the height but keeps it at or above the UI minimum. With
	 * height 1000, location 600 gives 0.4 × 1000 = 400, and location 20 with a minimum of 50 gives
	 * 50; height 0 gives 0.
	 */
	int clampDividerLocation(int location) {
		int canvasHeight = getHeight();
		if (canvasHeight <= 0) {
			return 0;
		}

		int maxLocation = (int) (Math.min((double) location / (double) canvasHeight, MAX_DIVIDER_RATIO) * canvasHeight);

		maxLocation = Math.max(maxLocation, Math.min(canvasHeight,
			getMinimumDividerLocation()));
		return maxLocation;
	}

	public void setViewingArea(ViewingArea viewingArea) {
		// Adds the panel at CENTER without removing an earlier one, so clearViewingArea comes
		// first when replacing.
		if (viewingArea == null) {
			throw new NullPointerException("viewingArea cannot be null!");
		}

		this.viewingArea = viewingArea;
		bottomPanel.add(BorderLayout.CENTER, viewingArea.getPanel());
	}
	
	public void clearViewingArea() {
		if (viewingArea != null) {
			bottomPanel.remove(viewingArea.getPanel());
			viewingArea = null;
		}
	}

	public void addWestComponent(JComponent component) {
		if (component != null) {
			bottomPanel.add(BorderLayout.WEST, component);
		}
	}
	
	private ComponentListener createResizeListener() {
		return new SplitPaneShownListener(this);
	}
	
	private MouseListener createMouseListener() {
		return new DividerReleaseListener(this);
	}
}
