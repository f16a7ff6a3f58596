/*
 * Callable holding a user id, which it sets as the Userid property on GeOneView.invoker.
 */
package MelvaVo;

import java.util.concurrent.Callable;

final class UserIdCall implements Callable
{
	final String userId;

	UserIdCall(String user)
	{
		userId = user;
	}

	@Override
	public Object call()
		throws Exception
	{
		GeOneView.invoker.setUserId(userId);
		return null;
	}
}
