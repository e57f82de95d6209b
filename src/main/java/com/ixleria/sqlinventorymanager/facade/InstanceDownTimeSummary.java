/*
 * Maps one period when an instance was down to JSON. Both bounds go through the localized date
 * serializer pair, so they round-trip in the service's format. From and to have setters; status
 * and total down time are filled only from JSON.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ixleria.sqlinventorymanager.rest.DataContractDateWithLocalizationDeserializer;
import com.ixleria.sqlinventorymanager.rest.DataContractDateWithLocalizationSerializer;

import java.util.Date;

/**
 * One period in which an instance was down: from, to, the status it had and the total down time.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InstanceDownTimeSummary {

	@JsonProperty("From")
	@JsonDeserialize(using = DataContractDateWithLocalizationDeserializer.class)
	@JsonSerialize(using = DataContractDateWithLocalizationSerializer.class)
	private Date from;

	@JsonProperty("To")
	@JsonDeserialize(using = DataContractDateWithLocalizationDeserializer.class)
	@JsonSerialize(using = DataContractDateWithLocalizationSerializer.class)
	private Date to;

	@JsonProperty("Status")
	private String status;

	/**
	 * A primitive int, so a missing TotalDownTime reads as 0 and never as null.
	 */
	@JsonProperty("TotalDownTime")
	private int totalDownTime;

	public Date getFrom() {
		return from;
	}

	public void setFrom(Date from) {
		this.from = from;
	}

	public Date getTo() {
		return to;
	}

	public void setTo(Date to) {
		this.to = to;
	}

	public String getStatus() {
		return status;
	}

	public int getTotalDownTime() {
		return totalDownTime;
	}
}
