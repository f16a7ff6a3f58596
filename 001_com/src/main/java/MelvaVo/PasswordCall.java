/*
 * Callable holding a password, which it sets as the user password property on GeOneView.invoker.
 */
package MelvaVo;

import java.util.concurrent.Callable;

final class PasswordCall
	implements Callable
{
	final String password;

	PasswordCall(String password1)
	{
		password = password1;
	}

	@Override
	public Object call()
		throws Exception
	{
		GeOneView.invoker.setUserPassword(password);
		return null;
	}
}
