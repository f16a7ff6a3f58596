package Viewer.Layout;

/**
 * The offset is added to an index: +1 for next, -1 for previous.
 */
public enum TomosynthesisUtils$NavigationDirection {

        Next(+1),
        Previous(-1);

        private final int offset;

        private TomosynthesisUtils$NavigationDirection(int offset) {
            this.offset = offset;
        }

        int getOffset() {
            return offset;
        }
    }
