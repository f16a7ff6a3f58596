/*
 * Tracks outstanding lock tokens as keys of a synchronized WeakHashMap. Each token is a fresh
 * Object, so it counts until it is released, or until no caller holds it and it is garbage
 * collected.
 */
package Viewer.Imaging.Dataset;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

class WeakTokenRegistry
{
    private final Map tokens = Collections.synchronizedMap( new WeakHashMap() );

    public Object acquireToken()
    {
        Object tokenString = new Object();
        tokens.put( tokenString, null );
        return tokenString;
    }

    public void releaseToken( Object tokenString )
    {
        tokens.remove( tokenString );
    }

    public boolean isEmpty()
    {
        return tokens.size() == 0;
    }
}
