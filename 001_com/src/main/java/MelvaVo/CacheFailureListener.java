/*
 * Callback a dataset cache invokes whenever it disables itself.
 */
package MelvaVo;

public interface CacheFailureListener
{
    public void onFailure();
}
