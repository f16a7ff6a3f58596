/*
 * Fixed groupings of states and a workflow ordering used to compare states, either directly or by
 * their case-sensitive state names.
 */
package com.syrobex.datamodels.worklistcommon;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;

public class StateUtilities
{

	/**
	 * Defines the ordering used for comparisons. List position, not enum declaration order,
	 * decides rank, so DICTATING ranks before DICTATE_PARKED and both addendum states rank after
	 * TRANSCRIBED.
	 */
	@SuppressWarnings("rawtypes")
	private static final List STATES = ImmutableList.of(State.DICTATABLE,
			State.DICTATE_RESERVED,
			State.DICTATING,
			State.DICTATE_PARKED,
			State.DICTATED,
			State.TRANSCRIBABLE,
			State.TRANSCRIBE_RESERVED,
			State.TRANSCRIBING,
			State.TRANSCRIBED,
			State.ADDENDING,
			State.ADDENDING_PARKED);

	@SuppressWarnings("rawtypes")
	public static final List LOCK_STATES = ImmutableList.of(State.DICTATE_RESERVED,
			State.DICTATING, 
			State.DICTATE_PARKED,
			State.TRANSCRIBE_RESERVED,
			State.TRANSCRIBING);

	public static final List<State> PARKED_STATES = ImmutableList.of(State.DICTATE_PARKED,
			State.ADDENDING_PARKED);
	
	public static final List<State> ACTIVE_ADDENDUM_STATES = Lists.newArrayList(
			State.ADDENDING,
			State.ADDENDING_PARKED);
	
	public static int compareStates(final State state1, final State state2)
	{
		final Integer index1 = STATES.indexOf(state1);
		final Integer index2 = STATES.indexOf(state2);
		
		return index1.compareTo(index2);
	}

	/**
	 * Compares by the list position of each matching name. An unknown name gets -1, so "foo"
	 * compared with "dictatable" (index 0) returns a negative result.
	 */
	public static int compareStates(String stateName1, String stateName2)
	{
		// Finds indexes of both states using the name
		Integer index1 = findIndex(stateName1);
		Integer index2 = findIndex(stateName2);

		// Compares both indexes
		return index1.compareTo(index2);
	}

	/**
	 * Linear scan that tests each state name with exact, case-sensitive equals and returns the
	 * position of the first match.
	 */
	private static int findIndex(String stateName)
	{
		for(int i = 0; i < STATES.size(); i++)
		{
			State curState = (State)STATES.get(i);
			if (curState.getStateName().equals(stateName))
			{
				return i;
			}
		}

		return -1;
	}
	
}
