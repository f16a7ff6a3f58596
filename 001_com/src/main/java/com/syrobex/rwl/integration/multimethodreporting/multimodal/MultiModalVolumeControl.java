/*
 * Adapts a CaptureRecorder's audio gain to the VolumeControl interface, passing values straight
 * through and rethrowing recorder failures as VolumeControlException with the original cause
 * attached.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal;

import com.syrobex.lib.desktoputilities.audio.VolumeControl;
import com.syrobex.lib.desktoputilities.audio.VolumeControlException;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.audio.CaptureRecorder;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.audio.CaptureRecorderException;

class MultiModalVolumeControl
    implements VolumeControl
{
  private final CaptureRecorder mCaptureRecorder;

  MultiModalVolumeControl(CaptureRecorder captureRecorder)
  {
    mCaptureRecorder = captureRecorder;
  }

  @Override
  public void setValue(float val)
      throws VolumeControlException
  {
    try
    {
      // The value is forwarded unchanged; no clamping to getMinimum or getMaximum happens here.
      mCaptureRecorder.setAudioGain(val);
    }
    catch (CaptureRecorderException e)
    {
      throw new VolumeControlException("An error occurred while setting recorder volume level.", e);
    }
  }

  @Override
  public float getValue()
      throws VolumeControlException
  {
    try
    {
      return mCaptureRecorder.getAudioGain();
    }
    catch (CaptureRecorderException e)
    {
      throw new VolumeControlException("An error occurred while getting the actual audio gain.", e);
    }
  }

  @Override
  public float getPrecision()
  {
    // With the range 0 to 1 this gives 101 distinct steps.
    return 0.01f;
  }

  @Override
  public float getMinimum()
  {
    return 0;
  }

  @Override
  public float getMaximum()
  {
    return 1;
  }
}
