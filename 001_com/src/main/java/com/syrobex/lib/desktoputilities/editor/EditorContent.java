/*
 * Immutable pairing of a content string with the ReportType that says how to read it. It offers
 * one factory method per type and value-based equality over both fields.
 */
package com.syrobex.lib.desktoputilities.editor;

import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;

public class EditorContent {

	public static final String EMPTY_CONTENT = "<P><BR/></P>";

	/**
	 * Built during class initialization from the constant above, so it always holds the empty
	 * paragraph markup tagged as IMS HTML.
	 */
	public static final EditorContent EMPTY_IMS_HTML_CONTENT = newImsHtmlContent(EMPTY_CONTENT);

	private final String mContent;
	private final ReportType mType;

	public EditorContent(String content, ReportType type) {
		mContent = content;
		mType = type;
	}

	public String getContent() {
		return mContent;
	}

	public ReportType getType() {
		return mType;
	}

	@Override
	public String toString() {
		// Returns the raw content, which is null when the object was built with null.
		return mContent;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Either field may be null; null adds 0 to the hash, which matches equals treating two
		// nulls as equal.
		result = prime * result + ((mContent == null) ? 0 : mContent.hashCode());
		result = prime * result + ((mType == null) ? 0 : mType.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		// Content and type must both match, so the same markup tagged IMS_HTML and tagged CDA
		// gives two unequal objects.
		EditorContent other = (EditorContent) obj;
		if (mContent == null) {
			if (other.mContent != null) {
				return false;
			}
		} else if (!mContent.equals(other.mContent)) {
			return false;
		}
		if (mType == null) {
			if (other.mType != null) {
				return false;
			}
		} else if (!mType.equals(other.mType)) {
			return false;
		}
		return true;
	}

	public static EditorContent newImsHtmlContent(String html) {
		return new EditorContent(html, ReportType.IMS_HTML);
	}

	public static EditorContent newCdaContent(String content) {
		return new EditorContent(content, ReportType.CDA);
	}

	public static EditorContent newRisHtmlContent(String content) {
		return new EditorContent(content, ReportType.RIS_HTML);
	}

	public static EditorContent newStringContent(String content) {
		return new EditorContent(content, ReportType.STRING);
	}

}
