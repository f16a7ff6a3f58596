/*
 * Empty package-private class with no members or behaviour.
 */
package MelvaVo;

class EmptyHolder3 {
}
