package com.syrobex.lib.guiutilities.resolutionmanager;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Util.GuiUtilities;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Manages the UI resolution by centralizing the handling of the various concerns like font-sizing and icon sizes global to all components. Integrates ScaleFactor and
 * ResolutionManagerComponentUpdater. See the Javadoc of those classes for more information about their related concepts, but ResolutionManager manages the interactions and
 * processing between them.
 *
 */
public class ResolutionManager {
  /**
   * Off by default; until enable() is called every manage variant returns at once and registers
   * nothing.
   */
  private static boolean mEnabled = false;

  public static void enable() {
    mEnabled = true;
  }

  /**
   * Sets up the resolution manager may be used to monitor changes in scale factor of a JFrame and revalidate subcomponents as necessary.
   *
   * @param frame the frame to be managed
   */
  public static void monitorScaleFactor(JFrame frame) {
    // NB: probably only useful for the root pane (as we are doing) because it must watch the whole
    // hierarchy for scaling changes, not just this component.
    manage(frame.getRootPane(), ScaleFactorMonitor.INSTANCE);
  }

  /**
   * Finds the acceptable ScaleFactor to be used for the whole frame.
   */
  public static ScaleFactor getScaleFactor(JFrame frame) {
    return getScaleFactor(frame.getRootPane());
  }

  /**
   * Reads the acceptable ScaleFactor for the to-be-painted component. Returns the scale factor of the component itself or of its nearest parent that has one, or
   * ScaleFactor.ONE if none of them has one.
   *
   * @param component to be painted
   * @return acceptable and already computed scale factor.
   */
  public static ScaleFactor getScaleFactor(JComponent component) {
    return ScaleFactor.getProperty(component);
  }

  /**
   * Causes font sizes of component spanning across multiple monitors with different resolutions to be resized where each component font's size depends on the
   * resolution of the monitor where most of the component resides in.
   *
   * @param component component to manage its font size
   */
  public static void manageFontSize(JComponent component) {
    alwaysManage(component, FontSizeComponentUpdater.INSTANCE);
  }

  public static void manageFontAndIconSize(JComponent component) {
    alwaysManage(component, FontAndIconSizeComponentUpdater.INSTANCE);
  }

  public static void manage(JComponent component, ResolutionManagerComponentUpdater updater) {
    manage(component, updater, false);
  }

  public static void alwaysManage(JComponent component,
                                  ResolutionManagerComponentUpdater updater) {
    manage(component, updater, true);
  }

  private static void manage(final JComponent component,
                             final ResolutionManagerComponentUpdater updater,
                             boolean alwaysUpdate) {
    // Checked before anything touches the component, so a disabled manager leaves no client
    // property and no listener behind.
    if (!mEnabled) {
      return;
    }
    // Stored on the component rather than passed along, because later updates come from listeners
    // that only know the component and updater.
    ResolutionManagerClientProperty.AlwaysUpdate.setBoolean(component, alwaysUpdate);
    // Listener registration and the first update need the event thread; this runs at once when
    // already on it, otherwise later.
    EventQueueUtilities.invokeNowOrLater(new Runnable() {
      public void run() {
        // A popup menu is not laid out in a frame hierarchy while hidden, so it is updated when it
        // is about to show instead of on ancestor moves.
        if (isPopupMenu(component)) {
          ResolutionManagerPopupMenuListener.register((JPopupMenu)component, updater);
        } else {
          ResolutionManagerBoundsListener.register(component, updater);
        }

        ResolutionManager.update(component, updater);
      }});
  }

  /**
   * Removes every container listener on the component, including ones not added by this class, and
   * touches neither descendants nor other listener kinds.
   */
  public static void removeResolutionManagerListeners(JComponent component) {
    ContainerListener[] containerListeners = component.getContainerListeners();
    for (ContainerListener containerListener : containerListeners) {
      component.removeContainerListener(containerListener);
    }
  }

  /**
   * Recomputes the factor from the frame's screen; unless AlwaysUpdate is set, a factor equal to
   * the component's own stored one skips all work.
   */
  static void update(JComponent component, ResolutionManagerComponentUpdater componentUpdater) {
    boolean alwaysUpdate = ResolutionManagerClientProperty.AlwaysUpdate.isTrue(component);
    ScaleFactor scaleFactor = ScaleFactor.valueOf(computeScaleFactor(component));
    // Compares against the component's own property, not an inherited one, so a child that never
    // stored a factor is always updated once.
    if (!alwaysUpdate && scaleFactor.equals(ScaleFactor.getOwnProperty(component))) {
      return;
    }

    // Stored before calling the updater so that getScaleFactor from within the updater already
    // sees the new value.
    ScaleFactor.putProperty(component, scaleFactor);
    componentUpdater.updateComponent(component, scaleFactor);

    // Re-walks the hierarchy on every update so children added since the last walk also get
    // container listeners; register skips duplicates.
    if (!isPopupMenu(component)) {
      registerContainerListeners(component, componentUpdater);
    }
  }

  /**
   * DPI relative to 96, e.g. a 144 DPI screen gives 1.5; a component not yet inside a Frame gets
   * 1.0.
   */
  private static double computeScaleFactor(JComponent component) {
    Frame parentFrame = GuiUtilities.getAncestorOfClass(component, Frame.class);
    if (parentFrame == null) {
      return 1.0;
    }

    int screenIndex = GuiUtilities.getScreenIndex(parentFrame);
    return GuiUtilities.getScreenConfiguration().getDPI(screenIndex) / 96.;
  }

  private static void registerContainerListeners(JComponent component, ResolutionManagerComponentUpdater componentUpdater) {
    JComponentWalker.walk(component, new AddContainerListenerVisitor(component, componentUpdater));
  }

  /**
   * Scales the titled-border font from the look-and-feel default, never from the current title
   * font, so repeated calls do not compound.
   */
  public static void updateBorderTitle(JComponent mComponent) {
    Border border = mComponent.getBorder();
    if (!(border instanceof TitledBorder)) {
      return;
    }

    TitledBorder titledBorder = (TitledBorder)border;
    Font defaultFont = UIManager.getFont("TitledBorder.font");
    ScaleFactor scale = getScaleFactor(mComponent);
    titledBorder.setTitleFont(defaultFont.deriveFont(scale.scaleFontSize(defaultFont.getSize())));

    //Update preferred size so that the title can be fully shown
    int titledBorderMinWidth = titledBorder.getMinimumSize(mComponent).width;
    // Only widens the preferred size, never shrinks it; 16 + 4 extra pixels are added beyond the
    // border's minimum width.
    if (titledBorderMinWidth > mComponent.getPreferredSize().width) {
      Dimension preferredSize = mComponent.getPreferredSize();
      preferredSize.width = titledBorderMinWidth + (16 + 4);
      mComponent.setPreferredSize(preferredSize);
    }
  }

  /**
   * Causes the font size of the provided component to be resized when invoked each time while dragging other components or when adding, hiding showing other components
   * from/from the parent hierarchy on the screen. Font size will be resized based on the monitor where most of this component resides in.
   *
   * @param component component to manage its font size
   */
  public static void setFontSize(JComponent component, ScaleFactor scaleFactor) {
    // Skipped when the component already holds an equal factor, which makes repeated calls with
    // the same factor cheap.
    if (scaleFactor.equals(ScaleFactor.getOwnProperty(component))) {
      return;
    }

    ScaleFactor.putProperty(component, scaleFactor);
    updateFontSize(component, scaleFactor);
  }

  /**
   * Same early exit as setFontSize; icons are only resized for buttons and labels, and only when
   * their icon is an ImageIcon.
   */
  public static void setFontAndIconSize(JComponent component, ScaleFactor scaleFactor) {
    if (scaleFactor.equals(ScaleFactor.getOwnProperty(component))) {
      return;
    }

    ScaleFactor.putProperty(component, scaleFactor);
    updateFontSize(component, scaleFactor);
    if (component instanceof AbstractButton) {
      updateAbstractIconSize((AbstractButton)component, scaleFactor);
    }
    else if (component instanceof JLabel) {
      updateLabelIconSize((JLabel)component, scaleFactor);
    }
  }

  /**
   * Causes the scrollbar-size of the provided scrollbar to be resized when invoked each time while dragging other components or when adding, hiding showing other components
   * from/from the parent hierarchy on the screen. Scrollbar size will be resized based on the monitor where most of this component resides in.
   *
   * @param scrollbar scrollbar to manage its size
   */
  public static void setScrollbarSize(JScrollBar scrollbar, ScaleFactor scale) {
    // The first call records the unscaled thickness (width if vertical, height if horizontal) so
    // later calls scale from it, not from an already scaled size.
    boolean isVerticalScrollbar = scrollbar.getOrientation() == JScrollBar.VERTICAL;
    Dimension scrollbarPreferredSize = scrollbar.getPreferredSize();
    if (!ResolutionManagerClientProperty.OriginalScrollbarSize.hasValue(scrollbar)) {
      if (isVerticalScrollbar) {
        ResolutionManagerClientProperty.OriginalScrollbarSize.setInteger(scrollbar, scrollbarPreferredSize.width);
      }
      else {
        ResolutionManagerClientProperty.OriginalScrollbarSize.setInteger(scrollbar, scrollbarPreferredSize.height);
      }
    }

    if (isVerticalScrollbar) {
      scrollbarPreferredSize.width = scale.scale(ResolutionManagerClientProperty.OriginalScrollbarSize.getInteger(scrollbar));
    }
    else {
      scrollbarPreferredSize.height = scale.scale(ResolutionManagerClientProperty.OriginalScrollbarSize.getInteger(scrollbar));
    }

    scrollbar.setPreferredSize(scrollbarPreferredSize);
  }

  /**
   * Causes the icon of the provided button to be resized when invoked each time while dragging other components or when adding, hiding showing other components from/from the
   * parent hierarchy on the screen. Icon size will be resized based on the monitor where most of this component resides in.
   *
   * @param button button to manage its icons
   */
  private static void updateAbstractIconSize(AbstractButton button, ScaleFactor scale) {
    // The first seen icon height is the base; e.g. 16 at factor 1.5 resizes to 24, and at factor
    // 1.0 back to 16.
    Icon icon = button.getIcon();
    if (icon instanceof ImageIcon) {
      if (!ResolutionManagerClientProperty.OriginalIconHeight.hasValue(button)) {
        ResolutionManagerClientProperty.OriginalIconHeight.setInteger(button, icon.getIconHeight());
      }

      GuiUtilities.resizeButtonIcons(button, scale.scale(ResolutionManagerClientProperty.OriginalIconHeight.getInteger(button)));
    }
  }

  /**
   * Causes the icon of the provided label to be resized when invoked each time while dragging other components or when adding, hiding showing other components from/from the
   * parent hierarchy on the screen. Icon size will be resized based on the monitor where most of this component resides in.
   *
   * @param label label to manage its icons
   */
  private static void updateLabelIconSize(JLabel label, ScaleFactor scale) {
    Icon icon = label.getIcon();
    if (icon instanceof ImageIcon) {
      if (!ResolutionManagerClientProperty.OriginalIconHeight.hasValue(label)) {
        ResolutionManagerClientProperty.OriginalIconHeight.setInteger(label, icon.getIconHeight());
      }

      GuiUtilities.resizeLabelIcon(label, scale.scale(ResolutionManagerClientProperty.OriginalIconHeight.getInteger(label)));
    }
  }

  /**
   * Scaling from the recorded original size keeps repeated moves between screens from compounding,
   * e.g. 12 at 1.25 gives 15.0, not 15 times 1.25.
   */
  private static void updateFontSize(JComponent component, ScaleFactor scale) {
    if (!ResolutionManagerClientProperty.OriginalFontSize.hasValue(component)) {
      ResolutionManagerClientProperty.OriginalFontSize.setInteger(component, component.getFont().getSize());
    }
    float scaledFontSize = scale.scaleFontSize(ResolutionManagerClientProperty.OriginalFontSize.getInteger(component));
    component.setFont(component.getFont().deriveFont(scaledFontSize));
  }

  static boolean isPopupMenu(final JComponent component) {
    return (component instanceof JPopupMenu);
  }

  private ResolutionManager() {
    // prevent instantiation of this utility class
  }

  /**
   * Adds a container listener to each visited component, each pointing back at the managed root so
   * any addition re-updates the whole managed subtree.
   */
  static class AddContainerListenerVisitor implements JComponentWalker.JComponentVisitor {
    private final JComponent mManagedComponent;
    private final ResolutionManagerComponentUpdater mUpdater;

    AddContainerListenerVisitor(JComponent managedComponent, ResolutionManagerComponentUpdater updater) {
      mManagedComponent = managedComponent;
      mUpdater = updater;
    }

    public void visit(JComponent component) {
      ResolutionManagerContainerListener.register(component, mManagedComponent, mUpdater);
    }
  }

  /**
   * Fires on any ancestor move or resize, which is how a frame dragged to another screen triggers
   * a recomputation.
   */
  static class ResolutionManagerBoundsListener implements HierarchyBoundsListener {
    private final JComponent mManagedComponent;
    private final ResolutionManagerComponentUpdater mComponentUpdater;

    private ResolutionManagerBoundsListener(JComponent managedComponent,
                                            ResolutionManagerComponentUpdater componentUpdater) {
      mManagedComponent = managedComponent;
      mComponentUpdater = componentUpdater;
    }

    public void ancestorMoved(HierarchyEvent e) {
      handleEvent(e.getSource());
    }

    public void ancestorResized(HierarchyEvent e) {
      handleEvent(e.getSource());
    }

    private void handleEvent(Object source) {
      ResolutionManager.update(mManagedComponent, mComponentUpdater);
    }

    static void register(JComponent component, ResolutionManagerComponentUpdater componentUpdater) {
      if (hasListener(component, componentUpdater)) {
        return;
      }

      component.addHierarchyBoundsListener(new ResolutionManagerBoundsListener(component, componentUpdater));
    }

    /**
     * Listeners are deduplicated by updater id, so managing the same component twice with one
     * updater adds one listener.
     */
    private static boolean hasListener(JComponent component, ResolutionManagerComponentUpdater componentUpdater) {
      HierarchyBoundsListener[] listeners = component.getHierarchyBoundsListeners();
      for (HierarchyBoundsListener listener : listeners) {
        if (!(listener instanceof ResolutionManagerBoundsListener)) {
          continue;
        }

        ResolutionManagerBoundsListener resManagerListener = (ResolutionManagerBoundsListener)listener;
        if (componentUpdater.getUpdaterId() == resManagerListener.mComponentUpdater.getUpdaterId()) {
          return true;
        }
      }

      return false;
    }
  }

  static class ResolutionManagerContainerListener implements ContainerListener {
    private final JComponent mManagedComponent;
    private final ResolutionManagerComponentUpdater mComponentUpdater;

    private ResolutionManagerContainerListener(JComponent managedComponent,
                                               ResolutionManagerComponentUpdater componentUpdater) {
      mManagedComponent = managedComponent;
      mComponentUpdater = componentUpdater;
    }

    public void componentAdded(ContainerEvent e) {
      ResolutionManager.update(mManagedComponent, mComponentUpdater);
    }

    /**
     * Removal needs no rescale, so nothing is done.
     */
    public void componentRemoved(ContainerEvent e) {
    }

    static void register(JComponent component, JComponent managedComponent,
                         ResolutionManagerComponentUpdater componentUpdater) {
      Container container;
      // A JMenu's items live in its popup menu, so the listener goes on that popup to catch items
      // added to the menu.
      if (component instanceof JMenu) {
        container = ((JMenu)component).getPopupMenu();
      }
      else {
        container = component;
      }

      if (hasListener(container, componentUpdater)) {
        return;
      }

      container.addContainerListener(new ResolutionManagerContainerListener(managedComponent, componentUpdater));
    }

    private static boolean hasListener(Container component, ResolutionManagerComponentUpdater componentUpdater) {
      ContainerListener[] containerListeners = component.getContainerListeners();
      for (ContainerListener containerListener : containerListeners) {
        if (!(containerListener instanceof ResolutionManagerContainerListener)) {
          continue;
        }

        ResolutionManagerContainerListener resManagerListener = (ResolutionManagerContainerListener)containerListener;
        if (componentUpdater.getUpdaterId() == resManagerListener.mComponentUpdater.getUpdaterId()) {
          return true;
        }
      }

      return false;
    }
  }

  public static class ResolutionManagerPopupMenuListener implements PopupMenuListener {
    private final JPopupMenu mManagedComponent;
    private final ResolutionManagerComponentUpdater mComponentUpdater;

    private ResolutionManagerPopupMenuListener(JPopupMenu managedComponent,
                                               ResolutionManagerComponentUpdater componentUpdater) {
      mManagedComponent = managedComponent;
      mComponentUpdater = componentUpdater;
    }

    /**
     * The border title is refreshed after update so it reads the factor update just stored.
     */
    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
      ResolutionManager.update(mManagedComponent, mComponentUpdater);
      ResolutionManager.updateBorderTitle(mManagedComponent);
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
    }

    static void register(JPopupMenu component, ResolutionManagerComponentUpdater componentUpdater) {
      if (hasListener(component, componentUpdater)) {
        return;
      }

      component.addPopupMenuListener(new ResolutionManagerPopupMenuListener(component, componentUpdater));
    }

    private static boolean hasListener(JPopupMenu component,
                                       ResolutionManagerComponentUpdater componentUpdater) {
      PopupMenuListener[] listeners = component.getPopupMenuListeners();
      for (PopupMenuListener listener : listeners) {
        if (!(listener instanceof ResolutionManagerPopupMenuListener)) {
          continue;
        }

        ResolutionManagerPopupMenuListener resManagerListener = (ResolutionManagerPopupMenuListener)listener;
        if (componentUpdater.getUpdaterId() == resManagerListener.mComponentUpdater.getUpdaterId()) {
          return true;
        }
      }

      return false;
    }
  }
}
