/*
 * Data object for one application on an instance, bound to PascalCase JSON keys such as "Id",
 * "Name" and "IsHidden". It also builds display text: the alias when one is set, otherwise the
 * name, with a localized "added manually" label appended for manual entries, plus a lowercase copy
 * for sorting. The two-argument constructor creates a manual, visible entry carrying the
 * NEW_APPLICATION_ID marker.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.rest.DataContractDateWithLocalizationDeserializer;
import com.ixleria.sqlinventorymanager.rest.DataContractDateWithLocalizationSerializer;
import com.ixleria.sqlinventorymanager.ui.instancedetails.TimeZoneUtil;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Application {
    
    /**
     * Separator placed between the name and the manual-entry label.
     */
    private static final String SPACE = " ";
    /**
     * Readable names for flag values; HIDDEN and ADDED_MANUAL are both true, NOT_HIDDEN and
     * ADDED_AUTOMATICALLY both false.
     */
    public static final boolean NOT_HIDDEN = false;
    public static final boolean HIDDEN = true;
    public static final boolean ADDED_MANUAL = true;
    public static final boolean ADDED_AUTOMATICALLY = false;
    /**
     * Marks an application with no stored id yet; ApplicationFacade.addApplication writes the same
     * value, -1.
     */
    public static final int NEW_APPLICATION_ID = -1;
    
    @JsonProperty("Id")
	private int id;
    
    @JsonProperty("Name")
    private String name;
    
    /**
     * Converted by the project's localization-aware serializer and deserializer rather than
     * Jackson's default date handling.
     */
    @JsonProperty("UtcLastSeen")
    @JsonSerialize(using = DataContractDateWithLocalizationSerializer.class)
    @JsonDeserialize(using = DataContractDateWithLocalizationDeserializer.class)
    private Date utcLastSeen;
    
    @JsonProperty("Alias")
    private String alias;

    @JsonProperty("InstanceId")
    private int instanceId;
    
    @JsonProperty("InstanceName")
    private String instanceName;   
    
    @JsonProperty("IsManual")
    private boolean isManual;
    
    @JsonProperty("IsHidden")
    private boolean isHidden;
    
    /**
     * Used when Jackson builds the object from JSON; fields start at Java defaults, so alias and
     * name are null until filled.
     */
    public Application() {
        
    }
    
    /**
     * Sets an empty alias, id -1, isManual true and isHidden false, and takes last-seen from
     * TimeZoneUtil's current date; instanceName stays null.
     */
    public Application(String name, int instanceId) {
        this.name = name;
        this.instanceId = instanceId;
        this.alias = "";
        this.id = NEW_APPLICATION_ID;
        this.isManual = ADDED_MANUAL;
        this.isHidden = NOT_HIDDEN;
        this.utcLastSeen = new TimeZoneUtil().getCurrentDate();
    }
    
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}
	
	/**
	 * An empty alias counts as absent, so the constructor's "" alias falls back to name: alias ""
	 * with name "Payroll" gives "Payroll", alias "HR" gives "HR".
	 */
	public String getNameOrAlias() {
	    if (alias == null || alias.isEmpty()) {
	        
	        return name;
	    } else {
	        return alias;
	    }
	}
	
	/**
	 * For a manual entry, appends a space and the label for key
	 * Labels.sqlinventorymanager.added-manually; otherwise returns the name or alias alone.
	 */
	public String getShowName() {
	    String showName = getNameOrAlias();
	    if (isManual) {
            return showName + SPACE + ELFunctions.getLabel("Labels.sqlinventorymanager.added-manually");
        } else {
            return showName;
        }	    
	}
	
    /**
     * Same text as getShowName but lowercased, so sorting ignores case: "HR" with the label
     * appended sorts as its lowercase form.
     */
    public String getShowNameSort() {
        String showName = getNameOrAlias();
        if (isManual) {
            return (showName + SPACE + ELFunctions.getLabel("Labels.sqlinventorymanager.added-manually")).toLowerCase();
        } else {
            return showName.toLowerCase();
        }
    }

	public void setName(String name) {
		this.name = name;
	}

	public Date getUtcLastSeen() {
		return utcLastSeen;
	}

	public void setUtcLastSeen(Date utcLastSeen) {
		this.utcLastSeen = utcLastSeen;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}
	
	public int getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(int instanceId) {
		this.instanceId = instanceId;
	}

    public boolean isManual() {
        return isManual;
    }

    public void setIsManual(boolean isManual) {
        this.isManual = isManual;
    }
	
    public boolean isHidden() {
        return isHidden;
    }
    
    /**
     * Inverse of isHidden, for callers that filter on visibility.
     */
    public boolean isVisible() {
        return !isHidden;
    }

    public void setIsHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

	public String getInstanceName() {
		return instanceName;
	}

	public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}
}
