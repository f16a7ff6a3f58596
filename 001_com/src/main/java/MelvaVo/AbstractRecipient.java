/*
 * Base class for recipients with a fixed name, category and color and a changeable selection flag.
 * Subclasses supply the process step. Hashing and equality use only name and category, so two
 * instances with the same pair but a different color or selection state count as one element of a
 * hash set.
 */
package MelvaVo;

import java.awt.Color;

public abstract class AbstractRecipient implements Recipient {

    private final String name;
    private final String category;
    private final Color color;

    /**
     * Starts false in the constructor and is the only mutable field. It takes no part in equals or
     * hashCode, so toggling it never moves an instance within a hash set.
     */
    private boolean selected;

    public AbstractRecipient(String category, String name, Color color) {
        this.category = category;
        this.name = name;
        this.color = color;
        this.selected = false;
    }

    abstract public void process(BroadcastIQ iq);

    public Color getColor() {
        return this.color;
    }

    public String getName() {
        return this.name;
    }

    public String getCategory() {
        return this.category;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean value) {
        this.selected = value;
    }

    @Override
    public int hashCode() {
        int prime = 31;
        int result = 1;
        result = prime * result + ((this.name == null) ? 0 : this.name.hashCode());
        result = prime * result + ((this.category == null) ? 0 : this.category.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison means instances of two different subclasses are never equal, even
        // with the same name and category.
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        AbstractRecipient other = (AbstractRecipient) obj;
        if (this.name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!this.name.equals(other.name)) {
            return false;
        }
        if (this.category == null) {
            if (other.category != null) {
                return false;
            }
        } else if (!this.category.equals(other.category)) {
            return false;
        }
        return true;
    }
}
