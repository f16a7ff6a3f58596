/*
 * Background step of a fusion launch started from ConvergentFusionInvocation.shouldProceed. call
 * finds the suitable dataset groups for the frame using the invocation's cache. handleSuccess
 * stores them in the invocation. It then either tells the user nothing is suitable or, once
 * SeriesUtils.validateRegistration accepts the groups, starts the launch asynchronously.
 */
package com.syrobex.viewer.convergent;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Worker.Worker;

import MelvaVo.LaunchHandler;
import MelvaVo.LaunchTask;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.google.common.collect.ImmutableList;

import javax.swing.JOptionPane;

class SuitableDatasetWorker
    implements Worker
{
    final ViewingFrame mainFrame;
    final LaunchTask invocation;
    /**
     * In the one construction shown, launcher and invocation are the same
     * ConvergentFusionInvocation.
     */
    final ConvergentFusionInvocation launcher;

    SuitableDatasetWorker(ConvergentFusionInvocation launcher, ViewingFrame mainFrame, LaunchTask invocation)
    {
        this.launcher = launcher;
        this.mainFrame = mainFrame;
        this.invocation = invocation;
    }

    @Override
    public Object call()
        throws Exception
    {
        FusionLogger.logInfo("User invoked PET/CT Fusion tool.");

        return SeriesUtils.findSuitableDatasets(mainFrame, launcher.fusionContext);
    }

    /**
     * No-op: the controller that runs this worker is created uncancellable.
     */
    @Override
    public void handleCancel()
    {}

    @Override
    public void handleSuccess(Object returnValue)
    {
        // Stored before launching, because the invocation's prepareExport later iterates this
        // list.
        launcher.datasets = (ImmutableList) returnValue;

        if (launcher.datasets.isEmpty()) {
            FusionLogger.logInfo("No suitable data: informing the user and cancelling launch of fusion tool.");
            MultiMonitorOptionDialog.showMessageDialog(mainFrame, "No suitable datasets for fusion", "No suitable data", JOptionPane.INFORMATION_MESSAGE);
        } else if (SeriesUtils.validateRegistration(launcher.datasets, invocation)) {
            LaunchHandler.launchAsync(launcher.getFrame(), FusionTool.TOOL_NAME, FusionTool.ICON, invocation);
        }
    }

    @Override
    public void handleException(Exception e)
    {
        FusionLogger.logException("Unable to determine suitable datasets.", e);
    }
}
