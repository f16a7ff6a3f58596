/*
 * Callback that receives the newly selected logical modality from a ModalitySelector.
 */
package com.syrobex.viewer.studyclassifiermatchingrules;

import Viewer.Util.LogicalModality;

public interface ModalityChangeListener {
	public void onModalityChanged(LogicalModality modality);
}
