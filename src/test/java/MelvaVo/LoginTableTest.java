package MelvaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import GuiUtilities.Util.AutoFillWidget.AlphabeticMatchListProducer;
import GuiUtilities.Util.AutoFillWidget.AutoFillBox;

import com.syrobex.viewer.launcher.ServerBookmark;
import com.syrobex.viewer.launcher.MessagePane;

import java.net.URL;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The login window's server list: the edited row makes room for a login message, as
 * LoginTable.updateRowHeight computes, and gives it back once the message is cleared.
 */
public class LoginTableTest {

    @Test
    public void editedRowGrowsWithTheLoginMessage() throws Exception {
        MessagePane message = new MessagePane();
        LoginFormComponents form = new LoginFormComponents(new AutoFillBox(new AlphabeticMatchListProducer(Collections.emptyList()), true),
            new JPasswordField(), new JButton("Log In"), message);
        LoginTable table = new LoginTable(form);
        ServerBookmark server = new ServerBookmark(new URL("http://127.0.0.1:8080"));
        onEventThread(() -> {
            table.setEntries(Collections.singletonList(server));
            table.selectEntry(server);
        });
        int height = table.getRowHeight(0);

        onEventThread(() -> message.setMessage("<html>The username or password is not valid.</html>"));
        assertTrue(table.getRowHeight(0) > height);

        onEventThread(message::clearMessage);
        assertEquals(height, table.getRowHeight(0));
    }

    /** Runs the task as the login window does, and then what it hands on to the event thread. */
    private static void onEventThread(Runnable task) throws Exception {
        SwingUtilities.invokeAndWait(task);
        SwingUtilities.invokeAndWait(() -> { });
    }
}
