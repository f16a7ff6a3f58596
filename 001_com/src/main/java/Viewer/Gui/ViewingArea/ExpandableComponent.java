/*
 * Holds one viewing area item in a transparent panel that shows one of two children: an expand
 * control button or a row holding the item's component. A button click fires ExpandAction, which
 * calls setExpanded. setExpanded first notifies the item's meta object, then asks it through
 * acceptFocus whether to proceed, and only then swaps the panel content. After the swap it informs
 * the listener and tells the meta object to attach or detach. The panel is filled lazily on the
 * first getPanel call, based on the item's visibility.
 */
package Viewer.Gui.ViewingArea;

import MelvaVo.ButtonIconSizer;
import MelvaVo.ViewerLocalization;

import Viewer.Markup.MarkupEventController;

import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;

import java.awt.Color;
import java.awt.FlowLayout;
import java.text.MessageFormat;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Shows either an expand control button or the item's component inside a
 * single panel, switching between them on request.
 */
public class ExpandableComponent
{
    private final JPanel panel;
    private final JComponent container;
    private final ExpandControlPanel expandControl;
    private final JComponent collapsedContent;
    private final ExpandListener listener;
    private final ViewingAreaItem model;
    private final ItemFilter host;
    /**
     * True while the expand control is shown and false while the item's component is shown.
     */
    private boolean expanded;

    public ExpandableComponent(final JComponent container, final ViewingAreaItem model, final ItemFilter host,
            final ExpandListener listener)
    {
        this.container = container;
        this.panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        panel.setBackground(Color.BLACK);
        panel.setOpaque(false);
        this.host = host;
        this.model = model;
        this.listener = listener;
        expandControl = createExpandControl(model);
        collapsedContent = createCollapsedContent(model);
        MarkupEventController.setUpComponent(expandControl);
        MarkupEventController.setUpComponent(collapsedContent);
    }

    ViewingAreaItem getModel()
    {
        return model;
    }

    JPanel getPanel()
    {
        // The panel is empty only before the first fill, since setContent always adds one child. A
        // visible item starts with the expand control and a hidden one with its component. This
        // first fill also fires the listener and meta callbacks.
        if (panel.getComponentCount() == 0)
        {
            applyExpandState(model.isVisible());
        }
        return panel;
    }

    public void setExpandControlEnabled(final boolean enabled)
    {
        expandControl.setEnabled(enabled);
    }

    public boolean isExpanded()
    {
        return expanded;
    }

    public void collapse()
    {
        setExpanded(false);
    }

    ItemFilter getHost()
    {
        return host;
    }

    public void requestCollapse()
    {
        model.getMeta().onRefresh();
    }

    void expand()
    {
        // Unlike setExpanded, this path skips the notification, the acceptFocus check and the
        // listener, and does nothing when already expanded.
        if (expanded)
        {
            return;
        }

        expanded = true;
        setContent(expandControl);
        model.getMeta().onDetach();
    }

    final void setExpanded(final boolean expand)
    {
        // Notification comes before the acceptFocus check, so the meta object is told even when
        // the change is then refused.
        notifyExpandState(expand);

        if (!canChangeState(expand))
        {
            return;
        }

        applyExpandState(expand);
    }

    private Action createToggleAction(final Icon icon, final boolean expand)
    {
        return new ExpandAction(this, icon, expand);
    }

    protected void notifyExpandState(final boolean expand)
    {
        if (expand)
        {
            model.getMeta().onClose();
        }
        else
        {
            model.getMeta().onApply();
        }
    }

    private boolean canChangeState(final boolean expand)
    {
        // acceptFocus gets the inverted flag: expanding asks acceptFocus(false) and collapsing
        // asks acceptFocus(true). A false answer leaves the content unchanged.
        return model.getMeta().acceptFocus(!expand);
    }

    private void applyExpandState(final boolean expand)
    {
        if (expand)
        {
            showExpanded();
        }
        else
        {
            showCollapsed();
        }
    }

    private void showExpanded()
    {
        expanded = true;
        setContent(expandControl);
        listener.onCollapsed(this);
        model.getMeta().onDetach();
    }

    private void showCollapsed()
    {
        expanded = false;
        setContent(collapsedContent);
        listener.onExpanded(this);
        model.getMeta().onAttach();
    }

    private void setContent(final JComponent comp)
    {
        // Removing everything first keeps exactly one child in the panel.
        panel.removeAll();
        panel.add(comp);
        revalidateLayout();
    }

    private void revalidateLayout()
    {
        panel.invalidate();

        // Without a container the panel is only invalidated, not relaid out or repainted.
        if (container == null)
        {
            return;
        }

        // Validating the container lays out the panel with its new child before the repaint.
        container.validate();
        panel.repaint();
    }

    private static JComponent createRow(final JComponent... comps)
    {
        final JPanel rowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        rowPanel.setOpaque(false);

        // Null or empty input yields no row.
        if (comps == null)
        {
            return null;
        }

        if (comps.length == 0)
        {
            return null;
        }

        for (final JComponent component : comps)
        {
            rowPanel.add(component);
        }

        return rowPanel;
    }

    public String getLabel()
    {
        return model.getId();
    }

    private ExpandControlPanel createExpandControl(final ViewingAreaItem model)
    {
        // The item id fills the first placeholder of the localized tooltip pattern.
        return new ExpandControlPanel(createButton(model.getIcon(), false,
                MessageFormat.format(
                        ViewerLocalization.getLocalizedString("ExpandableComponent.ExpandControl.Tooltip"),
                        model.getId())));
    }

    private JComponent createCollapsedContent(final ViewingAreaItem model)
    {
        return createRow(model.getComponent());
    }

    private JButton createButton(final IconSource k, final boolean expand, final String tooltip)
    {
        // The action is built with expand false, so a click calls setExpanded(false), which shows
        // the item's component.
        final Action action = createToggleAction(k.getImage(), expand);
        final JButton button = new JButton(action);
        // ActionIconUpdater keeps this action's icon sized to the current scale factor.
        registerIconUpdater(k, action, button);
        ButtonIconSizer.resizeButton(button, k.getIndex());
        button.setOpaque(false);
        button.setBackground(Color.BLACK);
        button.setToolTipText(tooltip);
        return button;
    }

    private void registerIconUpdater(final IconSource k, final Action action, final JButton button)
    {
        ResolutionManager.manage(button, new ActionIconUpdater(this, k, action));
    }
}
