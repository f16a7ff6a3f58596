/*
 * Task type for work that runs against an ICaptureRecorder through MultiModalTaskExecutor and may
 * return a result object.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal.audio;

import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalTaskExecutor;
import com.mmodal.cds.capture.ICaptureRecorder;

interface CaptureRecorderTask extends MultiModalTaskExecutor.MultiModalTask<ICaptureRecorder>
{
    Object execute(ICaptureRecorder captureRecorder) throws Exception;
}
