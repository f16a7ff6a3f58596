/*
 * Configurable value that is always enabled and always yields the ventral anatomical orientation;
 * getValue returns the same result as getOrientation, and the demo passes it to the step metadata
 * provider.
 */
package MelvaVo;

import Viewer.Util.ConfigurableValue;

import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;

class VentralOrientationSource
        implements ConfigurableValue
{
    final StepLibraryDemo owner;

    VentralOrientationSource(StepLibraryDemo stepLibraryDemo)
    {
        this.owner = stepLibraryDemo;
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }

    public AnatomicalOrientation getOrientation()
    {
        return AnatomicalOrientation.VENTRAL;
    }

    @Override
    public Object getValue()
    {
        return getOrientation();
    }
}
