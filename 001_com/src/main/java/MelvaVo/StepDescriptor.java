/*
 * Read-only view of a step: its painter, name, description and enabled state.
 */
package MelvaVo;

public interface StepDescriptor {

    Painter getLayoutStep();

    String getName();

    String getDescription();

    boolean isEnabled();

}
