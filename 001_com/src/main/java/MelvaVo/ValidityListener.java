/*
 * Enables the form's Search button only while the date picker reports its dates as valid.
 */
package MelvaVo;

import GuiUtilities.Util.ValidityChangeListener;

class ValidityListener implements ValidityChangeListener {
    final SearchQueryPanel owner;

    ValidityListener(SearchQueryPanel owner) {
        this.owner = owner;
    }

    @Override
    public void validityChanged(Object source, boolean isValid) {
        owner.searchButton.setEnabled(isValid);
    }
}
