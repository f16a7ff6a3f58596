/*
 * Empty package-private class; it declares no fields, methods or behavior.
 */
package MelvaVo;

class Placeholder2 {
}
