/*
 * Contract for states held by StateMachine: a name used in transition logs and an exit hook.
 */
package MelvaVo;

public interface State2 {
    void exit();

    String getName();
}
