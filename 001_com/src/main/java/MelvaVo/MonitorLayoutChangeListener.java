/*
 * Package-private callback with one no-argument, no-result perform method.
 */
package MelvaVo;

interface MonitorLayoutChangeListener
{
    void perform();
}
