/*
 * Static builders for the advanced-visualization toolbar. Buttons, combo boxes and labels get a
 * shared dark look, and small listener and handler objects turn button clicks into calls on an
 * MprActionHandler. Buttons are built from a ListenerAction, so the icon lives on the Action.
 * Drop-down buttons collect their items in a ButtonGroup inside a popup menu. Filter labels come
 * from getFilterTypeLabel, which accepts only the three MPR filter types.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import GuiUtilities.Icon.ScaledImageIcon;

import MelvaVo.ButtonIconSizer;
import MelvaVo.DarkComboBoxUI;
import MelvaVo.ViewerIconLoader;

import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.ListCellRenderer;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicBorders;

class ControlFactory {

    /**
     * The icons load once, when the class is initialized, and every control that uses them shares
     * them.
     */
    static final ImageIcon AXIAL_ICON = ViewerIconLoader.loadIcon("axial-icon.png");

    static final ImageIcon CORONAL_ICON = ViewerIconLoader.loadIcon("coronal-icon.png");

    static final ImageIcon SAGITTAL_ICON = ViewerIconLoader.loadIcon("sagittal-icon.png");

    static final ImageIcon OBLIQUE_CONTROLS_ICON = ViewerIconLoader.loadIcon("oblique-controls-icon.png");

    static final ImageIcon UNDO_ICON = ViewerIconLoader.loadIcon("undo-advancevis-icon.png");

    static final ImageIcon SAVE_THUMBNAIL_ICON = ViewerIconLoader.loadIcon("save-to-thumbnail-icon.png");

    static ActionListener createResetListener(MprActionHandler target) {
        return new ResetActionListener(target);
    }

    /**
     * The returned listener always passes true to setEnabled; it never disables the target.
     */
    static ActionListener createEnableListener(MprActionHandler target) {
        return new EnableActionListener(target);
    }

    static LabelFormatter createFilterLabelFormatter() {
        return new FilterTypeFormatter();
    }

    /**
     * Maps an MPR filter to its short label; for example, MPR_MIP gives "MIP". Null gives an empty
     * string, so an empty selection renders blank. Any other filter type throws
     * IllegalStateException, and an item that is not a FilterType fails the cast.
     */
    static String getFilterTypeLabel(Object item) {
        if (item == null) {
            return "";
        }
        FilterType filterType = (FilterType) item;
        switch (filterType) {
        case MPR_AVERAGE:
            return "Ave";
        case MPR_MIP:
            return "MIP";
        case MPR_MINIP:
            return "MinIP";
        default:
            throw new IllegalStateException("MPR only supports Average, MIP, or MinIP filters");
        }
    }

    static CustomSlabButton createMprView(ImageIcon image, FilterProvider slabFilterProvider,
            FilterListener slabFilterListener, PopupOverlayManager gridEntry, double mprViewThickness, FilterType filterType) {
        final CustomSlabButton button = new CustomSlabButton(image, slabFilterProvider, slabFilterListener, gridEntry,
                mprViewThickness, filterType);
        styleButton(button);
        return button;
    }

    /**
     * Null components are skipped, so callers can pass optional controls without checking them
     * first.
     */
    static void addComponent(JPanel panel, final JComponent comp) {
        if (comp == null) {
            return;
        }
        panel.add(comp);
    }

    /**
     * Passes a null formatter, so items render with the combo box's default renderer.
     */
    static JComboBox createComboBox(Object item, List items, ItemListener listener) {
        return createComboBox(item, items, listener, null);
    }

    /**
     * Works like the four-argument overload but registers no item listener.
     */
    static JComboBox createComboBox(Object item, List items, LabelFormatter formatter) {
        JComboBox comboBox = createStyledComboBox();
        for (Object item2 : items) {
            comboBox.addItem(item2);
        }
        if (formatter != null) {
            comboBox.setRenderer(createRenderer(formatter));
        }
        comboBox.setSelectedItem(item);
        return comboBox;
    }

    /**
     * The listener is attached last, so filling the box and preselecting an item do not call
     * itemStateChanged. With a non-editable box, an initial item that is not in the list leaves
     * the selection unchanged.
     */
    static JComboBox createComboBox(Object item, List items, ItemListener listener, LabelFormatter formatter) {
        JComboBox comboBox = createStyledComboBox();
        for (Object item2 : items) {
            comboBox.addItem(item2);
        }
        if (formatter != null) {
            comboBox.setRenderer(createRenderer(formatter));
        }
        comboBox.setSelectedItem(item);
        comboBox.addItemListener(listener);
        return comboBox;
    }

    /**
     * Puts the given buttons in a popup behind a down-arrow button. The ButtonGroup makes
     * selectable buttons mutually exclusive. Passing null or no buttons throws
     * IllegalStateException.
     */
    static AbstractButton createDropDownButton(final AbstractButton... buttons) {
        JPopupMenu popupMenu = new JPopupMenu();
        ButtonGroup buttonGroup = new ButtonGroup();
        if (buttons == null || buttons.length == 0) {
            throw new IllegalStateException("Must provide atleast one menu button to add to drop down.");
        }
        for (AbstractButton button : buttons) {
            buttonGroup.add(button);
            popupMenu.add(button);
        }
        return styleButton(new PopupMenuButton("", ViewerIconLoader.loadIcon("downarrow16x16.png"), popupMenu));
    }

    /**
     * The returned button sets the given image planes on the handler each time it is clicked.
     */
    static AbstractButton createPlanesButton(ImagePlanes imagePlanes, Icon icon, String toolTipText, MprActionHandler gui) {
        return createButton(icon, toolTipText, createPlanesListener(imagePlanes, gui));
    }

    private static ActionListener createPlanesListener(ImagePlanes imagePlanes, MprActionHandler gui) {
        return new PlanesActionListener(gui, imagePlanes);
    }

    static AbstractButton createIconButton(Icon icon, String toolTipText, ActionListener listener) {
        Action action = createAction(icon, listener);
        MenuToggleButton button = new MenuToggleButton(action);
        button.setToolTipText(toolTipText);
        return styleButton(button);
    }

    static AbstractButton createToggleButton(Icon icon, String toolTipText, ActionListener listener) {
        Action action = createAction(icon, listener);
        JToggleButton button = new JToggleButton(action);
        button.setToolTipText(toolTipText);
        return styleButton(button);
    }

    /**
     * Buttons built from an Action take their icon from its SMALL_ICON, which is why
     * scaleButtonIcon resizes the icon on the Action.
     */
    static AbstractButton createButton(Icon icon, String toolTipText, ActionListener listener) {
        Action action = createAction(icon, listener);
        JButton button = new JButton(action);
        button.setToolTipText(toolTipText);
        return styleButton(button);
    }

    /**
     * Gives a button icon sizing, a black background and a 3-pixel empty margin outside a rollover
     * border, then returns the same button so calls can chain.
     */
    private static AbstractButton styleButton(AbstractButton button) {
        ButtonIconSizer.resizeButton(button);
        button.setBackground(Color.BLACK);
        button.setRolloverEnabled(true);
        EmptyBorder emptyBorder = new EmptyBorder(3, 3, 3, 3);
        BasicBorders.RolloverButtonBorder rolloverBorder = new BasicBorders.RolloverButtonBorder(Color.DARK_GRAY,
                Color.LIGHT_GRAY, Color.DARK_GRAY, Color.LIGHT_GRAY);
        button.setBorder(new CompoundBorder(emptyBorder, rolloverBorder));
        return button;
    }

    private static Action createAction(Icon icon, final ActionListener listener) {
        return new ListenerAction(icon, listener);
    }

    private static JComboBox createStyledComboBox() {
        final JComboBox comboBox = new JComboBox();
        comboBox.setBackground(Color.BLACK);
        comboBox.setForeground(Color.WHITE);
        comboBox.setOpaque(false);
        comboBox.setUI(new DarkComboBoxUI());
        return comboBox;
    }

    static JLabel createLabel(String labelText) {
        JLabel label = new JLabel(labelText);
        label.setOpaque(false);
        label.setBackground(Color.BLACK);
        label.setForeground(Color.WHITE);
        return label;
    }

    static MprActionHandler createMprHandler(MprPanelActions gui) {
        return new MprPanelHandler(gui);
    }

    static MprActionHandler createPanelHandler(final RenderControl controller) {
        return new PanelActionsAdapter(controller);
    }

    private static ListCellRenderer createRenderer(LabelFormatter formatter) {
        return new FormattedListCellRenderer(formatter);
    }

    /**
     * Values range from 0.0 to 50.0 in steps of the given size; for example, createSpinner(2.0,
     * 0.5) starts at 2.0 and steps to 2.5, then 3.0. SpinnerNumberModel throws
     * IllegalArgumentException when the default lies outside 0 to 50.
     */
    public static JSpinner createSpinner(double defaultValue, double size) {
        SpinnerNumberModel model = new SpinnerNumberModel(defaultValue, 0.0, 50.0, size);
        JSpinner spinner = new JSpinner(model);
        spinner.setEditor(new MillimetreSpinnerEditor(spinner));
        return spinner;
    }

    /**
     * Without an Action, the button's icon must be an ImageIcon or null, because it is cast.
     */
    public static void scaleButtonIcon(AbstractButton button, int size) {
        Action action = button.getAction();
        if (action == null) {
            ImageIcon imageIcon = (ImageIcon) button.getIcon();
            // Only a non-null icon whose image is not already a BufferedImage is wrapped in a
            // ScaledImageIcon.
            if ((imageIcon == null) || ((imageIcon != null) && !(imageIcon.getImage() instanceof BufferedImage))) {
                if (imageIcon != null) {
                    ScaledImageIcon newIcon = new ScaledImageIcon(imageIcon, size);
                    if (imageIcon.getImage() != null)
                        button.setIcon(newIcon);
                }
            }
        } else {
            // An Action without a SMALL_ICON is left untouched.
            if (action.getValue(Action.SMALL_ICON) != null) {
                GuiUtilities.Util.GuiUtilities.resizeActionIcon(action, Action.SMALL_ICON, size);
            }
        }
    }
}
