/*
 * Tracks the selected button in selectedButton. add and setSelected update it whenever they leave
 * the group's selection on that button's model, and remove clears it when that button goes. The
 * array overloads apply the single-button operations element by element and ignore null arrays.
 * removeAll copies the list to an array first, so removing does not disturb the iteration.
 */
package GuiUtilities.Util;

import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;

/**
 * EnhancedButtonGroup extends the ButtonGroup class by allowing the removal of
 * buttons and the retrieval of the currently selected button.
 */
public class EnhancedButtonGroup extends ButtonGroup {

    private AbstractButton selectedButton;

    public EnhancedButtonGroup() {
        super();
        selectedButton = null;
    }

    public EnhancedButtonGroup(AbstractButton[] buttons) {
        this();
        add(buttons);
    }

    @Override
    public void add(AbstractButton button) {
        // Null and already-present buttons are skipped, so adding the same button twice never
        // duplicates it in the inherited buttons list.
        if (button == null || buttons.contains(button)) {
            return;
        }

        super.add(button);
        // If the superclass kept this button's model as the group selection, this button is
        // recorded as the selected button.
        if (getSelection() == button.getModel()) {
            selectedButton = button;
        }
    }

    public void add(AbstractButton[] buttons) {
        if (buttons == null) {
            return;
        }

        for (int i = 0; i < buttons.length; i++) {
            add(buttons[i]);
        }
    }

    @Override
    public void remove(AbstractButton button) {
        if (button == null) {
            return;
        }

        // Cleared before super.remove, which also drops the group selection when the removed
        // button's model held it.
        if (selectedButton == button) {
            selectedButton = null;
        }

        super.remove(button);
    }

    public void remove(AbstractButton[] buttons) {
        if (buttons == null) {
            return;
        }

        for (int i = 0; i < buttons.length; i++) {
            remove(buttons[i]);
        }
    }

    public void removeAll() {
        remove(buttons.toArray(new AbstractButton[0]));
    }

    public void setSelected(AbstractButton button, boolean state) {
        if (button == null) {
            return;
        }

        setSelected(button.getModel(), state);
    }

    @Override
    public void setSelected(ButtonModel model, boolean state) {
        // A model that belongs to no member gives a null button. contains(null) is false because
        // add rejects nulls, so such calls are ignored.
        AbstractButton button = getButton(model);
        if (buttons.contains(button)) {
            super.setSelected(model, state);
            // ButtonGroup ignores a false state, so deselecting through here leaves both the
            // selection and selectedButton as they were.
            if (getSelection() == button.getModel()) {
                selectedButton = button;
            }
        }
    }

    public AbstractButton getButton(ButtonModel model) {
        // Linear search that returns the first member with this exact model instance, or null.
        for (AbstractButton button : buttons) {
            if (button.getModel() == model) {
                return button;
            }
        }
        return null;
    }

    public AbstractButton getSelected() {
        return selectedButton;
    }

    public boolean isSelected(AbstractButton button) {
        return (button == selectedButton);
    }

    /**
     * A read-only view of the inherited list, so it reflects later adds and removes.
     */
    public List getButtons() {
        return Collections.unmodifiableList(buttons);
    }

    public boolean contains(AbstractButton button) {
        return buttons.contains(button);
    }

}
