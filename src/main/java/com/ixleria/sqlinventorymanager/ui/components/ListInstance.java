/*
 * Turns one InstanceViewInstance into a row for an instance list, holding display text and, for
 * several columns, a typed value to sort by. The constructor does all the work in one pass,
 * reading the source through InstanceHelper, ELFunctions labels and the session locale. After that
 * the getters serve the page, and a few setters let callers replace the action icon and licensing
 * values. The nested comparators each order rows by one column. Each is exposed as a pair of
 * constants built by Comparators.getComparator, and the two members of a pair differ only in the
 * boolean flag passed.
 */
package com.ixleria.sqlinventorymanager.ui.components;

import com.ixleria.common.Comparators;
import com.ixleria.common.Utility;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.common.BiServiceStatus;
import com.ixleria.sqlinventorymanager.common.BiServiceType;
import com.ixleria.sqlinventorymanager.common.InstanceStatus;
import com.ixleria.sqlinventorymanager.common.SQLVersion;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.facade.SqlServerVersion;
import com.ixleria.sqlinventorymanager.helpers.InstanceHelper;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ListInstance {
	
	public static final String SHARP = "#";
	/**
	 * May be null. The constructor then leaves displayVersionAsLink false whatever the version
	 * data holds.
	 */
	public final InstanceList renderView; 
	/**
	 * Set only in the constructor. It is true only when renderView asks for versions as links and
	 * the text to link is non-empty.
	 */
	private boolean displayVersionAsLink = false;
	/**
	 * Final, so it is set exactly once, near the end of the constructor, from the size of the
	 * update list.
	 */
	private final boolean hasHotFixes;

	public boolean isDisplayVersionAsLink() {
		return displayVersionAsLink;
	}

	/**
	 * Integer.MIN_VALUE is both the default and the value the constructor stores when the source
	 * has no id.
	 */
	private int id = Integer.MIN_VALUE;

    public int getId() {
        return id;
    }
    
    private String name = "";
    /**
     * Holds the yes or no label from ELFunctions. It stays null when the source has no current
     * SqlServerVersion.
     */
    private String supported;
    /**
     * Public and assignable from outside. The constructor fills it and supportStatusAsLink only
     * when a current SqlServerVersion exists; otherwise they stay null and false.
     */
    public String supportStatus;
    public boolean supportStatusAsLink;
    private String updatesAvailable;

    public String getName() {
        return name;
    }
    public String getSupported(){
    	return supported;
    }
    
	public boolean isSupportStatusAsLink() {
		return supportStatusAsLink;
	}
    
    public String getSupportStatus() {
		return supportStatus;
	}
    public String getUpdatesAvailable() {
		return updatesAvailable;
	}

    /**
     * Only an id of exactly 0 gives an empty string. Any other value goes into the query: id 42
     * becomes the path instanceDetails?id=42, resolved by WebUtil against the current product. The
     * Integer.MIN_VALUE default is not 0, so it is placed in the path too.
     */
    public String getInstanceDetailsUrl() {
    	if (id != 0) {
    		String path = "instanceDetails?id=" + id;
    		return WebUtil.buildPathRelativeToCurrentProduct(path);
    	} else {
    		return "";
    	}
	}

    /**
     * Normally set from the monitored, enabled and state flags in the first constructor. The
     * second constructor overwrites it with the given value.
     */
    private InstanceStatus status;
    
    /**
     * Returns an empty string when status is null, as getStatusDescription does, so the page never
     * calls into a missing status.
     */
    public String getStatusIconUrl() {
    	if ( status != null ) {
        	return ELFunctions.getImageURL(status.getIconURL(), "small");    		
    	} else {
    		return "";
    	}
	}
    
    public String getStatusDescription() {
    	if ( status != null ) {
        	return ELFunctions.getLabel(status.getState());  		
    	} else {
    		return "";
    	}
	}
    
    public boolean getHasHotFixes() {
        return hasHotFixes;
    }
    
    public InstanceStatus getStatus() {
        return status;
    }

    /**
     * The constructor maps the raw id through getByIdOrUnknown, so this field falls back to
     * UNKNOWN rather than null for ids that have no match.
     */
    private BiServiceStatus biServiceStatus = BiServiceStatus.UNKNOWN;
    
    public BiServiceStatus getBiServiceStatus() {
        return biServiceStatus;
    }
    
    private String decomissionDate = "";
    /**
     * Holds the raw decommissioned date. DecomissionedComparator sorts on it instead of the
     * locale-formatted text.
     */
    private Date decomissionDateSortValue;

    public String getDecomissionDate() {
        return decomissionDate;
    }

    public Date getDecomissionDateSortValue() {
        return decomissionDateSortValue;
    }
    
    private String responseTime = "";
    /**
     * A Long built from the raw time and the status. ResponseTimeComparator uses it so the column
     * sorts by number, not by the formatted text.
     */
    private Long responseTimeSortValue;

    public String getResponseTime() {
        return responseTime;
    }

    public Long getResponseTimeSortValue() {
        return responseTimeSortValue;
    }
    
    private String sqlVersion = "";
    /**
     * Stays null when the source has no current SqlServerVersion. In that case the version link
     * decision looks at the display string instead.
     */
    private  String sqlVersionUrl = null;
    /**
     * Parsed from the reported version string, or from the current version's build when no version
     * is reported. VersionComparator orders by it.
     */
    private SQLVersion sqlVersionSortValue;
    
    public String getSqlVersionUrl() {
		return sqlVersionUrl;
	}

	public String getSqlVersion() {
        return sqlVersion;
    }

    public SQLVersion getSqlVersionSortValue() {
        return sqlVersionSortValue;
    }
    
    private String sqlEdition = ""; 
    public String getSqlEdition() {
        return sqlEdition;
    }
    /**
     * Produced by InstanceHelper.getSortValue from the raw edition. EditionComparator uses it as
     * its only key.
     */
    private String sqlEditionSortValue = "";

    public String getSqlEditionSortValue() {
        return sqlEditionSortValue;
    }

    private int biServiceId; 
    
    public int getBiServiceId() {
        return biServiceId;
    }

    private String biServiceName = "";
    private BiServiceType biServiceType = BiServiceType.UNKNOWN;
    
    public String getBiServiceName() {
        return biServiceName;
    }

	public BiServiceType getBiServiceType() {
		return biServiceType;
	}

	private String databaseCount = "";
    /**
     * Taken straight from the source when a current SqlServerVersion exists. Otherwise it goes
     * through InstanceHelper with the status.
     */
    private Integer databaseCountSortValue;

    public String getDatabaseCount() {
        return databaseCount;
    }

    public Integer getDatabaseCountSortValue() {
        return databaseCountSortValue;
    }
    
    private String databaseSizeMb = "";
    /**
     * A Float derived from the raw size and the status. SizeOfDBsComparator orders by it, not by
     * the formatted text.
     */
    private Float databaseSizeMbSortValue;

    public String getDatabaseSizeMb() {
        return databaseSizeMb;
    }

    public Float getDatabaseSizeMbSortValue() {
        return databaseSizeMbSortValue;
    }
    
    private String owner = "";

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
    
    /**
     * Derived from the clustered flag and the status. ClusteredComparator orders by it, with the
     * names as a second pair.
     */
    private String clusteredSortValue = "";

    public String getClusteredSortValue() {
        return clusteredSortValue;
    }
    
    private String firstDiscovered = "";
    /**
     * The raw first-discovered date. DiscoveredComparator sorts on it while the page shows the
     * locale-formatted text.
     */
    private Date firstDiscoveredSortValue;

    public String getFirstDiscovered() {
        return firstDiscovered;
    }

    public Date getFirstDiscoveredSortValue() {
        return firstDiscoveredSortValue;
    }
    
    private String discoveryMethods = "";
    private Date discoveryMethodsdSortValue;

    public String getDiscoveryMethods() {
        return discoveryMethods;
    }

    public Date getDiscoveryMethodsdSortValue() {
        return discoveryMethodsdSortValue;
    }

    /**
     * Computed once per row when the object is created, as the small gray-gear image URL. Callers
     * can replace it through setActionIconUrl.
     */
    private String actionIconUrl = ELFunctions.getImageURL("gray-gear","small"); 
    public String getActionIconUrl() {
        return actionIconUrl;
    }
    public void setActionIconUrl(String url){
    	this.actionIconUrl = url;
    }

    private String hostName = ""; 
    
    public String getHostName() {
		return hostName;
	}
    
    private String hostDomain = ""; 
    private String hostCpuName; 
    private String hostPhysicalCores;
    private String hostLogicalCores;

    /**
     * The virtual-host flag after passing through the same property formatter as the other host
     * fields, so it is text, not a Boolean.
     */
    private String hostIsVirtual; 
    private String cores;
    private String coreFactor;
    private String possibleCoreLicenses;
    /**
     * Kept as a nullable Boolean straight from the source, unlike the core counts, which are
     * turned into text.
     */
    private Boolean fullyLicensedSA;
    private Date lastChanged;
	/**
	 * Holds the source object. The constructor passes it to the database-count helper, and
	 * getOrigin hands it back to callers.
	 */
	private InstanceViewInstance origin;
	private String instanceType;
    
    
    
    
    
	public String getHostDomain() {
		return hostDomain;
	}

	public String getHostCpuName() {
		return hostCpuName;
	}

	public String getHostPhysicalCores() {
		return hostPhysicalCores;
	}

	public String getHostLogicalCores() {
		return hostLogicalCores;
	}

	public String getHostIsVirtual() {
		return hostIsVirtual;
	}
	
	public String getInstanceType()
	{
		return instanceType;
	}
	
    


    /**
     * Copies and formats every column from the source in one pass. The status is computed early
     * because the response time, database count and size, and clustered values, along with their
     * sort values, are derived from it. Any field the source leaves empty either keeps its
     * declared default or gets a formatted fallback from the helpers.
     */
    public ListInstance(InstanceViewInstance instance, InstanceList renderView) throws InstanceException {
    	if (instance == null) {
    		// A null source is rejected with a message key before any field is touched, so no
    		// half-built row escapes.
    		throw new InstanceException("Labels.sqlelements-service-returned-invalid-instance");
    	}
    	this.renderView = renderView;
    	this.origin = instance;
    	// The source id is a boxed Integer. It is unboxed only when present, and otherwise the
    	// Integer.MIN_VALUE default is stored again.
    	if (instance.getId() != null) {
            this.id = instance.getId();	
    	} else {
    		this.id = Integer.MIN_VALUE;
    	}
        this.name = instance.getName();
        // Must come before the helper calls below that take this.status, or they would see null.
        this.status = InstanceStatus.getInstanceStatus(instance.isMonitored(), instance.isEnabled(), instance.getInstanceState());
        this.biServiceId = instance.getBiServiceId();
        this.biServiceName = instance.getBiServiceName();
        this.biServiceStatus = BiServiceStatus.getByIdOrUnknown(instance.getBiServiceStatus());
        this.biServiceType = BiServiceType.getByIdOrUnknown(instance.getBiServiceType());
        // The display text and the sort value come from separate helpers over the same raw time
        // and status. This keeps ordering independent of formatting.
        this.responseTime = InstanceHelper.getResponseTimeString(this.status, instance.getResponseTime());
        this.responseTimeSortValue = InstanceHelper.getSortValue(instance.getResponseTime(), status);
        this.sqlVersion = InstanceHelper.getFormattedInstancePropertyString(instance.getDispSqlVersion());
        // With a current SqlServerVersion, the link follows its URL: the version is a link only if
        // the view asks for it and the URL is non-empty.
        if (instance.getCurrentSqlServerVersion() != null){
        	this.sqlVersionUrl = instance.getCurrentSqlServerVersion().getUrl();
        	if (renderView != null) {
        		this.displayVersionAsLink = renderView.isShowVersionAsLink() && !StringUtils.isEmpty(sqlVersionUrl); 
        	}
            
        } else {
        	// Without a current SqlServerVersion, the link decision falls back to whether the
        	// display version string is non-empty.
        	if (renderView != null) {
        		this.displayVersionAsLink = renderView.isShowVersionAsLink() && !StringUtils.isEmpty(instance.getDispSqlVersion());
        	}
        }
        // fall back to the build of the current version when no SQL version is reported
        String sVersion;
        // Example: a reported version of null with a current version whose build is known sorts by
        // that build. A reported version of any non-null value is always used as it is, even when
        // a build exists.
        if ( instance.getSqlVersion() == null && instance.getCurrentSqlServerVersion() != null && instance.getCurrentSqlServerVersion().getBuild() != null ){
        	sVersion = instance.getCurrentSqlServerVersion().getBuild();
        }else{
        	sVersion = instance.getSqlVersion();
        }
        this.sqlVersionSortValue = InstanceHelper.getVersionSortValue(sVersion);
        this.sqlEdition = InstanceHelper.getFormattedInstancePropertyString(instance.getSqlEdition());
        this.sqlEditionSortValue = InstanceHelper.getSortValue(instance.getSqlEdition());
        // Receives the status and the source object as well as the raw count, so the helper can
        // vary the text by state.
        this.databaseCount = InstanceHelper.getDatabaseCountOrSizeString(this.status, instance.getDatabaseCount(), this.origin);
        // Branches on the same condition as the version link: rows with a current SqlServerVersion
        // sort by the raw count, and the rest by a status-aware value.
        if (instance.getCurrentSqlServerVersion() != null){
        	this.databaseCountSortValue = instance.getDatabaseCount();
        } else {
        	this.databaseCountSortValue = InstanceHelper.getSortValue(instance.getDatabaseCount(), this.getStatus());
        }
        this.databaseSizeMb = InstanceHelper.getDatabaseSizeString(this.status, instance.getDatabaseSizeMb());
        this.databaseSizeMbSortValue = InstanceHelper.getSortValue(instance.getDatabaseSizeMb(), this.status);
        // Owner and location keep their empty-string defaults when the source gives null. The
        // owner and location comparators therefore never see null from these fields.
        if (instance.getOwner() != null) {
            this.owner = instance.getOwner();
        }

        if (instance.getLocation() != null) {
            this.location = instance.getLocation();
        }
        // The clustered text and its sort value both depend on the status, just like response time
        // and size.
        this.clustered = InstanceHelper.getClusteredString(this.status, instance.isClustered());
        this.clusteredSortValue = InstanceHelper.getSortValue(instance.isClustered(), this.status);
        // Formatted with the locale selected in the session, so the same row built in different
        // sessions can show different text. The sort value below stays the raw date.
        this.firstDiscovered = InstanceHelper.getFirstDiscoveredString(instance.getFirstDiscovered(), SessionUtil.getSelectedLocale());
        this.firstDiscoveredSortValue = instance.getFirstDiscovered();
        this.discoveryMethods = InstanceHelper.getDiscoveryMethodsString(instance.getDiscoveryMethods(), SessionUtil.getSelectedLocale());

        // All five host values go through the same property formatter, which turns the raw values
        // into the text the page shows.
        this.hostName = InstanceHelper.getFormattedInstancePropertyString(instance.getHostName());
        this.hostDomain= InstanceHelper.getFormattedInstancePropertyString(instance.getHostDomain());
        this.hostCpuName = InstanceHelper.getFormattedInstancePropertyString(instance.getHostCpuName());
        this.hostLogicalCores = InstanceHelper.getFormattedInstancePropertyString(instance.getHostLogicalCores());
        this.hostPhysicalCores = InstanceHelper.getFormattedInstancePropertyString(instance.getHostPhysicalCores());

        this.hostIsVirtual = InstanceHelper.getFormattedInstancePropertyString(instance.isHostVirtual());

        // The display text ends up holding the decommissioned date, formatted for the session
        // locale by the same helper as the first-discovered text. Its sort value is set further
        // down from the raw date.
        this.decomissionDate = InstanceHelper.getFirstDiscoveredString(instance.getFirstDiscovered(), SessionUtil.getSelectedLocale());
        this.decomissionDate = InstanceHelper.getFirstDiscoveredString(instance.getDecommissionedDate(), SessionUtil.getSelectedLocale());


        // Each of these three numbers becomes text. A null becomes the message for Labels.n-a, so
        // the getters and comparators receive a string rather than null.
        if(instance.getCores() == null){this.cores = Utility.getMessage("Labels.n-a");}else{this.cores = instance.getCores().toString();}
        if(instance.getCoreFactor() == null){this.coreFactor = Utility.getMessage("Labels.n-a");}else{this.coreFactor = instance.getCoreFactor().toString();}
        if(instance.getPossibleCoreLicenses() == null){this.possibleCoreLicenses = Utility.getMessage("Labels.n-a");}else{this.possibleCoreLicenses = instance.getPossibleCoreLicenses().toString();}
        // Stored as given, including null, so FullyLicensedComparator and LastChangedComparator
        // may receive null values.
        this.fullyLicensedSA = instance.getFullyLicensedSA();
        this.lastChanged = instance.getLastChanged();
        this.decomissionDateSortValue = instance.getDecommissionedDate();
        // Only rows with a current SqlServerVersion get a yes or no label here. For the others,
        // supported stays null, which SupportedComparator then receives.
        if (instance.getCurrentSqlServerVersion() != null){
        	this.supported = instance.getCurrentSqlServerVersion().isSupported() ? ELFunctions.getLabel("Labels.UI.yes") : ELFunctions.getLabel("Labels.UI.no") ;
        }
        
        // supportStatusAsLink is true only when the raw status string is non-empty. An empty or
        // null status shows as formatted text without a link.
        if (instance.getCurrentSqlServerVersion() != null){
        	this.supportStatus = InstanceHelper.getFormattedInstancePropertyString(instance.getCurrentSqlServerVersion().getStatus());
        	this.supportStatusAsLink = !StringUtils.isEmpty(instance.getCurrentSqlServerVersion().getStatus());
        }
        List<SqlServerVersion> ssu = instance.getSqlServerUpdates();
        // True only when the update list exists and holds at least one entry. Null and empty lists
        // both give false.
        this.hasHotFixes = ssu != null && !ssu.isEmpty() && ssu.size() > 0;
        // Picks one of two labels from hasHotFixes. UpdateAvailableComparator sorts on this label
        // text, with names as the second pair.
        this.updatesAvailable = hasHotFixes ? ELFunctions.getLabel("Labels.sqlinventorymanager.UI.hotfixes") : ELFunctions.getLabel("Labels.sqlinventorymanager.UI.none");
        this.instanceType = instance.getInstanceType();
    }
    
    // same as above, but with the computed status replaced by the given one
    public ListInstance(InstanceViewInstance instance, InstanceStatus status,InstanceList renderView) throws InstanceException {
    	// Builds the whole row first, so every status-derived field is computed from the status
    	// built there. Only the status field is replaced afterward.
    	this(instance, renderView);
        // Only the status field and what reads it live change: the icon, the description and
        // StatusComparator. Response time, counts, size, clustered text and their sort values keep
        // the values computed from the original status.
        this.status = status;
    }
    
    public InstanceViewInstance getOrigin() {
		return origin;
	}

	/**
	 * Each column below follows this pattern: a pair of constants that wrap a new comparator
	 * instance through Comparators.getComparator. The two differ only in the boolean passed, true
	 * for the one named ASC and false for DESC.
	 */
	public static final Comparator<ListInstance> NAME_COMPARATOR_ASC = Comparators.getComparator(true, new NameComparator());
    public static final Comparator<ListInstance> NAME_COMPARATOR_DESC = Comparators.getComparator(false, new NameComparator());
    
    

    
    
    

    
	public String getCores() {
		return cores;
	}

	public void setCores(String cores) {
		this.cores = cores;
	}

	public String getCoreFactor() {
		return coreFactor;
	}

	public void setCoreFactor(String coreFactor) {
		this.coreFactor = coreFactor;
	}

	public String getPossibleCoreLicenses() {
		return possibleCoreLicenses;
	}

	public void setPossibleCoreLicenses(String possibleCoreLicenses) {
		this.possibleCoreLicenses = possibleCoreLicenses;
	}

	public Boolean getFullyLicensedSA() {
		return fullyLicensedSA;
	}

	public void setFullyLicensedSA(Boolean fullyLicensedSA) {
		this.fullyLicensedSA = fullyLicensedSA;
	}


    public Date getLastChanged() {
		return lastChanged;
	}

	public void setLastChanged(Date lastChanged) {
		this.lastChanged = lastChanged;
	}

	/**
	 * Orders rows by name alone through Comparators.compareLogic.
	 */
	public static class NameComparator implements Comparator<ListInstance> {

        @Override
        public int compare(ListInstance li1, ListInstance li2) {
        	// This guard appears in every nested comparator. If either row is null, the comparison
        	// reports equal instead of reading fields from it.
        	if ( li1 == null || li2 == null ) {
        		return 0;
        	}
        	return Comparators.compareLogic(li1.getName(), li2.getName());
        }
    }

    public static final Comparator<ListInstance> STATUS_COMPARATOR_ASC = Comparators.getComparator(true, new StatusComparator());
    public static final Comparator<ListInstance> STATUS_COMPARATOR_DESC = Comparators.getComparator(false, new StatusComparator());

    /**
     * Uses the sort value from each row's InstanceStatus as the first pair and the names as the
     * second pair. It reads status through getStatus, so a status replaced by the second
     * constructor is what gets ordered.
     */
    public static class StatusComparator implements Comparator<ListInstance> {

        @Override
        public int compare(ListInstance li1, ListInstance li2) {
        	if ( li1 == null || li2 == null ) {
        		return 0;
        	}
        	return  Comparators.compareLogic(li1.getStatus().getSortValue(), li2.getStatus().getSortValue(), li1.getName(), li2.getName());
        }
    }
    
    public static final Comparator<ListInstance> BI_SERVICE_STATUS_COMPARATOR_ASC = Comparators.getComparator(true, new BiServiceStatusComparator());
    public static final Comparator<ListInstance> BI_SERVICE_STATUS_COMPARATOR_DESC = Comparators.getComparator(false, new BiServiceStatusComparator());

    /**
     * Compares the BiServiceStatus values, which are never null after construction, with names as
     * the second pair.
     */
    public static class BiServiceStatusComparator implements Comparator<ListInstance> {

        @Override
        public int compare(ListInstance li1, ListInstance li2) {
        	if ( li1 == null || li2 == null ) {
        		return 0;
        	}
        	return  Comparators.compareLogic(li1.getBiServiceStatus(), li2.getBiServiceStatus(), li1.getName(), li2.getName());
        }
    }
    
    public static final Comparator<ListInstance> RESPONSE_TIME_COMPARATOR_ASC = Comparators.getComparator(true, new ResponseTimeComparator());
    public static final Comparator<ListInstance> RESPONSE_TIME_COMPARATOR_DESC = Comparators.getComparator(false, new ResponseTimeComparator());

    /**
     * Compares the Long response-time sort values, with the statuses, not the names, as the second
     * pair.
     */
    public static class ResponseTimeComparator implements Comparator<ListInstance> {

        @Override
        public int compare(ListInstance li1, ListInstance li2) {
        	if ( li1 == null || li2 == null ) {
        		return 0;
        	}
        	return  Comparators.compareLogic(li1.getResponseTimeSortValue(), li2.getResponseTimeSortValue(), li1.getStatus(), li2.getStatus());
        }
    }
    
    public static final Comparator<ListInstance> VERSION_COMPARATOR_ASC = Comparators.getComparator(true, new VersionComparator());
    public static final Comparator<ListInstance> VERSION_COMPARATOR_DESC = Comparators.getComparator(false, new VersionComparator());

    /**
     * Compares the parsed SQLVersion values, with names as the second pair, so rows sort by
     * version rather than by display text.
     */
    public static class VersionComparator implements Comparator<ListInstance> {

        @Override
        public int compare(ListInstance li1, ListInstance li2) {
        	if ( li1 == null || li2 == null ) {
        		return 0;
        	}
        	return  Comparators.compareLogic(li1.getSqlVersionSortValue(), li2.getSqlVersionSortValue(), li1.getName(), li2.getName());
        }
    }
    
    public static final Comparator<ListInstance> EDITION_COMPARATOR_ASC = Comparators.getComparator(true, new EditionComparator());
    public static final Comparator<ListInstance> EDITION_COMPARATOR_DESC = Comparators.getComparator(false, new EditionComparator());

    /**
     * Compares only the edition sort strings, with no second pair.
     */
    public static class EditionComparator implements Comparator<ListInstance> {

        @Override
        public int compare(ListInstance li1, ListInstance li2) {
        	if ( li1 == null || li2 == null ) {
        		return 0;
        	}
        	return  Comparators.compareLogic(li1.getSqlEditionSortValue(), li2.getSqlEditionSortValue());
        }
    }
    
    public static final Comparator<ListInstance> BI_SERVICE_NAME_COMPARATOR_ASC = Comparators.getComparator(true, new BiServiceNameComparator());
    public static final Comparator<ListInstance> BI_SERVICE_NAME_COMPARATOR_DESC = Comparators.getComparator(false, new BiServiceNameComparator());

    /**
     * Compares only the BI service names. These come straight from the source, so the constructor
     * applies no empty-string fallback.
     */
    public static class BiServiceNameComparator implements Comparator<ListInstance> {

        @Override
        public int compare(ListInstance li1, ListInstance li2) {
        	if ( li1 == null || li2 == null ) {
        		return 0;
        	}
        	return  Comparators.compareLogic(li1.getBiServiceName(), li2.getBiServiceName());
        }
    }
    
    public static final Comparator<ListInstance> BI_SERVICE_TYPE_COMPARATOR_ASC = Comparators.getComparator(true, new BiServiceTypeComparator());
    public static final Comparator<ListInstance> BI_SERVICE_TYPE_COMPARATOR_DESC = Comparators.getComparator(false, new BiServiceTypeComparator());

    /**
     * Compares only the BiServiceType values, which fall back to UNKNOWN rather than null.
     */
    public static class BiServiceTypeComparator implements Comparator<ListInstance> {

        @Override
        public int compare(ListInstance li1, ListInstance li2) {
        	if ( li1 == null || li2 == null ) {
        		return 0;
        	}
        	return  Comparators.compareLogic(li1.getBiServiceType(), li2.getBiServiceType());
        }
    }
    
    public static final Comparator<ListInstance> NUMBER_OF_DBS_COMPARATOR_ASC = Comparators.getComparator(true, new NumberOfDBsComparator());
    public static final Comparator<ListInstance> NUMBER_OF_DBS_COMPARATOR_DESC = Comparators.getComparator(false, new NumberOfDBsComparator());

    /**
     * Compares only the database-count sort values. These can come from either branch of the
     * constructor, depending on whether a current SqlServerVersion exists.
     */
    public static class NumberOfDBsComparator implements Comparator<ListInstance> {

        @Override
        public int compare(ListInstance li1, ListInstance li2) {
        	if ( li1 == null || li2 == null ) {
        		return 0;
        	}
        	return  Comparators.compareLogic(li1.getDatabaseCountSortValue(), li2.getDatabaseCountSortValue());
        }
    }
    
    public static final Comparator<ListInstance> SIZE_OF_DBS_COMPARATOR_ASC = Comparators.getComparator(true, new SizeOfDBsComparator());
    public static final Comparator<ListInstance> SIZE_OF_DBS_COMPARATOR_DESC = Comparators.getComparator(false, new SizeOfDBsComparator());

    /**
     * Compares the Float size sort values, with statuses as the second pair.
     */
    public static class SizeOfDBsComparator implements Comparator<ListInstance> {

        @Override
        public int compare(ListInstance li1, ListInstance li2) {
        	if ( li1 == null || li2 == null ) {
        		return 0;
        	}
        	return  Comparators.compareLogic(li1.getDatabaseSizeMbSortValue(), li2.getDatabaseSizeMbSortValue(), li1.getStatus(),li2.getStatus());
        }
    }
    
    public static final Comparator<ListInstance> OWNER_COMPARATOR_ASC = Comparators.getComparator(true, new OwnerComparator());
    public static final Comparator<ListInstance> OWNER_COMPARATOR_DESC = Comparators.getComparator(false, new OwnerComparator());

    /**
     * Compares owners, never null after construction, with statuses as the second pair.
     */
    public static class OwnerComparator implements Comparator<ListInstance> {

        @Override
        public int compare(ListInstance li1, ListInstance li2) {
        	if ( li1 == null || li2 == null ) {
        		return 0;
        	}
        	return  Comparators.compareLogic(li1.getOwner(), li2.getOwner(), li1.getStatus(),li2.getStatus());
        }
    }
    
    public static final Comparator<ListInstance> LOCATION_COMPARATOR_ASC = Comparators.getComparator(true, new LocationComparator());
    public static final Comparator<ListInstance> LOCATION_COMPARATOR_DESC = Comparators.getComparator(false, new LocationComparator());

    /**
     * Compares locations, never null after construction, with statuses as the second pair.
     */
    public static class LocationComparator implements Comparator<ListInstance> {

        @Override
        public int compare(ListInstance li1, ListInstance li2) {
        	if ( li1 == null || li2 == null ) {
        		return 0;
        	}
        	return  Comparators.compareLogic(li1.getLocation(), li2.getLocation(), li1.getStatus(),li2.getStatus());
        }
    }
    
    public static final Comparator<ListInstance> CLUSTERED_COMPARATOR_ASC = Comparators.getComparator(true, new ClusteredComparator());
    public static final Comparator<ListInstance> CLUSTERED_COMPARATOR_DESC = Comparators.getComparator(false, new ClusteredComparator());

    /**
     * Compares the clustered sort strings, with names as the second pair.
     */
    public static class ClusteredComparator implements Comparator<ListInstance> {

        @Override
        public int compare(ListInstance li1, ListInstance li2) {
        	if ( li1 == null || li2 == null ) {
        		return 0;
        	}
        	return  Comparators.compareLogic(li1.getClusteredSortValue(), li2.getClusteredSortValue(), li1.getName(), li2.getName());
        }
    }
    
    public static final Comparator<ListInstance> DISCOVERED_COMPARATOR_ASC = Comparators.getComparator(true, new DiscoveredComparator());
    public static final Comparator<ListInstance> DISCOVERED_COMPARATOR_DESC = Comparators.getComparator(false, new DiscoveredComparator());

    /**
     * Compares the raw first-discovered dates, with names as the second pair.
     */
    public static class DiscoveredComparator implements Comparator<ListInstance> {

        @Override
        public int compare(ListInstance li1, ListInstance li2) {
        	if ( li1 == null || li2 == null ) {
        		return 0;
        	}
        	return  Comparators.compareLogic(li1.getFirstDiscoveredSortValue(), li2.getFirstDiscoveredSortValue(), li1.getName(),li2.getName());
        }
    }
    
    public static final Comparator<ListInstance> DISCOVERY_METHODS_COMPARATOR_ASC = Comparators.getComparator(true, new DiscoveryMethodsComparator());
    public static final Comparator<ListInstance> DISCOVERY_METHODS_COMPARATOR_DESC = Comparators.getComparator(false, new DiscoveryMethodsComparator());

    /**
     * Compares the locale-formatted discovery-methods text itself, with names as the second pair.
     */
    public static class DiscoveryMethodsComparator implements Comparator<ListInstance> {

        @Override
        public int compare(ListInstance li1, ListInstance li2) {
        	if ( li1 == null || li2 == null ) {
        		return 0;
        	}
        	return  Comparators.compareLogic(li1.getDiscoveryMethods(), li2.getDiscoveryMethods(), li1.getName(), li2.getName());
        }
    }   
    
    public static final Comparator<ListInstance> DECOMISSION_DATE_COMPARATOR_ASC = Comparators.getComparator(true, new DecomissionedComparator());
    public static final Comparator<ListInstance> DECOMISSION_DATE_COMPARATOR_DESC = Comparators.getComparator(false, new DecomissionedComparator());

    /**
     * Compares the raw decommissioned dates from the source, not the display text, with names as
     * the second pair.
     */
    public static class DecomissionedComparator implements Comparator<ListInstance> {

        @Override
        public int compare(ListInstance li1, ListInstance li2) {
        	if ( li1 == null || li2 == null ) {
        		return 0;
        	}
        	return  Comparators.compareLogic(li1.getDecomissionDateSortValue(), li2.getDecomissionDateSortValue(), li1.getName(), li2.getName());
        }
    }
    
    public static final Comparator<ListInstance> HOST_NAME_COMPARATOR_ASC = Comparators.getComparator(true, new HostNameComparator());
    public static final Comparator<ListInstance> HOST_NAME_COMPARATOR_DESC = Comparators.getComparator(false, new HostNameComparator());

    /**
     * Compares the formatted host names, with instance names as the second pair.
     */
    public static class HostNameComparator implements Comparator<ListInstance> {

        @Override
        public int compare(ListInstance li1, ListInstance li2) {
        	if ( li1 == null || li2 == null ) {
        		return 0;
        	}
        	return Comparators.compareLogic(li1.getHostName(), li2.getHostName(), li1.getName(), li2.getName());
        }
    }
    
    public static final Comparator<ListInstance> HOST_CPU_NAME_COMPARATOR_ASC = Comparators.getComparator(true, new HostCpuNameComparator());
    public static final Comparator<ListInstance> HOST_CPU_NAME_COMPARATOR_DESC = Comparators.getComparator(false, new HostCpuNameComparator());

    /**
     * Compares the formatted CPU names, with instance names as the second pair.
     */
    public static class HostCpuNameComparator implements Comparator<ListInstance> {

        @Override
        public int compare(ListInstance li1, ListInstance li2) {
        	if ( li1 == null || li2 == null ) {
        		return 0;
        	}
        	return Comparators.compareLogic(li1.getHostCpuName(), li2.getHostCpuName(), li1.getName(), li2.getName());
        }
    }
    
    public static final Comparator<ListInstance> HOST_LOGICAL_CORES_COMPARATOR_ASC = Comparators.getComparator(true, new HostLogicalCoresComparator());
    public static final Comparator<ListInstance> HOST_LOGICAL_CORES_COMPARATOR_DESC = Comparators.getComparator(false, new HostLogicalCoresComparator());

    /**
     * Compares the logical-core values as the formatted strings, with names as the second pair.
     */
    public static class HostLogicalCoresComparator implements Comparator<ListInstance> {

        @Override
        public int compare(ListInstance li1, ListInstance li2) {
        	if ( li1 == null || li2 == null ) {
        		return 0;
        	}
        	return Comparators.compareLogic(li1.getHostLogicalCores(), li2.getHostLogicalCores(), li1.getName(), li2.getName());
        }
    }
    
    public static final Comparator<ListInstance> HOST_PHYSICAL_CORES_COMPARATOR_ASC = Comparators.getComparator(true, new HostPhysicalCoresComparator());
    public static final Comparator<ListInstance> HOST_PHYSICAL_CORES_COMPARATOR_DESC = Comparators.getComparator(false, new HostPhysicalCoresComparator());

    /**
     * Compares the physical-core values as the formatted strings, with names as the second pair.
     */
    public static class HostPhysicalCoresComparator implements Comparator<ListInstance> {

        @Override
        public int compare(ListInstance li1, ListInstance li2) {
        	if ( li1 == null || li2 == null ) {
        		return 0;
        	}
        	return Comparators.compareLogic(li1.getHostPhysicalCores(), li2.getHostPhysicalCores(), li1.getName(), li2.getName());
        }
    }
    
    public static final Comparator<ListInstance> NUMBER_OF_CORES_COMPARATOR_ASC = Comparators.getComparator(true, new NumberOfCoresComparator());
    public static final Comparator<ListInstance> NUMBER_OF_CORES_COMPARATOR_DESC = Comparators.getComparator(false, new NumberOfCoresComparator());

    /**
     * Compares the cores text, which holds either the number as text or the n-a message, with
     * names as the second pair.
     */
    public static class NumberOfCoresComparator implements Comparator<ListInstance> {

        @Override
        public int compare(ListInstance li1, ListInstance li2) {
        	if ( li1 == null || li2 == null ) {
        		return 0;
        	}
        	return Comparators.compareLogic(li1.getCores(), li2.getCores(), li1.getName(), li2.getName());
        }
    }

    
    public static final Comparator<ListInstance> CORE_FACTOR_COMPARATOR_ASC = Comparators.getComparator(true, new CoreFactorComparator());
    public static final Comparator<ListInstance> CORE_FACTOR_COMPARATOR_DESC = Comparators.getComparator(false, new CoreFactorComparator());

    /**
     * Compares the core-factor text, which holds either the number as text or the n-a message,
     * with names as the second pair.
     */
    public static class CoreFactorComparator implements Comparator<ListInstance> {

        @Override
        public int compare(ListInstance li1, ListInstance li2) {
        	if ( li1 == null || li2 == null ) {
        		return 0;
        	}
        	return Comparators.compareLogic(li1.getCoreFactor(), li2.getCoreFactor(), li1.getName(), li2.getName());
        }
    }
    public static final Comparator<ListInstance> SUPPORTED_COMPARATOR_ASC = Comparators.getComparator(true, new SupportedComparator());
    public static final Comparator<ListInstance> SUPPORTED_COMPARATOR_DESC = Comparators.getComparator(false, new SupportedComparator());

    /**
     * Compares only the yes or no labels, which are null for rows without a current
     * SqlServerVersion.
     */
    public static class SupportedComparator implements Comparator<ListInstance> {

        @Override
        public int compare(ListInstance li1, ListInstance li2) {
        	if ( li1 == null || li2 == null ) {
        		return 0;
        	}
        	return Comparators.compareLogic(li1.getSupported(), li2.getSupported());
        }
    }

    
    public static final Comparator<ListInstance> UPDATE_AVAILABLE_COMPARATOR_ASC = Comparators.getComparator(true, new UpdateAvailableComparator());
    public static final Comparator<ListInstance> UPDATE_AVAILABLE_COMPARATOR_DESC = Comparators.getComparator(false, new UpdateAvailableComparator());

    /**
     * Compares the hotfix or none label text, with names as the second pair.
     */
    public static class UpdateAvailableComparator implements Comparator<ListInstance> {

        @Override
        public int compare(ListInstance li1, ListInstance li2) {
        	if ( li1 == null || li2 == null ) {
        		return 0;
        	}
        	return Comparators.compareLogic(li1.getUpdatesAvailable(), li2.getUpdatesAvailable(),li1.getName(),li2.getName());
        }
    }
    
    public static final Comparator<ListInstance> SUPPORT_STATUS_COMPARATOR_ASC = Comparators.getComparator(true, new SupportStatusComparator());
    public static final Comparator<ListInstance> SUPPORT_STATUS_COMPARATOR_DESC = Comparators.getComparator(false, new SupportStatusComparator());

    /**
     * Compares only the formatted support-status strings, which are null for rows without a
     * current SqlServerVersion.
     */
    public static class SupportStatusComparator implements Comparator<ListInstance> {

        @Override
        public int compare(ListInstance li1, ListInstance li2) {
        	if ( li1 == null || li2 == null ) {
        		return 0;
        	}
        	return Comparators.compareLogic(li1.getSupportStatus(), li2.getSupportStatus());
        }
    }
    
    public static final Comparator<ListInstance> POSSIBLE_CORE_LICENSES_COMPARATOR_ASC = Comparators.getComparator(true, new PossibleCoreLicensesComparator());
    public static final Comparator<ListInstance> POSSIBLE_CORE_LICENSES_COMPARATOR_DESC = Comparators.getComparator(false, new PossibleCoreLicensesComparator());

    /**
     * Compares the possible-core-licenses text, with the n-a message for missing values, and names
     * as the second pair.
     */
    public static class PossibleCoreLicensesComparator implements Comparator<ListInstance> {

        @Override
        public int compare(ListInstance li1, ListInstance li2) {
        	if ( li1 == null || li2 == null ) {
        		return 0;
        	}
        	return Comparators.compareLogic(li1.getPossibleCoreLicenses(), li2.getPossibleCoreLicenses(), li1.getName(), li2.getName());
        }
    }
    
    public static final Comparator<ListInstance> FULLY_LICENSED_SA_ASC = Comparators.getComparator(true, new FullyLicensedComparator());
    public static final Comparator<ListInstance> FULLY_LICENSED_SA_DESC = Comparators.getComparator(false, new FullyLicensedComparator());

    /**
     * Compares the nullable Boolean taken straight from the source, with names as the second pair.
     */
    public static class FullyLicensedComparator implements Comparator<ListInstance> {

        @Override
        public int compare(ListInstance li1, ListInstance li2) {
        	if ( li1 == null || li2 == null ) {
        		return 0;
        	}
        	return Comparators.compareLogic(li1.getFullyLicensedSA(), li2.getFullyLicensedSA(), li1.getName(), li2.getName());
        }
    }
    
    public static final Comparator<ListInstance> LAST_CHANGED_ASC = Comparators.getComparator(true, new LastChangedComparator());
    public static final Comparator<ListInstance> LAST_CHANGED_DESC = Comparators.getComparator(false, new LastChangedComparator());

    /**
     * Compares the raw last-changed dates, which a caller can replace through setLastChanged, with
     * names as the second pair.
     */
    public static class LastChangedComparator implements Comparator<ListInstance> {

        @Override
        public int compare(ListInstance li1, ListInstance li2) {
        	if ( li1 == null || li2 == null ) {
        		return 0;
        	}
        	return Comparators.compareLogic(li1.getLastChanged(), li2.getLastChanged(), li1.getName(), li2.getName());
        }
    }
    
    public static final Comparator<ListInstance> CORE_PER_PROCESSOR_COMPARATOR_ASC = Comparators.getComparator(true, new CoresPerProcessorComparator());
    public static final Comparator<ListInstance> CORE_PER_PROCESSOR_COMPARATOR_DESC = Comparators.getComparator(false, new CoresPerProcessorComparator());

    /**
     * Reads the same formatted physical-cores string as HostPhysicalCoresComparator, with names as
     * the second pair.
     */
    public static class CoresPerProcessorComparator implements Comparator<ListInstance> {

        @Override
        public int compare(ListInstance li1, ListInstance li2) {
        	if ( li1 == null || li2 == null ) {
        		return 0;
        	}
        	return Comparators.compareLogic(li1.getHostPhysicalCores(), li2.getHostPhysicalCores(), li1.getName(), li2.getName());
        }
    }

    public static final Comparator<ListInstance> HOST_IS_VIRTUAL_COMPARATOR_ASC = Comparators.getComparator(true, new HostIsVirtualComparator());
    public static final Comparator<ListInstance> HOST_IS_VIRTUAL_COMPARATOR_DESC = Comparators.getComparator(false, new HostIsVirtualComparator());

    /**
     * Compares the formatted virtual-host text, not a Boolean, with names as the second pair.
     */
    public static class HostIsVirtualComparator implements Comparator<ListInstance> {

        @Override
        public int compare(ListInstance li1, ListInstance li2) {
        	if ( li1 == null || li2 == null ) {
        		return 0;
        	}
        	return Comparators.compareLogic(li1.getHostIsVirtual(), li2.getHostIsVirtual(),li1.getName(),li2.getName());
        }
    }

}
