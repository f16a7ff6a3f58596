/*
 * Wraps a component so it shows an opaque background and a titled edge border, both taken from a
 * color scheme. The title is kept as the component's name, which lets updateUI rebuild the border
 * with the scheme's current colors when the look and feel is refreshed.
 */
package com.syrobex.lib.guiutilities;

import com.syrobex.lib.guiutilities.border.EdgeColorTitledBorder;
import com.syrobex.lib.guiutilities.color.UiColorScheme;

import java.awt.CardLayout;
import java.awt.Color;

import javax.swing.JComponent;

public class BoxUIDecorator extends JComponent {

    private final UiColorScheme mColorScheme;
    private final JComponent mComponent;

    public BoxUIDecorator(JComponent component, String title, UiColorScheme uiColorScheme) {
        mColorScheme = uiColorScheme;
        mComponent = component;

        // A single-card CardLayout makes the wrapped component fill this container.
        setLayout(new CardLayout());

        add(mComponent, "component");
        mComponent.setOpaque(true);
        mComponent.setBackground(mColorScheme.getBackgroundColor());
        mComponent.setName(title);
        updateBorder(mColorScheme.getBorderColor(), title);
    }

    private void updateBorder(Color color, String title) {
        mComponent.setBorder(new EdgeColorTitledBorder(color, title));
    }

    @Override
    public void updateUI() {
        super.updateUI();
        mComponent.setBackground(mColorScheme.getBackgroundColor());
        updateBorder(mColorScheme.getBorderColor(), mComponent.getName());
    }

}
