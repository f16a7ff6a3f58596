/*
 * Gives each order of the frame's active workflow item a colour code and answers colour queries
 * from that map. Session string events, filtered for this frame, and the frame's own events go
 * through an EventAggregator to a ColourRefreshListener built on this controller.
 * refreshColorCodes rebuilds the map from the prior groups and swaps it in only when it differs.
 * Any order missing from the current map counts as OTHER_ORDER. close shuts down the aggregator.
 */
package Viewer.Gui.Mainframe;

import Viewer.Session.PriorColourSession;
import GuiUtilities.Event.EventAggregator;
import GuiUtilities.Event.EventAggregator.EventAggregatorListener;
import GuiUtilities.Event.EventAggregatorBuilder;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;

import MelvaVo.PriorOrder;

import Viewer.Event.FrameSourceEvent;
import Viewer.Event.GenericEvent;
import Viewer.Event.StringEvent;
import Viewer.Event.ViewerEventFilter;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMap.Builder;
import com.google.common.collect.Lists;
import com.syrobex.worklist.integration.OrderId;

import java.awt.Color;
import java.util.Iterator;
import java.util.List;

public class PriorColourCodingController implements PriorColourProvider {
    private static final Color CURRENT_ORDER_COLOR = Color.BLACK;
    /**
     * Cycled through for the second and later priors; the first prior gets MOST_RECENT_PRIOR on
     * its own.
     */
    private static final ColorCode[] PRIOR_COLOR_CODES = {ColorCode.MOST_RECENT_PRIOR_PLUS_1,
                                                    ColorCode.MOST_RECENT_PRIOR_PLUS_2,
                                                    ColorCode.MOST_RECENT_PRIOR_PLUS_3,
                                                    ColorCode.MOST_RECENT_PRIOR_PLUS_4,
                                                    ColorCode.MOST_RECENT_PRIOR_PLUS_5};


    final ViewingFrame context;
    private final EventAggregator eventAggregator;
    /**
     * Raw list of ColourRefreshable entries. Adding the same listener twice keeps both copies, and
     * each remove drops only one.
     */
    final List listeners;
    /**
     * Starts empty, so until the first refresh every order reads as OTHER_ORDER and isPrior and
     * isHighlighted return false.
     */
    private ImmutableMap colorCodes;

    public PriorColourCodingController(ViewingFrame context) {
        this.listeners = Lists.newArrayList();
        this.colorCodes = ImmutableMap.of();
        this.context = context;
        this.eventAggregator = createEventAggregator();
    }

    @Override
    public boolean isPrior(OrderId orderId) {
        // True for MOST_RECENT_PRIOR and the five PLUS codes only.
        return getColorCode(orderId) != ColorCode.CURRENT_ORDER &&
               getColorCode(orderId) != ColorCode.OTHER_ORDER;
    }

    private EventAggregator createEventAggregator() {
        EventAggregatorBuilder builder = new EventAggregatorBuilder(createEventListener());
        // String events from the session pass through a ViewerEventFilter for this frame.
        // Frame-source and generic events come unfiltered from the frame's own dispatcher.
        builder.register(context.getSession().getEventDispatcher(), StringEvent.class, new ViewerEventFilter(context));
        builder.register(context.getEventDispatcher(), FrameSourceEvent.class);
        builder.register(context.getEventDispatcher(), GenericEvent.class);
        return builder.build();
    }

    private EventAggregatorListener createEventListener() {
        return new ColourRefreshListener(this);
    }

    /**
     * Returns false and keeps the old map when the rebuilt map is equal by entries. Otherwise it
     * replaces the map and returns true.
     */
    final boolean refreshColorCodes() {
        ImmutableMap map = buildColorCodes();
        if (colorCodes.equals(map)) {
            return false;
        }
        colorCodes = map;
        return true;
    }

    private ImmutableMap buildColorCodes() {
        Builder builder = ImmutableMap.builder();
        // A frame without an active workflow item gets an empty map, which removes all
        // highlighting.
        if (ViewerFrameUtils.isActiveWorkflowItem(context.getFrameContext().getWorkflowItemId())) {
            putColorCodes(builder, PriorOrderUtilities.buildPriorGroups(context));
        }
        return builder.build();
    }

    /**
     * Every related item gets CURRENT_ORDER. The first other item gets MOST_RECENT_PRIOR and the
     * rest cycle through PRIOR_COLOR_CODES; for example, the eighth other item has index 6, and 6
     * % 5 = 1 gives PLUS_2. An id that appears twice makes build() throw IllegalArgumentException,
     * because the builder rejects duplicate keys.
     */
    private static void putColorCodes(Builder builder, PriorGroups priorGroups) {
        // The put runs as the loop's update step, once for each related item.
        for(Iterator currentOrderIterator = priorGroups.getRelatedItems().iterator(); currentOrderIterator.hasNext(); builder.put(((PriorOrder) currentOrderIterator.next()).getOrderId(),
                                                                                                                                 ColorCode.CURRENT_ORDER));
        Iterator priorIterator = priorGroups.getOtherItems().iterator();
        if (priorIterator.hasNext()) {
            builder.put(((PriorOrder) priorIterator.next()).getOrderId(), ColorCode.MOST_RECENT_PRIOR);
            for(int index = 0; priorIterator.hasNext(); index++) {
                builder.put(((PriorOrder) priorIterator.next()).getOrderId(), PRIOR_COLOR_CODES[index % PRIOR_COLOR_CODES.length]);
            }

        }
    }

    @Override
    public boolean isHighlighted(OrderId orderId) {
        // Every code except OTHER_ORDER counts as highlighted, including current orders.
        return getColorCode(orderId) != ColorCode.OTHER_ORDER;
    }

    @Override
    public Color getColour(OrderId orderId) {
        switch(getColorCode(orderId)) {
        case CURRENT_ORDER:
            return CURRENT_ORDER_COLOR;
        case MOST_RECENT_PRIOR:
            return SyrobexTheme.getMostRecentPriorStudyBackgroundColor();
        case MOST_RECENT_PRIOR_PLUS_1:
            return SyrobexTheme.getMostRecentPriorStudyPlus1BackgroundColor();
        case MOST_RECENT_PRIOR_PLUS_2:
            return SyrobexTheme.getMostRecentPriorStudyPlus2BackgroundColor();
        case MOST_RECENT_PRIOR_PLUS_3:
            return SyrobexTheme.getMostRecentPriorStudyPlus3BackgroundColor();
        case MOST_RECENT_PRIOR_PLUS_4:
            return SyrobexTheme.getMostRecentPriorStudyPlus4BackgroundColor();
        case MOST_RECENT_PRIOR_PLUS_5:
            return SyrobexTheme.getMostRecentPriorStudyPlus5BackgroundColor();
        case OTHER_ORDER:
            return SyrobexTheme.getStudyFromOtherOrderColor();
        }
        // Not reached with the current constants, since each ColorCode has a case above.
        throw new IllegalStateException();
    }

    private ColorCode getColorCode(OrderId orderId) {
        return lookupColorCode(orderId, colorCodes);
    }

    /**
     * Ids absent from the map fall back to OTHER_ORDER.
     */
    private static ColorCode lookupColorCode(OrderId orderId, ImmutableMap map) {
        if (!map.containsKey(orderId)) {
            return ColorCode.OTHER_ORDER;
        }
        return (ColorCode) map.get(orderId);
    }

    public void close() {
        eventAggregator.close();
    }

    public void addListener(ColourRefreshable listener) {
        listeners.add(listener);
    }

    public void removeListener(ColourRefreshable listener) {
        listeners.remove(listener);
    }

    /**
     * The frame's stacking session must be a PriorColourSession, or the cast throws
     * ClassCastException.
     */
    public static PriorColourCodingController forContext(ViewingFrame context) {
        return ((PriorColourSession) context.getStackingSession()).getColourCodingController();
    }
}
