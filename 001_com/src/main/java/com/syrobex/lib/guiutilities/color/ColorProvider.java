package com.syrobex.lib.guiutilities.color;

import java.awt.Color;

/**
 * A UI component that renders a colored item would normally get its color information from a
 * model element (i.e. one that does not depend on the Swing UI classes). That model element
 * normally exposes the {@link Colored} interface, so UI components normally want to expose it,
 * to let it get updated by colored model elements. However, in some cases, there is no such
 * model element. In this case, it still may be useful to have a UI component that paints that
 * model, but that UI component needs access to the model color, while the creator of the model
 * does not need access to the UI component. In that case, the model implements ColorProvider
 * (since it has a color). This is the model -&gt; view equivalent of the view -&gt; model
 * {@link Colored} interface.
 */
public interface ColorProvider {

    /**
     * Get a color from the provider. The returned color should be the currently active
     * color in this provider.
     *
     * @return Color The color value.
     */
    Color getColor();

}
