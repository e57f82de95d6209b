/*
 * Display model for one SQL Server instance, built from an InstanceViewInstance. The constructor
 * formats the source values once, using InstanceHelper for response time, version, edition,
 * clustering and discovery methods. It also derives an InstanceStatus from the monitored, enabled
 * and state flags. The icon, status text and availability getters recompute their output from that
 * status on each call through ELFunctions. The details link is built through WebUtil.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.common.InstanceStatus;
import com.ixleria.sqlinventorymanager.helpers.InstanceHelper;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ManagedInstance {
    /**
     * Set only by the constructor; there is no setter.
     */
    private int id;

	public int getId() {
		return id;
	}

	/**
	 * Defaults to empty text, but the constructor replaces it with the source name even when that
	 * name is null.
	 */
	private String name = "";
    private InstanceStatus instanceStatus;
    private String availability;

    public String getName() {
        return name;
    }

    public String getStatusIconUrl() {
        if (instanceStatus != null) {
            return ELFunctions.getImageURL(instanceStatus.getIconURL(), "small");
        }
        return "";

    }

    public String getStatusDescription() {
        if (instanceStatus != null) {
            return ELFunctions.getLabel(instanceStatus.getState());
        }
        return "";
    }

    public InstanceStatus getStatus() {
        return instanceStatus;
    }

    private String responseTime = "";

    public String getResponseTime() {
        return responseTime;
    }

    private String sql_version = "";
    private String sql_edition = "";

    private Integer total_database_count;
    private String owner = "";
	private String DiscoveryMethods = "";

	public String getOwner() {
		return owner;
	}

    private String location = "";
	public String getLocation() {
		return location;
	}

	private String clustered = "";
	public String getClustered() {
		return clustered;
	}

	private String instance_type_name;

    /**
     * Evaluated for each new object, so every instance starts with the small gray gear icon until
     * setActionIconUrl replaces it.
     */
    private String actionIconUrl = ELFunctions.getImageURL("gray-gear", "small");

    private InstanceViewInstance origin;

    public String getActionIconUrl() {
        return actionIconUrl;
    }

    public void setActionIconUrl(String url) {
        this.actionIconUrl = url;
    }

    /**
     * A link is built only when id is non-zero. For id 42 the path is instanceDetails?id=42,
     * passed to WebUtil.buildPathRelativeToCurrentProduct; id 0 gives an empty string.
     */
    public String getInstanceDetailsUrl() {
        if (id != 0) {
            final String path = "instanceDetails?id=" + id;
            return WebUtil.buildPathRelativeToCurrentProduct(path);
        } else {
            return "";
        }
    }

    public String getSql_version() {
        return sql_version;
    }

    public void setSql_version(String sql_version) {
        this.sql_version = sql_version;
    }

    public String getSql_edition() {
        return sql_edition;
    }

    public void setSql_edition(String sql_edition) {
        this.sql_edition = sql_edition;
    }

	@JsonProperty("DiscoveryMethods")
	public String getDiscoveryMethods() {
		return DiscoveryMethods;
	}
	public void setDiscoveryMethods(String discoveryMethods) {
		DiscoveryMethods = discoveryMethods;
	}

	public String getInstance_type_name() {
		return instance_type_name;
	}

	public void setInstance_type_name(String instance_type_name) {
		this.instance_type_name = instance_type_name;
	}

	public ManagedInstance(InstanceViewInstance instance) throws InstanceException {
        if (instance == null) {
            // A null source is rejected up front with a label key as the message, before any field
            // is set.
            throw new InstanceException("Labels.sqlelements-service-returned-invalid-instance");
        }
        this.origin = instance;
        
        // A missing source id becomes Integer.MIN_VALUE rather than staying at the int default of
        // 0.
        if (instance.getId()!=null)
        {
        	id=instance.getId();
        }else{
        	id=Integer.MIN_VALUE;
        }
        name = instance.getName();

        // The status has to be derived first, because the response time and clustered strings
        // below are both computed from it.
        instanceStatus = InstanceStatus.getInstanceStatus(instance.isMonitored(), instance.isEnabled(), instance.getInstanceState());
        responseTime = InstanceHelper.getResponseTimeString(instanceStatus, instance.getResponseTime());
        sql_version = InstanceHelper.getFormattedInstancePropertyString(instance.getDispSqlVersion());
        sql_edition = InstanceHelper.getFormattedInstancePropertyString(instance.getSqlEdition());
        total_database_count = instance.getDatabaseCount();
        size = instance.getDatabaseSizeMb();
        // Owner and location keep their empty default when the source value is null. Instance type
        // has no default, so it stays null in that case.
        if (instance.getOwner() != null){
            this.owner = instance.getOwner();
        }
        if (instance.getLocation() != null){
            this.location = instance.getLocation();
        }
        this.clustered = InstanceHelper.getClusteredString(instanceStatus, instance.isClustered());
		// Discovery methods are formatted for the locale held in the current session, so building
		// this object reads session state.
		this.DiscoveryMethods = InstanceHelper.getDiscoveryMethodsString(instance.getDiscoveryMethods(), SessionUtil
				.getSelectedLocale());
        if (instance.getInstanceType() != null){
        	this.instance_type_name = instance.getInstanceType();
        }

    }

    /**
     * Computed from instanceStatus the same way as getStatusDescription; returns an empty string
     * when there is no status.
     */
    public String getAvailability() {
        if (instanceStatus != null) {
            return ELFunctions.getLabel(instanceStatus.getState());
        }
        return "";
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

	private Float size;

	public Integer getTotal_database_count() {
		return total_database_count;
	}
	public void setTotal_database_count(Integer total_database_count) {
		this.total_database_count = total_database_count;
	}
	public Float getSize() {
		return size;
	}
	public void setSize(Float size) {
		this.size = size;
	}
}
