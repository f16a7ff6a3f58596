package MelvaVo;

import static Viewer.Unconstructed.allocate;
import static Viewer.Unconstructed.set;

import static org.junit.Assert.assertSame;

import com.syrobex.viewer.im.RosterRefreshListenerAdapter;
import com.syrobex.viewer.im.model.RosterItem;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

import org.junit.Test;

/**
 * Remove in the roster's menu: the panel passes the entry on to the handler that removes the
 * contact (the controller's onEntryFocused), not to the no-op onEntryChanged.
 */
public class RosterEventListenerTest
{
    @Test
    public void removedEntryReachesTheRemovingHandler() throws Exception
    {
        RosterPanel panel = (RosterPanel) allocate(RosterPanel.class);
        set(RosterPanel.class, panel, "listeners", new ArrayList());
        final RosterItem[] removed = new RosterItem[1];
        panel.addListener(new RosterRefreshListenerAdapter()
        {
            @Override
            public void onEntryFocused(RosterItem entry)
            {
                removed[0] = entry;
            }
        });
        RosterItem entry = (RosterItem) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {RosterItem.class}, (proxy, method, args) -> null);

        new RosterEventListener(panel).onEntryRemoved(entry);

        assertSame(entry, removed[0]);
    }
}
