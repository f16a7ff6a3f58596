package BrineVik;

/**
 * The descriptors for the HTML tag blocks which we have
 * interest in:
 * <ul>
 * <li>SIMPLE: those tags that don't have a matching close
 *   tag like &lt;br&gt;, &lt;hr&gt;, etc.
 * <li>BLOCK: those tags that have a matching close tag
 *   and which generally denote blocks in HTML like
 *   &lt;p&gt; ... &lt;/p&gt;.
 * <li>ANCHORED_BLOCK:</li> for those tags which have a matching
 *   close tag and make up the whole input apart from
 *   surrounding whitespace, e.g. &lt;pre&gt; ... &lt;/pre&gt;.
 */
//==========================================================
class HtmlTagDescriptor {
//==========================================================

//==========================================================
// private constructor
//==========================================================

	//----------------------------------------------------------
	private HtmlTagDescriptor() {
	//----------------------------------------------------------
		// prevent instantiation
	}

//==========================================================
// public static members
//==========================================================

	//the value of a descriptor is unimportant
	public final static HtmlTagDescriptor SIMPLE = new HtmlTagDescriptor();
	public final static HtmlTagDescriptor BLOCK = new HtmlTagDescriptor();
	public final static HtmlTagDescriptor ANCHORED_BLOCK = new HtmlTagDescriptor();

}
//==========================================================
