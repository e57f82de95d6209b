/*
 * Turns one InstanceDetailsDatabase record into text fields that are ready to display for a
 * database row under an instance. The constructor copies the name, id and type as they are. It
 * formats status, alert count, sizes and transactions per second only when both the database and
 * its instance are enabled; otherwise each of those fields gets a localized disabled or
 * not-applicable label.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ixleria.common.rest.RestException;
import com.ixleria.server.web.ELFunctions;

@JsonIgnoreProperties(ignoreUnknown = true)
/**
 * Formatted details of a database shown for an instance
 *
 */
public class InstanceDetail {
	private int id;
	private String name;
	private String status;
	private String recommendation;
	private String type;
	private String dataSize;
	private String logSize;
	private String activity;
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}
	/**
	 * @return the recommendation
	 */
	public String getRecommendation() {
		return recommendation;
	}
	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}
	/**
	 * @return the dataSize
	 */
	public String getDataSize() {
		return dataSize;
	}
	/**
	 * @return the logSize
	 */
	public String getLogSize() {
		return logSize;
	}
	/**
	 * @return the activity
	 */
	public String getActivity() {
		return activity;
	}

	public InstanceDetail(InstanceDetailsDatabase detailsDatabase) throws RestException {
		
		this.name = detailsDatabase.getName();
		this.id = detailsDatabase.getId();
		// Both flags must be true, so a disabled instance hides the figures even for an enabled
		// database.
		if (detailsDatabase.getInstanceEnabled() && detailsDatabase.getEnabled()) {
			this.status = ELFunctions.getLabel(detailsDatabase.getStatus().getI18Nkey());
			// "%,d" adds grouping separators for the default locale; in an English locale 12345
			// becomes "12,345".
			this.recommendation = String.format("%,d", detailsDatabase.getAlertCount());
			// "%,.1f" keeps one decimal and rounds half up; in an English locale 1536.25 becomes
			// "1,536.3". The log size below is formatted the same way.
			this.dataSize = String.format("%,.1f", detailsDatabase.getDataSizeMB());
			this.logSize = String.format("%,.1f", detailsDatabase.getLogSizeMB());
			this.activity = Long.toString(detailsDatabase.getTransactionsPerSec());
		} else {
			this.status = ELFunctions.getLabel("Labels.disabled");
			this.recommendation = ELFunctions.getLabel("Labels.n-a");
			this.dataSize = ELFunctions.getLabel("Labels.n-a");
			this.logSize = ELFunctions.getLabel("Labels.n-a");
			this.activity = ELFunctions.getLabel("Labels.n-a");
		}
		// Set outside the branch, so the system/user type label shows even for disabled databases.
		this.type = detailsDatabase.getDatabaseType();
	}
}
