/*
 * Holds one row of an inventory query result: either a grouped row with totals such as database
 * count, sizes and transactions, or an entity row with per-instance or per-database metrics. Most
 * numeric getters mask their value, returning -1 when the row is disabled and the value is
 * non-null, while null passes through unchanged. mainEntry picks the branch that getStatus and
 * availabilityCheck take, and getTransactionsPerSec consults availabilityCheck. So mainEntry,
 * enabled, availability and the grouped totals should all be set before those three are read.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.ixleria.common.DatabaseStatus;
import com.ixleria.common.InstanceStatus;
import com.ixleria.common.Status;

import java.util.List;

public class SQLelementsQueryResult {
    // Grouping column response fields
    private Long databaseCount  = null;
    private Long instanceCount = null;
    private Float totalDataSize = null;
    private Float totalDatabaseSize = null;
    private Float totalLogSize = null;
    private Long transactionCount = null;
    
    //result column fields
    private String name = null;
    private Integer id = null;
    private Float dataSize = null;
    private Float databaseSize = null;
    private Integer instanceID = null;
    private String instanceName = null;
    private Float logSize = null;
    private String sqlVersion = null;
    private Long transactionsPerSec = null;
    private Integer responseTime = null;
    private Long transactions = null;
    /**
     * Defaults to false, so a row is not drillable unless a caller turns it on.
     */
    private boolean drillable = false;
    /**
     * Selects the branch in getStatus and availabilityCheck; left null, getStatus returns null and
     * availabilityCheck returns true.
     */
    private SQLelementsQueryFacade.GroupBy mainEntry;
    /**
     * Compared against 1 through 6 and 1000 for instance rows, and against 1002 for database rows.
     */
    private Integer availability = null;
    /**
     * Defaults to true; setting it false makes the masked getters return -1 for every non-null
     * value.
     */
    private boolean enabled = true;
	private boolean hasDetails = false;
	private Integer instanceState;
	private String databaseName;
	private String listener;
	private String primaryNode;
	private String secondaryNodesToDisplay;
	private String owner;
	/**
	 * Primitive, so it reads 0 until set.
	 */
	private int totalRecords;
	private List<Aliases> aliases;

	public boolean hasDetails() {
		return hasDetails;
	}

	public void setHasDetails(boolean hasDetails) {
		this.hasDetails = hasDetails;
	}

	public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

	/**
	 * Boxed overload that accepts null; a call with a plain int argument resolves to the int
	 * overload below instead.
	 */
	public void setAvailability(Integer value) {
		this.availability = value;
	}
	
	public Integer getAvailability() {
        return availability;
    }

	public void setAvailability(int val) {
		this.availability = val;
	}

    public SQLelementsQueryFacade.GroupBy getMainEntry() {
        return mainEntry;
    }

    public void setMainEntry(SQLelementsQueryFacade.GroupBy mainEntry) {
        this.mainEntry = mainEntry;
    }

    public boolean isDrillable() {
        return drillable;
    }

    public void setDrillable(boolean drillable) {
        this.drillable = drillable;
    }

    public Long getDatabaseCount() {
        // Masking example: with enabled false and databaseCount 12 this returns -1, but with
        // databaseCount null it returns null whatever enabled holds.
        return (!isEnabled() && databaseCount != null) ? Long.valueOf(-1L) : databaseCount;
    }

    public void setDatabaseCount(Long databaseCount) {
        this.databaseCount = databaseCount;
    }

    public Long getInstanceCount() {
       return (!isEnabled() && instanceCount != null) ? Long.valueOf(-1L) : instanceCount;
    }

    public void setInstanceCount(Long instanceCount) {
        this.instanceCount = instanceCount;
    }

    public Float getTotalDataSize() {
       return (!isEnabled() && totalDataSize != null) ? Float.valueOf(-1F) : totalDataSize;
    }

    public void setTotalDataSize(Float dataSize) {
        this.totalDataSize = dataSize;
    }

    public Float getTotalDatabaseSize() {
        return (!isEnabled() && totalDatabaseSize != null) ? Float.valueOf(-1F) : totalDatabaseSize;
    }

    public void setTotalDatabaseSize(Float databaseSize) {
        this.totalDatabaseSize = databaseSize;
    }

    public Float getTotalLogSize() {
        return (!isEnabled() && totalLogSize != null) ? Float.valueOf(-1F) : totalLogSize;
    }

    public void setTotalLogSize(Float logSize) {
        this.totalLogSize = logSize;
    }

    /**
     * Reads the transactionCount field; getter and setter use the TotalTransactions name instead.
     */
    public Long getTotalTransactions() {
        return (!isEnabled() && transactionCount != null) ? Long.valueOf(-1L) : transactionCount;
    }

    public void setTotalTransactions(Long transactionCount) {
        this.transactionCount = transactionCount;
    }

    public String getName() {
        return name;
    }

    /**
     * Writes name, not the separate instanceName field.
     */
    public void setName(String instanceName) {
        this.name = instanceName;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Writes id, not the separate instanceID field.
     */
    public void setId(Integer instanceID) {
        this.id = instanceID;
    }

    public Float getDataSize() {
        return (!isEnabled() && dataSize != null) ? Float.valueOf(-1F) : dataSize;
    }

    public void setDataSize(Float dataSize) {
        this.dataSize = dataSize;
    }

    public Float getDatabaseSize() {
        return (!isEnabled() && databaseSize != null) ? Float.valueOf(-1F) : databaseSize;
    }

    public void setDatabaseSize(Float databaseSize) {
        this.databaseSize = databaseSize;
    }

    public Integer getInstanceID() {
        return instanceID;
    }

    public void setInstanceID(Integer instanceID) {
        this.instanceID = instanceID;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public void setInstanceName(String instanceName) {
		this.instanceName = instanceName;
	}

	public Float getLogSize() {
        return (!isEnabled() && logSize != null) ? Float.valueOf(-1F) : logSize;
    }

    public void setLogSize(Float logSize) {
        this.logSize = logSize;
    }

    public String getSqlVersion() {
        return sqlVersion;
    }

    public void setSqlVersion(String sqlVersion) {
        this.sqlVersion = sqlVersion;
    }

    public Long getTransactionsPerSec() {
        // Because && binds tighter than ||, this returns -1 either when the row is disabled with a
        // non-null value, or whenever availabilityCheck is false, even for an enabled row or a
        // null value. For example, an INSTANCE row with availability null fails availabilityCheck
        // and reads -1 even if transactionsPerSec is 50.
        return (!isEnabled() && transactionsPerSec != null || availabilityCheck() == false) ? Long.valueOf(-1L) : transactionsPerSec;
    }

    public void setTransactionsPerSec(Long transactionsPerSec) {
        this.transactionsPerSec = transactionsPerSec;
    }

    public Integer getResponseTime() {
       return (!isEnabled() && responseTime != null) ? Integer.valueOf(-1) : responseTime;
    }

    public void setResponseTime(Integer responseTime) {
        this.responseTime = responseTime;
    }

    public Long getTransactions() {
      return (!isEnabled() && transactions != null) ? Long.valueOf(-1L) : transactions;
    }

    public void setTransactions(Long transactions) {
        this.transactions = transactions;
    }

    public String getListener() {
		return listener;
	}

	public void setListener(String listener) {
		this.listener = listener;
	}
	
    public String getPrimaryNode() {
		return primaryNode;
	}

	public void setPrimaryNode(String primaryNode) {
		this.primaryNode = primaryNode;
	}

	public String getSecondaryNodesToDisplay() {
		return secondaryNodesToDisplay;
	}

	public void setSecondaryNodesToDisplay(String secondaryNodesToDisplay) {
		this.secondaryNodesToDisplay = secondaryNodesToDisplay;
	}

    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }
    
    

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public Integer getInstanceState() {
		return instanceState;
	}

	public void setInstanceState(Integer instanceState) {
        this.instanceState = instanceState;
    }

    public Status getStatus() {
    	// Only INSTANCE and DATABASE rows get a status, built from enabled and either
    	// instanceState or availability; every other main entry, and null, returns null.
    	if (SQLelementsQueryFacade.GroupBy.INSTANCE.equals(this.getMainEntry())) {
    		return InstanceStatus.getInstanceStatus(true, this.isEnabled(), this.getInstanceState());
    	}
    	if (SQLelementsQueryFacade.GroupBy.DATABASE.equals(this.getMainEntry())) {
    		return DatabaseStatus.getDatabaseStatus(this.isEnabled(), this.getAvailability());
    	}
    	return null;
    }

	/**
	 * For INSTANCE main entries a null availability counts as unavailable; for DATABASE main
	 * entries it counts as available.
	 */
	public boolean availabilityCheck() {
		// Instance rows pass only for availability 1 through 6 or exactly 1000: 3 passes, 7 fails,
		// 1000 passes and null fails.
		if (SQLelementsQueryFacade.GroupBy.INSTANCE.equals(this.getMainEntry())) {
			if (this.getAvailability() != null && ((this.getAvailability() >= 1 && this.getAvailability() <= 6) || this.getAvailability() == 1000)) {
				return true;
			}
			return false;
		}
		// Database rows fail only for availability 1002, so null and every other value pass.
		if (SQLelementsQueryFacade.GroupBy.DATABASE.equals(this.getMainEntry())) {
    		if (Integer.valueOf(1002).equals(this.getAvailability())) {
    			return false;
    		}
    		return true;
    	} 
		if (SQLelementsQueryFacade.GroupBy.OWNER.equals(this.getMainEntry())
				|| SQLelementsQueryFacade.GroupBy.TAG.equals(this.getMainEntry())
				|| SQLelementsQueryFacade.GroupBy.LOCATION.equals(this.getMainEntry())
				|| SQLelementsQueryFacade.GroupBy.VERSION.equals(this.getMainEntry())) {
			// A grouped row is unavailable only when its database count, data size and log size
			// are all zero. A null total is not zero, and a disabled row reads each total as -1,
			// so neither is caught here.
			if (Long.valueOf(0L).equals(this.getDatabaseCount()) && Float.valueOf(0F).equals(this.getTotalDataSize()) && Float.valueOf(0F).equals(this.getTotalLogSize())) {
				return false;
			}
			return true;
		}
		// Any other main entry, including null, counts as available.
		return true;
	}

	public int getTotalRecords() {
		return totalRecords;
	}

	public void setTotalRecords(int totalRecords) {
		this.totalRecords = totalRecords;
	}

	public List<Aliases> getAliases() {
		return aliases;
	}

	/**
	 * Stores the given list itself; later changes the caller makes to that list show through
	 * getAliases.
	 */
	public void setAliases(List<Aliases> aliases) {
		this.aliases = aliases;
	}

	
}
