/*
 * Value holding whether the login succeeded and the item list fetched with it; the same list
 * reference is kept and returned.
 */
package MelvaVo;

import java.util.List;

final class GeAwLoginResult {
    private final boolean loggedIn;
    private final List items;

    public GeAwLoginResult(boolean loggedIn, List items) {
        this.loggedIn = loggedIn;
        this.items = items;
    }

    public List getItems() {
        return this.items;
    }

    public boolean isLoggedIn() {
        return this.loggedIn;
    }
}
