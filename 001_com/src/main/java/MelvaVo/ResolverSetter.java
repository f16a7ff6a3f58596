/*
 * A single operation for replacing the priority resolver used to rank stream readers.
 */
package MelvaVo;

public interface ResolverSetter
{
    public void setResolver( PriorityResolver aResolver );
}
