/*
 * Holds one user's alert subscription as a JSON-mapped bean: e-mail, critical and warning flags,
 * default opt-in, an optional instance id, a service type and a list of per-instance
 * subscriptions. Jackson reads and writes the fields under the capitalised names given in
 * @JsonProperty. Two accessor pairs, isDefaultOptIn/setDefaultOptIn and getOptIn/setOptIn, share
 * the single defaultOptIn field.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixleria.sqlinventorymanager.rest.InstanceType;

import java.util.List;

/**
 * Unknown JSON properties are skipped rather than failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
/**
 * UserAlertSubscription object used for returning user alert subscription information
 * for global or instances
 *
 */
public class UserAlertSubscription implements Cloneable
{
	/**
	 * InstanceId is a boxed Integer, so it stays null unless set; neither constructor assigns it.
	 */
	public Integer getInstanceId() {
		return InstanceId;
	}

	public void setInstanceId(Integer instanceId) {
		InstanceId = instanceId;
	}

	@JsonProperty("UserId")
	protected int userId;

	@JsonProperty("DefaultOptIn")
	protected boolean defaultOptIn;


	public boolean isDefaultOptIn() {
		return defaultOptIn;
	}

	public void setDefaultOptIn(boolean defaultOptIn) {
		this.defaultOptIn = defaultOptIn;
	}




	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public boolean isCritical() {
		return Critical;
	}

	public void setCritical(boolean critical) {
		Critical = critical;
	}

	public boolean isWarning() {
		return Warning;
	}

	public void setWarning(boolean warning) {
		Warning = warning;
	}

	public InstanceType getServiceType() {
		return serviceType;
	}

	/**
	 * Sets the service type.
	 * @param value The service type. An enumerated type of {@link InstanceType}.
	 */
	public void setServiceType(int value)
	{
		// Takes the raw int code and stores the matching InstanceType from InstanceType.get, so
		// this setter and the getter use different types.
		serviceType = InstanceType.get(value);
	}

	/*
    *  Get the instance subscriptions
    */
	public List<InstanceSubscription> getInstanceSubscription() {
		return instanceSubscription;
	}

	public void setInstanceSubscription(List<InstanceSubscription> instanceSubscription) {
		this.instanceSubscription = instanceSubscription;
	}

	@JsonProperty("Email")
	public String Email;

	@JsonProperty("Critical")
	public boolean Critical;

	@JsonProperty("Warning")
	public boolean Warning;

	@JsonProperty("InstanceId")
	public Integer InstanceId;

	@JsonProperty("ServiceType")
	public InstanceType serviceType;

	// Subscriptions for individual instances
	@JsonProperty("InstanceSubscriptions")
	public List<InstanceSubscription> instanceSubscription;

	public UserAlertSubscription() {};

	/**
	 * Leaves userId at 0 and InstanceId and instanceSubscription null.
	 */
	public UserAlertSubscription(
			String email,	 
			boolean defaultOptIn,
			boolean critical, 
			boolean warning,
			InstanceType serviceType){
		this.defaultOptIn = defaultOptIn;
		this.Critical = critical;
		this.Warning = warning;
		this.Email = email;
		this.serviceType = serviceType;

	}

	/**
	 * Leaves Email and serviceType null and both alert flags false.
	 */
	public UserAlertSubscription(int userId, boolean optIn)
	{
		this.userId = userId;
		this.defaultOptIn = optIn;
	}

	public boolean getOptIn() { return defaultOptIn;}
	public void setOptIn(boolean value) { 
		this.defaultOptIn = value;
	}

	

	/**
	 * Object.clone makes a shallow copy, so the clone shares the same instanceSubscription list
	 * and InstanceType reference.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int value) {
		this.userId = value;
	}
	
}
