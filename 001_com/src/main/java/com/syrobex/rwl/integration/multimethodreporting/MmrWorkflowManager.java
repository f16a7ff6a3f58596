/*
 * Coordinates the multi-method reporting dictation workflow between a communication thread and the
 * Swing event dispatch thread (EDT). Every public entry point except setVisibleInternal and the
 * three component setters must be called off the EDT. Several of them first wait for the dictation
 * component to report initialization. Dictation work is then queued as EdtWorkflowCallable tasks
 * on one shared WorkflowCallableSerializer. Blocking calls wait on the returned TaskController and
 * rethrow runtime failures, while non-blocking calls return at once. A session lock listener
 * registered at construction suspends the current dictation on lock and restores it on unlock, and
 * the first setCurrent call requests that the window be shown.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.integration.multimethodreporting.communicator.PostInitializationConfigurationData;
import com.syrobex.rwl.integration.multimethodreporting.external.SessionLockListener;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.IvCommunicator;
import com.syrobex.rwl.multimethodreporting.DictationType;
import com.syrobex.rwl.multimethodreporting.MultiMethodConfirmation;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;
import com.syrobex.rwl.multimethodreporting.MultiMethodReportingDictation;
import com.syrobex.rwl.multimethodreporting.OrderInfo;
import com.syrobex.rwl.multimethodreporting.template.MatchingTemplateInformation;
import com.syrobex.tools.lib.RuntimeUtilities;
import com.syrobex.tools.lib.concurrent.CancellationException;
import com.syrobex.tools.lib.concurrent.ExecutionException;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

public class MmrWorkflowManager implements MultiMethodReportingInterface, MultiMethodReportingInternalInterface {

    /**
     * Package-visible so the queued callables and MmrWorkflowManagerUtils helpers can reach the
     * dictations by order id.
     */
    final DictationManager mDictationManager;
    /**
     * Single queue for all dictation work; setCurrent adds to it directly, every other path goes
     * through invokeOnTheDictationSerializer.
     */
    private final WorkflowCallableSerializer mDictationManagementSerializer;
    private final SessionLockNotifier mSessionLockNotifier;

    /**
     * Starts false and is flipped once by showApplicationOnFirstSetCurrent, so only the first
     * setCurrent requests visibility.
     */
    private final AtomicBoolean mFirstSetCurrentTracker = new AtomicBoolean();
    /**
     * This is used to keep track of the opened orders so that switch dictation won't be cancelled if the user rapidly
     * toggled a newly opened order but the dictation is already for that order.
     */
    private final Set mOpenedOrders = Sets.newHashSet();

    /**
     * Assigned on the EDT through setIvCommunicator and read by the lock-data callable queued in
     * setLockInformation.
     */
    IvCommunicator mIvCommunicator;
    MmrExitListener mExitListener;
    MmrWindowModel mMmrWindowModel;
    /**
     * Volatile because it is assigned by setMModalMethodImpl and read on the communication thread
     * and inside queued callables; it stays null until set, which isInitialized reports as not
     * initialized.
     */
    volatile MModalMethods mModalMethods;

    /**
     * Operations this manager needs from the dictation component: the initialization check polled
     * before work and the repositories and settings it pushes data into.
     */
    public static interface MModalMethods {
        boolean isInitialized();
        void setPassword(String password);
        void setQuickTexts(List quicktexts);
        void setTemplates(List templates);
        void setVoiceRecognitionDictionaryDialogVisible(boolean visible);
        void setSpellingDictionary(List<String> words);
        PostInitializationConfigurationData getPostInitializationConfigurationData();
    }

    /**
     * Registers the lock listener here, so events raised through setSessionLocked suspend and
     * restore this manager's dictations.
     */
    public MmrWorkflowManager(DictationManager dictationManager, SessionLockNotifier sessionLockNotifier) {
        mDictationManager = dictationManager;
        mDictationManagementSerializer = new WorkflowCallableSerializer();
        mSessionLockNotifier = sessionLockNotifier;
        mSessionLockNotifier.addSessionLockListener(createInteruptDictationOnSessionLockedListener());
    }

    public void setMModalMethodImpl(final MModalMethods mModalMethodImpl) {
        mModalMethods = mModalMethodImpl;
    }

    @Override
    public void setCurrent(final UniversalWorkflowItemId orderId) {
        Preconditions.checkNotNull(orderId);

        ensureCommunicationThread();
        MmrWorkflowManagerUtils.waitForInitialization(this);
        RuntimeUtilities.printMemoryUse();
        // Set the visible property after the dictation completely initialized.
        showApplicationOnFirstSetCurrent();
        // Opening an order records it; a repeat open of the same id, such as toggling back to it
        // quickly, is queued as coalescable, while a first open is always queued as a plain task.
        final boolean previouslyOpened = mOpenedOrders.contains(orderId);
        mOpenedOrders.add(orderId);

        if (previouslyOpened) {
            mDictationManagementSerializer.addCoalescable(new SwitchDictationCallable(mDictationManager, orderId));
        } else {
            mDictationManagementSerializer.add(new SwitchDictationCallable(mDictationManager, orderId));
        }
    }

    @Override
    public void discard(final UniversalWorkflowItemId orderId) {
        ensureCommunicationThread();

        Preconditions.checkNotNull(orderId);

        MmrWorkflowManagerUtils.waitForInitialization(this);

        DebugUtilities.printTrace("MMR Workflow Manager Discarding: " + orderId);
        // Forgetting the order means a later setCurrent for the same id counts as a first open
        // again and is queued without coalescing.
        mOpenedOrders.remove(orderId);
        // Queued asynchronously, so discard returns before the dictation is actually removed.
        invokeOnTheDictationSerializerAsynchronously(MmrWorkflowManagerUtils.createDiscardCallable(mDictationManager, orderId));
    }

    @Override
    public ReportContent finalizeReportText(final UniversalWorkflowItemId orderId) {
        ensureCommunicationThread();
        // Blocks until the callable has run; if no dictation exists for the id, Guava's
        // Optional.get throws IllegalStateException, which reaches the caller unchanged as a
        // RuntimeException.
        return (ReportContent) invokeOnTheDictationSerializerSynchronously(new EdtWorkflowCallable<ReportContent>() {
            @Override
            public ReportContent call() {
                MultiMethodReportingDictation dictation = mDictationManager.getDictation(orderId).get();
                return dictation.finalizeReportText();
            }
        });
    }

    @Override
    public File finalizeDictation(final UniversalWorkflowItemId orderId) throws MultiMethodDictationException {
        ensureCommunicationThread();
        return (File) invokeOnTheDictationSerializerSynchronously(new EdtWorkflowCallable<File>() {
            @Override
            public File call() throws MultiMethodDictationException {
                MultiMethodReportingDictation dictation = mDictationManager.getDictation(orderId).get();
                return dictation.getAudioFile();
            }
        });
    }

    @Override
    public MultiMethodConfirmation confirmClosing(final UniversalWorkflowItemId orderId) {
        ensureCommunicationThread();
        return (MultiMethodConfirmation) invokeOnTheDictationSerializerSynchronously(new EdtWorkflowCallable<MultiMethodConfirmation>() {
            @Override
            public MultiMethodConfirmation call() {
                MultiMethodReportingDictation dictation = mDictationManager.getDictation(orderId).get();
                return dictation.confirmClosing();
            }
        });
    }

    @Override
    public void exit() {
        ensureCommunicationThread();
        // Synchronous, so exit returns only after the exit listener has run.
        invokeOnTheDictationSerializerSynchronously(new EdtWorkflowCallable<Void>() {
            @Override
            public Void call() {
                // Asserts that the queued callable executes on the EDT before notifying the
                // listener.
                GuiUtilities.Event.EventQueueUtilities.ensureEventDispatcherThread();
                mExitListener.onExit();
                return null;
            }
        });
    }

    @Override
    public void setReportTemplates(final List templates) {
        ensureCommunicationThread();
        MmrWorkflowManagerUtils.waitForInitialization(this);

        // Asynchronous: the method returns before the templates reach the component, and the trace
        // line is printed only once they have been stored.
        invokeOnTheDictationSerializerAsynchronously(new EdtWorkflowCallable<Void>() {
            @Override
            public Void call() {
                mModalMethods.setTemplates(templates);
                DebugUtilities.printTrace("The report templates have been stored in the template repository.");
                return null;
            }
        });
    }

    @Override
    public void setQuickTexts(final List quickTexts) {
        ensureCommunicationThread();
        MmrWorkflowManagerUtils.waitForInitialization(this);

        invokeOnTheDictationSerializerAsynchronously(new EdtWorkflowCallable<Void>() {
            @Override
            public Void call() {
                mModalMethods.setQuickTexts(quickTexts);
                DebugUtilities.printTrace("The quick texts have been stored in the external app quick text repository.");
                return null;
            }
        });
    }

    @Override
    public void openAddWord() {
        ensureCommunicationThread();
        MmrWorkflowManagerUtils.waitForInitialization(this);
        invokeOnTheDictationSerializerAsynchronously(new EdtWorkflowCallable<Void>() {
            @Override
            public Void call() {
                // Shows the main window before opening the dictionary dialog so the dialog has a
                // visible parent context.
                mMmrWindowModel.setVisible(true);
                mModalMethods.setVoiceRecognitionDictionaryDialogVisible(true);
                return null;
            }
        });
    }

    @Override
    public void sendOrderInformation(final UniversalWorkflowItemId orderId, final OrderInfo orderInfo,
            final MatchingTemplateInformation templateInfo) {

        ensureCommunicationThread();
        // Unlike setCurrent, this does not wait for initialization; the refresh is only queued
        // behind earlier work.
        invokeOnTheDictationSerializerAsynchronously(new EdtWorkflowCallable<Void>() {
            @Override
            public Void call() throws MultiMethodDictationException {
                MmrWorkflowManagerUtils.refreshOrderInfo(mDictationManager, orderId, orderInfo, templateInfo);
                return null;
            }
        });
    }

    @Override
    public void setLockInformation(final UniversalWorkflowItemId orderId, final DictationType dictationType,
            final Optional lockInfo) {
        ensureCommunicationThread();
        invokeOnTheDictationSerializerAsynchronously(new EdtWorkflowCallable<Void>() {
            @Override
            public Void call() throws MultiMethodDictationException {
                // Passes mIvCommunicator as read when the callable runs, not when the call was
                // made.
                MmrWorkflowManagerUtils.setLockData(mDictationManager, orderId, dictationType, lockInfo, mIvCommunicator);
                return null;
            }
        });
    }

    @Override
    public void setVisible(final boolean visible) {
        ensureCommunicationThread();

        // Blocks the communication thread until the EDT has applied the change; the NoThrows
        // variant keeps failures from reaching the caller.
        EventQueueUtilities.invokeAndWaitFromAnyThreadNoThrows(new Runnable() {
            @Override
            public void run() {
                setVisibleNoThreadCheck(visible);
            }
        });
    }

    @Override
    public void setVisibleInternal(boolean visible) {
        // For callers already on the EDT, where invokeAndWait cannot be used.
        EventQueueUtilities.ensureEventDispatcherThread();
        setVisibleNoThreadCheck(visible);
    }

    @Override
    public void setSessionLocked(boolean locked) {
        ensureCommunicationThread();
        // Listeners run on this communication thread; the registered lock listener then queues its
        // own work.
        mSessionLockNotifier.fireSessionLockEvent(locked);
    }

    @Override
    public void setPassword(final String password) {
        ensureCommunicationThread();
        MmrWorkflowManagerUtils.waitForInitialization(this);
        // Called directly on the communication thread after initialization, not through the
        // serializer, so it is not ordered against queued tasks.
        mModalMethods.setPassword(password);
    }

    /**
     * Polled by MmrWorkflowManagerUtils.waitForInitialization; false while no component is
     * attached, otherwise the component's own flag decides.
     */
    synchronized boolean isInitialized() {
        ensureCommunicationThread();
        if (mModalMethods == null) {
            return false;
        }
        return mModalMethods.isInitialized();
    }

    public void setIvCommunicator(IvCommunicator communicator) {
        EventQueueUtilities.ensureEventDispatcherThread();
        mIvCommunicator = communicator;
    }

    public void setExitListener(MmrExitListener exitListener) {
        EventQueueUtilities.ensureEventDispatcherThread();
        mExitListener = exitListener;
    }

    public void setMmrWindowModel(MmrWindowModel model) {
        EventQueueUtilities.ensureEventDispatcherThread();
        mMmrWindowModel = model;
    }

    /**
     * Guards the entry points that block or wait, which would stall the UI if run on the EDT.
     */
    static void ensureCommunicationThread() {

        GuiUtilities.Event.EventQueueUtilities.ensureNotEventDispatcherThread();
    }

    private void showApplicationOnFirstSetCurrent() {
        // compareAndSet lets exactly one caller win even if several threads race; later calls
        // leave visibility alone.
        if (mFirstSetCurrentTracker.compareAndSet(false, true)) {
            setVisible(true);
        }
    }

    final void invokeOnTheDictationSerializerAsynchronously(EdtWorkflowCallable<Void> closure) {
        invokeOnTheDictationSerializer(closure, false);
    }

    final Object invokeOnTheDictationSerializerSynchronously(EdtWorkflowCallable<?> closure) {
        return invokeOnTheDictationSerializer(closure, true);
    }

    /**
     * Maps task outcomes to unchecked exceptions: an IllegalArgumentException thrown inside a
     * callable is rethrown as is, while a checked MultiMethodDictationException arrives wrapped in
     * IllegalStateException with it as the cause.
     */
    private Object invokeOnTheDictationSerializer(EdtWorkflowCallable<?> callable, final boolean blocking) {
        // Waiting on the serializer from the EDT could block the EDT while queued EDT callables
        // wait for it, so this is rejected up front.
        if (SwingUtilities.isEventDispatchThread()) {
            throw new IllegalStateException("This should not be called on the EDT.");
        }
        try {
            TaskController<?> task = mDictationManagementSerializer.add(callable);
            if (blocking) {
                // For async calls the task result is never read, so failures there are not
                // reported to the caller.
                return task.get();
            } else {
                return null;
            }
        } catch (CancellationException e) {
            throw new IllegalStateException("Unexpected cancellation exception.");
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException("Unhandled exception. You should catch checked exception in the "
                    + "WorkflowCallable!!", cause);
        } catch (InterruptedException e) {
            throw new IllegalStateException("Unexpected InterruptedException.", e);
        }
    }

    private SessionLockListener createInteruptDictationOnSessionLockedListener() {
        return new SessionLockListener() {
            // Shared by both callbacks: sessionLocked stores the dictation that was current, and
            // sessionUnlocked restores it.
            Optional<MultiMethodReportingDictation> mInterruptedDictation = Optional.absent();

            @Override
            public void sessionUnlocked() {
                ensureCommunicationThread();
                invokeOnTheDictationSerializerAsynchronously(new EdtWorkflowCallable<Void>() {
                    @Override
                    public Void call() {
                        // Suspension on lock is expected to have cleared the current dictation, so
                        // finding one here throws IllegalStateException.
                        Preconditions.checkState(!mDictationManager.getCurrentDictation().isPresent(),
                                "There should be no current dictation if the session is locked.");
                        // Nothing was current when the session was locked, so there is nothing to
                        // restore.
                        if (!mInterruptedDictation.isPresent()) {
                            // noop.
                            return null;
                        }
                        mDictationManager.setCurrentDictation(mInterruptedDictation.get());
                        return null;
                    }
                });
            }

            @Override
            public void sessionLocked() {
                ensureCommunicationThread();
                // Synchronous, so the dictation is suspended before the lock event returns to the
                // communication thread.
                invokeOnTheDictationSerializerSynchronously(new EdtWorkflowCallable<Void>() {
                    @Override
                    public Void call() {
                        mInterruptedDictation = mDictationManager.getCurrentDictation();
                        mDictationManager.suspendCurrentDictation();
                        return null;
                    }
                });
            }
        };
    }

    @Override
    public void setSpellingDictionary(final List<String> words) {
        ensureCommunicationThread();
        MmrWorkflowManagerUtils.waitForInitialization(this);
        // Like setPassword, runs directly on the communication thread rather than on the
        // serializer.
        mModalMethods.setSpellingDictionary(words);
        DebugUtilities.printTrace("The spelling dictionary has been stored in the provider.");
    }

    final void setVisibleNoThreadCheck(boolean visible) {
        // When the window is hidden and getCurrentDictation returns null, the request is dropped
        // whether visible is true or false; otherwise the window model is updated.
        if (!mMmrWindowModel.isVisible() && mDictationManager.getCurrentDictation() == null) {
            DebugUtilities.printTrace("Ignoring set visible because there is no dictation opened");
            return;
        }
        mMmrWindowModel.setVisible(visible);
    }

    @Override
    public PostInitializationConfigurationData getPostInitializationConfigurationData() {
        ensureCommunicationThread();
        MmrWorkflowManagerUtils.waitForInitialization(this);
        // Waits for initialization first, because the data comes from the component attached
        // through setMModalMethodImpl.
        return mModalMethods.getPostInitializationConfigurationData();
    }
}
