/*
 * Wraps a ViewportAffinityState as a ConfigurableValue so that attachTo can store it in an
 * overlay's value map.
 */
package Viewer.Imaging.SliceDisplay;

public class AffinityValueProvider implements Viewer.Util.ConfigurableValue
{
    private final ViewportAffinityState state;

    AffinityValueProvider(ViewportAffinityState state)
    {
        this.state = state;
    }

    @Override
    public boolean isEnabled()
    {
        // Always true, which the assertion in findState relies on.
        return true;
    }

    @Override
    public ViewportAffinityState getValue()
    {
        return this.state;
    }
}
