/*
 * Keeps a working DisplayParameters and a saved one. saveParameters writes new state into both,
 * restoreParameters copies the saved state over the working one, and applyColourmap copies only
 * the saved pixel mapping function and window level into the working colourmap, leaving other
 * working edits in place. Both fields are fixed objects updated in place through copyState, so a
 * reference obtained from getDisplayParameters keeps showing the current state.
 */
package Viewer.Imaging.SliceDisplay;

import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.rendering.ColourmapParameters;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.PixelDisplayValueMappingFunction;

public class DisplayParametersPair
{
    private final DisplayParameters displayParameters;
    private final DisplayParameters savedParameters;

    public DisplayParametersPair(DisplayParameters displayParameters)
    {
        this.displayParameters = new DisplayParameters(displayParameters);
        this.savedParameters = new DisplayParameters(displayParameters);
    }

    public DisplayParametersPair(DisplayParametersPair source)
    {
        displayParameters = new DisplayParameters(source.displayParameters);
        savedParameters = new DisplayParameters(source.savedParameters);
    }

    public DisplayParameters getDisplayParameters()
    {
        // The working object itself is returned.
        return displayParameters;
    }

    public void saveParameters(DisplayParameters newParameters)
    {
        savedParameters.copyState(newParameters);
        displayParameters.copyState(newParameters);
    }

    public void restoreParameters()
    {
        displayParameters.copyState(savedParameters);
    }

    public void applyColourmap()
    {
        ColourmapParameters saved = savedParameters.getColourmapParameters();

        ColourmapParameters current = displayParameters.getColourmapParameters();
        PixelDisplayValueMappingFunction otherRemapping = saved.getPixelDisplayValueMappingFunction();
        WindowLevel otherWindowLevel = saved.getRealWindowLevel();

        // Any other working colourmap settings are left as they are.
        current.setPixelDisplayValueMappingFunction(otherRemapping);
        current.setRealWindowLevel(otherWindowLevel);
    }
}
