package DataStructures;

import java.util.List;

/**
 * Chooses which queued item a WorkQueue hands out next.
 */
public interface WorkQueueSelectStrategy
{
	/**
	 * @param workTasks the queued items, oldest first; never empty.
	 * @return the index of the item to hand out.
	 */
	int getWorkIndex(List workTasks);
}
