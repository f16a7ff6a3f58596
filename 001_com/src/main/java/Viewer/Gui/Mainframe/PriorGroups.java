/*
 * Read-only split of a patient's prior orders into current-order, related, other and unmatched
 * groups, plus one combined list. PriorOrderUtilities builds it.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.PriorOrder;

import com.google.common.collect.ImmutableList;

public interface PriorGroups {

    public ImmutableList getCurrentOrderItems();

    public ImmutableList getRelatedItems();

    public ImmutableList getOtherItems();

    public ImmutableList getUnmatchedItems();

    public ImmutableList<PriorOrder> getAllItems();
}
