/*
 * Read-only record of one server deserialized from JSON: id, name, DNS host name, domain, login
 * fields, host status and type, the adding user, VM text and a VHS id. Only getters exist, so
 * values come solely from Jackson filling the annotated fields; unknown keys are ignored.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Computer {

    @JsonProperty("ID")
    private int id;

    @JsonProperty("Name")
    private String name;
    
    @JsonProperty("DnsHostName")
    private String dnsHostName;
    
    @JsonProperty("Domain")
    private String domain;
    
    @JsonProperty("UsernameServer")
    private String usernameServer;
    
    @JsonProperty("PasswordServer")
    private String passwordServer;
    
    @JsonProperty("StatusHost")
    private String statusHost;
    
    @JsonProperty("UserAdd")
    private String userAdd;

    @JsonProperty("TypeHost")
    private String typeHost;
    
    @JsonProperty("Vms")
    private String vms;
    
    /**
     * Primitive, so an absent "VhsId" reads as 0.
     */
    @JsonProperty("VhsId")
    private int vhsId;
    
    /**
     * Integer rather than int, so it is null when the response lacks "TotalRecord"; unboxing it
     * into an int then throws NullPointerException.
     */
    @JsonProperty("TotalRecord")
    private Integer total;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDnsHostName() {
        return dnsHostName;
    }

    public String getUsernameServer() {
        return usernameServer;
    }

    public String getPasswordServer() {
        return passwordServer;
    }
    
    public String getStatusHost() {
        return statusHost;
    }
    
    public String getUserAdd() {
        return userAdd;
    }
    
    public String getTypeHost() {
        return typeHost;
    }
    
    public String getVms() {
        return vms;
    }
    
    public int getVhsId() {
        return vhsId;
    }
    
    public String getDomain() {
        return domain;
    }
    
    public Integer getTotal() {
		return total;
	}
}
