package com.syrobex.viewer.im;

import static Viewer.Unconstructed.allocate;
import static Viewer.Unconstructed.set;

import static org.junit.Assert.assertEquals;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.im.chat.ChatWindowManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;

import org.junit.Test;

/**
 * The chat router tells the controller's listener of each received message (onChatRemoved) and of
 * each chat the user opened once it is ready (onChatClosed): a received message counts as unread and
 * brings the chat window up as the default Messaging preferences say, an opened chat is focused.
 */
public class ImActionListenerTest
{
    static final List<String> calls = new ArrayList<String>();

    /** The chat window, which a headless run cannot build: it records what the notifier asks of it. */
    static class Windows extends ChatWindowManager
    {
        Windows()
        {
            super(null, null, null);
        }

        @Override
        public boolean isWindowActive()
        {
            return false;
        }

        @Override
        public void flashConversation(String address)
        {
            calls.add("flash " + address);
        }

        @Override
        public void focusConversation(String address)
        {
            calls.add("focus " + address);
        }

        @Override
        public void bringToFront()
        {
            calls.add("front");
        }
    }

    @Test
    public void receivedMessageCountsUnreadAndOpenedChatIsFocused() throws Exception
    {
        PreferenceNodeInterface defaults = (PreferenceNodeInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {PreferenceNodeInterface.class}, (proxy, method, args) -> args[1]);
        UnreadNotifier notifier = new UnreadNotifier((ChatWindowManager) allocate(Windows.class), new NotificationPreferences(defaults));
        notifier.addListener(new UnreadCountChangeListener()
        {
            public void onUnreadCountChanged(int count)
            {
                calls.add("unread " + count);
            }

            public void stateChanged(ChangeEvent e)
            {
            }
        });
        ImController controller = (ImController) allocate(ImController.class);
        set(ImController.class, controller, "messageNotifier", notifier);
        ImActionListener listener = new ImActionListener(controller);

        listener.onChatRemoved("tech@localhost");
        listener.onChatClosed("tech@localhost");

        assertEquals("[flash tech@localhost, unread 1, front, focus tech@localhost, unread 0]", calls.toString());
    }
}
