package MelvaVo;

/**
 * Task listener that can also receive a result.
 */
public abstract class TemplateResultCallback extends TaskListenerBase {

	/**
	 * Receives a task result.
	 */
	public abstract void handleResult(Object result);
}
