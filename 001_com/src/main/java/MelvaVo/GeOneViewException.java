/*
 * Checked exception thrown by the GeOneViewCom wrappers and GeOneView.invoke on failure.
 */
package MelvaVo;

public class GeOneViewException extends Exception
{

	public GeOneViewException(String s)
	{
		super(s);
	}

	public GeOneViewException(String s, Throwable cause)
	{
		super(s, cause);
	}
}
