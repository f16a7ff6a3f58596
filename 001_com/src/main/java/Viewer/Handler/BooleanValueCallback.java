/*
 * Callback that receives one boolean, here the state of a checkbox.
 */
package Viewer.Handler;

interface BooleanValueCallback {

    void setValue(boolean value);
}
