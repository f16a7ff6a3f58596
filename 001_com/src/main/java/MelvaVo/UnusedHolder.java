/*
 * Package-private class that declares no fields, constructors or methods.
 */
package MelvaVo;

class UnusedHolder {
}
