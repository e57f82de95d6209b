/*
 * Static entry points that turn inventory operations on SQL Server instances into calls on
 * SQLInventoryManagerRestClient. Each call creates a fresh client, so no client state is kept
 * between calls. Most bulk calls convert Integer ids to strings and send them in a
 * SQLelementsBulkInstance, sometimes with a template instance carrying the values to apply. Most
 * methods wrap a RestException in InstanceException, some with a message key, while several let it
 * reach the caller. The class also holds comparators for sorting instances by name or version, and
 * owner and location helpers that drop blank values and log failures instead of throwing.
 */
package com.ixleria.sqlinventorymanager.facade;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.model.filters.MinorVersionFilter;
import com.ixleria.sqlinventorymanager.rest.RestInstanceUpdate;
import com.ixleria.sqlinventorymanager.rest.SQLInstanceConnectionStatus;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;
import com.ixleria.sqlinventorymanager.rest.alerts.Alert;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertMetrics;
import com.ixleria.sqlinventorymanager.rest.alerts.SQLActionItemType;
import com.ixleria.sqlinventorymanager.rest.alerts.SQLInstanceRecommendation;
import com.ixleria.sqlinventorymanager.rest.alerts.SQLRecommendation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mazz.i18n.Logger;
import mazz.i18n.LoggerFactory;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.CompareToBuilder;

public class SQLelementsInstanceFacade {

	/**
	 * Used by getAllOwners and getAllLocations, which log fetch failures under a message key
	 * instead of throwing.
	 */
	protected static final Logger logger = LoggerFactory.getLogger(SQLelementsInstanceFacade.class);

	/**
	 * Starts discovery with no job list; a failure surfaces as an InstanceException wrapping the
	 * RestException, with no message key.
	 */
	public static void startInstanceDiscoveryJob() throws InstanceException {
		try {
			new SQLInventoryManagerRestClient().startInstanceDiscoveryJob();
		} catch (RestException e) {
			throw new InstanceException(e);
		}
	}
	
	/**
	 * Same as the no-argument form, but the given job names are passed to the client unchanged.
	 */
	public static void startInstanceDiscoveryJob(List<String> jobs) throws InstanceException {
        try {
            new SQLInventoryManagerRestClient().startInstanceDiscoveryJob(jobs);
        } catch (RestException e) {
            throw new InstanceException(e);
        }
    }
	
	/**
	 * IP range ids are passed as integers, unlike the bulk instance calls, which convert ids to
	 * strings first.
	 */
	public static void startIPScanJob(List<Integer> ipRangeIds) throws InstanceException {
		
		try {
			new SQLInventoryManagerRestClient().startIPScanJob(ipRangeIds);
		} catch (RestException e) {
			throw new InstanceException(e);
		}
	}
	
	public static void startDomainScanJob(List<Integer> domainsIds) throws InstanceException{
		try {
			new SQLInventoryManagerRestClient().startDomainScanJob(domainsIds);
		} catch (RestException e) {
			throw new InstanceException(e);
		}
		
	}

	/**
	 * Sends the ids as strings in a SQLelementsBulkInstance with no template instance;
	 * restoreSqlInstances builds the identical payload for its own client call.
	 */
	public static void removeSqlInstances(List<Integer> instanceIds) throws InstanceException {
		try {
			SQLelementsBulkInstance bulkInstance = new SQLelementsBulkInstance();
			bulkInstance.setSqlServerNames(getInstanceIdsAsStrings(instanceIds));
			new SQLInventoryManagerRestClient().removeSqlInstances(bulkInstance);
		} catch (RestException e) {
			throw new InstanceException(e);
		}
	}

	public static void restoreSqlInstances(List<Integer> instanceIds) throws InstanceException {
		try {
			SQLelementsBulkInstance bulkInstance = new SQLelementsBulkInstance();
			bulkInstance.setSqlServerNames(getInstanceIdsAsStrings(instanceIds));
			new SQLInventoryManagerRestClient().restoreSqlInstances(bulkInstance);
		} catch (RestException e) {
			throw new InstanceException(e);
		}
	}

	/**
	 * Converts each id with toString, keeping order and duplicates: [4, 12] becomes ["4", "12"].
	 * An empty list gives an empty list, and a null list or a null element throws
	 * NullPointerException.
	 */
	private static List<String> getInstanceIdsAsStrings(List<Integer> instanceIds){
		List<String> stringInstanceIds = new ArrayList<String>();
		for (Integer id : instanceIds) {
			stringInstanceIds.add(id.toString());
		}
		return stringInstanceIds;
	}
	/**
	 * Applies one owner and location to every listed instance by sending a template
	 * SQLelementsInstance alongside the id strings.
	 */
	public static void updateSqlInstances(List<Integer> instanceIds, String owner, String location) throws InstanceException {
		try {
			SQLelementsInstance instanceTemplate = new SQLelementsInstance();
			instanceTemplate.setOwner(owner);
			instanceTemplate.setLocation(location);
			// These three fields are set to null explicitly, so the template carries null for them
			// instead of any value SQLelementsInstance would otherwise hold.
			instanceTemplate.setIntegratedWindowsImpersonation(null);
			instanceTemplate.setIntegratedSecurity(null);
			instanceTemplate.setTags(null);
			
			SQLelementsBulkInstance bulkInstance = new SQLelementsBulkInstance();
			bulkInstance.setSqlServerNames(getInstanceIdsAsStrings(instanceIds));
			bulkInstance.setSqlElementsInstance(instanceTemplate);
			SQLInventoryManagerRestClient client = new SQLInventoryManagerRestClient();
			client.updateSqlInstances(bulkInstance);
		} catch (RestException e) {
			throw new InstanceException(e);
		}
	}
	
	/**
	 * Applies the given credentials to every listed instance; the id conversion here is done
	 * inline and matches getInstanceIdsAsStrings.
	 */
	public static void updateSqlInstances(List<Integer> instanceIds, InstanceCredentials credentials) throws InstanceException {
		try {
			List<String> stringInstanceIds = new ArrayList<String>();
			for (Integer id : instanceIds) {
				stringInstanceIds.add(id.toString());
			}
			
			SQLelementsInstance instanceTemplate = new SQLelementsInstance();
			instanceTemplate.setInstanceCredentials(credentials);
			// The template carries skipValidation=true, unlike the owner and location update,
			// which leaves that flag untouched.
			instanceTemplate.setSkipValidation(true);
			
			SQLelementsBulkInstance bulkInstance = new SQLelementsBulkInstance();
			bulkInstance.setSqlServerNames(stringInstanceIds);
			bulkInstance.setSqlElementsInstance(instanceTemplate);
			
			
			new SQLInventoryManagerRestClient().updateSqlInstances(bulkInstance);
		} catch (RestException e) {
			throw new InstanceException(e);
		}
	}

	public static void removeInstance(int instanceId) throws InstanceException {
		try {
			new SQLInventoryManagerRestClient().removeInstance(instanceId);
		} catch (RestException e) {
			throw new InstanceException(e);
		}
	}
	
	/**
	 * Builds one map per id with keys "Id" and "IsDecommissioned", so the same flag goes to all
	 * ids. For example, ids [3, 7] with true give [{Id=3, IsDecommissioned=true}, {Id=7,
	 * IsDecommissioned=true}]. Changing these key strings changes the maps the client receives.
	 */
	public static void setInstancesDecomissioned(List<Integer> instanceIds, boolean setDecomission) throws InstanceException {
	   try {
	       List<Map<String, Object>> instancesForDecomission = new ArrayList<Map<String, Object>>();
	       for (Integer instanceId : instanceIds) {
               Map<String, Object> decomissionInstance = new HashMap<String, Object>();
               decomissionInstance.put("Id", instanceId);
	           decomissionInstance.put("IsDecommissioned", setDecomission);
	           instancesForDecomission.add(decomissionInstance);
	       }
	       new SQLInventoryManagerRestClient().setInstancesDecomissioned(instancesForDecomission);
        } catch (RestException e) {
            throw new InstanceException(e);
        }
	}

	/**
	 * Unlike most methods here, a RestException from the client is not wrapped and reaches the
	 * caller as is.
	 */
	public static void enableOrDisableInstance(SQLelementsInstance sqlElementsInstance)
			throws RestException, InstanceException {
			new SQLInventoryManagerRestClient().enableOrDisableInstance(sqlElementsInstance);
			}

	public static List<SQLInstanceConnectionStatus> addInstances(SQLelementsBulkInstance sqlElementsBulkInstance)
			throws InstanceException {
		try {
			return new SQLInventoryManagerRestClient().addInstances(sqlElementsBulkInstance);
		} catch (RestException e) {
			throw new InstanceException(e);
		}
	}
	
	/**
	 * Wraps the instance in RestInstanceUpdate before sending and returns the instance the client
	 * gives back; RestException propagates unwrapped.
	 */
	public static SQLelementsInstance updateInstance(SQLelementsInstance sqlElementsInstance) throws RestException,InstanceException{
		return new SQLInventoryManagerRestClient().updateInstance(new RestInstanceUpdate(sqlElementsInstance));
	}

	/**
	 * Failures come back as SQLelementsInstanceException rather than InstanceException, with a
	 * validation message key; restUrl is forwarded as given.
	 */
	public static List<SQLInstanceConnectionStatus> areBulkConnectionCredentialsValid(SQLelementsBulkInstance sqlElementsBulkInstance,String restUrl) throws SQLelementsInstanceException {
		try {
			return new SQLInventoryManagerRestClient().validateBulkSQLInstanceConnection(sqlElementsBulkInstance, restUrl);
		} catch (RestException ex) {
			throw new SQLelementsInstanceException(ex, "Messages.exception-occurred-validating-sqlelements-instance-connections");
		}
	}


	/**
	 * Both lookups, by name and by numeric id, let RestException reach the caller directly, as
	 * does getSqlElementsInstances.
	 */
	public static SQLelementsInstance getSqlElementsInstance(String instanceName)
			throws RestException {
		return new SQLInventoryManagerRestClient().getInstance(instanceName);

	}

	public static SQLelementsInstance getSqlElementsInstance(int instanceId)
			throws RestException {
		return new SQLInventoryManagerRestClient().getInstance(instanceId);

	}
	
	public static List<SQLelementsInstance> getSqlElementsInstances() throws RestException {
			return new SQLInventoryManagerRestClient().getInstances();
	}

	/**
	 * includeDisabled is forwarded unchanged; getAllLocations calls this with true and then strips
	 * null and empty entries.
	 */
	public static List<String> getInstanceLocations(boolean includeDisabled) throws InstanceException {
		try {
			return new SQLInventoryManagerRestClient().getSQLInstanceLocations(includeDisabled);
		} catch (RestException ex) {
			throw new InstanceException(ex, "Messages.exception-occurred-validating-sqlelements-instance-locations");
		}
	}

	/**
	 * getAllOwners calls this with true and then drops null and empty owners.
	 */
	public static List<String> getInstanceOwners(boolean includeDisabled) throws InstanceException {
		try {
			return new SQLInventoryManagerRestClient().getSQLInstanceOwners(includeDisabled);
		} catch (RestException ex) {
			throw new InstanceException(ex, "Messages.exception-occurred-getting-sqlelements-instance-owners");
		}
	}
	/**
	 * The four include flags are forwarded in the same order; a failure is wrapped with a message
	 * key.
	 */
	public static List<MinorVersionFilter> getInstanceMinorVersions(boolean includeDisabled, boolean includeManaged, boolean includeDiscovered, boolean includeIgnored) throws InstanceException {
		try {
			return new SQLInventoryManagerRestClient().getSQLInstanceMinorVersions(includeDisabled,includeManaged,includeDiscovered,includeIgnored);
		} catch (RestException ex) {
			throw new InstanceException(ex, "Messages.exception-occurred-getting-sqlnovice-instance-versions");
		}
	}
	
	public static List<String> getInstanceMajorVersions(boolean includeDisabled, boolean includeManaged, boolean includeDiscovered, boolean includeIgnored) throws InstanceException {
		try {
			return new SQLInventoryManagerRestClient().getSQLInstanceMajorVersions(includeDisabled,includeManaged,includeDiscovered,includeIgnored);
		} catch (RestException ex) {
			throw new InstanceException(ex, "Messages.sqlinventorymanager.exception-occurred-getting-sqlnovice-instance-major-versions");
		}
	}

	public static List<String> getInstanceEditions() throws InstanceException {
		try {
			return new SQLInventoryManagerRestClient().getInstanceEditions();
		} catch (RestException ex) {
			throw new InstanceException(ex, "Messages.sqlinventorymanager.exception-occurred-getting-editions.");
		}
	}

	public static void refreshInstanceInformation(List<Integer> instanceIds) throws InstanceException {
		try {
			new SQLInventoryManagerRestClient().refreshInstanceInformation(instanceIds);
		} catch (RestException ex) {
			throw new InstanceException(ex, "Messages.exception-occurred-refreshing-sqlelements-instance-information");
		}
	}

	/**
	 * Passes null as the instance id, where getInstanceRecommendations passes the id of a given
	 * instance.
	 */
	public static List<SQLInstanceRecommendation> getAllInstanceRecommendations(boolean includeCleared) throws InstanceException {
		try {
			return new SQLInventoryManagerRestClient().getInstanceRecommendations(null, includeCleared);
		} catch (RestException ex) {
			throw new InstanceException(ex, "Labels.failed-to-fetch-instance-recommendations");
		}
	}
	
	/**
	 * instance must be non-null: its getId() is called before the client, and a
	 * NullPointerException there is not wrapped.
	 */
	public static List<SQLInstanceRecommendation> getInstanceRecommendations(SQLelementsInstance instance, boolean includeCleared) throws InstanceException {
		try {
			return new SQLInventoryManagerRestClient().getInstanceRecommendations(instance.getId(), includeCleared);
		} catch (RestException ex) {
			throw new InstanceException(ex, "Labels.failed-to-fetch-instance-recommendations");
		}
	}
	
	/**
	 * Every short getRecommendations overload fills its missing instance, metric and severity with
	 * null and funnels into the four-argument form.
	 */
	public static List<SQLRecommendation> getRecommendations(SQLActionItemType type) throws InstanceException {
		return getRecommendations(type, null, null, null);
	}

	public static List<SQLRecommendation> getRecommendations(SQLActionItemType type, AlertMetrics metric) throws InstanceException {
		return getRecommendations(type, null, metric, null);
	}

	public static List<SQLRecommendation> getRecommendations(SQLActionItemType type, AlertMetrics metric, Alert.Severity severity) throws InstanceException {
		return getRecommendations(type, null, metric, severity);
	}
	
	/**
	 * Unlike its neighbours, this lets RestException propagate.
	 */
	public static List<InstanceTypeDetails> getInstanceType() throws RestException {
		List<InstanceTypeDetails> instanceTypeDetails = new SQLInventoryManagerRestClient().getInstanceTypeDetails();
		return instanceTypeDetails;
	}
	
	public static List<SQLRecommendation> getRecommendations(SQLActionItemType type, SQLelementsInstance instance) throws InstanceException {
		return getRecommendations(type, instance, null, null);
	}
	
	public static List<SQLRecommendation> getRecommendations(SQLActionItemType type, SQLelementsInstance instance, AlertMetrics metric) throws InstanceException {
		return getRecommendations(type, instance, metric, null);
	}

	/**
	 * Each null argument becomes a null parameter; only instance needs the explicit check, because
	 * its id must be read. All failures are wrapped with the same message key as the
	 * instance-recommendation lookups.
	 */
	public static List<SQLRecommendation> getRecommendations(SQLActionItemType type, SQLelementsInstance instance, AlertMetrics metric, Alert.Severity severity) throws InstanceException {
		try {
			return new SQLInventoryManagerRestClient().getRecommendations(type, instance == null ? null : instance.getId(), metric == null ? null : metric, severity == null ? null : severity);
		} catch (RestException ex) {
			throw new InstanceException(ex, "Labels.failed-to-fetch-instance-recommendations");
		}
	}
	
	public static List<SQLelementsInstance> getRegisteredInstances() throws InstanceException {
		try {
			return new SQLInventoryManagerRestClient().getRegisteredInstances();
		} catch (RestException x) {
			throw new InstanceException(x, "Labels.failed-to-get-registered-instances");
		}
	}
	
	/**
	 * selectedradio is forwarded untouched; getRemovedInstances takes the same parameter the same
	 * way.
	 */
	public static List<SQLelementsInstance> getUnregisteredInstances(String selectedradio) throws InstanceException {
		try {
			return new SQLInventoryManagerRestClient().getUnregisteredInstances(selectedradio);
		} catch (RestException x) {
			throw new InstanceException(x, "Labels.failed-to-get-unregistered-instances");
		}
	}
	
	public static List<SQLelementsInstance> getRemovedInstances(String selectedradio) throws InstanceException {
		try {
			return new SQLInventoryManagerRestClient().getRemovedInstances(selectedradio);
		} catch (RestException x) {
			throw new InstanceException(x, "Labels.failed-to-get-removed-instances");
		}
	}

	/**
	 * Orders by server name ignoring case. StringUtils.lowerCase keeps null as null, and
	 * CompareToBuilder puts a null name before any non-null one. For example, "abc" vs "ABD"
	 * compares "abc" to "abd" and gives a negative result. The instances themselves must be
	 * non-null.
	 */
	public static final Comparator<SQLelementsInstance> SQL_ELEMENTS_INSTANCE_NAME_COMPARATOR = new Comparator<SQLelementsInstance>() {
		public int compare(SQLelementsInstance o1, SQLelementsInstance o2) {
			return new CompareToBuilder()
					.append(StringUtils.lowerCase(o1.getSqlServerName()), StringUtils.lowerCase(o2.getSqlServerName()))
					.toComparison();
		}
	};
	/**
	 * Uses the SQLelementsBulkInstance constructor that takes the Integer ids directly, instead of
	 * the string conversion the other bulk calls use, and sets one enable flag for all of them.
	 */
	public static void enableOrDisableInstances(List<Integer> instanceIds, boolean enable)
			throws InstanceException {
		try {
			SQLelementsBulkInstance bulkInstance = new SQLelementsBulkInstance(instanceIds);
			bulkInstance.setEnable(enable);
			new SQLInventoryManagerRestClient().enableOrDisableInstances(bulkInstance);
		} catch (RestException e) {
			throw new InstanceException(e);
		}
	}

	public static SQLInstanceCounts getSqlInstanceCounts() throws InstanceException {
		try
		{
			return new SQLInventoryManagerRestClient().getSqlInstanceCounts();
		}
		catch(RestException x)
		{
			throw new InstanceException(x);
		}
	}

	/**
	 * The ascending and descending variants share compareVersion and differ only in the sign
	 * applied.
	 */
	public static final Comparator<SQLelementsInstance> SQL_ELEMENTS_INSTANCE_VERSION_STRING_COMPARATOR_ASC = new Comparator<SQLelementsInstance>() {
		public int compare(SQLelementsInstance ei1, SQLelementsInstance ei2) {
			return compareVersion(ei1, ei2, true);
		}
	};

	public static final Comparator<SQLelementsInstance> SQL_ELEMENTS_INSTANCE_VERSION_STRING_COMPARATOR_DESC = new Comparator<SQLelementsInstance>() {
		public int compare(SQLelementsInstance ei1, SQLelementsInstance ei2) {
			return compareVersion(ei1, ei2, false);
		}
	};

	/**
	 * If either instance is null the result is 0, so nulls compare equal to everything. Otherwise
	 * the display version sort values are compared, and descending multiplies by -1: a result of 1
	 * becomes -1. A null sort value on ei1 throws NullPointerException.
	 */
	private static int compareVersion(SQLelementsInstance ei1, SQLelementsInstance ei2, boolean asc) {
	    int ret = 0;
	    if (ei1 != null && ei2 != null) {
	        ret = ei1.getDisplayVersionSortValue().compareTo(ei2.getDisplayVersionSortValue());
	    }
	    return (ret * (asc ? 1 : -1)); 
	}

	public static final Comparator<SQLelementsInstance> INSTANCE_NAME_COMPARATOR_ASC = new Comparator<SQLelementsInstance>() {
		public int compare(SQLelementsInstance a1, SQLelementsInstance a2) {
			return compareInstanceName(a1, a2, true);
		}
	};

	public static final Comparator<SQLelementsInstance> INSTANCE_NAME_COMPARATOR_DESC = new Comparator<SQLelementsInstance>() {
		public int compare(SQLelementsInstance a1, SQLelementsInstance a2) {
			return compareInstanceName(a1, a2, false);
		}
	};

	/**
	 * Case-sensitive, unlike SQL_ELEMENTS_INSTANCE_NAME_COMPARATOR: "Zeta" sorts before "alpha"
	 * because 'Z' (90) is below 'a' (97). A null instance or a null name on either side yields 0,
	 * treating the pair as equal.
	 */
	private static int compareInstanceName(SQLelementsInstance a1, SQLelementsInstance a2, boolean asc) {
	    int ret = 0;
	    if (a1 != null && a2 != null) {
	        if (a1.getSqlServerName() != null && a2.getSqlServerName() != null) {
	            ret = a1.getSqlServerName().compareTo(a2.getSqlServerName());
	        }
	    }
	    return (ret * (asc ? 1 : -1)); 
	}
	
	/**
	 * Fetches owners including disabled instances and keeps only non-null, non-empty values. If
	 * the fetch fails, the exception is logged and an empty list is returned, since the throw
	 * happens before any value is added.
	 */
	public static List<String> getAllOwners(){
		List<String> returnList = new ArrayList<String>();
		try {
			for (String tmp :  getInstanceOwners(true)) {
				if (tmp != null && !tmp.isEmpty()) {
					returnList.add(tmp);
				}
			}
		} catch (InstanceException ex) {
			logger.error(ex, "Labels.failed-to-fetch-owners");
		}
		return returnList;
	}
	
	/**
	 * Same filtering and failure handling as getAllOwners, applied to locations.
	 */
	public static List<String> getAllLocations(){
		List<String> returnList = new ArrayList<String>();
		try {
			for (String tmp :  getInstanceLocations(true)) {
				if (tmp != null && !tmp.isEmpty()) {
					returnList.add(tmp);
				}
			}
		} catch (InstanceException ex) {
			logger.error(ex, "Labels.failed-to-fetch-location");
		}
		return returnList;
	}

	/**
	 * Sends the raw file bytes with the given type and returns the client's String result; the
	 * status and force calls below each take a uuid string.
	 */
	public static String uploadSqlInstancesCsv(byte[] file, String fileType) throws InstanceException {
		try {
			return new SQLInventoryManagerRestClient().uploadSqlInstancesCsv(file, fileType);
		} catch (RestException e) {
			throw new InstanceException(e);
		}
	}
    public static UploadInstancesResponse uploadSqlInstancesCsvStatus(String uuid) throws InstanceException {
        try {
            return new SQLInventoryManagerRestClient().uploadSqlInstancesCsvStatus(uuid);
        } catch (RestException e) {
            throw new InstanceException(e);
        }
    }
    public static void uploadSqlInstancesCsvForce(String uuid) throws InstanceException {
        try {
            new SQLInventoryManagerRestClient().uploadSqlInstancesCsvForce(uuid);
        } catch (RestException e) {
            throw new InstanceException(e);
        }
    }
	/**
	 * This is the except list of members that are never ever part of the instance
	 * name
	 */
	public static List<String> BLACK_LISTED_WORDS_AND_CHARACTERS_FOR_INSTANCE_NAMES = Arrays.asList("Default",
			"MSSQLServer.", ".", ":", "@");
	
	/**
	 * Fixed to the DETAIL type with null instance, metric and severity, so only the filters vary;
	 * RestException is not wrapped.
	 */
	public static List<SQLRecommendation> getRecommendations(List<String> filters) throws RestException {
		return new SQLInventoryManagerRestClient().getRecommendations(SQLActionItemType.DETAIL, null, null,
				null, filters);
	}
	
	public static Boolean getRegisteredCloudInstancesFlag() throws RestException {
		
		return new SQLInventoryManagerRestClient().getRegisteredCloudInstanceFlag();
	}
	
	/**
	 * A null instance is sent as a null id.
	 */
	public static List<SQLRecommendation> getRecommendations(SQLActionItemType type, SQLelementsInstance instance,
			AlertMetrics metric, Alert.Severity severity, List<String> instanceTypeIds) throws RestException {
		// Metric and severity pass through as given; only the instance needs a check to read its
		// id. Unlike the four-argument overload, RestException propagates unwrapped.
		return new SQLInventoryManagerRestClient().getRecommendations(type, instance == null ? null : instance.getId(), metric, severity, instanceTypeIds);

	}
	/**
	 * Returns the client's count unchanged; RestException propagates to the caller.
	 */
	public static Integer getExludedDriveInstanceCountFromDB() throws RestException {
	    return new SQLInventoryManagerRestClient().getExludedDriveInstanceCount();
	}

}
