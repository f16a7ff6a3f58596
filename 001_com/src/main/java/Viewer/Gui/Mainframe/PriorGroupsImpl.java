/*
 * Immutable PriorGroups that holds copies of four lists. getAllItems returns either the unmatched
 * list alone, or the current-order, related and other lists joined in that order.
 */
package Viewer.Gui.Mainframe;

import MelvaVo.PriorOrder;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class PriorGroupsImpl implements PriorGroups {

    private final ImmutableList currentOrderItems;
    private final ImmutableList relatedItems;
    private final ImmutableList otherItems;
    private final ImmutableList unmatchedItems;

    public PriorGroupsImpl(List currentOrderItems, List relatedItems, List otherItems, List unmatchedItems) {

        // copyOf copies the lists, so later changes to the caller's lists do not show here. Null
        // elements make it throw NullPointerException.
        this.currentOrderItems = ImmutableList.copyOf(currentOrderItems);
        this.relatedItems = ImmutableList.copyOf(relatedItems);
        this.otherItems = ImmutableList.copyOf(otherItems);
        this.unmatchedItems = ImmutableList.copyOf(unmatchedItems);
    }

    @Override
    public ImmutableList getCurrentOrderItems() {
        return currentOrderItems;
    }

    @Override
    public ImmutableList getRelatedItems() {
        return relatedItems;
    }

    @Override
    public ImmutableList getOtherItems() {
        return otherItems;
    }

    @Override
    public ImmutableList getUnmatchedItems() {
        return unmatchedItems;
    }

    @Override
    public ImmutableList<PriorOrder> getAllItems() {
        // Unmatched items exclude all three matched groups, as groupPriors builds them; a mix of
        // both throws IllegalStateException.
        if (!unmatchedItems.isEmpty()) {
            if (currentOrderItems.isEmpty() && relatedItems.isEmpty() && otherItems.isEmpty()) {
                return getUnmatchedItems();
            } else {
                // inconsistent state
                throw new IllegalStateException();
            }
        }
        ImmutableList.Builder builder = ImmutableList.builder();
        // For example, current-order [P1], related [C] and other [P3] yield [P1, C, P3].
        return builder.addAll(getCurrentOrderItems()).addAll(getRelatedItems()).addAll(getOtherItems()).build();
    }
}
