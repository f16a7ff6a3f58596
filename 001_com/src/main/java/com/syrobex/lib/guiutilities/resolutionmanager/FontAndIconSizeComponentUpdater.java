package com.syrobex.lib.guiutilities.resolutionmanager;

import javax.swing.JComponent;

/**
 * A component updater which sets the font and icon size of a component and all of its
 * descendants.
 */
/*pkg*/class FontAndIconSizeComponentUpdater implements ResolutionManagerComponentUpdater {
    /**
     * Single shared instance; the constructor is private, so no other instances can be created.
     */
    public static final FontAndIconSizeComponentUpdater INSTANCE = new FontAndIconSizeComponentUpdater();

    private FontAndIconSizeComponentUpdater() {}

    @Override
    public void updateComponent(JComponent component, ScaleFactor newScaleFactor) {
        // Applies the scale to the component itself and to every JComponent beneath it.
        JComponentWalker.walk(component, new FontAndIconSizeVisitor(newScaleFactor));
    }

    @Override
    public Object getUpdaterId() {
        // The instance itself is the id, so every use of this updater shares one id.
        return this;
    }

    /**
     * A {@link JComponentWalker.JComponentVisitor} which sets the visited component's font and
     * icon size.
     */
    /*pkg*/static class FontAndIconSizeVisitor implements JComponentWalker.JComponentVisitor {
        private final ScaleFactor mScaleFactor;

        public FontAndIconSizeVisitor(ScaleFactor scaleFactor) {
            mScaleFactor = scaleFactor;
        }

        @Override
        public void visit(JComponent component) {
            // A new visitor is made per update, so each walk uses that update's scale factor.
            ResolutionManager.setFontAndIconSize(component, mScaleFactor);
        }
    }
}
