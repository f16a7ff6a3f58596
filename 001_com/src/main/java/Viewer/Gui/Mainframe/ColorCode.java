/*
 * Colour categories for orders: the current order, the most recent prior, five further prior
 * slots, and every other order.
 */
package Viewer.Gui.Mainframe;

enum ColorCode {
    CURRENT_ORDER,
    MOST_RECENT_PRIOR,
    MOST_RECENT_PRIOR_PLUS_1,
    MOST_RECENT_PRIOR_PLUS_2,
    MOST_RECENT_PRIOR_PLUS_3,
    MOST_RECENT_PRIOR_PLUS_4,
    MOST_RECENT_PRIOR_PLUS_5,
    OTHER_ORDER
}
