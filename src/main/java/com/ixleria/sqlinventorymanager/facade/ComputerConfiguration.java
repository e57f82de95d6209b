/*
 * Hardware and operating-system configuration of one server as read from JSON: OS and service pack
 * levels, model, virtual flag, core counts, memory, UTC offset, CPU details, clustering, and VHS
 * capacity and free space. Most values have getters only and are filled by Jackson through the
 * annotated fields. Core factor, processor count, total cores and core licences start at fixed
 * values that stay in place when the payload lacks those keys.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ComputerConfiguration {

    @JsonProperty("ID")
    private int id;
    
    @JsonProperty("ServerID")
    private int serverId;
    
    @JsonProperty("Manufacturer")
    private String manufacturer;
    
    @JsonProperty("Os")
    private String os;
    
    @JsonProperty("OsVersion")
    private String osVersion;
    
    /**
     * Service pack levels are shorts, so a JSON number outside -32768 to 32767 fails to
     * deserialize.
     */
    @JsonProperty("SpMajorVersion")
    private short spMajorVersion;
    
    @JsonProperty("SpMinorVersion")
    private short spMinorVersion;
    
    @JsonProperty("Model")
    private String model;
    
    @JsonProperty("IsVirtual")
    private boolean isVirtual;
    
    @JsonProperty("PhysicalCores")
    private int physicalCores;

    @JsonProperty("LogicalCores")
    private int logicalCores;
    
    @JsonProperty("TotalPhysicalMemory")
    private long totalPhysicalMemory;
    
    @JsonProperty("UtcOffset")
    private double utcOffset;
    
    /**
     * The JSON key is "CpuSpeedsMhz" and the value is kept as text, not a number.
     */
    @JsonProperty("CpuSpeedsMhz")
    private String cpuSpeedMhz;
    
    @JsonProperty("CpuName")
    private String cpuName;
    
    @JsonProperty("Clustered")
    private boolean clustered;

    public int getId() {
        return id;
    }

    public int getServerId() {
        return serverId;
    }

    public String getManufacturer() {
        return manufacturer;
    }
    
    public String getOs() {
        return os;
    }

    public String getOsVersion() {
        return osVersion;
    }
    
    public short getSpMajorVersion() {
        return spMajorVersion;
    }

    public short getSpMinorVersion() {
        return spMinorVersion;
    }

    public String getModel() {
        return model;
    }

    public boolean getIsVirtual() {
        return isVirtual;
    }

    public int getPhysicalCores() {
        return physicalCores;
    }

    public void setPhysicalCores(int physicalCores) {
        this.physicalCores = physicalCores;
    }

    public int getLogicalCores() {
        return logicalCores;
    }
    
    /**
     * This accessor and UtcOffset lack the get prefix, so Jackson does not treat them as getters;
     * the values still serialize through their annotated fields.
     */
    public long TotalPhysicalMemory() {
        return totalPhysicalMemory;
    }
    
    public double UtcOffset() {
        return utcOffset;
    }
    
    public String getCpuSpeedsMhz() {
        return cpuSpeedMhz;
    }
    
    public String getCpuName() {
        return cpuName;
    }
    
    public boolean isClustered() {
        return clustered;
    }
    
    /**
     * Starts at 2 and keeps it unless the JSON has "CoreFactor" or setCoreFactor is called.
     */
    @JsonProperty("CoreFactor")
    private double coreFactor = 2;

    
    public double getCoreFactor() {
        return coreFactor;
    }

    
    public void setCoreFactor(double coreFactor) {
        this.coreFactor = coreFactor;
    }
    /**
     * Defaults to 2 and has no setter, so only JSON can change it.
     */
    @JsonProperty("Processors")
    private int processorNumber = 2;

    public int getProcessorNumber() {
        return processorNumber;
    }
    /**
     * Uses a lowercase JSON key, unlike the other fields, and defaults to 4; nothing here derives
     * it from processorNumber or coreFactor.
     */
    @JsonProperty("totalCores")
    private int totalCores = 4;
    
    public int getTotalCores() {
        return totalCores;
    }


    public void setTotalCores(int totalCores) {
        this.totalCores = totalCores;
    }
    /**
     * Defaults to 6 with a getter only; it is stored, not computed from the core counts.
     */
    @JsonProperty("totalCoreLicences")
    private int totalCoreLicences=6;
    

    public int getTotalCoreLicences() {
		return totalCoreLicences;
	}
    
    /**
     * JSON keys spell VHS in capitals, such as "VHScapacity"; both values are longs that read 0
     * when absent.
     */
    @JsonProperty("VHScapacity")
    private long vhsCapacity;
    
    @JsonProperty("VHSFreeSpace")
    private long vhsFreeSpace;
    
    
    public long getVhsCapacity() {
		return vhsCapacity;
	}
    
    public long getVhsFreeSpace() {
		return vhsFreeSpace;
	}
}
