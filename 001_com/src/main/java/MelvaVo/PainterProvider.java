/*
 * Supplies a Painter to callers that draw through one.
 */
package MelvaVo;

public interface PainterProvider
{
   public Painter getPainter();
}
