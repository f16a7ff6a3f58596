/*
 * Holds one working/saved parameter pair used for every image: getParameters and setParameters
 * ignore the image id. setParameters updates both copies, invalidate rolls the working copy back
 * to the saved one, and refresh re-applies only the saved pixel mapping and window level.
 */
package Viewer.Imaging.SliceDisplay;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.DisplayParameters;

public class DisplayParametersHolder implements DisplayState
{
    private final DisplayParametersPair parametersPair;

    public DisplayParametersHolder(DisplayParameters displayParameters)
    {
        parametersPair = new DisplayParametersPair(displayParameters);
    }

    public DisplayParametersHolder(DisplayParametersHolder source)
    {
        parametersPair = new DisplayParametersPair(source.parametersPair);
    }

    @Override
    public DisplayState copy()
    {
        return new DisplayParametersHolder(this);
    }

    @Override
    public DisplayParameters getParameters(ImageId imageId)
    {
        // Returns the pair's live working object, so changes made through it show directly in this
        // holder.
        return parametersPair.getDisplayParameters();
    }

    @Override
    public void invalidate()
    {
        parametersPair.restoreParameters();
    }

    @Override
    public void setParameters(ImageId imageId, DisplayParameters parameters)
    {
        parametersPair.saveParameters(parameters);
    }

    @Override
    public void refresh()
    {
        parametersPair.applyColourmap();
    }
}
