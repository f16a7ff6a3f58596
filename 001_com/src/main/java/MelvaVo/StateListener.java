package MelvaVo;

/**
 * An object that is interested of knowing about state changes of an observable implements this interface to be notified
 * by the observable.
 */
public interface StateListener
{
   /**
    * Called after the observed state has changed.
    */
   void onStateChanged();
}
