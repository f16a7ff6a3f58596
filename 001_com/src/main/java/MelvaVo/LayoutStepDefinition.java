package MelvaVo;

/**
 * A step as the step catalogs show it: name, description, the painter of its picture and its
 * flag.
 */
public final class LayoutStepDefinition implements StepDescriptor {

    private final String name;
    private final String description;
    private final Painter painter;
    private final boolean enabled;

    public LayoutStepDefinition(String name, String description, Painter painter, boolean enabled) {
        this.name = name;
        this.description = description;
        this.painter = painter;
        this.enabled = enabled;
    }

    @Override
    public Painter getLayoutStep() {
        return painter;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
