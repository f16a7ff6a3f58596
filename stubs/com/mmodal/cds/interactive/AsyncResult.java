/*
 * Stand-in for the speech recognition vendor's recognizer library (not served): the result of an asynchronous recognizer call.
 */
package com.mmodal.cds.interactive;

public class AsyncResult {
    private final Alternative[] mResultAlternatives;

    public AsyncResult(Alternative[] resultAlternatives) {
        mResultAlternatives = resultAlternatives;
    }

    /**
     * The recognized alternatives, best first.
     */
    public Alternative[] getResultAlternatives() {
        return mResultAlternatives;
    }

    /**
     * One recognized alternative; its detail carries what a matched grammar field set.
     */
    public static class Alternative {
        private final String mDetail;

        public Alternative(String detail) {
            mDetail = detail;
        }

        public String getDetail() {
            return mDetail;
        }
    }
}
