package MelvaVo;

/**
 * 
 * Resolves a reader's name to the priority that it should have.
 * 
 */
public interface PriorityResolver
{
    /**
     * Maps a reader name to its priority.
     */
    public ReaderPriority resolvePriority( String taskId );
}
