/*
 * Callable that flushes the owning listener's mediator and returns null, so the flush can run as a
 * background task.
 */
package MelvaVo;

import java.util.concurrent.Callable;

class ProfileFlushCall implements Callable
{
    final ProfileChangeListener owner;

    ProfileFlushCall(ProfileChangeListener owner)
    {
        this.owner = owner;
    }

    @Override
    public Object call() throws Exception
    {
        owner.mediator.flush();
        return null;
    }
}
