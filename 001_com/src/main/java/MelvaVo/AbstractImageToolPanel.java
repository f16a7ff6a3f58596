/*
 * Adapts a CinePlaybackModel and a CineSpeedControl to the CineViewPresenter interface, and
 * supplies static Swing helpers for building tool panels over an image view. Frame index reads and
 * writes go to the speed control, while playback state changes and queries go to the controller.
 * One ButtonModel, lockModel, is shared by the toggle button from createLockButton and the
 * presenter methods, and play() checks it. wrapPanel makes a panel's children non-focusable, gives
 * each of them a listener that reselects the source image on mouse release, and centres the panel
 * in a black vertical box.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public abstract class AbstractImageToolPanel implements CineViewPresenter {
	/**
	 * Receives every playback state change and loop mode setting; dispose() resets it.
	 */
	protected CinePlaybackModel controller;
	/**
	 * Holds the frame index read and written by getFrameIndex and setFrameIndex, separately from
	 * the controller.
	 */
	protected CineSpeedControl state = new CineSpeedControl();
	/**
	 * Shared selection state: the lock toggle button uses this same model, so clicking it changes
	 * what play() sees.
	 */
	protected ButtonModel lockModel = new JToggleButton.ToggleButtonModel();

	public AbstractImageToolPanel(CinePlaybackModel controller) {
		super();
		this.controller = controller;
	}

	@Override
	public void stop() {
		controller.setState(PlaybackState.PLAY);
	}

	@Override
	public void setPlaying(boolean flag) {
		controller.setPlaying(flag);
		controller.setState(PlaybackState.PLAY);
	}

	@Override
	public void play() {
		// While the lock is selected, play() returns without touching the controller.
		if (lockModel.isSelected())
			return;

		controller.setState(PlaybackState.STOP);
	}

	@Override
	public final void pause() {
		controller.setState(PlaybackState.PAUSE);
	}

	@Override
	public boolean isPlaying() {
		return controller.isInState(PlaybackState.PLAY);
	}

	@Override
	public boolean isReversed() {
		return controller.isInState(PlaybackState.PAUSE);
	}

	@Override
	public boolean isLoopEnabled() {
		return controller.isInState(PlaybackState.STOP);
	}

	@Override
	public boolean isAtEnd() {
		return controller.isLooping();
	}

	@Override
	public int getFrameIndex() {
		return state.getValue();
	}

	@Override
	public void setFrameIndex(int index) {
		state.setValue(index);
	}

	@Override
	public LoopMode getLoopMode() {
		return controller.getLoopMode();
	}

	@Override
	public void setLoopMode(LoopMode loopMode) {
		controller.setLoopMode(loopMode);
	}

	@Override
	public void setReversed(boolean flag) {
		lockModel.setSelected(flag);
	}

	@Override
	public boolean hasMultipleFrames() {
		return lockModel.isSelected();
	}

	@Override
	public void dispose() {
		controller.reset();
	}

	/**
	 * Because the button is built on lockModel, it needs no listener to stay in step with the
	 * presenter. It shows the unlock icon when deselected and the lock icon when selected, both
	 * scaled to 15x15, with 3 pixels of padding above and below and 8 at each side.
	 */
	protected AbstractButton createLockButton() {
		final JToggleButton lockButton = new ToggleIconButton(lockModel);
		lockButton.setBorder(BorderFactory.createEmptyBorder(3, 8, 3, 8));
		lockButton.setIcon(ViewerIconLoader.loadScaledIcon("unlock.png", 15, 15));
		lockButton.setSelectedIcon(ViewerIconLoader.loadScaledIcon("lock.png", 15, 15));

		return lockButton;
	}

	/**
	 * Selects, in the series view's viewing area, the image at that series view's position and the
	 * source view's current slice index.
	 */
	protected static void refreshView(ImageView source) {

		SeriesView context = source.getContext();
		context.getViewingArea().selectImage(context.getPosition(), source.getSliceIndex());
	}

	/**
	 * The cursor is set explicitly because a Swing component with no cursor of its own shows its
	 * parent's cursor; this keeps the default arrow over the panel.
	 */
	protected static JPanel createPanel() {
		JPanel panel = new JPanel();
		panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		panel.setLayout(new GridBagLayout());
		panel.setBackground(Color.BLACK);
		panel.setBorder(BorderFactory.createEmptyBorder());

		return panel;
	}

	/**
	 * Walks the whole tree depth first; the container itself is left unchanged, and non-JComponent
	 * children are skipped along with everything below them.
	 */
	protected static void disableFocus(Container container) {
		for (Component c : container.getComponents()) {
			if (c instanceof JComponent) {
				JComponent component = (JComponent) c;
				component.setFocusable(false);
				disableFocus(component);
			}
		}
	}

	/**
	 * Each JComponent descendant gets its own new listener, because AWT delivers a mouse event to
	 * the deepest component that listens. Calling this twice on one tree adds duplicate listeners,
	 * and the container itself gets none.
	 */
	protected static void addClickListeners(Container container, ImageView source) {
		for (Component c : container.getComponents()) {
			if (c instanceof JComponent) {
				JComponent component = (JComponent) c;
				MouseAdapter listener = new ImageViewClickListener(source);

				component.addMouseListener(listener);
				addClickListeners(component, source);
			}
		}
	}

	/**
	 * Focus and listeners are applied before the panel is wrapped, so the outer toolPanel gets
	 * neither.
	 */
	protected static JPanel wrapPanel(JPanel panel, ImageView source) {
		disableFocus(panel);
		addClickListeners(panel, source);

		JPanel toolPanel = new JPanel();
		// Capping the maximum at the current preferred size stops the BoxLayout from stretching
		// the panel; components added later do not update this cap.
		panel.setMaximumSize(panel.getPreferredSize());
		panel.setAlignmentX(JComponent.CENTER_ALIGNMENT);
		toolPanel.setBackground(Color.black);
		toolPanel.setLayout(new BoxLayout(toolPanel, BoxLayout.Y_AXIS));
		toolPanel.add(panel);

		return toolPanel;
	}
}
