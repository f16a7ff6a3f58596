package MelvaVo;

import java.util.List;

/**
 * Callback that receives the list of monitor layouts each time a step panel notifies.
 */
interface StepListConsumer {

  void accept(List steps);

}
