/*
 * Builds one UI row describing an instance's patch state, all within the constructor from an
 * InstanceViewInstance. It copies id, name, edition, database count and owner, and formats the
 * display version into the build string through InstanceHelper. It derives an InstanceStatus from
 * the monitored, enabled and state flags, and reads the current SqlServerVersion for the support,
 * status and link values. Yes/no and hotfix/none text comes from ELFunctions label lookups, so the
 * row holds display strings rather than flags.
 */
package com.ixleria.sqlinventorymanager.ui.instances.pojo;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.common.InstanceStatus;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.facade.SqlServerVersion;
import com.ixleria.sqlinventorymanager.helpers.InstanceHelper;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;

import java.util.List;

public class Patch {

	public int getId() {
		return id;
	}

	private int id;
	/**
	 * These defaults are set before the constructor body runs. The constructor then overwrites
	 * instance_name, build and sql_edition unconditionally, so only owner can keep its "" default,
	 * which happens when the source has no owner.
	 */
	private String instance_name = "";
	private String build = "";
	private String sql_edition = "";
	private Integer database_count;
	private String owner = "";
	private String sqlVersionLink;
	public String status;
    private String updatesAvailable;
    /**
     * Final and assigned exactly once in the constructor; it is used only to choose the
     * updatesAvailable label.
     */
    private final boolean hasHotFixes;
    private InstanceViewInstance origin;
    
    private String supported;
    
    private InstanceStatus instanceStatus;

	public String getOwner() {
		return owner;
	}

	public String getSupported() {
		return supported;
	}

	public String getUpdatesAvailable() {
		return updatesAvailable;
	}

	/**
	 * Every branch on getCurrentSqlServerVersion tests for null first. Without a current version,
	 * supported, status and sqlVersionLink stay null instead of failing.
	 */
	public Patch(final InstanceViewInstance instance) throws InstanceException {
        if (instance == null) {
            throw new InstanceException("Labels.sqlelements-service-returned-invalid-instance");
        }

        if(instance.getId() != null)
		{
			this.id = instance.getId();
		}
		else
		{
			// Integer.MIN_VALUE stands for a source instance without an id.
			this.id = Integer.MIN_VALUE;
		}
        
		this.instance_name = instance.getName();

		// The status combines three inputs: monitored, enabled and the instance state.
		instanceStatus = InstanceStatus.getInstanceStatus(instance.isMonitored(), instance.isEnabled(), instance.getInstanceState());
		
		this.build = InstanceHelper.getFormattedInstancePropertyString(instance.getDispSqlVersion());;
		this.sql_edition = InstanceHelper.getFormattedInstancePropertyString(instance.getSqlEdition());
		this.database_count = instance.getDatabaseCount();
		
		// Without this guard a null owner would overwrite the "" default.
		if(instance.getOwner() != null)
		{
			this.owner = instance.getOwner();
		}
		
		if(instance.getCurrentSqlServerVersion() != null)
			this.supported = (instance.getCurrentSqlServerVersion().isSupported() ? ELFunctions.getLabel("Labels.UI.yes") : ELFunctions.getLabel("Labels.UI.no"));
                    
                if (instance.getCurrentSqlServerVersion() != null )
                        status = InstanceHelper.getFormattedInstancePropertyString(instance.getCurrentSqlServerVersion().getStatus());
                
                if (instance.getCurrentSqlServerVersion() != null && instance.getCurrentSqlServerVersion().getUrl() != null)
                {
                    sqlVersionLink = instance.getCurrentSqlServerVersion().getUrl();
                }
                
                List<SqlServerVersion> ssu = instance.getSqlServerUpdates();
                // This is true only for a non-null, non-empty list. For example, null gives false,
                // an empty list gives false, and a list of one update gives true.
                hasHotFixes = ssu == null || ssu.isEmpty() ? false : ssu.size() > 0;
                updatesAvailable = hasHotFixes ? ELFunctions.getLabel("Labels.sqlinventorymanager.UI.hotfixes") : ELFunctions.getLabel("Labels.sqlinventorymanager.UI.none");
    }
	
	public String getInstance_name() {
		return instance_name;
	}

	public void setInstance_name(String instance_name) {
		this.instance_name = instance_name;
	}

	public String getInstanceDetailsUrl()
        {
            // With an id of 0 the method returns "", so no details link is built. With an id of
            // 42, the path "instanceDetails?id=42" is handed to WebUtil to be made relative to the
            // current product.
            if (id != 0)
            {
                String path = "instanceDetails?id=" + id;
 
                return WebUtil.buildPathRelativeToCurrentProduct(path);
            }
            else 
            {
                return "";
            }
        }

	public String getSql_edition() {
		return sql_edition;
	}

	public void setSql_edition(String sql_edition) {
		this.sql_edition = sql_edition;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setSupported(String supported) {
		this.supported = supported;
	}

	public void setUpdatesAvailable(String updatesAvailable) {
		this.updatesAvailable = updatesAvailable;
	}

	public String getBuild() {
		return build;
	}

	public void setBuild(String build) {
		this.build = build;
	}

	public Integer getDatabase_count() {
		return database_count;
	}

	public void setDatabase_count(Integer database_count) {
		this.database_count = database_count;
	}

	public String getSqlVersionLink() {
		return sqlVersionLink;
	}

	public void setSqlVersionLink(String sqlVersionLink) {
		this.sqlVersionLink = sqlVersionLink;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public InstanceStatus getInstanceStatus() {
		return instanceStatus;
	}

	public void setInstanceStatus(InstanceStatus instanceStatus) {
		this.instanceStatus = instanceStatus;
	}



}
