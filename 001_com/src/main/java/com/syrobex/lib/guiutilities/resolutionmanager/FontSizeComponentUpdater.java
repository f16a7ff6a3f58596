package com.syrobex.lib.guiutilities.resolutionmanager;

import javax.swing.JComponent;

/**
 * A component updater which sets the font size of a component and all of its descendants.
 */
/*pkg*/ enum FontSizeComponentUpdater implements ResolutionManagerComponentUpdater {
    /**
     * The enum's single constant is the only instance of this updater.
     */
    INSTANCE;

    @Override
    public void updateComponent(JComponent component, ScaleFactor newScaleFactor) {
        FontSizeVisitor visitor = new FontSizeVisitor(newScaleFactor);
        // Visits the root first, then every JComponent descendant, resizing fonts only.
        JComponentWalker.walk(component, visitor);
    }

    @Override
    public Object getUpdaterId() {
        // The constant itself is the id, so all uses of this updater share one id.
        return this;
    }

    /**
     * A {@link JComponentWalker.JComponentVisitor} which sets the visited component's font size
     * based on a given {@link ScaleFactor}.
     */
    /*pkg*/static class FontSizeVisitor implements JComponentWalker.JComponentVisitor {
        private final ScaleFactor mScaleFactor;

        public FontSizeVisitor(ScaleFactor scaleFactor) {
            mScaleFactor = scaleFactor;
        }

        @Override
        public void visit(JComponent component) {
            // Changes font size only, unlike FontAndIconSizeVisitor, which also scales icons.
            ResolutionManager.setFontSize(component, mScaleFactor);
        }
    }
}
