package MelvaVo;

/**
 * Told when the priorities of a {@link PriorityProvider} change, so pending work can be
 * reordered.
 */
public interface PriorityListener
{
    void onPriorityChanged(PriorityProvider sender);
}
