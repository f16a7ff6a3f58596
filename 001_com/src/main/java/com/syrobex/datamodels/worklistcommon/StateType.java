/*
 * Category a State belongs to: dictation or transcription work.
 */
package com.syrobex.datamodels.worklistcommon;

public enum StateType
{
	DICTATION, TRANSCRIPTION;
}
