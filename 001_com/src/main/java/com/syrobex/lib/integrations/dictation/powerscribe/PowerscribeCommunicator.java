/*
 * Wraps a PowerScribe bridge so that dictation work (login, creating, saving and closing reports,
 * and reading report and user data) all runs through one executor with the same guard and error
 * handling. Each public method builds a Callable that forwards to the bridge and hands it to
 * callServiceExceptionMethod. That method returns null without calling the bridge until initialize
 * has set the loaded flag. Many getters turn that null into a default such as -1, 0, false, an
 * empty set or empty text, while createNewReport, uniqueIDToAccession and the accession, state and
 * patient id getters return it unchanged.
 */
package com.syrobex.lib.integrations.dictation.powerscribe;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.integration.CallableExecutor;
import com.syrobex.rwl.integration.SynchronousCallableExecutor;
import com.syrobex.rwl.integration.powerscribe.bidirectional.com32server.PowerscribeDictation;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.Callable;

public class PowerscribeCommunicator {
    /**
     * Every bridge call goes through this one executor, and the exceptions it raises are sorted
     * out in callServiceExceptionMethod.
     */
    private final CallableExecutor mMethodExecutor = new SynchronousCallableExecutor();
    final PowerscribeBridgeInterface mPowerScribe;
    /**
     * Value of getCurrentReport that isReportOpened reads as no open report, alongside the -1 that
     * getCurrentReport returns when it gets no answer.
     */
    public static final int NO_REPORT_OPENED = 0;
    /**
     * Written by initialize and read before every bridge call; volatile, so a thread making a call
     * sees an initialize done on another thread.
     */
    private volatile boolean mIsLoaded = false;

    public PowerscribeCommunicator(PowerscribeBridgeInterface bridge) {
        mPowerScribe = bridge;
    }

    public void login(final String url, final String username, final String password) throws PowerscribeException {
        // When the library is not loaded, this and the other void operations do nothing but log a
        // warning, and the caller gets no exception.
        callServiceExceptionMethod(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                mPowerScribe.login(url, username, password);
                return null;
            }
        });
    }

    public void logoff() throws PowerscribeException {
        callServiceExceptionMethod(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                mPowerScribe.logoff();
                return null;
            }
        });
    }

    /**
     * The varargs accession numbers reach the bridge as one array; the result is null when the
     * library is not loaded or initialization failed.
     */
    public PowerscribeDictation createNewReport(final boolean isAddendum, final String... accessionNumbers)
            throws PowerscribeException {
        return callServiceExceptionMethod(new Callable<PowerscribeDictation>() {
            @Override
            public PowerscribeDictation call() throws Exception {
                return mPowerScribe.createNewReport(isAddendum, accessionNumbers);
            }
        });
    }

    public void completeCurrentReport() throws PowerscribeException {
        callServiceExceptionMethod(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                mPowerScribe.completeCurrentReport();
                return null;
            }
        });
    }

    public void saveCurrentReport() throws PowerscribeException {
        callServiceExceptionMethod(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                mPowerScribe.saveCurrentReport();
                return null;
            }
        });
    }

    public void closeCurrentReport() throws PowerscribeException {
        callServiceExceptionMethod(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                mPowerScribe.closeCurrentReport();
                return null;
            }
        });
    }

    /**
     * The id is passed through unchecked; no local validation is done before the bridge deletes
     * the report.
     */
    public void deleteReport(final int reportId) throws PowerscribeException {
        callServiceExceptionMethod(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                mPowerScribe.deleteReport(reportId);
                return null;
            }
        });

    }

    public void show() throws PowerscribeException {
        callServiceExceptionMethod(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                mPowerScribe.show();
                return null;
            }
        });
    }

    public void hide() throws PowerscribeException {
        callServiceExceptionMethod(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                mPowerScribe.hide();
                return null;
            }
        });
    }

    public void editReport(final int reportId) throws PowerscribeException {
        callServiceExceptionMethod(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                mPowerScribe.editReport(reportId);
                return null;
            }
        });
    }

    /**
     * Unlike accessionToUniqueID, a null from the guard is returned as is here, so callers must
     * check for it.
     */
    public ImmutableSet<String> uniqueIDToAccession(final int uniqueId) throws PowerscribeException {
        return callServiceExceptionMethod(new Callable<ImmutableSet<String>>() {
            @Override
            public ImmutableSet<String> call() throws Exception {
                return mPowerScribe.uniqueIDToAccession(uniqueId);
            }
        });
    }

    public ImmutableSet<Integer> accessionToUniqueID(final String accessionNumber) throws PowerscribeException {
        ImmutableSet<Integer> returnValue = callServiceExceptionMethod(new Callable<ImmutableSet<Integer>>() {
            @Override
            public ImmutableSet<Integer> call() throws Exception {
                return mPowerScribe.accessionToUniqueID(accessionNumber);
            }
        });
        // Null from the guard becomes an empty set, so callers can iterate the result without a
        // null check.
        return returnValue == null ? ImmutableSet.<Integer> of() : returnValue;
    }

    public int getIsVisible() throws PowerscribeException {
        Integer bool = callServiceExceptionMethod(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return mPowerScribe.getIsVisible();
            }
        });
        // -1 stands for no answer here, whether because the library was not loaded or because
        // initialization failed.
        return bool == null ? -1 : bool;
    }

    public int getCurrentReport() throws PowerscribeException {
        Integer bool = callServiceExceptionMethod(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return mPowerScribe.getCurrentReport();
            }
        });
        // Same -1 default as getIsVisible; isReportOpened depends on it to tell no answer apart
        // from a real report id.
        return bool == null ? -1 : bool;
    }

    public boolean isReportOpened() throws PowerscribeException {
        int currentReport = getCurrentReport();
        // For example, a current report of 42 gives true, a bridge value of 0 gives false, and an
        // unloaded library gives -1 and so also false.
        return currentReport != NO_REPORT_OPENED && currentReport != -1;
    }

    public Collection<Integer> getReportsByAccession(final String accessionNumber) throws PowerscribeException {
        Set<Integer> reportIds = callServiceExceptionMethod(new Callable<Set<Integer>>() {
            @Override
            public Set<Integer> call() throws Exception {
                return mPowerScribe.getReportsByAccessionNumber(accessionNumber);
            }
        });
        // An empty immutable set replaces null; otherwise the bridge's set is returned directly,
        // not copied.
        return reportIds == null ? ImmutableSet.<Integer> of() : reportIds;
    }

    public void disableUiElements() throws PowerscribeException {
        callServiceExceptionMethod(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                mPowerScribe.disableUiElements();
                return null;
            }
        });
    }

    /**
     * Forwards the profile type and flag unchanged; nothing is stored locally, so getUserProfile
     * always asks the bridge again.
     */
    public void setUserProfile(final UserProfileType profileType, final boolean isEnabled) throws PowerscribeException {
        callServiceExceptionMethod(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                mPowerScribe.setUserProfile(profileType, isEnabled);
                return null;
            }
        });
    }

    public boolean getUserProfile(final UserProfileType profileType) throws PowerscribeException {
        Boolean bool = callServiceExceptionMethod(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return mPowerScribe.getUserProfile(profileType);
            }
        });
        // With no answer the profile reads as disabled, so an unloaded library looks the same as a
        // profile that is turned off.
        return bool == null ? false : bool;
    }

    public int getCurrentAudioLength() throws PowerscribeException {
        Integer bool = callServiceExceptionMethod(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return mPowerScribe.getCurrentAudioLength();
            }
        });
        // No answer gives a length of 0, the same as an empty recording.
        return bool == null ? 0 : bool;
    }

    public ReportText getReportText(final int reportId) throws PowerscribeException {
        ReportText bool = callServiceExceptionMethod(new Callable<ReportText>() {
            @Override
            public ReportText call() throws Exception {
                return mPowerScribe.getReportText(reportId);
            }
        });
        // No answer gives empty text of type NONE rather than null, so callers can read the text
        // and type without a null check.
        return bool == null ? new ReportText("", ReportTextType.NONE) : bool;
    }

    public String getLeadingAccessionNumber(final int reportId) throws PowerscribeException {
        return callServiceExceptionMethod(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return mPowerScribe.getLeadingAccessionNumber(reportId);
            }
        });
    }

    public String getReportState(final int reportId) throws PowerscribeException {
        return callServiceExceptionMethod(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return mPowerScribe.getReportState(reportId);
            }
        });
    }

    public boolean isAddendum(final int reportId) throws PowerscribeException {
        Boolean bool = callServiceExceptionMethod(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return mPowerScribe.isAddendum(reportId);
            }
        });
        // Null counts as false, so a report is treated as an addendum only when the bridge
        // explicitly says so.
        return bool != null && bool;
    }

    public String getPatientId(final int reportId) throws PowerscribeException {
        return callServiceExceptionMethod(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return mPowerScribe.getPatientId(reportId);
            }
        });
    }

    public int getCurrentUserId() throws PowerscribeException {
        Integer bool = callServiceExceptionMethod(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return mPowerScribe.getCurrentUserId();
            }
        });
        return bool == null ? -1 : bool;
    }

    public String getSignatorId(final int reportId) throws PowerscribeException {
        String signatorId = callServiceExceptionMethod(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return mPowerScribe.getSignatorId(reportId);
            }
        });
        // Unlike getPatientId, a missing signator id comes back as an empty string.
        return signatorId == null ? "" : signatorId;
    }

    /**
     * Must run before any other method does real work; the flag becomes true only after load
     * returns normally.
     */
    public void initialize() {
        try {
            mPowerScribe.load();
            mIsLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            // The flag is cleared before the error is rethrown, so a failed reload also disables a
            // communicator that was loaded before; other unchecked failures from load leave the
            // flag as it was.
            mIsLoaded = false;
            throw e;
        }

    }

    public boolean isLoaded() {
        return mIsLoaded;
    }

    /**
     * Runs the callable on the executor. Returns null when the native library is not loaded
     * or PowerScribe failed to initialize.
     */
    @SuppressWarnings("unchecked")
    private <CallableReturn> CallableReturn callServiceExceptionMethod(Callable<CallableReturn> callable)
            throws PowerscribeException {
        try {
            // The check is made on every call, so calls made before initialize are dropped with a
            // warning and return null.
            if (!isLoaded()) {
                DebugManager.getDefault().printWarning(
                        "PowerScribeCommunicator: Ignoring request to PowerScribe "
                                + "since the native library was not loaded yet.");
                return null;
            }
            return mMethodExecutor.execute(callable);
        } catch (InitializationException e) {
            DebugManager.getDefault().printException("There was an exception initializing PowerScribe.", e);
            return null;
        } catch (PowerscribeException e) {
            // Rethrown with its own type, and caught before the Throwable clause, so callers can
            // handle PowerScribe failures apart from other errors.
            throw e;
        } catch (Throwable t) {
            // Any other failure, checked exceptions from the bridge or errors alike, is wrapped in
            // a RuntimeException so this method needs to declare only PowerscribeException.
            throw new RuntimeException(t);
        }
    }
}
