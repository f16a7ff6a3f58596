/*
 * Wraps a Preferences node with typed writers and path navigation; each node made by getNode
 * shares the root of the node it came from.
 */
package MelvaVo;

import java.util.prefs.Preferences;

public class PreferenceNode
{
	private Preferences preferences;
	private PreferenceNode root;

	public PreferenceNode(Preferences preferences)
	{
		this.preferences = preferences;
		// A node built through the public constructor is its own root.
		this.root = this;
	}
	
	private PreferenceNode(Preferences preferences, PreferenceNode root)
	{
		this.preferences = preferences;
		this.root = root; 
	}
	
	public PreferenceNode getNode(String path)
	{
		// "" returns this node, "/x" is resolved from the root, and "a/b" becomes a child node,
		// created by Preferences.node if absent.
		if(path.equals(""))
			return this;
		
		if(path.startsWith("/"))
			return root.getNode(path.substring(1));
		
		return new PreferenceNode(preferences.node(path), this.root);
	}
	
	String getString(String key, String value)
	{
		return preferences.get(key, value);
	}
	
	public void putString(String key, String value)
	{
		preferences.put(key, value);
	}
	
	public void putBoolean(String key, boolean b)
	{
		preferences.putBoolean(key, b);
	}
	
	public void putDouble(String key, double d)
	{
		preferences.putDouble(key, d);
	}
	
	public void putFloat(String key, float f)
	{
		preferences.putFloat(key, f);
	}
	
	public void putInt(String key, int i)
	{
		preferences.putInt(key, i);
	}
	
	public void putLong(String key, long l)
	{
		preferences.putLong(key, l);
	}
}
