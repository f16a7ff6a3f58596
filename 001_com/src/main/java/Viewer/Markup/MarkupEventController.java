/*
 * Keeps one markup handler attached as an overlay component on the frame's active image view, and
 * feeds frame events to it. The constructor registers a single SwingEventListener for five event
 * types, so dispatchEvent runs later on the Swing event thread, where all handler state is read
 * and written. On a rebuild, the factory is looked up by the tool id taken from the last enable
 * event, and it falls back to a factory that makes no handler. The static setUpComponent helper
 * gives overlay widgets a black background and white text, and makes them take mouse events
 * themselves.
 */
package Viewer.Markup;

import GuiUtilities.Event.EventListener;

import MelvaVo.AbstractMouseTool;
import MelvaVo.EventFrameLookup;
import MelvaVo.DarkComboBoxUI;
import MelvaVo.RadioButtonIcon;

import Viewer.Event.ImageViewEvent;
import Viewer.Event.ImageViewHashEvent;
import Viewer.Event.MarkupEnableEvent;
import Viewer.Event.MarkupToolSelectionEvent;
import Viewer.Event.NamedViewAreaAddedEvent;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;

public class MarkupEventController {
    /**
     * Tool id string to MarkupHandlerFactory; registering the same id again replaces the earlier
     * factory.
     */
    private final Map handlerFactories = new HashMap();
    private final EventListener eventListener;
    /**
     * Starts as the null factory, which rejects every event, so until a registered tool is chosen
     * every event takes the rebuild path in dispatchEvent.
     */
    private MarkupHandlerFactory handlerFactory;
    /**
     * Name of the tool from the last MarkupEnableEvent; null makes findFactory fall back to the
     * null factory.
     */
    private String currentToolId;
    private ImageView currentView;
    private MarkupHandler currentHandler;

    public MarkupEventController(BaseViewerFrame f) {
        handlerFactory = createDefaultFactory();
        currentToolId = null;
        currentView = null;
        currentHandler = null;
        eventListener = createEventListener();
        registerEventTypes(f);
    }

    private void registerEventTypes(BaseViewerFrame f) {
        f.addEventListener(MarkupEnableEvent.class, eventListener);
        f.addEventListener(ImageViewHashEvent.class, eventListener);
        f.addEventListener(ImageViewEvent.class, eventListener);
        f.addEventListener(MarkupToolSelectionEvent.class, eventListener);
        f.addEventListener(NamedViewAreaAddedEvent.class, eventListener);
    }

    public void registerFactory(String toolId, MarkupHandlerFactory factory) {
        handlerFactories.put(toolId, factory);
    }

    public MarkupHandler getCurrentHandler() {
        return currentHandler;
    }

    // View and tool changes, and events the current factory rejects, rebuild the handler;
    // everything else goes to the current handler.
    void dispatchEvent(EventObject event) {
        boolean handlerSpecialEvent = event instanceof ImageViewHashEvent || event instanceof MarkupEnableEvent ||
                                      event instanceof NamedViewAreaAddedEvent;
        // Asked of the factory that is current now. Example: with the null factory in place, a
        // MarkupToolSelectionEvent is rejected and so also rebuilds.
        boolean eventRejected = !handlerFactory.accepts(event);
        if (!handlerSpecialEvent && !eventRejected) {
            forwardToHandler(event);
        } else {
            updateForEvent(event);
        }
    }

    private void forwardToHandler(EventObject event) {
        if (currentHandler != null) {
            currentHandler.handleEvent(event);
        }
    }

    private void updateForEvent(EventObject event) {
        MarkupEnableEvent enableEvent = null;
        MarkupHandler previousHandler = null;
        // The old handler is handed to createHandler only when the event's active view is the view
        // it was attached to; on a view change the factory gets null.
        if (currentView == getViewFromEvent(event)) {
            previousHandler = currentHandler;
        }
        // Detaches the old overlay first, so even an event that yields no view leaves no handler
        // attached.
        clearCurrentView();
        enableEvent = event instanceof MarkupEnableEvent ? (MarkupEnableEvent) event : null;
        // Only an enable event changes the tool; a null markup type clears the id, so the next
        // rebuild uses the null factory.
        if (enableEvent != null) {
            AbstractMouseTool tool = enableEvent.getMarkupType();
            currentToolId = tool == null ? null : tool.getName();
        }
        currentView = getViewFromEvent(event);
        // No frame found for the event, or no active view: stop with no handler.
        if (currentView == null) {
            return;
        }
        handlerFactory = findFactory(currentView, currentToolId);
        // The factory may return null, as the null factory always does; the view is then given a
        // null overlay.
        currentHandler = handlerFactory.createHandler(currentView, previousHandler);
        JComponent newComponent = currentHandler == null ? null : currentHandler.getComponent();
        currentView.addOverlayComponent(newComponent);
    }

    public void clearCurrentView() {
        ImageView imageView = currentView;
        if (imageView == null) {
            return;
        }
        // Gives the view a null overlay and drops the handler; currentView stays set until
        // updateForEvent reassigns it.
        currentView.addOverlayComponent((JComponent)null);
        currentHandler = null;
    }

    /**
     * Resolves the main frame of the event and returns its active image view, or null when no
     * frame is found.
     */
    public static ImageView getViewFromEvent(EventObject event) {
        ImageView rval = null;
        BaseViewerFrame f = EventFrameLookup.getMainframeFrame(event);
        if (f != null) {
            rval = f.getActiveImageView();
        }

        return rval;
    }

    /**
     * The view plays no part in the choice; only a registered tool id selects a factory, and a
     * fresh null factory is made otherwise.
     */
    private MarkupHandlerFactory findFactory(ImageView view, String toolId) {
        if (toolId != null && handlerFactories.containsKey(toolId)) {
            return (MarkupHandlerFactory) handlerFactories.get(toolId);
        } else {
            return createDefaultFactory();
        }
    }

    private static MarkupHandlerFactory createDefaultFactory() {
        return new NullMarkupHandlerFactory();
    }

    private EventListener createEventListener() {
        return new SwingEventListener(this);
    }

    public static void setUpComponent(JComponent component) {
        if (component == null) {
            return;
        } else {
            styleComponent(component);
            return;
        }
    }

    /**
     * Recursive over every nested JComponent: each gets the default cursor, an empty mouse
     * listener, no focus, black background and white foreground.
     */
    private static void styleComponent(JComponent component) {
        component.setCursor(Cursor.getDefaultCursor());
        component.addMouseListener(new NoOpMouseListener());
        component.setFocusable(false);
        component.setBackground(Color.BLACK);
        component.setForeground(Color.WHITE);
        if (component instanceof JRadioButton) {
            ((JRadioButton) component).setIcon(new RadioButtonIcon());
        }
        if (component instanceof JComboBox) {
            ((JComboBox) component).setUI(new DarkComboBoxUI());
        }
        // Children that are plain AWT components, not JComponents, are left unstyled.
        Component components[] = component.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof JComponent) {
                styleComponent((JComponent) components[i]);
            }
        }

    }
}
