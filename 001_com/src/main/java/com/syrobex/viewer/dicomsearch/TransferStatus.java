package com.syrobex.viewer.dicomsearch;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Encapsulates status of a Patient in terms of availability and transfer.
 * It has icon and label information.
 * It has a rank order associated which is used to sort patients by availability
 * when sorting the table by status.
 */
public class TransferStatus implements Comparable {

	public static final TransferStatus WAITING = 
	                        new TransferStatus(
	                                "status_weak_transfering.png",
	                                "Waiting..");
	public static final TransferStatus LOCAL_AND_REMOTE = 
	                        new TransferStatus(
	                                "status_both.png", 
	                                "Local and Remote");
	public static final TransferStatus LOCAL = new TransferStatus(
	                                "status_local.png", 
	                                "Local");
	public static final TransferStatus RECEIVING = 
	                        new TransferStatus(
	                                "status_transfering.png", 
	                                "Receiving...");
	public static final TransferStatus REMOTE = new TransferStatus(
	                                "status_remote.png", 
	                                "Remote");
	
	/** 
	 * Encodes the rank order of each TransferStatus. 
	 */
	private static final Map rankMap;
	
	/**
	 * Ranks give the sort order when sorting by status: local first, then local and remote,
	 * receiving, waiting, and remote last.
	 */
	static
	{       
		Map<TransferStatus, Object> map = new HashMap<TransferStatus, Object>();
		
		map.put(LOCAL, new Integer(0));
		map.put(LOCAL_AND_REMOTE, new Integer(1));
		map.put(RECEIVING, new Integer(2));
		map.put(WAITING, new Integer(3));
		map.put(REMOTE, new Integer(4));
		
		// The map is read-only, so the ranks cannot change after class load.
		rankMap = Collections.unmodifiableMap(map);
	}
	
	private final String iconName;
	private final String label;
	
	/**
	 * The constructor is private, so the five constants are the only instances and each has a
	 * rank.
	 */
	private TransferStatus(String iconName, String label)
	{
		this.iconName = iconName;
		this.label = label;
	}
	
	
	/** Returns descriptive label of the enum */
	public String getLabel()
	{
	    return label;
	}

	/** Returns file name of the pictorial icon representing these status */
	 public String getIconName() {
	        return iconName;
	 }
	
	 /**
	  * Returns display string when status is put directly in a table cell
	  */
	 public String getDisplayName() {
	        return label;
	 }
	 
	 /**
	  * The method is implemented in order to make possible sorting of search results list
	  * by the transfer status.
	  */
	 public int compareTo(Object rhs) {
	 // Cast and quick validation.
	 TransferStatus rhsStatus = (TransferStatus)rhs;
	 
	 Integer rhsRank = (Integer)rankMap.get(rhsStatus);
	 Integer lhsRank = (Integer)rankMap.get(this);
	 
	 if(rhsRank == null){
	     failNotRanked(rhsStatus);
	 }
	 if(lhsRank == null){
	     failNotRanked(this);
	 }
	 // Subtraction cannot overflow because ranks lie from 0 to 4; for example LOCAL against REMOTE
	 // gives 0 - 4 = -4.
	 return lhsRank.intValue() - rhsRank.intValue();
	}
	 /* private method to clean up rank comparison code */
	 private static void failNotRanked(TransferStatus status){
	     throw new IllegalStateException(
	             "TransferStatus being compared in not in the ranking map mRank: \""+status.getLabel());
	 }
}
