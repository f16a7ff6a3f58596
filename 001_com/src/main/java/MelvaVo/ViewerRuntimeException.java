/*
 * Unchecked exception type with no members of its own.
 */
package MelvaVo;

public class ViewerRuntimeException extends RuntimeException {}
