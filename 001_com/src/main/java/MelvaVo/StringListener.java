package MelvaVo;

/**
 * Listener for String values.
 */
public interface StringListener {
  /**
   * Callback that receives a single String value.
   */
  void onValue(String value);
}
