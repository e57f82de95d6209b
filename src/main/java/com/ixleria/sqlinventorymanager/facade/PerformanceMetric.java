package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * JSON-bound sample of one metric for one instance; keys use the capitalised names given in the
 * JsonProperty annotations.
 */
public class PerformanceMetric {

	private final String format="MM/dd HH:mm";

	@JsonProperty("InstanceID")
	private int instanceId;

	@JsonProperty("Metric")
	private String metricId;

	@JsonProperty("TimeStamp")
	private long timestamp;

	@JsonProperty("Value")
	private Number value;

	@JsonProperty("ObjectId")
	private int ObjectId;

	/**
	 * @return the instanceId
	 */
	public int getInstanceId() {
		return instanceId;
	}

	/**
	 * @param instanceId the instanceId to set
	 */
	public void setInstanceId(int instanceId) {
		this.instanceId = instanceId;
	}

	/**
	 * @return the metricId
	 */
	public String getMetricId() {
		return metricId;
	}

	/**
	 * @param metricId the metricId to set
	 */
	public void setMetricId(String metricId) {
		this.metricId = metricId;
	}

	/**
	 * @return the timestamp
	 */
	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * @param timestamp the timestamp to set
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * @return the value
	 */
	public Number getValue() {
		return value;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(Number value) {

		// A null value is stored as -1, so getValue never returns null once this setter has run.
		if(value==null)
			value=-1;
		this.value = value;
	}

	/**
	 * @return the objectId
	 */
	public int getObjectId() {
		return ObjectId;
	}

	/**
	 * @param objectId the objectId to set
	 */
	public void setObjectId(int objectId) {
		ObjectId = objectId;
	}

	/**
	 * The timestamp holds whole seconds, so it is scaled to milliseconds for Date; 1700000000
	 * becomes 1700000000000.
	 */
	private Date getDateObjFromTimestamp(){
		return new Date(timestamp*1000);
	}

	/**
	 * Renders the timestamp as month/day hour:minute in the JVM default time zone, with no year,
	 * so samples a year apart format alike.
	 */
	public String getFormattedDate() {

		StringBuffer s = new StringBuffer(); 					
		SimpleDateFormat formatter= new SimpleDateFormat(format);

		return formatter.format(getDateObjFromTimestamp());
	}
	
}
