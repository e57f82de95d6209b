/*
 * Holds one database's record read from JSON: PascalCase property names map onto fields, and
 * unknown properties are ignored. Most getters return raw fields, but several derive their result.
 * The recovery model is decoded from a byte code, the decommission date is turned into a formatted
 * string, the database type becomes a localized system or user label, and the status is computed
 * from the enabled flag and the availability code. InstanceDetail reads the name, id, flags,
 * status, counts, sizes and type to build its display strings.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ixleria.common.DatabaseStatus;
import com.ixleria.common.RecoveryModel;
import com.ixleria.common.Utility;
import com.ixleria.core.util.ChangeDateFormat;
import com.ixleria.sqlinventorymanager.rest.DataContractDateWithLocalizationDeserializer;
import com.ixleria.sqlinventorymanager.rest.DataContractDateWithLocalizationSerializer;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InstanceDetailsDatabase {

	@JsonProperty("AlertCount")
	private int alertCount;
	@JsonProperty("Name")
	private String name;
	@JsonProperty("Availability")
	private int availability;
	/**
	 * Dates are read and written through the DataContract localization deserializer and serializer
	 * instead of Jackson's default date handling. DecommissionedDate below uses the same pair.
	 */
	@JsonProperty("AvailabilityDate")
	@JsonDeserialize(using = DataContractDateWithLocalizationDeserializer.class)
	@JsonSerialize(using = DataContractDateWithLocalizationSerializer.class)
	private Date availabilityDate;
	@JsonProperty("DataSizeMB")
	private float dataSizeMB;
	@JsonProperty("Enabled")
	private boolean enabled;
	@JsonProperty("ID")
	private int id;
	@JsonProperty("InstanceEnabled")
	private boolean instanceEnabled;
	@JsonProperty("LogSizeMB")
	private float logSizeMB;
	@JsonProperty("SizeMB")
	private float sizeMB;
	@JsonProperty("State")
	private int state;
	@JsonProperty("SystemDatabase")
	private boolean systemDatabase;
	@JsonProperty("InstanceID")
	private int instanceId;

	@JsonProperty("TransactionsPerSec")
	private long transactionsPerSec;

	/**
	 * Kept as the raw byte code; getRecoveryModel maps it to a RecoveryModel on every call.
	 */
	@JsonProperty("RecoveryModel")
	private byte recoveryModel;

	@JsonProperty("DecommissionedDate")
	@JsonDeserialize(using = DataContractDateWithLocalizationDeserializer.class)
	@JsonSerialize(using = DataContractDateWithLocalizationSerializer.class)
	private Date decommissionDate;

	/**
	 * Integer rather than int, so it stays null when TotalRecord is missing from the JSON.
	 */
	@JsonProperty("TotalRecord")
	private Integer total;
	
	public int getAlertCount() {
		return alertCount;
	}

	public String getName() {
		return name;
	}

	public int getAvailability() {
		return availability;
	}

	public Date getAvailabilityDate() {
		return availabilityDate;
	}

	public float getDataSizeMB() {
		return dataSizeMB;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public int getId() {
		return id;
	}

	public boolean getInstanceEnabled() {
		return instanceEnabled;
	}

	public float getLogSizeMB() {
		return logSizeMB;
	}

	public float getSizeMB() {
		return sizeMB;
	}

	public int getState() {
		return state;
	}

	public boolean isSystemDatabase() {
		return systemDatabase;
	}

	public int getInstanceId() {
		return instanceId;
	}

	public long getTransactionsPerSec() {
		return transactionsPerSec;
	}

	public RecoveryModel getRecoveryModel() {
		return RecoveryModel.getRecoveryModel(recoveryModel);
	}

	/**
	 * Returns the formatted string; use getDecommissionRawDate when the Date itself is needed.
	 */
	public String getDecommissionDate() {
		return ChangeDateFormat.getSimpleDateString(decommissionDate);
	}

	public Date getDecommissionRawDate() {
		return decommissionDate;
	}

	/**
	 * The label is looked up on each call, based only on the SystemDatabase flag.
	 */
	public String getDatabaseType() {
		return isSystemDatabase() ? Utility.getMessage("Labels.database.type.system") : Utility
				.getMessage("Labels.database.type.user");
	}

	/**
	 * Not stored: the status is derived each time from the Enabled flag and the Availability code.
	 */
	public DatabaseStatus getStatus() {
		return DatabaseStatus.getDatabaseStatus(this.getEnabled(), this.getAvailability());
	}

	public Integer getTotal() {
		return total;
	}

}
