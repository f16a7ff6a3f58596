/*
 * Minimal recipient with a fixed name and category, green as its color for every instance, and a
 * selection flag that starts at the preselected value. It does not override equals or hashCode, so
 * sets compare instances by identity.
 */
package MelvaVo;

import java.awt.Color;

final class SimpleRecipient implements Recipient {
    /**
     * Keeps the construction-time flag separately; setSelected changes only the selected field.
     */
    final boolean initiallySelected;
    final String name, category;
    private boolean selected;

    SimpleRecipient(boolean preselected, String name,
            String category) {
        this.initiallySelected = preselected;
        this.name = name;
        this.category = category;
        selected = this.initiallySelected;
    }
    
    @Override
    public Color getColor() {
        return Color.GREEN;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }
    
    public String getName() {
        return this.name;
    }

    public String getCategory() {
        return this.category;
    }
}
