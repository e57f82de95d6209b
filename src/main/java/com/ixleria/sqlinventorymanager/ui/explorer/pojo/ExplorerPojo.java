/*
 * Carries one row of explorer data as a mutable bean: counts, sizes, activity, version, response
 * time, status, node names, owner and type. Boxed number fields start as null, so their getters
 * return null until set. Two getters derive display text from the Status through ELFunctions and
 * return an empty string when no status is set. The action icon URL is filled in each time an
 * instance is built and can be replaced through its setter.
 */
package com.ixleria.sqlinventorymanager.ui.explorer.pojo;

import com.ixleria.common.Status;
import com.ixleria.server.web.ELFunctions;

public class ExplorerPojo
{
	private Integer id;

	private String name;

	private Long instancesCount;

	private Long databaseCount;

	private Float dataSize;

	private Float logSize;

	private Long activityPerSec;

	private String instanceName;

	private Float dataBaseSize;

	private String version;

	private Integer reponseTime;

	private Status status;

	private String instanceDetailsUrl;

	private String listner;

	private String primaryNode;

	private String secondaryNode;

	private String owner;

	private String instanceType;

	public String getListner()
	{
        return listner;
	}

    public void setListner(String listner)
	{
        this.listner = listner;
	}

    public String getPrimaryNode()
	{
        return primaryNode;
	}

    public void setPrimaryNode(String primaryNode)
	{
        this.primaryNode = primaryNode;
	}

    public String getSecondaryNode()
	{
        return secondaryNode;
	}

    public void setSecondaryNode(String secondaryNode)
	{
        this.secondaryNode = secondaryNode;
	}

	/**
	 * Asks ELFunctions for the "small" image of the status icon, for example a status with an icon
	 * id gives its small image URL; a null status gives "".
	 */
	public String getStatusIconUrl()
	{
		if (getStatus() != null)
		{
			return ELFunctions.getImageURL(getStatus().getIconURL(), "small");
		}
		return "";
	}

	/**
	 * Turns the status state into a label through ELFunctions, or gives "" when status is null.
	 */
	public String getStatusDescription()
	{
		if (getStatus() != null)
		{
			return ELFunctions.getLabel(getStatus().getState());
		}
		return "";
	}

	/**
	 * Runs on every construction, so each new object calls ELFunctions once for the "gray-gear"
	 * small image before any setter can change it.
	 */
	private String actionIconUrl = ELFunctions.getImageURL("gray-gear", "small");

	public String getActionIconUrl()
	{
		return actionIconUrl;
	}

	public void setActionIconUrl(String url)
	{
		actionIconUrl = url;
	}

	public Long getInstancesCount()
	{
		return instancesCount;
	}

	public void setInstancesCount(Long instancesCount)
	{
		this.instancesCount = instancesCount;
	}

	public Long getDatabaseCount()
	{
		return databaseCount;
	}

	public void setDatabaseCount(Long databaseCount)
	{
		this.databaseCount = databaseCount;
	}

	public Float getDataSize()
	{
		return dataSize;
	}

	public void setDataSize(Float dataSize)
	{
		this.dataSize = dataSize;
	}

	public Float getLogSize()
	{
		return logSize;
	}

	public void setLogSize(Float logSize)
	{
		this.logSize = logSize;
	}

	public Long getActivityPerSec()
	{
		return activityPerSec;
	}

	public void setActivityPerSec(Long activityPerSec)
	{
		this.activityPerSec = activityPerSec;
	}

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getInstanceName()
	{
		return instanceName;
	}

	public void setInstanceName(String instanceName)
	{
		this.instanceName = instanceName;
	}

	public Float getDataBaseSize()
	{
		return dataBaseSize;
	}

	public void setDataBaseSize(Float dataBaseSize)
	{
		this.dataBaseSize = dataBaseSize;
	}

	public String getVersion()
	{
		return version;
	}

	public void setVersion(String version)
	{
		this.version = version;
	}

	public Integer getReponseTime()
	{
		return reponseTime;
	}

	public void setReponseTime(Integer reponseTime)
	{
		this.reponseTime = reponseTime;
	}

	public Status getStatus()
	{
		return status;
	}

	public void setStatus(Status status)
	{
		this.status = status;
	}

	public String getInstanceDetailsUrl()
	{
		return instanceDetailsUrl;
	}

	public void setInstanceDetailsUrl(String instanceDetailsUrl)
	{
		this.instanceDetailsUrl = instanceDetailsUrl;
	}

	public String getOwner()
	{
		return owner;
	}

	public void setOwner(String owner)
	{
		this.owner = owner;
	}

	public String getInstanceType()
	{
		return instanceType;
	}

	public void setInstanceType(String instanceType)
	{
		this.instanceType = instanceType;
	}

}
