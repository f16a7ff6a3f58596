/*
 * Builds, by reflection, a StateMachineSpec that describes the state hierarchy and handler methods
 * of a HierarchicalStateMachine subclass, and caches it per class. The class-level @States
 * annotation supplies named state nodes, their parents, default sub-states and deferred signals.
 * The declared methods are then scanned for @InitialState, @FinalState, handler and @Transition
 * annotations, and each one attaches a Method to a StateNode in a name-to-node map rooted at an
 * implicit "top" node. Handlers whose annotation names a producer also yield a Listener bound to a
 * public add...Listener method. The finished spec is stored in a static concurrent map, so later
 * calls for the same class reuse it.
 */
package com.syrobex.core.statemachine.lib;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.syrobex.core.eventrecording.lib.EventRecorder;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class StateMachineSpecBuilder
{
    /**
     * Keyed by the concrete runtime class, so every instance of one subclass shares a single spec
     * and therefore the same StateNode objects and handler maps.
     */
    private static final Map<Class<?>, StateMachineSpec> STATE_MACHINE_SPECS = Maps.newConcurrentMap();

    public static StateMachineSpec get(HierarchicalStateMachine stateMachine, EventRecorder eventRecorder)
    {
        // buildStateMachineSpec reads getDeclaredMethods of this exact class, which excludes
        // inherited methods, so handlers declared in a superclass are not picked up.
        Class<?> stateMachineClass = stateMachine.getClass();

        StateMachineSpec spec = STATE_MACHINE_SPECS.get(stateMachineClass);

        if (spec == null) {
            try {
                // Any failure, including a Preconditions check throwing NullPointerException or
                // IllegalStateException, is wrapped below and nothing is cached, so a later call
                // for the same class tries the build again.
                spec = buildStateMachineSpec(stateMachineClass, eventRecorder);
                // addListeners receives only the instance that triggered the build; later
                // instances of the same class take the cached spec straight from the map and skip
                // this call.
                spec.addListeners(stateMachine);
            } catch (Exception e) {
                throw new StateMachineBuildingException("Failed when building state machine", e);
            }

            STATE_MACHINE_SPECS.put(stateMachineClass, spec);
        }

        return spec;
    }

    private static StateMachineSpec buildStateMachineSpec(Class<?> stateMachineDefinition,
            EventRecorder eventRecorder) throws StateMachineException
    {
        States statesAnnotation = stateMachineDefinition.getAnnotation(States.class);

        // Preconditions.checkNotNull throws NullPointerException with this message when the class
        // carries no @States annotation.
        Preconditions.checkNotNull(statesAnnotation, "Class must be annotated with States!");

        // Build up all of the states since they could be defined in any order in the class.
        Map<String, StateNode> stateMap = new HashMap<String, StateNode>();

        // The implicit root has no parent, so it gets level 0. Every @States entry, initial state
        // and final state descends from it, and a @States entry named "top" fails the duplicate
        // check in buildStateNode.
        StateNode topState = new StateNode("top", null, eventRecorder);

        stateMap.put("top", topState);

        State[] states = statesAnnotation.states();

        Preconditions.checkState(states.length > 0, "Class must contain at least one state");

        // Default sub-states are first recorded only as name pairs, super-state to sub-state, and
        // resolved after the loop, so an init may name a state listed later in the array.
        Map<String, String> initStateMap = new HashMap<String, String>();

        for (State state : states) {
            buildStateNode(eventRecorder, stateMap, initStateMap, state);
        }

        // Resolution runs after every @States node exists but before the methods are scanned, so
        // an init here can only name another @States entry, not a state created from an
        // @InitialState or @FinalState method.
        for (Map.Entry<String, String> superStateEntry : initStateMap.entrySet()) {
            String superStateName = superStateEntry.getKey();
            StateNode superState = stateMap.get(superStateName);
            Preconditions.checkNotNull(superState, superStateName + " super-state was not found!");

            String subStateName = superStateEntry.getValue();
            StateNode subState = stateMap.get(subStateName);
            Preconditions.checkNotNull(subState, subStateName + " sub-state to init to not found!");

            // False keeps the parent check in setInitState, so the sub-state must be a direct
            // child. For example, a state A with init "B" fails unless B's parent is A.
            superState.setInitState(subState, false);
        }

        // getDeclaredMethods returns methods in no particular order and excludes inherited ones. A
        // handler or transition naming the initial or final state finds it only if that state's
        // own method was visited earlier.
        Method[] methods = stateMachineDefinition.getDeclaredMethods();

        List<Listener> addListenerMethods = new LinkedList<Listener>();

        StateNode initialStateNode = null;

        for (Method method : methods) {
            // Private methods are made accessible here so that later Method.invoke calls on
            // handlers and transitions can reach them.
            if (Modifier.isPrivate(method.getModifiers())) {
                method.setAccessible(true);
            }

            InitialState initial = method.getAnnotation(InitialState.class);

            if (initial != null) {
                // initialStateNode holds the node from the last @InitialState method visited.
                initialStateNode = buildInitialState(eventRecorder, topState, stateMap, method, initial);
            }

            FinalState finalState = method.getAnnotation(FinalState.class);

            if (finalState != null) {
                // Each later annotation block checks against every earlier one, and the signal
                // handler checks initial and final inside its builder, so any two of these
                // annotations on one method throw IllegalStateException.
                Preconditions.checkState(initial == null, "@FinalState cannot also be annotated with @InitialState");
                buildFinalState(eventRecorder, topState, stateMap, method);
            }

            StateSignalHandler stateSignalHandler = method.getAnnotation(StateSignalHandler.class);

            if (stateSignalHandler != null) {
                buildStateSignalHandler(stateMachineDefinition, stateMap, addListenerMethods, method, initial,
                        finalState, stateSignalHandler);
            }

            StateEventHandler stateEventHandler = method.getAnnotation(StateEventHandler.class);

            if (stateEventHandler != null) {
                Preconditions.checkState(initial == null,
                        "@StateEventHandler cannot also be annotated with @InitialState");
                Preconditions.checkState(finalState == null,
                        "@StateEventHandler cannot also be annotated with @FinalState");
                Preconditions.checkState(stateSignalHandler == null,
                        "@StateEventHandler cannot also be annotated with @StateSignalHandler");

                // Reflection failures, such as NoSuchMethodException for a missing add...Listener
                // method, and failed checks are rewrapped with the method name here; get wraps
                // them once more.
                try {
                    buildStateEventHandler(stateMachineDefinition, stateMap, addListenerMethods, method,
                            stateEventHandler);
                } catch (Exception e) {
                    throw new StateMachineException("Building state machine specification failed while adding event handler for method "
                            + method.getName(), e);
                }
            }

            StateEntryHandler stateEntryHandler = method.getAnnotation(StateEntryHandler.class);

            if (stateEntryHandler != null) {
                Preconditions.checkState(initial == null,
                        "@StateEntryHandler cannot also be annotated with @InitialState");
                Preconditions.checkState(finalState == null,
                        "@StateEntryHandler cannot also be annotated with @FinalState");
                Preconditions.checkState(stateSignalHandler == null,
                        "@StateEntryHandler cannot also be annotated with @StateSignalHandler");
                Preconditions.checkState(stateEventHandler == null,
                        "@StateEntryHandler cannot also be annotated with @StateEventHandler");
                // assertMethodSignature either returns true or throws, so this checkState only
                // passes its result through.
                Preconditions.checkState(assertMethodSignature("StateEntryHandler", method));

                try {
                    // Entry handlers reuse the signal-handler path with the internal EntrySig and
                    // an empty producer, so no Listener is added. StateNode.putMethod also records
                    // the method as the state's entry method.
                    newSignalHandler(stateMachineDefinition, stateEntryHandler.state(), StateNode.EntrySig.toString(),
                            "", method, addListenerMethods, stateMap);
                } catch (Exception e) {
                    throw new StateMachineException("Building state machine specification failed while adding signal handler "
                            + StateNode.EntrySig.toString(), e);
                }
            }

            StateExitHandler stateExitHandler = method.getAnnotation(StateExitHandler.class);

            if (stateExitHandler != null) {
                Preconditions.checkState(initial == null,
                        "@StateExitHandler cannot also be annotated with @InitialState");
                Preconditions.checkState(finalState == null,
                        "@StateExitHandler cannot also be annotated with @FinalState");
                Preconditions.checkState(stateSignalHandler == null,
                        "@StateExitHandler cannot also be annotated with @StateSignalHandler");
                Preconditions.checkState(stateEventHandler == null,
                        "@StateExitHandler cannot also be annotated with @StateEventHandler");
                Preconditions.checkState(stateEntryHandler == null,
                        "@StateExitHandler cannot also be annotated with @StateEntryHandler");
                Preconditions.checkState(assertMethodSignature("StateExitHandler", method));

                try {
                    // This is the same path as the entry handler but with ExitSig, which putMethod
                    // records as the state's exit method.
                    newSignalHandler(stateMachineDefinition, stateExitHandler.state(), StateNode.ExitSig.toString(),
                            "", method, addListenerMethods, stateMap);
                } catch (Exception e) {
                    throw new StateMachineException("Building state machine specification failed while adding signal handler "
                            + StateNode.ExitSig.toString(), e);
                }
            }

            Transition transitionAction = method.getAnnotation(Transition.class);

            if (transitionAction != null) {
                Preconditions.checkState(initial == null,
                        "@TransitionAction cannot also be annotated with @InitialState");
                Preconditions.checkState(finalState == null,
                        "@TransitionAction cannot also be annotated with @FinalState");
                Preconditions.checkState(stateSignalHandler == null,
                        "@TransitionAction cannot also be annotated with @StateSignalHandler");
                Preconditions.checkState(stateEventHandler == null,
                        "@TransitionAction cannot also be annotated with @StateEventHandler");
                Preconditions.checkState(stateEntryHandler == null,
                        "@TransitionAction cannot also be annotated with @StateEntryHandler");
                Preconditions.checkState(stateExitHandler == null,
                        "@TransitionAction cannot also be annotated with @StateExitHandler");
                Preconditions.checkState(assertMethodSignature("StateExitHandler", method));

                // The transition method must take no parameters and return void, as checked just
                // above.
                buildTransition(stateMap, method, transitionAction);
            }
        }

        // Only a missing @InitialState fails here; a class with no @FinalState method is accepted.
        Preconditions.checkNotNull(initialStateNode, "Must have a method annotated as an InitialState!");

        // The spec receives the same map that now holds every node, together with the listeners
        // collected from all handlers.
        return new StateMachineSpec(topState, initialStateNode, addListenerMethods, stateMap, eventRecorder);
    }

    /*** Parses @States annotation and adds to statemap
     * 
     * @param eventRecorder
     * @param stateMap
     * @param initStateMap
     * @param state
     */
    private static void buildStateNode(EventRecorder eventRecorder, Map<String, StateNode> stateMap,
            Map<String, String> initStateMap, State state)
    {
        Preconditions.checkNotNull(state, "Cannot have a null state!");
        // A @States entry whose name is already in the map, whether "top" or an earlier entry,
        // throws IllegalStateException.
        Preconditions.checkState(stateMap.get(state.name()) == null, "Only one state annotation per state allowed.");

        // The parent is looked up when this entry is processed, so a parent must appear earlier in
        // the states array or be "top". For states {A parent top, B parent A}, listing B before A
        // fails here.
        StateNode parent = stateMap.get(state.parent());
        Preconditions.checkNotNull(parent, "Parent state has not been defined.");
        // The level is the parent's level plus one, so A under top is level 1 and B under A is
        // level 2.
        StateNode newState = new StateNode(state.name(), parent, eventRecorder);

        stateMap.put(state.name(), newState);

        // An empty init string marks a state with no default sub-state, and nothing is recorded
        // for it.
        if (!state.init().isEmpty()) {
            initStateMap.put(newState.getName(), state.init());
        }

        for (Class<?> deferredEvent : state.deferEvents()) {
            newState.addDeferredEvent(deferredEvent);
        }

        // Signal names are stored as Strings in the same set that holds deferred event entries.
        for (String deferredSignal : state.deferSignals()) {
            newState.addDeferredEvent(deferredSignal);
        }
    }

    /*** parses @Transition annotation and adds to state map
     * 
     * @param stateMap
     * @param method
     * @param transitionAction
     */
    private static void buildTransition(Map<String, StateNode> stateMap, Method method, Transition transitionAction)
    {
        // The source must be a known state; an unknown from name throws NullPointerException with
        // this message.
        StateNode fromStateNode = stateMap.get(transitionAction.from());
        Preconditions.checkNotNull(fromStateNode, "Transition must specify source state");
        String toState = transitionAction.to();
        Preconditions.checkNotNull(toState, "Transition must specify destination state");
        // The target must also exist, though only its name is stored below.
        StateNode toStateNode = stateMap.get(toState);
        Preconditions.checkNotNull(toStateNode);
        // Actions are keyed by target name, so a second transition between the same two states
        // replaces the first action instead of failing.
        fromStateNode.putTransitionAction(toState, method);
    }

    /*** Parses @StateEventHandler Annotation and adds to statemap
     * 
     * @param stateMachineDefinition
     * @param stateMap
     * @param addListenerMethods
     * @param method
     * @param stateEventHandler
     * @throws SecurityException
     * @throws NoSuchMethodException
     */
    private static void buildStateEventHandler(Class<?> stateMachineDefinition, Map<String, StateNode> stateMap,
            List<Listener> addListenerMethods, Method method, StateEventHandler stateEventHandler)
            throws SecurityException, NoSuchMethodException
    {
        Class<?>[] paramTypes = method.getParameterTypes();

        // The single parameter's declared type becomes the lookup key; a method taking no
        // parameters or two parameters fails this check.
        Preconditions.checkState(paramTypes.length == 1, method.getName()
                + " StateEventHandler must have one Event paramater.");

        // For example, a handler declared as onTimeout(TimeoutEvent e) is registered under
        // TimeoutEvent.class.
        Class<?> eventType = paramTypes[0];
        newEventHandler(stateMachineDefinition, stateEventHandler, eventType, method, addListenerMethods, stateMap);
    }

    /*** Parses @StateSignalHandler annotation and adds to statemap
     * 
     * @param stateMachineDefinition
     * @param stateMap
     * @param addListenerMethods
     * @param method
     * @param initial
     * @param finalState
     * @param stateSignalHandler
     * @throws StateMachineException
     */
    private static void buildStateSignalHandler(Class<?> stateMachineDefinition, Map<String, StateNode> stateMap,
            List<Listener> addListenerMethods, Method method, InitialState initial, FinalState finalState,
            StateSignalHandler stateSignalHandler) throws StateMachineException
    {
        // The checks against @InitialState and @FinalState live here rather than in the caller;
        // the other annotations check against this one in their own blocks.
        Preconditions.checkState(initial == null, "@StateSignalHandler cannot also be annotated with @InitialState");
        Preconditions.checkState(finalState == null, "@StateSignalHandler cannot also be annotated with @FinalState");

        try {
            // signalProducer may be empty, in which case only the handler is stored and no
            // Listener is registered.
            newSignalHandler(stateMachineDefinition, stateSignalHandler.state(), stateSignalHandler.signal(),
                    stateSignalHandler.signalProducer(), method, addListenerMethods, stateMap);
        } catch (Exception e) {
            throw new StateMachineException("Building state machine specification failed while adding signal handler "
                    + stateSignalHandler.signal(), e);
        }
    }

    /*** Parses @FinalState annotation and adds to statemap 
     * 
     * @param eventRecorder
     * @param topState
     * @param stateMap
     * @param method
     */
    private static void buildFinalState(EventRecorder eventRecorder, StateNode topState,
            Map<String, StateNode> stateMap, Method method)
    {
        // The final state method must take no parameters and return void; assertMethodSignature
        // throws otherwise.
        Preconditions.checkState(assertMethodSignature("FinalState", method));

        // By convention the name of the method annotated with @FinalState is also the name of the final state.
        String finalStateName = method.getName();

        // since this is the final state there must only be one.
        Preconditions.checkState(stateMap.get(finalStateName) == null,
                "Only one final state is allowed! The name of the @FinalState method cannot equal the name of another state. "
                        + "The final state is implicitly created via its method and does not require a @States declaration.");

        // The final state always hangs directly under top at level 1, whatever the @States
        // hierarchy looks like.
        StateNode finalStateNode = new StateNode(finalStateName, topState, eventRecorder);
        stateMap.put(finalStateName, finalStateNode);

        // The method is stored as the EntrySig handler, so it runs when the final state is
        // entered, not as an event handler.
        finalStateNode.putMethod(StateNode.EntrySig, method);
    }

    /*** Parses @InitialState annotation and adds to statemap
     * 
     * @param eventRecorder
     * @param topState
     * @param stateMap
     * @param method
     * @param initial
     * @return the initial state node
     */
    private static StateNode buildInitialState(EventRecorder eventRecorder, StateNode topState,
            Map<String, StateNode> stateMap, Method method, InitialState initial)
    {
        // The same no-parameter, void-return rule applies to the initial state method.
        Preconditions.checkState(assertMethodSignature("InitialState", method));

        // By convention the name of the method annotated with @InitialState is also the name of the initial state.
        String initialStateName = method.getName();

        // since this is the initial state it must not already exist.
        Preconditions.checkState(stateMap.get(initialStateName) == null,
                "Only one initial state is allowed! "
                        + "The name of the @InitialState method cannot equal the name of another state.");

        // Like the final state, the initial state is a direct child of top.
        StateNode initialStateNode = new StateNode(initialStateName, topState, eventRecorder);
        StateNode initToState = stateMap.get(initial.init());
        Preconditions.checkNotNull(initToState, "Must init to a valid, non-null state");

        // True skips the parent check, because the target named by init is a @States entry whose
        // parent is top or another @States node, never this new node.
        initialStateNode.setInitState(initToState, true);
        // The node is put into the map only after the init target is resolved, so init cannot name
        // the initial state itself.
        stateMap.put(initialStateName, initialStateNode);

        // The annotated method becomes the initial state's entry handler.
        initialStateNode.putMethod(StateNode.EntrySig, method);

        return initialStateNode;
    }

    /*** validates that an annotated method takes no parameters and returns void
     * 
     * @param annotationType
     * @param method
     * @return true if the signature is valid
     */
    private static boolean assertMethodSignature(String annotationType, Method method)
    {
        Class<?>[] paramTypes = method.getParameterTypes();

        Preconditions.checkState(paramTypes.length == 0, method.getName() + " " + annotationType
                + " takes no parameters.");
        // Compares simple names ignoring case: void.class gives "void" and Void.class gives
        // "Void", which match, while a method returning int gives "int" and fails.
        Preconditions.checkState(method.getReturnType().getSimpleName().equalsIgnoreCase(Void.class.getSimpleName()),
                method.getName() + " must return void");
        // Failures throw from the checks above, so this method never returns false.
        return true;
    }

    /*** Registers a signal handler method for a state and adds to statemap
     * 
     * @param stateMachineDefinition
     * @param stateName
     * @param signalName
     * @param signalProducer
     * @param method
     * @param addListenerMethods
     * @param stateMap
     * @throws SecurityException
     * @throws NoSuchMethodException
     */
    private static void newSignalHandler(Class<?> stateMachineDefinition, String stateName, String signalName,
            String signalProducer, Method method, List<Listener> addListenerMethods, Map<String, StateNode> stateMap)
            throws SecurityException, NoSuchMethodException
    {
        StateNode stateInfo = stateMap.get(stateName);

        // The state name must match a @States entry, or an initial or final state whose method has
        // already been visited.
        Preconditions.checkNotNull(stateInfo, "State for StateSignalHandler has not been annotated.");

        // Signal.get resolves the name; a null result throws with this message.
        Signal aSignal = Signal.get(signalName);
        Preconditions.checkNotNull(aSignal, "No signal " + signalName + "exists for this StateSignalHandler");
        Method eventHandler = stateInfo.getMethod(aSignal);
        // A second handler for the same signal in the same state throws, so putMethod below never
        // overwrites. For EntrySig this also rejects a @StateEntryHandler on an initial or final
        // state that already has its entry method.
        Preconditions.checkState(eventHandler == null, "Only one EventHandler per signal per state!");

        stateInfo.putMethod(aSignal, method);

        if (!signalProducer.equals("")) {
            // For a producer named Timer, the method looked up is addTimerListener.
            String addListenerMethodName = "add" + signalProducer + "Listener";
            // Class.getMethod finds only public methods, including inherited ones, that take
            // exactly one Signal parameter. Anything else throws NoSuchMethodException, which the
            // callers rewrap.
            Method addListener = stateMachineDefinition.getMethod(addListenerMethodName,
                    new Class<?>[] { Signal.class });
            addListenerMethods.add(new Listener(addListener, aSignal));
        }
    }

    /*** parses StateEventHandler and adds to statemap
     * 
     * @param stateMachineDefinition
     * @param stateEventHandler
     * @param eventType
     * @param method
     * @param addListenerMethods
     * @param stateMap
     * @throws SecurityException
     * @throws NoSuchMethodException
     */
    private static void newEventHandler(Class<?> stateMachineDefinition, StateEventHandler stateEventHandler,
            Class<?> eventType, Method method, List<Listener> addListenerMethods, Map<String, StateNode> stateMap)
            throws SecurityException, NoSuchMethodException
    {
        String stateName = stateEventHandler.state();

        StateNode stateNode = stateMap.get(stateName);
        Preconditions.checkNotNull(stateNode, "State for StateEventHandler has not been annotated.");

        // There is one handler per event class per state, and the lookup is by exact class, so a
        // class and its subclass are separate entries.
        Method eventHandler = stateNode.getMethod(eventType);
        Preconditions.checkState(eventHandler == null, "Only one eventHandler per signal per state!");

        stateNode.putMethod(eventType, method);

        String eventProducer = stateEventHandler.eventProvider();

        // eventProvider plays the same role as signalProducer: an empty value means no Listener is
        // created.
        if (!eventProducer.equals("")) {
            String addListenerMethodName = "add" + eventProducer + "Listener";
            // Here the add...Listener method must take a Class parameter, and the Listener carries
            // the event type instead of a signal.
            Method addListener = stateMachineDefinition.getMethod(addListenerMethodName,
                    new Class<?>[] { Class.class });
            addListenerMethods.add(new Listener(addListener, eventType));
        }
    }

}
