/*
 * Builds a ValueField from a caller-supplied semantics object.
 */
package GuiUtilities.Util;

public interface ValueFieldFactory
{
    public ValueField createValueField(Object semantics);
}
