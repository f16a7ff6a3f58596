/*
 * Implements AutomaticOpenSetter by enabling or disabling the frame extender's toolbar button;
 * checkNotNull throws NullPointerException if addToolBarItems has not yet created that button.
 */
package MelvaVo;

import com.google.common.base.Preconditions;

class CernerVdiEnableAdapter implements AutomaticOpenSetter
{
    final CernerVdiFrameExtender frameExtender;

    CernerVdiEnableAdapter( CernerVdiFrameExtender frameExtender)
    {
        this.frameExtender = frameExtender;
    }

    @Override
    public void setAutomaticOpen( boolean autoOpen)
    {
        Preconditions.checkNotNull( frameExtender.button);
        frameExtender.button.setEnabled( autoOpen);
    }
}
