/*
 * Single-method callback through which SecurView code passes on error text.
 */
package MelvaVo;

abstract interface ErrorReporter {
    public abstract void reportError(String message);
}
