/*
 * Declares an empty package-private class with no members.
 */
package MelvaVo;

class Placeholder4 { }
