/*
 * Decides which renderer a 3D view uses, through a hierarchical state machine that reacts to
 * volume data contexts being set or released, to render failures and to control signals. Callers
 * use dispatch and signal. Each one passes the state machine call to
 * EventQueueUtilities.invokeNowOrLater through an EdtDispatcher, then runs the work the handlers
 * put in mRunnableQueue on the calling thread until both are finished. State changes happen inside
 * the handlers, while creating, installing and closing renderers is queued, so the Listener sees
 * those changes in FIFO order after the transition. A load-progress renderer is shown while a
 * volume loads, and a message renderer is shown when rendering fails or cannot recover.
 */
package Viewer.View3D.Fovia.rendering;

import com.syrobex.core.eventrecording.lib.EventRecorder;
import com.syrobex.core.statemachine.lib.AbstractStateMachine;
import com.syrobex.core.statemachine.lib.Event;
import com.syrobex.core.statemachine.lib.EventStatus;
import com.syrobex.core.statemachine.lib.FinalState;
import com.syrobex.core.statemachine.lib.InitialState;
import com.syrobex.core.statemachine.lib.ReturnStatus;
import com.syrobex.core.statemachine.lib.State;
import com.syrobex.core.statemachine.lib.StateEntryHandler;
import com.syrobex.core.statemachine.lib.StateEventHandler;
import com.syrobex.core.statemachine.lib.StateExitHandler;
import com.syrobex.core.statemachine.lib.StateSignalHandler;
import com.syrobex.core.statemachine.lib.States;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.logging.DebugEventRecorder;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.rendering.ImageRenderParameters;
import com.syrobex.volumerendering.lib.client.ConnectionParameters;
import com.syrobex.volumerendering.lib.client.VolumeDataContext;
import com.syrobex.volumerendering.lib.client.VolumeRenderingException;
import com.syrobex.volumerendering.lib.client.VolumeSourceDataset;
import com.syrobex.volumerendering.lib.logging.Logger;
import GuiUtilities.Event.EventQueueUtilities;

import java.awt.geom.Point2D;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class RenderController
{
    //////////////////////////
    // states
    //////////////////////////

    private static final String TOP = "top";
    /**
     * Entered on RELEASE_SIG. It absorbs context events and reload requests, and the next
     * RenderEvent sends it back to CONTEXT_IS_AVAILABLE or NO_CONTEXT_AVAILABLE.
     */
    private static final String RELEASED = "released";
    /**
     * Holds no usable context. On entry it starts VOLUME_LOADING when the source dataset is
     * usable, and otherwise sends SOURCE_NOT_USABLE_SIG.
     */
    private static final String NO_CONTEXT_AVAILABLE = "noContextAvailable";
    private static final String VOLUME_LOADING = "volumeLoading";
    private static final String CONTEXT_IS_AVAILABLE = "contextIsAvailable";
    private static final String RENDER = "render";
    /**
     * ASYNC_RENDER and SYNC_RENDER are the two children of RENDER. renderEntry picks one from the
     * synchronous-rendering flag given to the constructor.
     */
    private static final String ASYNC_RENDER = "asyncRender";
    private static final String SYNC_RENDER = "syncRender";
    /**
     * Shows a message renderer built from mLongRenderMsg and mShortRenderMsg. Its child
     * CANNOT_RECOVER also ignores context events and RELEASE_SIG.
     */
    private static final String CANNOT_RENDER = "cannotRender";
    private static final String CANNOT_RECOVER = "cannotRecover";
    private static final String CLOSED = "closed";

    //////////////////////////
    // signals
    //////////////////////////

    private static final String SOURCE_NOT_USABLE_SIG = "SOURCE_NOT_USABLE_SIG";

    /**
     * Handled in TOP by moving to VOLUME_LOADING. RELEASED and VOLUME_LOADING ignore it.
     */
    static final String RELOAD_VOLUME_SIG = "RELOADE_VOLUME_SIG";

    /**
     * Handled in TOP by moving to the final closed state, which unregisters the mediator from the
     * dataset.
     */
    static final String CLOSE_SIG = "CLOSE_SIG";

    /**
     * Handled in TOP by moving to RELEASED. CANNOT_RECOVER absorbs it, so a state that cannot
     * recover is never released this way.
     */
    static final String RELEASE_SIG = "RELEASE_SIG";

    /**
     * Only ASYNC_RENDER handles this signal. It moves to CANNOT_RENDER with a generic message.
     */
    static final String RENDERER_IS_STALE_SIG = "RENDERER_IS_STALE_SIG";

    /**
     * Shared by the state machines of all controllers and passed to each machine's superclass
     * constructor.
     */
    static final EventRecorder mEventRecorder = new DebugEventRecorder(DebugManager.getDefault());

    //////////////////////////
    // constructors
    //////////////////////////

    RenderController(boolean syncRendering, VolumeSourceDataset sourceDataset, Listener listener,
                        SourceDatasetInfo sourceDatasetInfo, PipelineVolumeRendererProvider provider)
    {
        mProvider = provider;
        mSourceDataset = sourceDataset;
        mListener = listener;
        mSourceDatasetInfo = sourceDatasetInfo;

        // The machine is built after all final fields are assigned, because its constructor and
        // initial state read mSourceDataset and mSourceDatasetInfo.
        mControllerSM = new RenderControllerSM(syncRendering);
        mControllerSM.init();
    }

    //////////////////////////
    // dispatching
    //////////////////////////

    void dispatch(final Object signal)
    {
        // Creating the dispatcher performs the whole call: its constructor schedules doRun and
        // blocks, draining queued renderer work, until doRun and that work have finished.
        new EdtDispatcher()
        {
            void doRun()
            {
                mControllerSM.dispatch(signal);
            }
        };
    }

    void signal(final String signal)
    {
        new EdtDispatcher()
        {
            void doRun()
            {
                mControllerSM.signal(signal);
            }
        };
    }

    /**
     * Reports true whenever no renderer can be asked: the dataset has no context, the state name
     * is exactly NO_CONTEXT_AVAILABLE, or no pipeline renderer is installed. Otherwise the
     * renderer decides, given the dataset's current context.
     */
    boolean isModified()
    {
        VolumeDataContext volumeDataContext = mControllerSM.getVolumeDataContext();
        if (volumeDataContext == null)
            return true;
        if (mControllerSM.getStateName().equals(NO_CONTEXT_AVAILABLE))
            return true;
        return mControllerSM.mPipelineRenderer != null ? mControllerSM.mPipelineRenderer.isModified(volumeDataContext) : true;
    }

    /**
     * Lets collaborators request a render pass through the same listener the state machine uses.
     */
    public void needRenderPass()
    {
        mListener.needRenderPass();
    }

    //////////////////////////
    // fields
    //////////////////////////

    // work queued by the state machine, run by the dispatching thread
    final LinkedBlockingQueue mRunnableQueue = new LinkedBlockingQueue();

    /**
     * Created once in the constructor. Every dispatch and signal call goes to it.
     */
    RenderControllerSM mControllerSM;
    /**
     * Passed to every renderer built here. On each entry to CONTEXT_IS_AVAILABLE it is given the
     * new valid context and the dataset's volume-rendering capability.
     */
    final PipelineVolumeRendererProvider mProvider;
    /**
     * Supplies the current VolumeDataContext and the usability checks, and has its context
     * released when a renderer turns out invalid.
     */
    final VolumeSourceDataset mSourceDataset;
    final Listener mListener;
    /**
     * Used here only for identifiers written into log messages.
     */
    final SourceDatasetInfo mSourceDatasetInfo;

    //////////////////////////
    // interface Renderer
    //////////////////////////

    interface Renderer
    {
        /**
         * The RENDER state treats a VolumeRenderingException as fatal to the renderer only when
         * hasValidRenderer is false. Otherwise it stays put so the next request retries.
         */
        ImageRenderParameters render(RenderEvent renderEvent) throws VolumeRenderingException;

        Coordinate4D getWorldCoordinate(Point2D screenPos);

        /**
         * Called from the work queued by closePipelineRenderer, just before the listener is given
         * null.
         */
        void close();

        /**
         * Consulted by isModified with the dataset's current context.
         */
        boolean isModified(VolumeDataContext volumeDataContext);

        /**
         * Used in RENDER when a new valid context arrives, so the installed renderer is kept
         * rather than rebuilt.
         */
        void changeVolumeDataContext(VolumeDataContext volumeDataContext);
    }

    //////////////////////////
    // inner interface Listener
    //////////////////////////

    interface Listener
    {
        /**
         * Receives each newly installed renderer, and null after one is closed.
         */
        void setPipelineRenderer(Renderer pipelineRenderer);

        void needRenderPass();

        /**
         * Called when VOLUME_LOADING finds no usable context. It receives the mediator that this
         * machine registers as a listener on the dataset.
         */
        void loadVolume(RenderMediator renderMediator);
    }

    //////////////////////////
    // interface SourceDatasetInfo
    //////////////////////////

    interface SourceDatasetInfo
    {
        String getInstanceUid();

        String getOriginalDatasetSeriesUid();

        String getResliceUid();
    }

    //////////////////////////
    // inner class RenderControllerSM
    //////////////////////////

    @States(states = {@State(name = RELEASED, parent = TOP), @State(name = NO_CONTEXT_AVAILABLE, parent = TOP),
            @State(name = VOLUME_LOADING, parent = NO_CONTEXT_AVAILABLE),
            @State(name = CONTEXT_IS_AVAILABLE, parent = TOP, init = RENDER),
            @State(name = RENDER, parent = CONTEXT_IS_AVAILABLE), @State(name = ASYNC_RENDER, parent = RENDER),
            @State(name = SYNC_RENDER, parent = RENDER), @State(name = CANNOT_RENDER, parent = TOP),
            @State(name = CANNOT_RECOVER, parent = CANNOT_RENDER)})
    public class RenderControllerSM extends AbstractStateMachine
    {
        // Fixed at construction. It decides whether RENDER starts SYNC_RENDER or ASYNC_RENDER.
        private final boolean mIsSynchronousRendering;

        // Registered with the dataset in initial and removed in closed. It is also handed to
        // loadVolume and to the asynchronous renderer.
        final RenderMediator mRenderMediator;

        // Holds the context that was valid when NO_CONTEXT_AVAILABLE was last entered.
        // setValidContext and isContextAvailable refuse it so a lost context is not reused, and it
        // is cleared on entering CONTEXT_IS_AVAILABLE.
        private VolumeDataContext mInvalidContext = null;
        // Set by setValidContext and reset to null on entering NO_CONTEXT_AVAILABLE. A release
        // event in TOP counts only when it names this exact object.
        private VolumeDataContext mValidContext = null;

        // Both texts are assigned just before a move to CANNOT_RENDER or CANNOT_RECOVER. They are
        // read when the queued MessageRenderer is built.
        String mLongRenderMsg = null;
        String mShortRenderMsg = null;

        //////////////////////////
        // constructor
        //////////////////////////

        RenderControllerSM(boolean isSynchronousRendering)
        {
            // Each machine is named with the next value of the shared counter, e.g.
            // RenderControllerSM_0 and then RenderControllerSM_1.
            super("RenderControllerSM_"+Integer.toString(mInstance++), mEventRecorder);
            mIsSynchronousRendering = isSynchronousRendering;

            mRenderMediator = new RenderMediator(RenderController.this);
        }

        private volatile Renderer renderer;
        // The installed renderer, or null. setPipelineRenderer asserts it is null, so the exits of
        // CANNOT_RENDER, NO_CONTEXT_AVAILABLE and RENDER clear it at once, even though the close
        // itself is queued.
        Renderer mPipelineRenderer;

        //////////////////////////
        // state machine
        //////////////////////////

        @InitialState(init = "noContextAvailable")
        public final void initial()
        {
            Logger.getGlobalLogger().log("eb08c88a-6ef6-489d-8120-4db23ad8dcae",
                    RenderMessage.SERIES_INSTANCE_UID,
                    getName(),
                    mSourceDatasetInfo.getResliceUid(),
                    mSourceDatasetInfo.getInstanceUid(),
                    mSourceDatasetInfo.getOriginalDatasetSeriesUid());

            // Registering here and unregistering in closed ties the mediator's dataset listening
            // to the machine's lifetime.
            mRenderMediator.addVolumeSourceDataListener(mSourceDataset);
        }

        @FinalState
        public final void closed()
        {
            Logger.getGlobalLogger().log("99a44d03-65ac-484f-8731-cd0eeded71ae",
                    RenderMessage.CLOSED,
                    getName(),
                    mSourceDatasetInfo.getResliceUid());

            mRenderMediator.removeVolumeSourceDataListener(mSourceDataset);
        }

        @StateEventHandler(state = TOP)
        public final EventStatus top(RenderMediator.VolumeDataContextReleased dataContextReleased)
        {
            // Compared by identity, so a release of any other context, such as an older one, is
            // ignored. RENDER, RELEASED and CANNOT_RECOVER override this handler and ignore all
            // releases.
            if (dataContextReleased.mVolumeDataContext == mValidContext)
            {
                return transitionTo(NO_CONTEXT_AVAILABLE);
            }
            return ReturnStatus.HANDLED;
        }

        @StateEventHandler(state = TOP)
        public final EventStatus top(RenderMediator.VolumeDataContextSet dataContextSet)
        {
            // A context equal to the one just lost is refused and the state stays as it is. Any
            // other context becomes valid, and CONTEXT_IS_AVAILABLE is entered, whose init state
            // is RENDER.
            if (!setValidContext("822a2c4d-7b59-4f50-a2ca-cbdaacf8ab7c", dataContextSet))
            {
                return ReturnStatus.HANDLED;
            }
            return transitionTo(CONTEXT_IS_AVAILABLE);
        }

        @StateSignalHandler(state = TOP, signal = RELOAD_VOLUME_SIG)
        public final EventStatus topReloadVolume(Event event)
        {
            return transitionTo(VOLUME_LOADING);
        }

        @StateSignalHandler(state = TOP, signal = CLOSE_SIG)
        public final EventStatus topClose(Event event)
        {
            return transitionTo(CLOSED);
        }

        @StateSignalHandler(state = TOP, signal = RELEASE_SIG)
        public final EventStatus topReleaseSig(Event event)
        {
            return transitionTo(RELEASED);
        }

        @StateSignalHandler(state = TOP, signal = SOURCE_NOT_USABLE_SIG)
        public EventStatus topSourcNotUsableSig(Event event)
        {
            // These texts feed the message renderer installed on entry to CANNOT_RENDER, the
            // parent of CANNOT_RECOVER.
            mLongRenderMsg ="Cannot Reformat! Too many failed attempts.";
            mShortRenderMsg ="Cannot Reformat!";
            return transitionTo(CANNOT_RECOVER);
        }

        @StateEntryHandler(state = RELEASED)
        public final void releasedEntry()
        {
            Logger.getGlobalLogger().log("abfee7c0-526f-4497-9bb4-7489614118=CONTEXT_IS_AVAILABLEde",
                    RenderMessage.RELEASED,
                    getName(),
                    mSourceDatasetInfo.getResliceUid());
        }

        @StateEventHandler(state = RELEASED)
        public final EventStatus released(RenderEvent renderEvent)
        {
            Logger.getGlobalLogger().log("2b93cf47-89ab-43cd-adfa-1235b2a50067",
                    RenderMessage.UNRELEASED,
                    getName(),
                    mSourceDatasetInfo.getResliceUid());

            // A render request while released resumes rendering only if the context held before
            // release is still unreleased. Otherwise rendering waits for a new context.
            if (mValidContext != null && !mValidContext.isReleased())
            {
                return transitionTo(CONTEXT_IS_AVAILABLE);
            }
            return transitionTo(NO_CONTEXT_AVAILABLE);
        }

        @StateEventHandler(state = RELEASED)
        public final EventStatus released(RenderMediator.VolumeDataContextSet dataContextSet)
        {
            // Context changes and reloads are absorbed while released. The next RenderEvent
            // re-evaluates mValidContext instead.
            return ReturnStatus.HANDLED;
        }

        @StateEventHandler(state = RELEASED)
        public final EventStatus released(RenderMediator.VolumeDataContextReleased dataContextReleased)
        {
            return ReturnStatus.HANDLED;
        }

        @StateSignalHandler(state = RELEASED, signal = RELOAD_VOLUME_SIG)
        public final EventStatus released(Event event)
        {
            return ReturnStatus.HANDLED;
        }

        @StateEntryHandler(state = CANNOT_RENDER)
        public final void cannotRenderEntry()
        {
            Logger.getGlobalLogger().log("f892e963-94f0-418f-98d4-06f5e94888b2",
                    RenderMessage.CANNOT_RENDER,
                    getName(),
                    mSourceDatasetInfo.getResliceUid(),
                    mLongRenderMsg);

            // Queued work runs in FIFO order, so a close queued by the previous state's exit
            // reaches the listener before this renderer is installed.
            mRunnableQueue.add(new Runnable()
            {
                public void run()
                {
                    // The message fields are read when this work runs, not when it is queued.
                    setPipelineRenderer("0bf0f380-d478-44e8-a0eb-7ba158ae002d",
                            new MessageRenderer(mProvider, mLongRenderMsg, mShortRenderMsg));
                }
            });
        }

        @StateExitHandler(state = CANNOT_RENDER)
        public final void cannotRenderExit()
        {
            // The renderer is passed before the field is cleared, and the queued close keeps its
            // own reference.
            closePipelineRenderer("9e78d07b-754c-4889-8808-9d4369632d66", mPipelineRenderer);
            mPipelineRenderer = null;
        }

        @StateEntryHandler(state = CANNOT_RECOVER)
        public final void cannotRecoverEntry()
        {
            Logger.getGlobalLogger().log("75377377-6ea5-4a8f-a3cc-b5ad7a2637a0",
                    RenderMessage.DISABLE_RENDERING,
                    getName(),
                    mSourceDatasetInfo.getResliceUid());
        }

        @StateEventHandler(state = CANNOT_RECOVER)
        public final EventStatus cannotRecover(RenderMediator.VolumeDataContextSet dataContextSet)
        {
            // CANNOT_RECOVER absorbs context events and RELEASE_SIG, so only signals handled in
            // TOP, such as RELOAD_VOLUME_SIG or CLOSE_SIG, take it elsewhere.
            return ReturnStatus.HANDLED;
        }

        @StateEventHandler(state = CANNOT_RECOVER)
        public final EventStatus cannotRecover(RenderMediator.VolumeDataContextReleased dataContextReleased)
        {
            return ReturnStatus.HANDLED;
        }

        @StateSignalHandler(state = CANNOT_RECOVER, signal = RELEASE_SIG)
        public final EventStatus cannotRecoverReleaseSig(Event event)
        {
            return ReturnStatus.HANDLED;
        }

        @StateEntryHandler(state = CONTEXT_IS_AVAILABLE)
        public final void contextIsAvailableEntry()
        {
            assert mValidContext != null && mValidContext != mInvalidContext;
            // Clearing the marker lets a later loss record a fresh one.
            mInvalidContext = null;

            mProvider.setHasOctree(mValidContext, mSourceDataset.isVolumeRenderingCapable());

            // Requested before logging so the view redraws for the new context.
            mListener.needRenderPass();

            ConnectionParameters connectionParameters =
                    mValidContext.getLocation();

            Logger.getGlobalLogger().log("d9335487-1f19-4578-8cc9-d8de64a3d7ab",
                    RenderMessage.DATA_CONTEXT_AVAILABLE,
                    getName(),
                    getStateName(),
                    connectionParameters.getSessionId(),
                    connectionParameters.getHost(),
                    mSourceDatasetInfo.getResliceUid());

        }

        @StateEntryHandler(state = NO_CONTEXT_AVAILABLE)
        public final void noContextAvailableEntry()
        {
            // Moving the valid context to mInvalidContext makes a context that was just lost or
            // reported broken be refused if the mediator sets it again.
            mInvalidContext = mValidContext;
            mValidContext = null;

            Logger.getGlobalLogger().log("b35565b7-6d75-45bb-96fb-c09fd4c6fe21",
                    RenderMessage.NO_CONTEXT_AVAILABLE,
                    getName(),
                    mSourceDatasetInfo.getResliceUid());

            // With a usable source, loading starts in the VOLUME_LOADING child. Otherwise
            // checkSourceUsable has sent SOURCE_NOT_USABLE_SIG, which TOP turns into
            // CANNOT_RECOVER.
            if(checkSourceUsable())
                initToState(VOLUME_LOADING);
        }

        @StateExitHandler(state = NO_CONTEXT_AVAILABLE)
        public void noContextAvailableExit()
        {
            // Closes the VolumeLoadRenderer if one was installed while loading.
            // closePipelineRenderer ignores null.
            closePipelineRenderer("8fb2a42a-eb18-4df2-a7de-835b49230285", mPipelineRenderer);
            mPipelineRenderer = null;
        }

        @StateEntryHandler(state = VOLUME_LOADING)
        public void volumeLoadingEntry()
        {
            // If the dataset already holds a usable context that is not the one just lost, no load
            // is started. That context is dispatched as a VolumeDataContextSet, which TOP turns
            // into CONTEXT_IS_AVAILABLE.
            VolumeDataContext volumeDataContext = isContextAvailable();
            if(volumeDataContext == null)
            {
                Logger.getGlobalLogger().log("876b368b-92f5-4329-a446-fd0e15e65043",
                        RenderMessage.VOLUME_LOAD_REQUEST,
                        getName(),
                        mSourceDatasetInfo.getResliceUid());

                mRunnableQueue.add(new Runnable()
                {
                    public void run()
                    {
                        // The load renderer is installed before loadVolume, so mPipelineRenderer
                        // is already a VolumeLoadRenderer when progress events reach
                        // volumeLoading, which casts it.
                        setPipelineRenderer("3855f6d6-f3db-4bee-848c-23312025409a", new VolumeLoadRenderer(mProvider) );
                        mListener.loadVolume(mRenderMediator);
                        mListener.needRenderPass();
                    }
                });
            } else
            {
                dispatch(new RenderMediator.VolumeDataContextSet(volumeDataContext));
            }
        }

        @StateEventHandler(state = VOLUME_LOADING)
        public EventStatus volumeLoading(VolumeLoadRenderer.ProgressEvent progressEvent)
        {
            // Each progress event updates the load renderer and asks for a redraw so the progress
            // shows.
            assert(mPipelineRenderer instanceof VolumeLoadRenderer);
            ((VolumeLoadRenderer)mPipelineRenderer).setProgress(progressEvent);
            mListener.needRenderPass();
            return ReturnStatus.HANDLED;
        }

        @StateEventHandler(state = VOLUME_LOADING)
        public final EventStatus volumeLoading(VolumeRenderingException ex)
        {
            // The message comes from the cause first and then from the exception itself. For
            // example, a cause whose message is null falls back to ex.getMessage(). The long and
            // short texts end up identical.
            Throwable cause = ex.getCause();
            mShortRenderMsg = null;
            if(cause != null)
            {
                mShortRenderMsg = cause.getMessage();
            }
            if(mShortRenderMsg == null)
            {
                mShortRenderMsg = ex.getMessage();
            }
            mLongRenderMsg = mShortRenderMsg;

            // A usable source leads to CANNOT_RENDER, which a later RELOAD_VOLUME_SIG can leave
            // through TOP. An unusable one leads to CANNOT_RECOVER.
            if(mSourceDataset.isSourceUsable())
                return transitionTo(CANNOT_RENDER); //maybe transient error
            return transitionTo(CANNOT_RECOVER);
        }

        @StateSignalHandler(state = VOLUME_LOADING, signal = RELOAD_VOLUME_SIG)
        public final EventStatus volumeLoadingReloadVolume(Event event)
        {
            return ReturnStatus.HANDLED;//waiting for volume, ignore this signal
        }

        @StateEntryHandler(state = RENDER)
        public void renderEntry()
        {
            // The choice is made on every entry to RENDER, so each new context starts in the same
            // rendering mode.
            if(mIsSynchronousRendering)
            {
                initToState(SYNC_RENDER);
            } else
            {
                initToState(ASYNC_RENDER);
            }
        }

        @StateExitHandler(state = RENDER)
        public final void renderExit()
        {
            assert(mPipelineRenderer != null);
            // The field is cleared before the close is queued, so a renderer installed by the next
            // state's entry passes setPipelineRenderer's assertion.
            Renderer renderer = mPipelineRenderer;
            mPipelineRenderer = null;
            closePipelineRenderer("ffa63c7a-9b1c-46ef-9b7f-35e86d13cd1c", renderer);
        }

        @StateEventHandler(state = RENDER)
        public final EventStatus render(VolumeRenderingException ex)
        {
            Logger.getGlobalLogger().log("f85d0b34-dfda-4ba4-8427-64d8f591bce7",
                    RenderMessage.UNABLE_TO_RENDER_IMAGE,
                    ex,
                    getName(),
                    getStateName(),
                    mSourceDatasetInfo.getResliceUid(),
                    ex.getMessage());

            // An exception that still has a valid renderer leaves the state unchanged. Otherwise
            // the dataset's context is released, and a still-usable source goes to
            // NO_CONTEXT_AVAILABLE, which marks the current context invalid and loads again.
            if(!ex.hasValidRenderer())
            {
                mSourceDataset.releaseVolumeDataContext();
                if(mSourceDataset.isSourceUsable())
                {
                    DebugManager.getDefault().printTrace(getName() + '.' + getStateName() + "] Invalid volume rendering engine");
                    Logger.getGlobalLogger().log("2da5ed92-79b0-454e-8db1-14978b4e6a96",
                            RenderMessage.INVALID_RENDERING_ENGINE,
                            getName(),
                            getStateName(),
                            mSourceDatasetInfo.getResliceUid()
                    );
                    return transitionTo(NO_CONTEXT_AVAILABLE);
                }
                Logger.getGlobalLogger().log("d55a8cd8-8c88-4419-8211-96e85c75d16d",
                        RenderMessage.SOURCE_IS_NOT_USABLE,
                        getName(),
                        getStateName(),
                        mSourceDatasetInfo.getOriginalDatasetSeriesUid(),
                        mSourceDatasetInfo.getResliceUid()
                );
                // These texts are shown by the message renderer installed when CANNOT_RECOVER's
                // parent is entered.
                mLongRenderMsg = "This dataset cannot be reformatted. Please contact your PACS Administrator.";
                mShortRenderMsg = "This dataset cannot be reformatted.";
                return transitionTo(CANNOT_RECOVER);
            }

            return ReturnStatus.HANDLED;//renderer still valid, so we try again
        }

        @StateEventHandler(state = RENDER)
        public final EventStatus render(RenderMediator.VolumeDataContextReleased dataContextReleased)
        {
            return ReturnStatus.HANDLED;//ignored while rendering
        }

        @StateEventHandler(state = RENDER)
        public final EventStatus render(RenderMediator.VolumeDataContextSet dataContextSet)
        {
            // An accepted context is handed to the existing renderer. A refused one, equal to
            // mInvalidContext, drops back to NO_CONTEXT_AVAILABLE.
            if (setValidContext("f18d5586-8877-4373-97c3-5895b7a21576", dataContextSet))
            {
                mPipelineRenderer.changeVolumeDataContext(dataContextSet.mVolumeDataContext);
                return ReturnStatus.HANDLED;
            }
            return transitionTo(NO_CONTEXT_AVAILABLE);
        }

        @StateEntryHandler(state = SYNC_RENDER)
        public final void syncRenderEntry()
        {
            // The renderer is built from the dataset's context at the time the work runs, read
            // through getVolumeDataContext rather than from mValidContext.
            mRunnableQueue.add(new Runnable()
            {
                public void run()
                {
                    setPipelineRenderer("67cc7d0c-f663-4bd4-84c3-3d5413ec57e9",
                            new SyncPipelineVolumeRenderer(getVolumeDataContext(), mProvider));
                }
            });
        }

        @StateEntryHandler(state = ASYNC_RENDER)
        public final void asyncRenderEntry()
        {
            mRunnableQueue.add(new Runnable()
            {
                public void run()
                {
                    // Unlike the synchronous renderer, this one is given the mediator.
                    setPipelineRenderer("c83fa0ad-ea62-439c-bfe6-c2b9bc67c613",
                            new AsyncPipelineVolumeRenderer(getVolumeDataContext(), mProvider, mRenderMediator));
                }
            });
        }

        @StateSignalHandler(state = ASYNC_RENDER, signal = RENDERER_IS_STALE_SIG)
        public final EventStatus asyncRenderRendererIsStaleSig(Event event)
        {
            // These texts are read by the MessageRenderer that CANNOT_RENDER installs, after
            // RENDER's exit has queued the close of the current renderer.
            mLongRenderMsg = "Unable to render.";
            mShortRenderMsg = mLongRenderMsg;

            Logger.getGlobalLogger().log("4f348b7e-46d7-4f98-8140-8db52871a53f",
                    RenderMessage.RENDERER_IS_STALE,
                    getName(),
                    getStateName(),
                    mSourceDatasetInfo.getResliceUid()
            );

            return transitionTo(CANNOT_RENDER); //maybe transient error
        }


        //////////////////////////
        // implementation
        //////////////////////////

        final VolumeDataContext getVolumeDataContext()
        {
            // This is the dataset's current context, possibly null. It may differ from
            // mValidContext.
            return mSourceDataset.getVolumeDataContext();
        }

        final void setPipelineRenderer(String msgId, Renderer pipelineRenderer)
        {
            // This holds only if an exit handler cleared the previous renderer. A second install
            // without that would trip the assertion when assertions are enabled.
            assert (mPipelineRenderer == null);
            mPipelineRenderer = pipelineRenderer;

            Logger.getGlobalLogger().log(msgId,
                    RenderMessage.SETTING_PIPELINE_RENDERER,
                    getName(),
                    getStateName(),
                    mPipelineRenderer.getClass().getSimpleName(),
                    mSourceDatasetInfo.getResliceUid());

            // The listener gets the renderer first and is then asked for a pass, so the new
            // renderer is the one drawn.
            mListener.setPipelineRenderer(mPipelineRenderer);
            mListener.needRenderPass();
        }

        private void closePipelineRenderer(final String msgId, final Renderer render)
        {
            // Null does nothing, e.g. on leaving NO_CONTEXT_AVAILABLE when no load renderer was
            // installed.
            if (render != null)
            {
                mRunnableQueue.add(new Runnable()
                {
                    public void run()
                    {
                        // getStateName is read when this work runs, so it logs the state reached
                        // after the transition, not the one being left.
                        Logger.getGlobalLogger().log(msgId,
                                RenderMessage.CLOSING_PIPELINE_RENDERER,
                                getName(),
                                getStateName(),
                                render.getClass().getSimpleName(),
                                mSourceDatasetInfo.getResliceUid());

                        render.close();
                        // Clearing the listener after close means it never holds a renderer that
                        // has been closed for long.
                        mListener.setPipelineRenderer(null);
                    }
                });
            }
        }

        private boolean checkSourceUsable()
        {
            // Returns false after sending SOURCE_NOT_USABLE_SIG through signal, which goes through
            // a new EdtDispatcher rather than straight to the machine.
            if(!mSourceDataset.isSourceUsable())
            {
                signal(SOURCE_NOT_USABLE_SIG);
                return false;
            }
            return true;
        }

        private VolumeDataContext isContextAvailable()
        {
            VolumeDataContext dataContext = getVolumeDataContext();
            // The dataset's context qualifies only if it is non-null, is not the same object as
            // mInvalidContext, and is not released. For example, a context that was just lost and
            // is still held by the dataset gives null.
            if(dataContext != null && dataContext != mInvalidContext && !dataContext.isReleased())
            {
                return dataContext;
            }
            return null;
        }

        private boolean setValidContext(final String msgId, RenderMediator.VolumeDataContextSet dataContextSet)
        {
            // The incoming context must be non-null, since equals is called on it. A null
            // mInvalidContext refuses nothing, because equals with null is false by contract.
            if (dataContextSet.mVolumeDataContext.equals(mInvalidContext))
            {
                return false;
            }
            mValidContext = dataContextSet.mVolumeDataContext;

            Logger.getGlobalLogger().log(msgId,
                    RenderMessage.CONTEXT_SET,
                    getName(),
                    getStateName(),
                    mValidContext.getLocation().getHost(),
                    mSourceDatasetInfo.getResliceUid());

            return true;
        }
    }
    //ends class RenderControllerSM

    //////////////////////////
    // inner class EdtDispatcher
    //////////////////////////

    abstract class EdtDispatcher implements Runnable
    {
        /**
         * Set by run on whichever thread runs it and read by the polling loop, so an atomic flag
         * carries the value between them.
         */
        private final AtomicBoolean mCompleted;

        protected EdtDispatcher()
        {
            super();
            mCompleted = new AtomicBoolean(false);

            // Dispatching from the constructor means that creating an instance runs it. The
            // anonymous instances in dispatch and signal are never kept.
            dispatch();
        }

        public void run()
        {
            doRun();
            // Completion is set only after doRun returns, so the loop keeps draining until then.
            mCompleted.set(true);
        }

        abstract void doRun();

        // runs this on the EDT and meanwhile drains the queued work until both are done
        private void dispatch()
        {
            EventQueueUtilities.invokeNowOrLater(this);
            // The loop ends only when doRun is done and the queue is empty, so work queued by the
            // handlers, including work queued by another queued item, runs before dispatch or
            // signal returns. The 10 ms poll timeout rechecks the completion flag while the queue
            // is empty.
            while (!mCompleted.get() || mRunnableQueue.size() > 0)
            {
                try
                {
                    Runnable runnable = (Runnable)mRunnableQueue.poll(10, TimeUnit.MILLISECONDS);
                    if (runnable != null)
                    {
                        runnable.run();
                    }
                } catch (InterruptedException e)
                {
                    // keep polling
                }
            }
        }
    }

    //////////////////////////
    // class static fields
    //////////////////////////

    static int mInstance = 0;
}
