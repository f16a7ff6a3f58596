/*
 * Contract for objects that return an AWT component for an int argument and accept new components.
 */
package MelvaVo;

import java.awt.Component;

public interface ComponentHolder
{
    Component getComponent( int paramInt );

    void addComponent( Component paramComponent );
}
