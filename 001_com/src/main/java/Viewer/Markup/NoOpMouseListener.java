/*
 * Empty mouse listener; adding it makes a component receive mouse events itself.
 */
package Viewer.Markup;

import java.awt.event.MouseAdapter;

final class NoOpMouseListener extends MouseAdapter {
}
