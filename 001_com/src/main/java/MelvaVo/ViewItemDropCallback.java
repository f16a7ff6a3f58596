package MelvaVo;

/**
 * Handles view item drop events.
 */
public interface ViewItemDropCallback
{

    /**
     * Returns a rejection string if the drag and drop operation should not take place.
     * 
     * @param source
     *            the source
     * @param target
     *            the target
     * @return the rejection string
     */
    String getDropRejection( ProtocolStepButton source, ProtocolStepButton target );

    /**
     * Moves the source view item to the target.
     * 
     * @param source
     *            the source
     * @param target
     *            the target
     */
    void moveItem( ProtocolStepButton source, ProtocolStepButton target );

    /**
     * Removes the item.
     * 
     * @param item
     *            the item
     */
    void removeItem( ProtocolStepButton item );
}
