/*
 * A single boolean test; AdvancedLayoutCondition implements it from the extender's managed state.
 */
package Viewer.Layout;

public interface LayoutCondition
{
    boolean isEnabled();
}
