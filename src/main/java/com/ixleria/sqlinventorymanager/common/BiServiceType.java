/*
 * Maps ids 0 to 3 to labelled service-type constants. getById returns null for any other id, while
 * getByIdOrUnknown returns UNKNOWN.
 */
package com.ixleria.sqlinventorymanager.common;

import com.ixleria.sqlinventorymanager.server.web.ELFunctions;

public enum BiServiceType {
	/**
	 * Labels are resolved via ELFunctions.getLabel when the enum class initializes and are not
	 * re-read afterwards.
	 */
	UNKNOWN(0, ELFunctions.getLabel("Labels.sql-im.unknown")),
	SSRS(1, ELFunctions.getLabel("Labels.sql-im.ssrs")),
	SSAS(2, ELFunctions.getLabel("Labels.sql-im.ssas")),
	SSIS(3,ELFunctions.getLabel("Labels.sql-im.ssis"));
	
	private int id;
	private String label;
	
	private BiServiceType(int id, String label) {
		this.id = id;
		this.label = label;
	}
	
	public static BiServiceType getById(int id) {
		 for (BiServiceType e : BiServiceType.values()) {
			 if (e.id == id) { 
				 return e; 
			 }
		 }
		 return null;
	}
	public static BiServiceType getByIdOrUnknown(int id) {
		 BiServiceType result = getById(id);
		 if (result == null) {
			 result = BiServiceType.UNKNOWN;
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
