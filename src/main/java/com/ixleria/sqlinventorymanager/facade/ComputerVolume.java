/*
 * Jackson-bound snapshot of one disk volume as the server reports it, covering capacity, free
 * space, the found, removed and last-update dates, and I/O counters with their own timestamp.
 * There are no setters, so values enter only through Jackson writing the annotated private fields.
 * Unknown JSON keys are ignored. A missing key leaves numbers at 0 and dates or strings at null,
 * so a 0 cannot be told apart from an absent value.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ixleria.sqlinventorymanager.rest.DataContractDateWithLocalizationDeserializer;
import com.ixleria.sqlinventorymanager.rest.DataContractDateWithLocalizationSerializer;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ComputerVolume {
	
	/**
	 * Stays 0 when the JSON has no ID key.
	 */
	@JsonProperty("ID")
    private int id;
	
	@JsonProperty("Name")
    private String name;
	
	@JsonProperty("InstanceID")
    private int instanceId;
	
	@JsonProperty("DeviceID")
    private String deviceId;
	
	/**
	 * Capacity and FreeSpace are longs, so large sizes do not overflow as they would in an int.
	 * The unit is whatever the server sends.
	 */
	@JsonProperty("Capacity")
    private long capacity;
	
	@JsonProperty("FreeSpace")
    private long freeSpace;
	
	/**
	 * Every Date field here uses the same DataContract deserializer and serializer pair, so dates
	 * are read and written in the server's format rather than Jackson's default timestamp
	 * handling.
	 */
	@JsonProperty("LastUpdate")
    @JsonDeserialize(using = DataContractDateWithLocalizationDeserializer.class)
    @JsonSerialize(using = DataContractDateWithLocalizationSerializer.class)
    private Date lastUpdate;
	
	@JsonProperty("Found")
    @JsonDeserialize(using = DataContractDateWithLocalizationDeserializer.class)
    @JsonSerialize(using = DataContractDateWithLocalizationSerializer.class)
    private Date found;
	
	@JsonProperty("Removed")
    @JsonDeserialize(using = DataContractDateWithLocalizationDeserializer.class)
    @JsonSerialize(using = DataContractDateWithLocalizationSerializer.class)
    private Date removed;
	
	@JsonProperty("DriveLetter")
    private String driveLetter;
	
	@JsonProperty("DriveType")
    private int driveType;
	
	@JsonProperty("DiskReadsPerSec")
    private int diskReadsPerSec;
	
	@JsonProperty("DiskWritesPerSec")
    private int diskWritesPerSec;
	
	/**
	 * The only fractional counter; the percent fields below are longs, so any fraction sent for
	 * them must fit a whole-number type.
	 */
	@JsonProperty("AvgDiskQueueLength")
    private double avgDiskQueueLength;
	
	@JsonProperty("PercentDiskTime")
    private long percentDiskTime;
	
	@JsonProperty("PercentIdleTime")
    private long percentIdleTime;
	
	@JsonProperty("IoDate")
    @JsonDeserialize(using = DataContractDateWithLocalizationDeserializer.class)
    @JsonSerialize(using = DataContractDateWithLocalizationSerializer.class)
    private Date ioDate;
	
	/**
	 * The no-argument constructor is the one Jackson uses to create the object before filling its
	 * fields.
	 */
	public ComputerVolume() {
		
	}
	
	public int getId(){
		return id;
	}

	public String getName(){
		return name;
	}

	public int getInstanceID(){
		return instanceId;
	}
	public String getDeviceId(){
		return deviceId;
	}
	public long getCapacity(){
		return capacity;
	}
	public long getFreeSpace(){
		return freeSpace;
	}
	public Date getLastUpdate(){
		return lastUpdate;
	}
	public Date getFound(){
		return found;
	}
	/**
	 * Callers must use this exact name, getRemovede, to read the Removed date.
	 */
	public Date getRemovede(){
		return  removed;
	}
	public String getDriveLetter(){
		return driveLetter;
	}
	public int getDriveType(){
		return driveType;
	}
	public int getDiskReadsPerSec(){
		return diskReadsPerSec;
	}
	public int getDiskWritesPerSec(){
		return diskWritesPerSec;
	}
	public double getAvgDiskQueueLength(){
		return avgDiskQueueLength;
	}
	public long getPercentDiskTime(){
		return percentDiskTime;
	}
	public long getPercentIdleTime(){
		return percentIdleTime;
	}
	public Date getIoDate(){
		return ioDate;
	}
	
	
}
