/*
 * Guava Function that casts its argument to String and wraps it in a new KeyPath;
 * RemoteProfileMediator.getKeys maps each profile key through it.
 */
package MelvaVo;

import com.google.common.base.Function;
import com.syrobex.lib.preferences.KeyPath;

class KeyPathFunction implements Function
{
    final RemoteProfileMediator profile;

    KeyPathFunction(RemoteProfileMediator profile)
    {
        this.profile = profile;
    }

    public KeyPath toKeyPath(String key)
    {
        return new KeyPath(key);
    }

    @Override
    public Object apply(Object arg0)
    {
        return toKeyPath((String)arg0);
    }
}
