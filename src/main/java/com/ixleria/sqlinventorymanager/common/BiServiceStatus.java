/*
 * Maps integer service-state ids 0 to 8 to constants that each carry a display label. Lookup by id
 * either returns null or falls back to UNKNOWN.
 */
package com.ixleria.sqlinventorymanager.common;

import com.ixleria.sqlinventorymanager.server.web.ELFunctions;

public enum BiServiceStatus {
	/**
	 * Each label is fetched through ELFunctions.getLabel once, when the enum class initializes,
	 * and getLabel returns that stored text afterwards.
	 */
	UNKNOWN(0, ELFunctions.getLabel("Labels.sql-im.unknown")),
	STOPPED(1, ELFunctions.getLabel("Labels.sql-im.stopped")),
	START_PENDING(2, ELFunctions.getLabel("Labels.sql-im.start-pending")),
	STOP_PENDING(3, ELFunctions.getLabel("Labels.sql-im.stop-pending")),
	RUNNING(4, ELFunctions.getLabel("Labels.sql-im.running")),
	CONTINUE_PENDING(5, ELFunctions.getLabel("Labels.sql-im.continue-pending")),
	PAUSE_PENDING(6, ELFunctions.getLabel("Labels.sql-im.pause-pending")),
	PAUSED(7, ELFunctions.getLabel("Labels.sql-im.paused")),
	DISABLED(8,ELFunctions.getLabel("Labels.sql-im.disabled"));
	
	private int id;
	private String label;
	
	private BiServiceStatus(int id, String label) {
		this.id = id;
		this.label = label;
	}
	
	/**
	 * Linear scan over values(). An id with no constant, such as 9 or -1, yields null here and
	 * UNKNOWN from getByIdOrUnknown.
	 */
	public static BiServiceStatus getById(int id) {
		 for (BiServiceStatus e : BiServiceStatus.values()) {
			 if (e.id == id) { 
				 return e; 
			 }
		 }
		 return null;
	}
	public static BiServiceStatus getByIdOrUnknown(int id) {
		 BiServiceStatus result = getById(id);
		 if (result == null) {
			 result = BiServiceStatus.UNKNOWN;
		 }
		 return result;
	}
	
	/**
	 * @return the id
	 */
	public int getId() {
		return this.id;
	}
	
	/**
	 * @return the label
	 */
	public String getLabel() {
		return this.label;
	}

}
