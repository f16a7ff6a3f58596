/*
 * Answers whether advanced layout is managed by asking the extender on each call, so the answer
 * follows the current privilege and preference.
 */
package Viewer.Layout;

class AdvancedLayoutCondition implements LayoutCondition
{
    final AdvancedLayoutFrameExtender extender;

    AdvancedLayoutCondition(AdvancedLayoutFrameExtender extender)
    {
        this.extender = extender;
    }

    @Override
    public boolean isEnabled()
    {
        return extender.isAdvancedLayoutManaged();
    }
}
