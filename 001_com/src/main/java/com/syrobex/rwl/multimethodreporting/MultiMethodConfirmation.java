/*
 * Pairs a reason text with a save command, either signing the report or sending it to a
 * transcriptionist. confirmClosing returns one of these when a dictation is being closed.
 */
package com.syrobex.rwl.multimethodreporting;

import java.io.Serializable;

public class MultiMethodConfirmation implements Serializable {

	private final String mReason;
	private final SaveCommand mCommand;


	public MultiMethodConfirmation(String reason, SaveCommand command) {

		mReason = reason;
		mCommand = command;
	}

	public String getReason() {
		return mReason;
	}

	public SaveCommand getCommand() {
		return mCommand;
	}

	public static enum SaveCommand {
		SIGN_REPORT, SEND_TO_TRANSCRIPTIONIST
	}
}
