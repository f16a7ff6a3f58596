package com.syrobex.volumerendering.service.protocol;

/**
 * A volume load that the renderer refused or failed, with the renderer's error code (also its value).
 */
public class FoviaVolumeLoadException extends VolumeLoadingException {

    /**
     * The renderer's result codes: zero is success, negative values are failures.
     */
    public enum FoviaError {
        S_OK(0),
        E_FAIL(-1),
        E_OUTOFMEMORY(-2),
        E_INVALIDARG(-3),
        E_MAXMEMLIMIT(-4);

        private final int mValue;

        FoviaError(int value) {
            mValue = value;
        }

        public int value() {
            return mValue;
        }

        /**
         * The error of the given code; an unknown code is a general failure.
         */
        public static FoviaError value(int code) {
            for (FoviaError error : values()) {
                if (error.mValue == code) {
                    return error;
                }
            }
            return E_FAIL;
        }
    }

    private final FoviaError mFoviaError;

    public FoviaVolumeLoadException(FoviaError foviaError) {
        this("Volume load failed: " + foviaError, foviaError);
    }

    public FoviaVolumeLoadException(String message, FoviaError foviaError) {
        super(message, foviaError.value());
        mFoviaError = foviaError;
    }

    public FoviaError getFoviaError() {
        return mFoviaError;
    }
}
