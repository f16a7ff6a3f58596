/*
 * Outcome of resolving a renderer: the value, and whether it was newly created.
 */
package MelvaVo;

public interface RenderResult {
    public boolean isNew();

    public Object getValue();
}
