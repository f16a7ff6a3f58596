/*
 * Provides the abstract base window for the viewer. Each frame owns an event dispatcher tied to
 * its session's exception handler and keeps a title that follows launcher preference changes. It
 * also assembles series predicates from three handler lists. The menu, toolbar and component hooks
 * forward to a `FrameExtenderGroup` created by `initExtenderManager`, which must run before any of
 * them. Focus gains record a timestamp and fire a `MainframeComponentEvent` through the
 * dispatcher.
 */
package Viewer.Gui.Mainframe;

import GuiUtilities.Event.EventDispatcher;
import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Event.ExceptionHandler;
import GuiUtilities.Util.ActionGroup;
import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import MelvaVo.BaseMenuBar;
import MelvaVo.KeyHandler;
import MelvaVo.Study2;

import Viewer.Feature.FrameContext;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtenderGroup;
import Viewer.Event.MainframeComponentEvent;
import Viewer.Gui.Statusbar.StatusBarContainer;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Load.SeriesFilters;
import Viewer.Preferences.SystemPreferenceStore;
import Viewer.Session.CompositeSessionPredicate;
import Viewer.Session.SessionPredicateSource;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.viewer.launcher.BookmarkListListener;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

public abstract class ViewerFrame extends JFrame implements WindowFocusListener
{
	/**
	 * Fixed at construction; reported by `getFrameType`.
	 */
	private final FrameExtender.FrameType frameType;
	protected static final String closeWindowActionName = "Close Window Action";
	/**
	 * Only stored and read through `setActive` and `isFrameActive`; this class never sets it
	 * itself.
	 */
	private boolean active = false;
	protected final ViewerSession session;
	/**
	 * Null until `initExtenderManager` runs; every `add*`, `configure`, `enable` and
	 * `findExtender` call dereferences it.
	 */
	private FrameExtenderGroup extenderManager;
	private final EventDispatcher eventDispatcher;
	/**
	 * Starts at construction time, so a frame that never gained focus still has a comparable
	 * timestamp.
	 */
	private long lastFocusTime;
	private BookmarkListListener launcherListener;
	/**
	 * Always-applied handlers; the constructor seeds it with the series session filter.
	 */
	private final List sessionHandlers = new ArrayList();
	/**
	 * Included only in the full handler, never in the base handler.
	 */
	private final List boundHandlers = new ArrayList();
	/**
	 * At most one override; null means none.
	 */
	private SessionPredicateSource overrideHandler = null;
	
	/**
	 * Package-private; leaves the dispatcher, type and session null and registers no listeners.
	 */
	ViewerFrame() {
		this.eventDispatcher = null;
		this.frameType = null;
		this.session = null;
	}
	
	public ViewerFrame(final FrameExtender.FrameType type, final ViewerSession s) {
		this(type, s, GuiUtilities.getBestGraphicsConfiguration());
	}
	
	/**
	 * Must run on the event dispatch thread. The session is assigned before `buildTitle`, which
	 * reads it. The preference listener registered here is removed in `dispose`.
	 */
	public ViewerFrame(final FrameExtender.FrameType type, final ViewerSession s, final GraphicsConfiguration graphicsConfiguration) {
		super(graphicsConfiguration);
		EventQueueUtilities.ensureEventDispatcherThread();
		this.frameType = type;
		this.session = s;
		this.lastFocusTime = System.currentTimeMillis();
		this.eventDispatcher = new EventDispatcher();
		this.eventDispatcher.setExceptionHandler(s.getExceptionHandler());
		this.setTitle(this.buildTitle());
		this.launcherListener = new TitleUpdateListener(this);
		SystemPreferenceStore.getInstance().getLauncherPreferences().addListener(this.launcherListener);
		this.addSessionHandler(SeriesFilters.getSessionFilter());
		ResolutionManager.monitorScaleFactor(this);
	}
	
	private AbstractAction createCloseAction() {
		return new CloseWindowAction(this);
	}
	
	public void addSessionHandler(final SessionPredicateSource session) {
		this.sessionHandlers.add(session);
	}
	
	public void addBoundHandler(final SessionPredicateSource bound) {
		this.boundHandlers.add(bound);
	}
	
	/**
	 * Builds a fresh composite from a copy, in the order session handlers, override, then bound
	 * handlers. Later changes to the frame's lists do not reach a composite already returned.
	 */
	private SessionPredicateSource buildHandler(final boolean includeBoundHandlers) {
		final List list = new ArrayList(this.sessionHandlers);
		if (this.overrideHandler != null) {
			list.add(this.overrideHandler);
		}
		if (includeBoundHandlers) {
			list.addAll(this.boundHandlers);
		}
		return new CompositeSessionPredicate(list);
	}
	
	public SessionPredicateSource getBaseHandler() {
		return this.buildHandler(false);
	}
	
	public SessionPredicateSource getFullHandler() {
		return this.buildHandler(true);
	}
	
	/**
	 * Builds a new full composite on every call, so it reflects the current override and bound
	 * handlers.
	 */
	public boolean matchesSeries(final SeriesHeader header) {
		return this.getFullHandler().getAllPredicate().evaluate(header);
	}
	
	public void setOverrideHandler(final SessionPredicateSource override) {
		this.overrideHandler = override;
	}
	
	public void clearOverrideHandler() {
		this.overrideHandler = null;
	}
	
	public void setActive(final boolean active) {
		this.active = active;
	}
	
	protected String buildTitle() {
		return this.session.buildWindowTitle(this.getFrameName());
	}
	
	protected abstract String getFrameName();
	
	public final FrameExtender.FrameType getFrameType() {
		return this.frameType;
	}
	
	protected void initExtenderManager() {
		this.extenderManager = new FrameExtenderGroup(this, this.session.getFeatureSet().getFeatures());
	}
	
	public abstract void initContent();
	
	public boolean isFrameActive() {
		return this.active;
	}
	
	public ViewerSession getSession() {
		return this.session;
	}
	
	public FrameExtenderGroup getExtenderManager() {
		return this.extenderManager;
	}
	
	/**
	 * Returns the first extender, in group order, that is an instance of `type`, or null if none
	 * is.
	 */
	public FrameExtender findExtender(final Class type) {
		for (final Object ext : this.getExtenderManager().getExtenders()) {
			if (type.isInstance(ext)) {
				return (FrameExtender) ext;
			}
		}
		return null;
	}
	
	public void addEventListener(final Class type, final EventListener listener) {
		this.eventDispatcher.addListener(type, listener);
	}
	
	public void fireEvent(final EventObject event) {
		this.eventDispatcher.fireEvent(event);
	}
	
	public void removeEventListener(final Class type, final EventListener listener) {
		this.eventDispatcher.removeListener(type, listener);
	}
	
	public void setExceptionHandler(final ExceptionHandler handler) {
		this.eventDispatcher.setExceptionHandler(handler);
	}
	
	public void addMenuBar(final BaseMenuBar menuBar) {
		this.extenderManager.configureMainframeActions(menuBar);
	}
	
	public boolean addMenu(final MenuType menuType, final MinimalMenuInterface newMenu) {
		return this.extenderManager.addMenuItems(menuType, newMenu, false);
	}
	
	public boolean addStatusBarItem(final StatusBarContainer container) {
		return this.extenderManager.handleStatusbar(container);
	}
	
	public boolean addMenu(final MenuType menuType, final MinimalMenuInterface newMenu, final boolean separatorAbove) {
		return this.extenderManager.addMenuItems(menuType, newMenu, separatorAbove);
	}
	
	public boolean addToolBar(final FrameExtender.ToolBarCategory category, final JToolBar toolBar) {
		return this.extenderManager.addToolBarItems(category, toolBar);
	}
	
	public void addComponent(final JComponent component, final Study2 study) {
		this.extenderManager.onComponentAdded(component, study);
	}
	
	public void addImageView(final ImageView view) {
		this.extenderManager.onImageViewAdded(view);
	}
	
	public boolean addActionGroup(final FrameExtender.ActionGroupCategory category, final ActionGroup actionGroup) {
		return this.extenderManager.addActionGroupItems(category, actionGroup);
	}
	
	public void addContribution(final KeyHandler keyHandler) {
		this.extenderManager.configureKeyHandler(keyHandler);
	}
	
	public void addComponentFeature(final FrameContext context, final Component component) {
		this.extenderManager.configureComponent(context, component);
	}
	
	public void addTabbedPane(final FrameExtender.TabbedPaneContext context, final JTabbedPane tabbedPane) {
		this.extenderManager.configureTabbedPane(context, tabbedPane);
	}
	
	public void setExtenderVisibility(final boolean visible) {
		this.extenderManager.setEnabled(visible);
	}
	
	public boolean enableFeature(final String name, final boolean enabled) {
		return this.extenderManager.enableFeature(name, enabled);
	}
	
	/**
	 * Unregisters the title listener before the window is released.
	 */
	@Override
	public void dispose() {
		SystemPreferenceStore.getInstance().getLauncherPreferences().removeListener(this.launcherListener);
		super.dispose();
	}
	
	public long getLastFocusTime() {
		return this.lastFocusTime;
	}
	
	@Override
	public void windowGainedFocus(final WindowEvent event) {
		this.updateFocusTime(System.currentTimeMillis());
	}
	
	/**
	 * The event fires synchronously through this frame's dispatcher after the timestamp is stored,
	 * so listeners see the new value.
	 */
	private void updateFocusTime(final long focusTime) {
		this.lastFocusTime = focusTime;
		this.eventDispatcher.fireEvent(new MainframeComponentEvent(this));
	}
	
	/**
	 * Losing focus changes nothing; `getLastFocusTime` keeps the last gain.
	 */
	@Override
	public void windowLostFocus(final WindowEvent event) {
	}
	
	public final EventDispatcher getEventDispatcher() {
		return this.eventDispatcher;
	}
}
