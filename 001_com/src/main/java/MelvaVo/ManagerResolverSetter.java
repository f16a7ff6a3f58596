/*
 * Changes a StreamReaderManager's resolver while holding the manager's own monitor, so the change
 * cannot interleave with its synchronized methods.
 */
package MelvaVo;

class ManagerResolverSetter implements ResolverSetter
{
    final StreamReaderManager manager;

    ManagerResolverSetter( StreamReaderManager aManager )
    {
        manager = aManager;
    }

    @Override
    public void setResolver( PriorityResolver aResolver )
    {
        synchronized ( manager )
        {
            manager.setResolver( aResolver );
        }
    }
}
