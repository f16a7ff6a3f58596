/*
 * Resolves every task id to the lowest reader priority.
 */
package MelvaVo;

final class DefaultPriorityResolver implements PriorityResolver
{
    @Override
    public ReaderPriority resolvePriority( String taskId )
    {
        return ReaderPriority.lowest;
    }
}
