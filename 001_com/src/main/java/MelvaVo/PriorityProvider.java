package MelvaVo;

/**
 * A source of the priorities that series and studies are loaded and streamed with, which tells
 * its {@link PriorityListener}s when they change.
 */
public interface PriorityProvider extends PriorityResolver
{
}
