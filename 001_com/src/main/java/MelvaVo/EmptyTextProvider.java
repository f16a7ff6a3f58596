package MelvaVo;

/**
 * Supplies blank primary and secondary search text for the demo.
 */
class EmptyTextProvider implements SearchStateProvider {
    final BreakGlassLauncher launcher;

    EmptyTextProvider(BreakGlassLauncher launcher) {
        this.launcher = launcher;
    }

    @Override
    public String getPrimaryText() {
        return "";
    }

    @Override
    public String getSecondaryText() {
        return "";
    }
}
