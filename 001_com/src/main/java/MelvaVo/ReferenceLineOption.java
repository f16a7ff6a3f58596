/*
 * Pairs a reference-line mode with the HTML label a combo box shows through toString.
 */
package MelvaVo;

import XmlSchema.ViewerLayoutProtocol.ReferenceLineMode;

class ReferenceLineOption {
    ReferenceLineMode mode;
    private String label;

    ReferenceLineOption(final ReferenceLineMode mode, final String label) {
        this.mode=mode;
        this.label=label;
    }

    @Override
	public String toString() {
        return label;
    }
}
