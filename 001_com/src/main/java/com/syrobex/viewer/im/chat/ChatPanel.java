/*
 * Builds and drives the Swing view for one chat conversation: a contact header, the scrolling
 * transcript rendered from a ChatHistory, a status banner, a row of action buttons and a wrapping
 * input area. Pressing Enter in the input runs the send action, and sendText hands the text to the
 * ChatSession model. Inbound messages go first through the shared MessageHandlerRegistry, and only
 * bodies no handler consumes are added to the transcript. The hasRemoteActivity flag gates
 * chat-state traffic in both directions: it turns on when a message with text arrives or text is
 * sent, and it turns off when the contact shows as offline. The message, error and chat-state
 * entry points assert that they run on the event dispatch thread.
 */
package com.syrobex.viewer.im.chat;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.ChatMessageDispatcher;
import MelvaVo.MessageDelayUtil;
import MelvaVo.MessageHandlerRegistry;
import MelvaVo.MessageMetadata;

import StringUtilities.StringCheck;

import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.tab.CloseableTab;
import com.syrobex.viewer.im.ChatEventListener;
import com.syrobex.viewer.im.model.ChatSession;
import com.syrobex.viewer.im.model.RosterItem;
import com.syrobex.viewer.im.model.RosterPresence;
import com.syrobex.viewer.im.roster.RosterUtilities;
import com.syrobex.viewer.im.xmpp.ChatListener;
import com.syrobex.viewer.im.xmpp.ChatListenerRegistry;
import com.syrobex.viewer.im.xmpp.ConnectionLifecycle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.JTextComponent;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.ChatState;
import org.jivesoftware.smackx.packet.DelayInformation;

@SuppressWarnings("PMD.TooManyMethods")
class ChatPanel extends JPanel implements CloseableTab {

    private static final String SEND_LINK_TEXT = "Send link to current study";
    private static final String PHONE_REQUEST_TEXT = "Ask for phone #";

    /**
     * Message model shared with transcriptView; every inbound, outbound and system entry the panel
     * shows is added here.
     */
    private final ChatHistory transcript;
    private final ChatTextPane transcriptView;
    private final JTextArea inputArea;
    /**
     * Watches inputArea for typing; messageListener is registered on it while input is enabled and
     * removed while input is disabled.
     */
    private final ChatListenerRegistry chatStateNotifier;
    final ChatEventListener chatSession;

    private final Action phoneRequestAction;
    private final Action sendLinkAction;

    private final ConnectionLifecycle messageListener;
    private final MessageHandlerRegistry messageRouter;

    private final ChatStatusPanel statusBanner;
    private final ContactPanel rosterHeader;

    private final ChatSession chatModel;
    /**
     * Raw list of ConversationListener objects; duplicates are kept and each copy is notified, in
     * registration order.
     */
    private final List chatListeners = Lists.newArrayList();
    final String participantId;
    /**
     * Set once text has been exchanged; until then sendChatState and showRemoteChatState do
     * nothing, so no chat states flow in an empty conversation.
     */
    private boolean hasRemoteActivity;

    public ChatPanel(ChatTitleSource localParty, String participantId, ChatSession chatModel, ChatEventListener chatSession) {
        super(new BorderLayout());
        this.participantId = participantId;

        this.chatSession = chatSession;
        this.messageRouter = MessageHandlerRegistry.getInstance();

        this.chatModel = chatModel;
        // The model listener is built around this panel, so model events can call back into its
        // package-private methods.
        this.chatModel.addListener(createChatModelListener());

        this.phoneRequestAction = createPhoneAction(PHONE_REQUEST_TEXT);
        this.sendLinkAction = createLinkAction(SEND_LINK_TEXT);
        this.statusBanner = new ChatStatusPanel();
        statusBanner.setShown(false);

        this.rosterHeader = new ContactPanel();
        // The remote party starts without a roster item; onRosterItemChanged later replaces it
        // through updateParticipant.
        final ChatTitleSource remoteParty = createParticipant(null);
        this.transcript = new ChatHistory(localParty, remoteParty);
        this.transcriptView = new ChatTextPane(transcript, new ChatMessageDispatcher());

        // Add input text area and buttons panel at the bottom
        inputArea = new JTextArea();
        inputArea.setLineWrap(true);
        inputArea.setWrapStyleWord(true);
        inputArea.setFocusable(true);
        inputArea.setRows(4);

        // Enter with no modifiers is bound to the send action in the text area's own input map,
        // which takes precedence over the inherited newline binding. Both maps use the action's
        // ACTION_COMMAND_KEY value, so the key lookup resolves to the action.
        final Action sendAction = createSendAction("Send", inputArea);
        inputArea.getActionMap().put(sendAction.getValue(Action.ACTION_COMMAND_KEY), sendAction);
        inputArea.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), sendAction.getValue(Action.ACTION_COMMAND_KEY));

        final JPanel bottom = buildBottomPanel();

        add(buildTranscriptPanel(), BorderLayout.CENTER);
        add(bottom, BorderLayout.SOUTH);

        // Add listener for typing notification
        chatStateNotifier = new TypingStateTracker(inputArea);
        messageListener = createMessageListener();
        chatStateNotifier.addListener(messageListener);
        transcriptView.addHyperlinkListener(createHyperlinkListener());

        hasRemoteActivity = false;
    }

    /**
     * Stacks the contact header on top, the scrollable transcript in the centre and the status
     * banner below it.
     */
    private JPanel buildTranscriptPanel() {
        final JPanel panel = new JPanel(new BorderLayout());
        final JScrollPane scrollPane = new JScrollPane(transcriptView);

        panel.add(rosterHeader.getComponent(), BorderLayout.NORTH);
        panel.add(scrollPane, BorderLayout.CENTER);
        panel.add(statusBanner.getComponent(), BorderLayout.SOUTH);
        return panel;
    }

    private JPanel buildBottomPanel() {
        final JPanel buttonPanel = createButtonPanel(phoneRequestAction, sendLinkAction);

        final JScrollPane scrollPane = new JScrollPane(inputArea);
        // Lines wrap at word boundaries, so horizontal scrolling is never needed.
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        final JPanel buttonInputPanel = new JPanel();
        buttonInputPanel.setLayout(new BorderLayout());
        buttonInputPanel.add(buttonPanel, BorderLayout.NORTH);
        buttonInputPanel.add(scrollPane, BorderLayout.CENTER);
        return buttonInputPanel;
    }

    /**
     * Lays out one JButton per action, left aligned with an 8 pixel horizontal and 3 pixel
     * vertical gap. Because each button is built from its action, enabling or disabling the action
     * also greys its button.
     */
    private static JPanel createButtonPanel(Action... actions) {
        final JPanel panel = new JPanel();
        panel.setLayout(new FlowLayout(FlowLayout.LEFT, 8, 3));
        panel.setFocusable(false);

        for (final Action action : actions) {
            panel.add(new JButton(action));
        }
        return panel;
    }

    String getParticipantId() {
        return participantId;
    }

    @Override
    public void requestFocus() {
        // Focus is sent to the input area rather than to the panel, so focusing the panel puts the
        // caret where the user types.
        inputArea.requestFocusInWindow();
    }

    public void addChatListener(ConversationListener listener) {
        chatListeners.add(listener);
    }

    public void removeChatListener(ConversationListener listener) {
        chatListeners.remove(listener);
    }

    /**
     * a roster item has been changed.
     */
    public void onRosterItemChanged(RosterItem rosterItem) {
        // Takes the contact's latest roster data; a null item is allowed and yields a null
        // presence for the offline check.
        rosterHeader.updateContact(rosterItem);

        final RosterPresence presence = rosterItem == null ? null : rosterItem.getComputedRosterPresence();

        if (RosterUtilities.isOffline(presence)) {
            final ChatTitleSource titleSource = createParticipant(rosterItem);
            final String message = titleSource.getTitle() + " is offline. Messages you send will be delivered when "
                    + titleSource.getTitle() + " comes online.";
            statusBanner.showInfo(message);
            statusBanner.setShown(true);
            // Clearing the flag stops chat states in both directions until text is exchanged
            // again.
            hasRemoteActivity = false;
        }
        else {
            statusBanner.clearStatus();
            statusBanner.setShown(false);
        }
        // The remote party is rebuilt from the new item so its title follows the roster data;
        // revalidate lays the panel out again because the banner may have appeared or vanished.
        updateParticipant(rosterItem);
        revalidate();
    }

    private void updateParticipant(RosterItem rosterItem) {
        transcript.setRemoteParty(createParticipant(rosterItem));
    }

    private ChatTitleSource createParticipant(RosterItem rosterItem) {
        return new ChatDisplayName(this, rosterItem);
    }

    /**
     * called to find out if the tab supports closing or not
     */
    @Override
    public boolean isClosingAllowed() {
        return true;
    }

    /**
     * called when the close button is pushed
     */
    @Override
    public void tabCloseButtonPressed() {
    }

    /**
     * A true argument shows an error banner and disables input; false clears the banner and
     * re-enables input. The listener is removed before setInputEnabled(true) adds it back, so the
     * tracker ends up with a single fresh registration.
     */
    public void onSignedInChanged(boolean signedIn) {
        EventQueueUtilities.ensureEventDispatcherThread();
        if (signedIn) {
            statusBanner.showError("You are no longer signed in to chat.");
            statusBanner.setShown(true);
            setInputEnabled(false);
        }
        else {
            statusBanner.clearStatus();
            statusBanner.setShown(false);
            chatStateNotifier.removeListener(messageListener);
            setInputEnabled(true);
        }
    }

    private void setInputEnabled(boolean inputEnabled) {
        if (inputEnabled) {
            chatStateNotifier.addListener(messageListener);
        }
        else {
            chatStateNotifier.removeListener(messageListener);
        }
        // Colours come from freshly built default components so they follow the current look and
        // feel. Enabled uses the text-area defaults; disabled uses a label foreground darkened
        // twice on a panel background, so the read-only area looks inactive.
        final Color fg = inputEnabled ? new JTextArea().getForeground() : new JLabel().getForeground().darker().darker();
        final Color bg = inputEnabled ? new JTextArea().getBackground() : new JPanel().getBackground();
        // Only editability and the two button actions change here; the Enter-bound send action
        // keeps its own enabled state.
        inputArea.setEditable(inputEnabled);
        phoneRequestAction.setEnabled(inputEnabled);
        sendLinkAction.setEnabled(inputEnabled);

        inputArea.setBackground(bg);
        inputArea.setForeground(fg);
    }

    /**
     * The phone-request button's action is a CloseChatAction built with this panel and the given
     * label.
     */
    private Action createPhoneAction(final String actionText) {
        return new CloseChatAction(this, actionText);
    }

    /**
     * The send-link button's action is a ClearChatAction built with this panel and the given
     * label.
     */
    private Action createLinkAction(final String actionText) {
        return new ClearChatAction(this, actionText);
    }

    /**
     * Tells each registered listener that chatModel was added. The live list is iterated, so a
     * listener must not add or remove listeners from inside the callback.
     */
    final void fireChatOpened() {
        for (final Iterator iterator = chatListeners.iterator(); iterator.hasNext();) {
            final ConversationListener listener = (ConversationListener) iterator.next();
            listener.onConversationAdded(chatModel);
        }
    }

    /**
     * Works like fireChatOpened but reports chatModel as removed.
     */
    final void fireChatClosed() {
        for (final Iterator iterator = chatListeners.iterator(); iterator.hasNext();) {
            final ConversationListener listener = (ConversationListener) iterator.next();
            listener.onConversationRemoved(chatModel);
        }
    }

    private HyperlinkListener createHyperlinkListener() {
        return new ChatOrderLinkListener(this);
    }

    private ConnectionLifecycle createMessageListener() {
        return new ComposingStateListener(this);
    }

    private ChatListener createChatModelListener() {
        return new ChatEventRelay(this);
    }

    /**
     * Gives the handler registry first claim through handleOutbound with the default context. A
     * true result means a handler consumed the message; otherwise the body is appended as an
     * outbound entry.
     */
    void handleIncomingMessage(final Message message) {
        EventQueueUtilities.ensureEventDispatcherThread();

        if (messageRouter.handleOutbound(message, transcript, MessageHandlerRegistry.DEFAULT_CONTEXT)) {
            return;
        }
        showUnhandledMessage(message);
    }

    void showReceivedMessage(final Message message) {
        EventQueueUtilities.ensureEventDispatcherThread();

        // Messages with no text, such as bare chat-state notifications, are dropped before they
        // can set hasRemoteActivity.
        if (message.getBody() == null || message.getBody().trim().isEmpty()) {
            return;
        }
        Viewer.Util.Log.debug("Chat text msg received [" + message.getBody() + "]");
        // Set before routing, so even a message that a handler consumes enables chat-state
        // exchange.
        hasRemoteActivity = true;
        // A delay stamp marks a message that was stored and delivered later. In that case
        // DelayedTimestamp supplies the context; otherwise the default context and its timestamp
        // are used.
        final DelayInformation delay = MessageDelayUtil.getDelayInformation(message);

        final MessageMetadata context = delay == null ? MessageHandlerRegistry.DEFAULT_CONTEXT : createMessageOrigin(delay);
        if (messageRouter.handleInbound(message, transcript, context)) {
            return;
        }
        // Reached only when no registered handler claimed the message.
        transcript.addInboundMessage(message.getBody(), context.getTimestamp());
    }

    private void showUnhandledMessage(final Message message) {
        transcript.addOutboundMessage(message.getBody(), MessageHandlerRegistry.DEFAULT_CONTEXT.getTimestamp());
        chatStateNotifier.setEnabled(true);
    }

    void showErrorMessage(final int errorCode, final String errorMessage) {
        EventQueueUtilities.ensureEventDispatcherThread();

        // service-unavailable errors are not shown
        if (errorCode == 503) {
            return;
        }
        // Every code other than 503 becomes a system entry on the inbound side; code 404 with the
        // text "not found" shows as "Error: not found".
        transcript.addSystemMessage("Error: " + errorMessage, MessageHandlerRegistry.DEFAULT_CONTEXT.getTimestamp(),
                ChatMessageListItem.Direction.Inbound);
    }

    void showRemoteChatState(final ChatState chatState) {
        EventQueueUtilities.ensureEventDispatcherThread();

        // Chat states from the other side are ignored until text has been exchanged, and again
        // after the contact was seen offline.
        if (!hasRemoteActivity) {
            return;
        }

        Viewer.Util.Log.debug("Remote participant chat state changed to [" + chatState.toString() + "]");
        transcript.notifyChatState(chatState);
    }

    private Action createSendAction(final String actionText, final JTextComponent inputArea) {
        return new SendMessageAction(this, actionText, inputArea);
    }

    /**
     * Input judged blank by StringCheck.isStringBlank is ignored. Otherwise the flag is set so
     * later chat states go out, and the text is passed to chatModel.setThreadId.
     */
    final void sendText(final String inputText) {
        EventQueueUtilities.ensureEventDispatcherThread();

        if (StringCheck.isStringBlank(inputText)) {
            return;
        }
        hasRemoteActivity = true;
        chatModel.setThreadId(inputText);
    }

    void sendChatState(final ChatState chatState) {
        EventQueueUtilities.ensureEventDispatcherThread();
        // No chat state reaches the model until text has been exchanged.
        if (!hasRemoteActivity) {
            return;
        }
        chatModel.setChatState(chatState);
    }

    /**
     * Wraps the delay information, together with this panel, in a DelayedTimestamp that serves as
     * the message context.
     */
    private MessageMetadata createMessageOrigin(final DelayInformation delay) {
        return new DelayedTimestamp(this, delay);
    }
}
