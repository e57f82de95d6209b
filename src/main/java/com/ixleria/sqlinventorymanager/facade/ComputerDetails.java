/*
 * Aggregate response for one server: the Computer record under "Server", its
 * ComputerConfiguration, lists of volumes and instances, and a network adapter count. It has only
 * getters, so Jackson fills it from JSON, and a list missing from the payload stays null.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ComputerDetails {

    @JsonProperty("Server")
    private Computer computer;
    
    @JsonProperty("ServerConfiguration")
    private ComputerConfiguration computerConfiguration;
    
    @JsonProperty("Volumes")
    private List<ComputerVolume> computerVolumes;
    
    @JsonProperty("Instances")
    private List<ComputerInstance> computerInstances;
    
    /**
     * Primitive, so it reads 0 when the key is absent.
     */
    @JsonProperty("NetworkAdapterCount")
    private int networkAdapterCount;

    public Computer getComputer() {
        return computer;
    }

    public ComputerConfiguration getComputerConfiguration() {
        return computerConfiguration;
    }

    public List<ComputerVolume> getComputerVolumes() {
        return computerVolumes;
    }

    public List<ComputerInstance> getComputerInstances() {
        return computerInstances;
    }
    
    public int getNetworkAdapterCount() {
        return networkAdapterCount;
    }
}
