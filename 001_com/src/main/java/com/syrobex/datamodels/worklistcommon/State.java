/*
 * Worklist states, each carrying a lowercase state name returned by toString and a StateType that
 * places it under dictation or transcription.
 */
package com.syrobex.datamodels.worklistcommon;

public enum State
{

	/*
	 *  These values are case sensitive.
	 */
	DICTATABLE("dictatable", StateType.DICTATION),
	DICTATE_RESERVED("dictate-reserved", StateType.DICTATION),
	DICTATE_PARKED("dictate-parked", StateType.DICTATION),
	/**
	 * The constant name and its state name differ here, as they do for TRANSCRIBING, so lookups by
	 * name must use "dictate-locked".
	 */
	DICTATING("dictate-locked", StateType.DICTATION),
	DICTATED("dictated", StateType.DICTATION),
	ADDENDING("addending", StateType.DICTATION),
	ADDENDING_PARKED("addendum-parked", StateType.DICTATION),

	TRANSCRIBABLE("transcribable", StateType.TRANSCRIPTION),
	TRANSCRIBE_RESERVED("transcribe-reserved", StateType.TRANSCRIPTION),
	TRANSCRIBING("transcribe-locked", StateType.TRANSCRIPTION),
	TRANSCRIBED("transcribed", StateType.TRANSCRIPTION);

	private final String mStateName;
	private final StateType mType;

	State(String stateName, StateType type)
	{
		mStateName = stateName;
		mType = type;
	}

	public String getStateName()
	{
		return mStateName;
	}

	public StateType getType()
	{
		return mType;
	}

	/**
	 * Returns the case-sensitive state name rather than the constant name, so string output
	 * matches the names that StateUtilities.findIndex compares.
	 */
	@Override
	public String toString()
	{
		return getStateName();
	}
}
