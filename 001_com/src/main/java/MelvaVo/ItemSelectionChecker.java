/*
 * Answers SelectionState queries from modality preferences by comparing two preference strings
 * with the literals All, None and First. The view methods read the default cine playback value and
 * the item methods read the prior value. Any other string makes all three matching methods return
 * false.
 */
package MelvaVo;

final class ItemSelectionChecker implements SelectionState
{
    final ModalityPreferences preferences;
    
    ItemSelectionChecker(final ModalityPreferences preferences) {
        super();
        this.preferences = preferences;
    }
    
    @Override
    public boolean allViewsSelected() {
        // equals is called on the preference value itself, so a null value throws
        // NullPointerException.
        return this.preferences.getDefaultCinePlayback().equals("All");
    }
    
    @Override
    public boolean allItemsSelected() {
        return this.preferences.getDefaultCinePlaybackPrior().equals("All");
    }
    
    @Override
    public boolean noViewsSelected() {
        return this.preferences.getDefaultCinePlayback().equals("None");
    }
    
    @Override
    public boolean noItemsSelected() {
        return this.preferences.getDefaultCinePlaybackPrior().equals("None");
    }
    
    @Override
    public boolean firstViewSelected() {
        return this.preferences.getDefaultCinePlayback().equals("First");
    }
    
    @Override
    public boolean firstItemSelected() {
        return this.preferences.getDefaultCinePlaybackPrior().equals("First");
    }
}
