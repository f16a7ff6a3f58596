/*
 * Demo search state in which the ID text and the name text are always empty.
 */
package MelvaVo;

class EmptyTextProvider implements SearchStateProvider {
    final BreakGlassLauncher launcher;

    EmptyTextProvider(BreakGlassLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public String getIdText() {
        return "";
    }

    @Override
    public String getNameText() {
        return "";
    }
}
