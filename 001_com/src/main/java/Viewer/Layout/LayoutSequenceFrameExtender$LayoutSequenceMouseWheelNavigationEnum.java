package Viewer.Layout;

import java.util.HashMap;
import java.util.Map;

public enum LayoutSequenceFrameExtender$LayoutSequenceMouseWheelNavigationEnum {

    STEPS_NAVIGATION("Steps Navigation"),
    PRIORS_NAVIGATION("Priors Navigation"),
    SERIES_NAVIGATION("Series Navigation"),
    SINGLE_SERIES_NAVIGATION("Single Series Navigation");

    private final static Map<String, LayoutSequenceFrameExtender$LayoutSequenceMouseWheelNavigationEnum> byName = new HashMap<String, LayoutSequenceFrameExtender$LayoutSequenceMouseWheelNavigationEnum>();

    static {
        for (LayoutSequenceFrameExtender$LayoutSequenceMouseWheelNavigationEnum e : values()) {
            // Keys are the display names, not the constant names, so fromString expects strings
            // like "Steps Navigation" and returns null when none match.
            byName.put(e.name, e);
        }
    }

    private final String name;

    private LayoutSequenceFrameExtender$LayoutSequenceMouseWheelNavigationEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static LayoutSequenceFrameExtender$LayoutSequenceMouseWheelNavigationEnum fromString(String name) {
        return byName.get(name);
    }
}
