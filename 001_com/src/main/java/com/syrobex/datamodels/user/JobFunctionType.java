package com.syrobex.datamodels.user;

/**
 * The job function of a user, such as the audience a note is meant for.
 */
public enum JobFunctionType {
    RADIOLOGIST, TECHNOLOGIST;

    public String getName() {
        return name();
    }

    /**
     * @return the job function of that name, or null
     */
    public static JobFunctionType getJobFunctionType(String name) {
        for (JobFunctionType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
