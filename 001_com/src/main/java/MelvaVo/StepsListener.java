package MelvaVo;

import java.util.List;

/**
 * Told when the steps of the edited monitor layouts change; gets the selection of each monitor.
 */
public interface StepsListener
{
    void onStepsChanged( List selections );
}
