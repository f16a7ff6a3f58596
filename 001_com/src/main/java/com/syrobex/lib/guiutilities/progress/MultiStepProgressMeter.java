/*
 * Maps progress through consecutive weighted steps onto one overall meter, as a fraction of the
 * total weight. Each advanceToNextStep call adds the previous step's weight to the accumulated
 * total, reports the new step at zero and returns a meter for it. Only the meter of the current
 * step still moves the overall meter; a null overall meter turns every report into a no-op.
 */
package com.syrobex.lib.guiutilities.progress;

public class MultiStepProgressMeter {
    private ProgressMeter mGlobalProgressMeter;
    private double mTotalWeight;
    private double mAccumulatedWeight;
    private double mCurrentStepWeight;
    int mCurrentStepIndex;

    public MultiStepProgressMeter(ProgressMeter globalProgressMeter, double totalWeight) {
        mGlobalProgressMeter = globalProgressMeter;
        mTotalWeight = totalWeight;
        mAccumulatedWeight = 0.0;
        mCurrentStepWeight = 0.0;
        mCurrentStepIndex = 0;
    }

    public ProgressMeter advanceToNextStep(double currentStepWeight) {
        mAccumulatedWeight += mCurrentStepWeight;
        mCurrentStepWeight = currentStepWeight;
        mCurrentStepIndex++;
        advanceCurrentStep(0.0);
        return getStepMeter();
    }

    public void finished() {
        if (mGlobalProgressMeter == null) {
            return;
        }
        mGlobalProgressMeter.advanceMeter(1.0);
    }

    final void advanceCurrentStep(double fractionCompleted) {
        if (mGlobalProgressMeter == null) {
            return;
        }
        // Example: total 10, steps weighted 4 then 6, second step half done gives (4 + 6 * 0.5) /
        // 10 = 0.7.
        double workCompleted = mAccumulatedWeight + mCurrentStepWeight * fractionCompleted;
        mGlobalProgressMeter.advanceMeter(workCompleted / mTotalWeight);
    }

    public ProgressMeter getStepMeter() {
        return new ProgressMeter() {
            // Captures the step index at creation, so meters from earlier steps stop reporting
            // once a newer step starts.
            private int mStepIndex = mCurrentStepIndex;

            @Override
            public void advanceMeter(double fractionCompleted) {
                if (mStepIndex == mCurrentStepIndex) {
                    advanceCurrentStep(fractionCompleted);
                }
            }
        };
    }
}
