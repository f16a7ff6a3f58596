package com.syrobex.rwl.workflow.scanneddoc.ui;

/**
 * A simple interface implemented by Groups and Models. Provides access to the
 * UI component.
 */
@SuppressWarnings("PMD.CommentRequired")
public interface RenderedComponent {
	/**
	 * This returns Object, so each caller must cast the result to the component type it expects.
	 */
	Object getComponent();
}
