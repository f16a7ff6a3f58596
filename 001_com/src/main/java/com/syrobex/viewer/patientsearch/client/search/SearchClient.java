package com.syrobex.viewer.patientsearch.client.search;

import java.io.IOException;
import java.util.List;
import java.util.Set;

public abstract class SearchClient {
    /**
     * Until an error is recorded, the message is empty and the code is -1; subclasses report
     * failures by setting these instead of throwing.
     */
    private String errorMessage = "";
    private int errorCode = -1;

    public abstract void connect() throws IOException;

    public abstract List getResults();

    public abstract SearchRequest getRequest();

    public abstract void setRequest(SearchRequest request);

    protected abstract AppletSearchRequest search(Set seriesFilter, boolean showOnline);

    public abstract void execute();

    /**
     * These setters are package-private, so only search clients in this package can record errors.
     */
    void setErrorMessage(String message) {
        errorMessage = message;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    void setErrorCode(int code) {
        errorCode = code;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * This class signifies that an exception occurred in the search client. It has an enumeration of possible failure
     * types, and each failure type has a string description associated with it.
     */
    public static class SearchClientException extends Exception {
        private final FailureType failureType;

        /**
         * @param failureType the type of failure that occurred
         * @param message the exception message, for use in log entries or stack traces.
         */
        public SearchClientException(FailureType failureType, String message) {
            super(message);
            this.failureType = failureType;
        }

        public FailureType getFailureType() {
            return failureType;
        }

        /**
         * This enumeration gives a list of possible failure types for a SearchClientException to return.
         */
        public enum FailureType {
            /**
             * Each failure type carries a fixed text that is meant to be shown to the user.
             */
            RESTRICTED_ACCESS("No studies found (access restrictions applied)."), OTHER("Unknown failure");

            private String description;

            private FailureType(String description) {
                this.description = description;
            }

            /**
             * @return the description associated with this failure type
             */
            public String getDescription() {
                return description;
            }
        }
    }
}
