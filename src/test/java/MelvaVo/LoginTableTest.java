package MelvaVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import GuiUtilities.Util.AutoFillWidget.AlphabeticMatchListProducer;
import GuiUtilities.Util.AutoFillWidget.AutoFillBox;

import com.syrobex.viewer.launcher.ServerBookmark;
import com.syrobex.viewer.launcher.MessagePane;

import java.net.URL;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRootPane;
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

    /**
     * The lock window holds its Switch User form hidden: editing that form's lone server (as the
     * store's change notice does after the window is built) leaves Enter to the password pane. A
     * form that is shown, in a window not yet showing, takes Enter for its login button.
     */
    @Test
    public void onlyAShownFormTakesTheDefaultButton() throws Exception {
        JButton loginButton = new JButton("Log In");
        LoginFormComponents form = new LoginFormComponents(new AutoFillBox(new AlphabeticMatchListProducer(Collections.emptyList()), true),
            new JPasswordField(), loginButton, new MessagePane());
        LoginTable table = new LoginTable(form);
        ServerBookmark server = new ServerBookmark(new URL("http://127.0.0.1:8080"));
        JPanel switchUserPane = new JPanel();
        switchUserPane.add(table);
        switchUserPane.setVisible(false);
        JButton unlockButton = new JButton();
        JRootPane root = new JRootPane();
        root.getContentPane().add(unlockButton);
        root.getContentPane().add(switchUserPane);
        root.setDefaultButton(unlockButton);

        onEventThread(() -> {
            table.setEntries(Collections.singletonList(server));
            table.selectEntry(server);
        });
        assertSame(unlockButton, root.getDefaultButton());

        onEventThread(() -> {
            switchUserPane.setVisible(true);
            table.setEntries(Collections.singletonList(server));
            table.selectEntry(server);
        });
        assertSame(loginButton, root.getDefaultButton());
    }

    /** Runs the task as the login window does, and then what it hands on to the event thread. */
    private static void onEventThread(Runnable task) throws Exception {
        SwingUtilities.invokeAndWait(task);
        SwingUtilities.invokeAndWait(() -> { });
    }
}
