package com.syrobex.lib.desktoputilities.filtering.options;

import javax.swing.Action;

/**
 * Supplies the six actions behind the dialog's buttons. FilterOptions toggles their enabled state
 * as the selection changes, so every call must return the same instance.
 */
interface FilterOptionsActions {

    /**
     * @return Action for show button
     */
    Action getShowFilterAction();

    /**
     * @return Action for hide button
     */
    Action getHideFilterAction();

    /**
     * @return Action for rename button
     */
    Action getRenameFilterAction();

    /**
     * @return Action for delete button
     */
    Action getDeleteFilterAction();

    /**
     * @return Action for move up button
     */
    Action getMoveUpFilterAction();

    /**
     * @return Action for move down button
     */
    Action getMoveDownFilterAction();
}
