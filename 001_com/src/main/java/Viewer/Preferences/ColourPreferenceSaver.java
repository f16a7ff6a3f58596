package Viewer.Preferences;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.awt.Color;

/**
 * Writes the red, green and blue channels of a colour inside one atomic commit of the colour's
 * preference node.
 */
class ColourPreferenceSaver implements Runnable {
    final PreferenceNodeInterface node;
    final Color colour;

    ColourPreferenceSaver(PreferenceNodeInterface node, Color colour) {
        this.node = node;
        this.colour = colour;
    }

    @Override
    public void run() {
        node.putInt("Red", colour.getRed());
        node.putInt("Green", colour.getGreen());
        node.putInt("Blue", colour.getBlue());
    }
}
