/*
 * Maps the exit codes of the ViewPoint interface program to readable messages and decides which
 * code means success. The background lookup and the display process both use getStatusMessage for
 * their logs and isSuccessState to choose their outcome.
 */
package Viewer.Launch3rdParty.ViewPoint;

public enum VPInterfaceExitStatus {

    UNABLE_CONNECT_DATABASE(-2, "Unable to connect to database"), VP_CLIENT_NOT_INSTALLED(-1,
            "The ViewPoint client not installed"), STUDY_DOES_NOT_EXIST(0,
            "The study does not exist in the ViewPoint database"), STUDY_EXISTS_WITHOUT_3D4D_DATA(1,
            "The study does exist in the ViewPoint database, but does not contain 3D/4D data"), STUDY_EXISTS_WITH_3D4D_DATA(2,
            "The study does exist in the ViewPoint database and contains 3D/4D data");

    private final int exitCode;
    private final String message;

    private VPInterfaceExitStatus(int exitCode, String msg) {
        this.exitCode = exitCode;
        this.message = msg;
    }

    public String getStatusMessage() {
        return this.message;
    }

    public int getStatus() {
        return this.exitCode;
    }

    /**
     * Scans every constant for a matching code; a code with no constant, such as 7, gives "Unknown
     * exit status: 7" rather than null.
     */
    public static String getStatusMessage(int exitCode) {
        for (VPInterfaceExitStatus vpStatus : VPInterfaceExitStatus.values()) {
            if (vpStatus.getStatus() == exitCode)
                return vpStatus.getStatusMessage();
        }
        return "Unknown exit status: " + exitCode;
    }

    /**
     * Only code 2 succeeds; code 1, where the study exists without 3D/4D data, counts as failure.
     */
    public static boolean isSuccessState(int exitCode) {
        return STUDY_EXISTS_WITH_3D4D_DATA.getStatus() == exitCode;
    }
}
