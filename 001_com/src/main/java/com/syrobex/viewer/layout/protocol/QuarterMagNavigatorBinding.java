/*
 * Implements the callbacks by writing straight into a QuarterMagNavigator's fields: setIndex sets
 * its index, setFirstFlag sets nextBlocked and setSecondFlag sets previousBlocked.
 */
package com.syrobex.viewer.layout.protocol;

class QuarterMagNavigatorBinding implements QuarterMagCallbacks
{
    final QuarterMagNavigator navigator;

    QuarterMagNavigatorBinding(QuarterMagNavigator navigator)
    {
        this.navigator = navigator;
    }

    @Override
    public void setIndex(int index)
    {
        navigator.index = index;
    }

    @Override
    public void setFirstFlag()
    {
        navigator.nextBlocked = true;
    }

    @Override
    public void setSecondFlag()
    {
        navigator.previousBlocked = true;
    }
}
