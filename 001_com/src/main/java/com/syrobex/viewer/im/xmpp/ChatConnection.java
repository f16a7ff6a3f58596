/*
 * Owns one XMPP account session and runs its network work on a ConnectionScheduler thread. Most
 * public calls check the disposed and authenticated flags, wrap a ConnectionTask in a
 * ConnectionTaskRunner, queue it and return before it runs. connect builds the XMPPConnection once
 * and queues an AuthenticateTask, which calls back into connectAndLogin on that thread. Listener
 * events are posted to the Swing event thread. The volatile flags are shared with the task and
 * listener classes, which read and set authenticated directly.
 */
package com.syrobex.viewer.im.xmpp;

import com.google.common.base.Preconditions;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.im.WorkstationInfo;
import com.syrobex.viewer.im.model.Jid;
import com.syrobex.viewer.im.roster.RosterEntryLabels;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import javax.net.SocketFactory;
import javax.swing.SwingUtilities;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.ChatState;
import org.jivesoftware.smackx.ChatStateManager;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.search.UserSearchManager;

public class ChatConnection
{
    private static final int CONNECT_TIMEOUT;
    private static final int XMPP_PORT = 5222;
    private static final boolean DEFAULT_ENABLED = true;
    private static final String CLIENT_NAME = "MelvaVo-Instant-Messaging";

    /**
     * Delay in milliseconds before each connection check after a reconnect; ConnectionCheckTask
     * reschedules itself at this interval, so at 200 it polls up to five times a second.
     */
    protected static final long RETRY_DELAY_MS;

    /**
     * Raw list of ChatConnectionListener guarded by its own monitor; notifiers iterate the copy
     * from copyListeners, so a listener may add or remove listeners during a callback.
     */
    private final List listeners;
    final RosterController chatSessionManager;
    /**
     * Runs every queued ConnectionTask; started in createConnection and stopped in dispose.
     */
    final ConnectionScheduler connectionThread;
    private final PacketWriterListenerRegistry connectionPacketListeners;
    /**
     * Because PacketTypeFilter implements PacketFilter, a filter statically typed PacketTypeFilter
     * selects the public addPacketListener and lands in this registry; other filters go to
     * connectionPacketListeners. Both registries are reattached after each login.
     */
    private final PacketReaderListenerRegistry chatPacketListeners;
    /**
     * Workstation location, used as the local participant's display name when a chat is created;
     * the login name comes from accountInfo.getDetail.
     */
    final String userId;
    final ChatManagerListener chatListener;
    final ConnectionListener connectionListener;
    /**
     * Supplies the connection settings: getSubtitle as host, getTitle as service name, getDetail
     * as user name, and getPrimaryText and getSecondaryText as the password and resource arguments
     * of Smack's login.
     */
    final RosterEntryLabels accountInfo;
    /**
     * Null until createConnection and again after dispose; read through the synchronized
     * getConnection, which shares this object's monitor with dispose.
     */
    private volatile XMPPConnection connection;
    volatile String localParticipant;
    private volatile boolean disposed = false;
    /**
     * Set true at the end of connectAndLogin or by ConnectionCheckTask after a reconnect, and
     * cleared by ConnectionEventListener on an error closure; checkConnected reads it.
     */
    volatile boolean authenticated = false;
    /**
     * Makes createConnection one-shot, so later connect calls reuse the same XMPPConnection and
     * only queue a new AuthenticateTask.
     */
    private volatile boolean initialized = false;

    static {
        RETRY_DELAY_MS = 200;
        ChatPacketDebugger.getInstance().setEnabled(true);
        ServiceDiscoveryManager.setIdentityType("pc");
        CONNECT_TIMEOUT = 10000;
        // Registered at class load, so the registrar is told about the XMPPConnection built in
        // createConnection.
        registerConnectionCreationListener();
    }

    public static ConnectionConfiguration createConfiguration(final String host, final String service) {
        final ConnectionConfiguration config = new ConnectionConfiguration(host, XMPP_PORT, service);
        configureConnection(config);
        return config;
    }

    private static void enableSasl(final ConnectionConfiguration config) {
        config.setSASLAuthenticationEnabled(true);
    }

    /**
     * SecurityMode.enabled lets TLS be used, self-signed certificates are refused and SASL is off.
     * Login neither sends presence nor loads the roster; the roster is handed to
     * chatSessionManager.initRoster after login instead.
     */
    private static ConnectionConfiguration configureConnection(final ConnectionConfiguration config) {
        config.setSocketFactory(createSocketFactory());
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
        config.setExpiredCertificatesCheckEnabled(true);
        config.setSASLAuthenticationEnabled(false);
        config.setSelfSignedCertificateEnabled(false);
        config.setSendPresence(false);
        config.setRosterLoadedAtLogin(false);
        return config;
    }

    private static SocketFactory createSocketFactory() {
        return new ProxySocketFactory();
    }

    private static void registerConnectionCreationListener() {
        XMPPConnection.addConnectionCreationListener(new DynamicRosterFeatureRegistrar());
    }

    public ChatConnection(final WorkstationInfo workstationInfo, final RosterEntryLabels accountInfo) {
        this.connectionPacketListeners = new PacketWriterListenerRegistry(this);
        this.chatPacketListeners = new PacketReaderListenerRegistry(this);
        this.listeners = new ArrayList();
        this.accountInfo = accountInfo;
        this.userId = workstationInfo.getWorkstationLocation();
        this.chatSessionManager = new RosterController(this);
        this.connectionThread = new ConnectionScheduler();
        this.chatListener = this.createChatManagerListener();
        this.connectionListener = this.createConnectionListener();
    }

    public void addListener(final ChatConnectionListener listener) {
        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(final ChatConnectionListener listener) {
        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Returns at once: connecting and login run later on the connection thread. Progress reaches
     * listeners as onSessionReady after the socket connects and through FeaturesNotifier after
     * login. A call while already logged in queues an AuthenticateTask that fails at
     * checkNotConnected.
     */
    public void connect() {
        this.checkNotDisposed();
        if (!this.initialized) {
            this.createConnection();
        }
        this.authenticate();
    }

    public void disconnect() {
        this.scheduleDisconnect(false);
    }

    /**
     * AuthenticateTask passes true after a failed login; the flag goes unchanged to LogoffTask.
     */
    void scheduleDisconnect(final boolean silent) {
        this.checkNotDisposed();
        this.runOnConnectionThread(new LogoffTask(this, silent));
    }

    /**
     * A second call returns early. Listeners are cleared on the calling thread before the queued
     * logoff runs, then the caller waits for a queued no-op before dropping the connection and
     * stopping the scheduler.
     */
    public void dispose() {
        if (this.isDisposed()) {
            return;
        }
        if (this.isLoggedIn()) {
            this.disconnect();
        }
        this.clearListeners();
        this.chatSessionManager.clearListeners();
        try {
            // An XMPPException can only surface here when dispose runs on the connection thread
            // itself; on the queued path ConnectionTaskRunner logs exceptions instead of
            // rethrowing.
            this.runOnConnectionThreadAndWait(new NoOpTask(this));
        }
        catch (XMPPException ex) {
            DebugManager.getDefault().printException("Error disconnecting from chat server", ex);
        }
        synchronized (this) {
            this.connection = null;
            this.disposed = true;
            this.connectionThread.stop();
        }
    }

    public RosterAccess getChatSessionManager() {
        return this.chatSessionManager;
    }

    public boolean isLoggedIn() {
        return this.authenticated;
    }

    final boolean isDisposed() {
        return this.disposed;
    }

    public void addPacketListener(final PacketListener listener, final PacketTypeFilter filter) {
        this.chatPacketListeners.addListener(listener, filter);
    }

    public void removeChatPacketListener(final PacketListener listener) {
        this.chatPacketListeners.removeListener(listener);
    }

    /**
     * Like the other send and status calls below, this throws IllegalStateException when disposed
     * or not logged in, then queues the work and returns; failures inside the task are only
     * logged.
     */
    public void addRosterEntry(final Jid jid) {
        this.checkNotDisposed();
        this.checkConnected();
        this.runOnConnectionThread(new CreateChatTask(this, jid));
    }

    public UserSearchManager getUserSearchManager() {
        this.checkNotDisposed();
        this.checkConnected();
        return new UserSearchManager(this.getConnection());
    }

    String getLocalParticipant() {
        return this.localParticipant;
    }

    public void sendPacket(final Packet packet) {
        this.checkNotDisposed();
        this.checkConnected();
        this.runOnConnectionThread(new SendPacketTask(this, packet));
    }

    public void sendMessage(final Message message, final Chat chat) {
        this.checkNotDisposed();
        this.checkConnected();
        this.runOnConnectionThread(new SendMessageTask(this, chat, message));
    }

    public void sendChatState(final ChatState state, final Chat chat) {
        this.checkNotDisposed();
        this.checkConnected();
        this.runOnConnectionThread(new SetChatStateTask(this, state, chat));
    }

    public void sendStatus(final String status) {
        this.checkNotDisposed();
        this.checkConnected();
        this.runOnConnectionThread(new RosterRequestTask(this, status));
    }

    public void setStatusText(final String statusText) {
        this.checkNotDisposed();
        this.checkConnected();
        this.runOnConnectionThread(new UpdateStatusTask(this, statusText));
    }

    boolean isOnConnectionThread() {
        return this.connectionThread.isOnConnectionThread();
    }

    final void checkOnConnectionThread() {
        Preconditions.checkState(this.isOnConnectionThread(), "This code must be invoked on the connection Thread.");
    }

    Roster getRoster() {
        return this.getConnection().getRoster();
    }

    void addPacketListener(final PacketListener listener, final PacketFilter filter) {
        this.connectionPacketListeners.addListener(listener, filter);
    }

    void removePacketListener(final PacketListener listener) {
        this.connectionPacketListeners.removeListener(listener);
    }

    /**
     * connection is assigned before the scheduler starts, so queued tasks find it. initialized is
     * set last, so a failure before that point lets the next connect try again.
     */
    private void createConnection() {
        this.checkNotDisposed();
        this.checkNotConnected();
        if (this.initialized) {
            throw new IllegalStateException("Already initialized");
        }
        this.connection = new XMPPConnection(createConfiguration(this.accountInfo.getSubtitle(), this.accountInfo.getTitle()));
        this.connectionThread.start();
        this.localParticipant = XmppAddressUtil.buildFullJid(this.accountInfo);
        this.initialized = true;
    }

    /**
     * Every queued task goes through ConnectionTaskRunner, so its exceptions are logged there and
     * do not reach the caller.
     */
    private void runOnConnectionThread(final ConnectionTask task) {
        final ConnectionTaskRunner runner = new ConnectionTaskRunner(this, task);
        this.connectionThread.execute(runner);
    }

    private void checkNotDisposed() {
        Preconditions.checkState(!this.disposed, "ChatConnection was disposed");
    }

    /**
     * Reads the authenticated flag, not the socket, so after an error closure calls fail here
     * until ConnectionCheckTask confirms the reconnected session.
     */
    private void checkConnected() {
        Preconditions.checkState(this.isLoggedIn(), "Not connected/authenticated");
    }

    final void checkNotConnected() {
        if (this.isLoggedIn()) {
            throw new IllegalStateException("Already connected/authenticated");
        }
    }

    final ChatStateManager getChatStateManager() {
        return ChatStateManager.getInstance(this.getConnection());
    }

    // Runs the task directly on the connection thread, otherwise queues it there and blocks until it has run.
    private void runOnConnectionThreadAndWait(final ConnectionTask task) throws XMPPException {
        if (this.isOnConnectionThread()) {
            task.execute();
        }
        else {
            // One count, released by LatchedTask in a finally block, so the caller wakes even if
            // the task throws.
            final CountDownLatch latch = new CountDownLatch(1);
            this.runOnConnectionThread(new LatchedTask(this, task, latch));
            try {
                latch.await();
            }
            catch (InterruptedException ex) {}
        }
    }

    final synchronized XMPPConnection getConnection() {
        return this.connection;
    }

    final synchronized boolean isSocketConnected() {
        final XMPPConnection connection = this.getConnection();
        return connection.isConnected();
    }

    final synchronized boolean isSessionAuthenticated() {
        final XMPPConnection connection = this.getConnection();
        return connection.isAuthenticated();
    }

    private void clearListeners() {
        synchronized (this.listeners) {
            this.listeners.clear();
        }
    }

    private void authenticate() {
        this.checkNotDisposed();
        this.runOnConnectionThread(new AuthenticateTask(this));
    }

    void connectAndLogin(final String userName, final ConnectionConfiguration configuration) throws XMPPException {
        // Thrown as XMPPException so AuthenticateTask's catch logs it and queues a silent
        // disconnect.
        if (!this.isOnConnectionThread()) {
            throw new XMPPException("Connection and Authentication must be done on the conection thread..");
        }
        final String connectionString = configuration.getHost() + "/" + configuration.getServiceName();
        Viewer.Util.Log.trace("Connecting to chat server [" + connectionString + "] ...");
        this.getConnection().connect();
        Viewer.Util.Log.trace("Connected to chat server [" + connectionString + "].");
        // Removing before adding keeps each listener registered once when connect runs again on
        // the same XMPPConnection; the chat listener below follows the same rule.
        this.getConnection().removeConnectionListener(this.connectionListener);
        this.getConnection().addConnectionListener(this.connectionListener);
        this.getConnection().getChatManager().removeChatListener(this.chatListener);
        this.getConnection().getChatManager().addChatListener(this.chatListener);
        this.chatSessionManager.registerListeners();
        // Posted after the socket connects but before login, so listeners get onSessionReady even
        // if login then fails.
        this.notifyConnectionListeners(this);
        Viewer.Util.Log.debug("Logging in with user [" + userName + "] ...");
        // If login throws, authenticated stays false and AuthenticateTask queues a disconnect.
        this.getConnection().login(userName, this.accountInfo.getPrimaryText(), this.accountInfo.getSecondaryText());
        final ChatConnectionFeatures features = this.detectFeatures(this);
        // Set only after login and feature discovery succeed, and before packet listeners are
        // reattached and the roster initialised.
        this.authenticated = true;
        Viewer.Util.Log.trace("[" + userName + "] logged into chat server.");
        this.connectionPacketListeners.reattachListeners();
        this.chatPacketListeners.reattachListeners();
        this.chatSessionManager.initRoster(features);
        this.notifyLoggedIn(this.getConnection().getUser(), features);
    }

    /**
     * Any Exception from discovery is logged and replaced by ChatConnectionFeatures.DEFAULT, so a
     * discovery failure does not undo a completed login.
     */
    private ChatConnectionFeatures detectFeatures(final ChatConnection connection) throws XMPPException {
        if (!this.isOnConnectionThread()) {
            throw new XMPPException("Feature detection must be done on the connection thread.");
        }
        ChatConnectionFeatures supportedFeatures;
        try {
            supportedFeatures = DiscoveredChatFeatures.discover(connection.getConnection());
        }
        catch (Exception e) {
            DebugManager.getDefault().printException("Failed to retrieve supported connection features.", e);
            supportedFeatures = ChatConnectionFeatures.DEFAULT;
        }
        return supportedFeatures;
    }

    private ConnectionListener createConnectionListener() {
        return new ConnectionEventListener(this);
    }

    final Runnable createConnectionCheckTask() {
        return new ConnectionCheckTask(this);
    }

    private ChatManagerListener createChatManagerListener() {
        return new ChatCreatedListener(this);
    }

    /**
     * This and the notify methods below post to the Swing event thread with invokeLater, so
     * listener code runs off the connection thread, in the order the events were posted.
     */
    void notifyMessageListeners(final ChatChannel session) {
        SwingUtilities.invokeLater(new NotifyChatListenersTask(this, session));
    }

    private void notifyConnectionListeners(final ChatConnection session) {
        SwingUtilities.invokeLater(new NotifyConnectionListenersTask(this, session));
    }

    private void notifyLoggedIn(final String userId, final ChatConnectionFeatures discoveredFeatures) {
        SwingUtilities.invokeLater(new FeaturesNotifier(this, userId, discoveredFeatures));
    }

    final void notifyConnected() {
        SwingUtilities.invokeLater(new ReconnectionSuccessNotifier(this));
    }

    void notifyReconnectionFailed(final Exception cause) {
        SwingUtilities.invokeLater(new ReconnectionFailureNotifier(this, cause));
    }

    void notifyReconnecting(final int seconds) {
        SwingUtilities.invokeLater(new ReconnectingNotifier(this, seconds));
    }

    final void notifyConnectionClosed() {
        SwingUtilities.invokeLater(new ConnectionClosedNotifier(this));
    }

    void notifyConnectionClosedOnError(final Exception e) {
        SwingUtilities.invokeLater(new ConnectionClosedOnErrorNotifier(this, e));
    }

    final List<ChatConnectionListener> copyListeners() {
        synchronized (this.listeners) {
            return new ArrayList(this.listeners);
        }
    }
}
