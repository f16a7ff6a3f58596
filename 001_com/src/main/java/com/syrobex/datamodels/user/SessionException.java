/*
 * Checked exception that carries one of the nine FailureType constants declared here, using that
 * type's description as its message. getFailureType(String) turns a name reported by the server
 * back into the matching constant.
 */
package com.syrobex.datamodels.user;

import java.util.Arrays;
import java.util.List;

/**
 * The server refused the user's session or log in, for the reason its FailureType gives.
 */
public class SessionException extends Exception {
    /**
     * Each constant's name matches its field name, which is what getFailureType(String) compares
     * against.
     */
    public static final FailureType BAD_USERNAME = new FailureType("BAD_USERNAME", "Invalid username.");
    public static final FailureType BAD_PASSWORD = new FailureType("BAD_PASSWORD", "Invalid password.");
    public static final FailureType ACCOUNT_EXPIRED = new FailureType("ACCOUNT_EXPIRED", "Account expired.");
    public static final FailureType NEW_USER = new FailureType("NEW_USER", "New account: the password must be changed.");
    public static final FailureType MAX_FAILURES = new FailureType("MAX_FAILURES", "Too many failed log in attempts.");
    public static final FailureType LOCKED_USER = new FailureType("LOCKED_USER", "Account locked.");
    public static final FailureType PASSWORD_EXPIRED = new FailureType("PASSWORD_EXPIRED", "Password expired.");
    public static final FailureType SESSION_EXPIRED = new FailureType("SESSION_EXPIRED", "Session expired.");
    public static final FailureType BAD_SESSION_ID = new FailureType("BAD_SESSION_ID", "Invalid session id.");

    /**
     * The lookup list: a new constant must be added here too, or getFailureType(String) will not
     * find it.
     */
    private static final List<FailureType> FAILURE_TYPES = Arrays.asList(BAD_USERNAME, BAD_PASSWORD,
            ACCOUNT_EXPIRED, NEW_USER, MAX_FAILURES, LOCKED_USER, PASSWORD_EXPIRED, SESSION_EXPIRED, BAD_SESSION_ID);

    private final FailureType mFailureType;

    public SessionException(FailureType failureType) {
        // A null failure type throws NullPointerException here.
        super(failureType.getDescription());
        mFailureType = failureType;
    }

    public FailureType getFailureType() {
        return mFailureType;
    }

    /**
     * @return the failure type of that name, or null for a name that is not one
     */
    public static FailureType getFailureType(String name) {
        // Linear, case-sensitive match, so "bad_password" and a null name both give null.
        for (FailureType type : FAILURE_TYPES) {
            if (type.getName().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
