package com.syrobex.lib.rendering.jai;

import DataStructures.StateTracker;
import DataStructures.StateWatcher;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.ImageRenderParameters;
import com.syrobex.lib.rendering.Interpolation;

import javax.media.jai.PlanarImage;

/**
 * Base class for a single step in the rendering loop that results in the creation of one or more
 * images for display.
 * 
 */
public abstract class RenderingStep {
    /**
     * Flag indicating that the chain leading up to this step has been modified. When true, this
     * flag initiates a full chain recalculate.
     */
    private boolean mIsChainModified = true;

    /**
     * Flag indicating that this step has been modified. When true, this flag also implies that
     * mIsChainModified is also true. Modification detection can set this value to true. See
     * isModified();
     */
    private boolean mIsModified = true;

    /**
     * Used to track the last time there was some modification in this step. Updated in
     * isModified(), returned in getState().
     */
    private StateTracker mState = new StateTracker();

    /**
     * Used to track the state of the previous rendering step. Set in setPreviousStep().
     */
    private StateWatcher mPreviousState = null;

    /**
     * Previous rendering step in the loop.
     */
    private RenderingStep mPreviousStep = null;

    /**
     * The last image created by this rendering step;
     */
    private PlanarImage mImage = null;

    /**
     * The current interpolation setting for this rendering step. Modified by
     * set[Fast/Medium]Interpolation and Set[Normal]Interpolation.
     */
    private Interpolation mInterpolation = Interpolation.NORMAL;
    
    /**
     * The last interpolation setting when render was last called.
     */
    private Interpolation mLastInterpolation = Interpolation.NORMAL;
    

    /**
     * Top level rendering step call for this step. This is done lazily. In essence, if no
     * modification flag is set in any step further back in the chain then this step and all steps
     * before it will not be updated. The only exception to this is the root step, which does need
     * to call createImage.
     * 
     * @param imageRenderParams
     *            The current ImageRenderParameters for this rendering cycle.
     * @return The current planar image created by this rendering step.
     */
    public final PlanarImage render(ImageRenderParameters imageRenderParams) {
        // If nothing upstream or in this step changed, the cached image is reused without calling
        // createImage.
        if (!isChainModified(imageRenderParams)) {
            return mImage;
        }
        
        PlanarImage parentImage = null;
        // Records the interpolation used for this render so that a later change is detected in
        // isModified.
        mLastInterpolation = mInterpolation;
        if (mPreviousStep != null) {
            // The parent must render first so that its state change is visible before this step
            // resets its watcher.
            parentImage = mPreviousStep.render(imageRenderParams);
        }
        // Flags are cleared before createImage; a modification signalled during createImage is
        // therefore kept for the next cycle.
        resetModified(imageRenderParams);
        if (mImage != null) {
            // The previous image is disposed before it is replaced, so callers must not keep using
            // an image returned by an earlier render.
            mImage.dispose();
        }
        // When a parent exists but produced no image, this step produces none as well. Only a root
        // step creates an image without input.
        if (parentImage != null || mPreviousStep == null) {
            mImage = createImage(parentImage, imageRenderParams);
        } else {
            mImage = null;
        }
        return mImage;
    }

    /**
     * Set the previous step in the rendering chain.
     * 
     * @param previousRenderingStep
     *            The previous rendering step.
     */
    public void setPreviousStep(RenderingStep previousRenderingStep) {
        if (mPreviousStep != previousRenderingStep) {
            mPreviousStep = previousRenderingStep;
            // Watches the new parent's tracker so that later parent modifications mark this chain
            // as changed. A null argument that differs from the current step would fail here.
            mPreviousState = new StateWatcher(mPreviousStep.getState());
            setModified();
        }
    }

    /**
     * Set this rendering step to interpolate using the fastest interpolation option.
     */
    public void setFastInterpolation() {
        mInterpolation = Interpolation.FAST;
    }

    /**
     * Set this rendering step to interpolate using the medium_fast interpolation option.
     */
    public void setMediumInterpolation() {
        mInterpolation = Interpolation.MEDIUM_FAST;
    }

    /**
     * Set this rendering step to interpolate using the normal (highest quality) interpolation
     * option.
     */
    public void setNormalInterpolation() {
        mInterpolation = Interpolation.NORMAL;
    }

    /**
     * @return True if this step is using the fastest interpolation setting.
     */
    public boolean usingFastInterpolation() {
        return mInterpolation == Interpolation.FAST;
    }
    
    /**
     * @return The interpolation setting of the step.
     */
    public Interpolation getInterpolation() {
        return mInterpolation;
    }

    /**
     * Create the image for this rendering step. The rendering step is responsible for disposing of
     * any images passed in.
     * 
     * @param parentImage
     *            The previous rendered image.
     * @param imageRenderParams
     *            The current ImageRenderParameters for this rendering cycle.
     * @return The resulting image of the rendering step.
     */
    protected abstract PlanarImage createImage(PlanarImage parentImage, ImageRenderParameters imageRenderParams);

    /**
     * Returns true if this step is in a modified state.
     * 
     * @param imageRenderParams
     *            The current ImageRenderParameters for this rendering cycle.
     * @return True if the step needs to be updated.
     */
    protected abstract boolean testForModification(ImageRenderParameters imageRenderParams);

    /**
     * Perform any cleanup necessary before an update.
     * 
     * @param imageRenderParams
     *            The current ImageRenderParams for this rendering cycle.
     */
    protected void clearModification(ImageRenderParameters imageRenderParams) { };

    /**
     * Is the chain leading up to this step in a modified state?
     * 
     * @param imageRenderParams
     *            The current ImageRenderParameters for this rendering cycle. 
     * @return True if the chain leading to this step has been modified.
     */
    boolean isChainModified(ImageRenderParameters imageRenderParams) {
        if (mIsChainModified) {
            return true;
        }
        
        // Once set, mIsChainModified stays true until resetModified runs in render, so repeated
        // checks are cheap.
        mIsChainModified = isModified(imageRenderParams);
        if (!mIsChainModified && mPreviousStep != null) {
            // The parent's watcher also catches parent changes that happened after this step's
            // last render.
            mIsChainModified = mPreviousStep.isChainModified(imageRenderParams) || mPreviousState.hasChanged();
        }
        return mIsChainModified;
    }

    /**
     * Is this step in a modified state?
     * 
     * @param imageRenderParams
     *            The current ImageRenderParameters for this rendering cycle.
     * @return True if this step has been modified.
     */
    boolean isModified(ImageRenderParameters imageRenderParams) {
        if (mIsModified) {
            return true;
        }
        // Changing interpolation alone is enough to force a re-render.
        mIsModified = mLastInterpolation != mInterpolation || testForModification(imageRenderParams);
        
        if (mIsModified) {
            // Changes the tracker only when the flag turns from false to true, so downstream
            // watchers see one change per modification.
            mState.change();
        }
        return mIsModified;
    }

    /**
     * Set the rendering step into a modified state. This will cause isChainModified and
     * isModified() to return true.
     */
    protected void setModified() {
        if (!mIsModified) {
            mState.change();
        }
        mIsModified = true;
    }

    /**
     * Reset the modified flags of the rendering step. Should be called each cycle when the rendering
     * step updates.
     * 
     * @param imageRenderParams
     *            The current ImageRenderParameters for this rendering cycle.
     */
    private void resetModified(ImageRenderParameters imageRenderParams) {
        mIsChainModified = false;
        mIsModified = false;
        if (mPreviousState != null) {
            mPreviousState.update();
        }
        clearModification(imageRenderParams);
    }

    /**
     * Returns a StateTracker marked when the step has modified.
     */
    private StateTracker getState() {
        return mState;
    }

    /**
     * Release any resources used by this step and set its modified flag.
     */
    void release() {
        // After release, the next render rebuilds the image because setModified is called.
        if (mImage != null) {
            mImage.dispose();
        }
        mImage = null;
        setModified();
    }

    /**
     * Checks to see if two image ids are the same. Two null ids are considered the same.
     */
    public static boolean isSameImageId(ImageId id1, ImageId id2) {
        // An id that is null on one side only counts as different.
        return (id1 == null ? id1 == id2 : id1.equals(id2));
    }
}
