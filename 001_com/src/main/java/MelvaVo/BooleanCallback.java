/*
 * Callback that receives a single true-or-false status.
 */
package MelvaVo;

public interface BooleanCallback
{
   void accept(boolean status);
}
