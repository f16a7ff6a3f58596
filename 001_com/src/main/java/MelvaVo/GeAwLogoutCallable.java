/*
 * Callable that runs the given command with an added -exit argument through GeAwCommands, supplies
 * a logout failure message, and returns null.
 */
package MelvaVo;

import java.util.concurrent.Callable;

final class GeAwLogoutCallable implements Callable {
    final String command;

    GeAwLogoutCallable(String command) {
        this.command = command;
    }

    public Object call() throws Exception {
        GeAwCommands.runCommand(GeAwCommands.buildArgs(this.command, new String[]{"-exit"}), "The GE AW logout failed.");
        return null;
    }
}
