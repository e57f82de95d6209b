package com.ixleria.sqlinventorymanager.rest;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.common.rest.RestException;
import com.ixleria.common.rest.RestResponse;
import com.ixleria.cwf.model.SelectedInstance;
import com.ixleria.sqlinventorymanager.facade.AvailableDBPagingRequest;
import com.ixleria.sqlinventorymanager.facade.AvailableDatabaseFilters;
import com.ixleria.sqlinventorymanager.facade.Database;
import com.ixleria.sqlinventorymanager.facade.DatabaseInstance;
import com.ixleria.sqlinventorymanager.facade.DatabasePaging;
import com.ixleria.sqlinventorymanager.facade.EmailConfiguration;
import com.ixleria.sqlinventorymanager.facade.EnvironmentOverview;
import com.ixleria.sqlinventorymanager.facade.InstanceConfiguration;
import com.ixleria.sqlinventorymanager.facade.InstanceDetailsDatabase;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InstanceOverview;
import com.ixleria.sqlinventorymanager.facade.PagingRequest;
import com.ixleria.sqlinventorymanager.facade.SQLelementsBulkInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsWeightedTag;
import com.ixleria.sqlinventorymanager.model.UserInstances;
import com.ixleria.sqlinventorymanager.server.web.session.SessionUtil;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import org.apache.log4j.Logger;

public class SQLInventoryManagerRestClient {
	protected static final Logger log = Logger.getLogger(SQLInventoryManagerRestClient.class);
	
	/**
	 * Sends the server names in batches of at most 10 and returns the statuses of all batches
	 * merged in request order. For a user who is neither admin nor allowed to see all instances,
	 * the names are first assigned to that user, so that assignment happens even if the later add
	 * request fails.
	 */
	public List<SQLInstanceConnectionStatus> addInstances(SQLelementsBulkInstance sqlElementsBulkInstance) throws RestException, InstanceException {
		try {
			Integer currentUserId = SessionUtil.getCurrentUser().getId();
			
			//If user is not admin and cannot view all instances, the added instances are assigned to him
			if (!com.ixleria.sqlinventorymanager.server.web.session.SessionUtil.isAdmin() && 
					!com.ixleria.sqlinventorymanager.server.web.session.SessionUtil.isCurrentUserHasAccessToAllInstances()){
				// Collects only the names the user does not already have, so the same instance is
				// not assigned twice. Duplicates inside the request itself are not removed here.
				List<String> instancesThatShouldBeAddedFroUser = new ArrayList<String>();
				List<String> currentUserInstances = getUserInstances(currentUserId, false);
				// An empty list means the user has nothing assigned yet, so every requested name
				// is assigned without the per-name check.
				if (currentUserInstances.isEmpty()){
					instancesThatShouldBeAddedFroUser.addAll(sqlElementsBulkInstance.getSqlServerNames());
				} else {
					for (String tmp : sqlElementsBulkInstance.getSqlServerNames()){
						if (!currentUserInstances.contains(tmp)){
							instancesThatShouldBeAddedFroUser.add(tmp);
						}
					}
				}
				// Skips the assignment call entirely when every requested name is already assigned
				// to the user.
				if (!instancesThatShouldBeAddedFroUser.isEmpty()){
					UserInstances userInstances = new UserInstances(currentUserId, instancesThatShouldBeAddedFroUser);
					put(RestMethods.ADD_USER_INSTANCES.getMethodName(), userInstances);
				}
			}
			
			// Exactly 10 names go out in one request through the else branch; only 11 or more are
			// split.
			Integer instancesSize = sqlElementsBulkInstance.getSqlServerNames().size();
			RestResponse<ArrayList<SQLInstanceConnectionStatus>> restResponse = null;
			int instancesInBulk = 10;
			boolean additionalAction = false;
			if (instancesSize > instancesInBulk) {
				List<SQLInstanceConnectionStatus> result = new ArrayList<SQLInstanceConnectionStatus>();
				
				int pointer = 0;
				// Runs once per full batch. For 25 names that is 25 / 10 = 2 full batches (indexes
				// 0-9 and 10-19); the 5 names left over are sent after the loop.
				for(int i = 0; i < instancesSize / instancesInBulk; i++) {
					// subList returns a view of the caller's list, not a copy, so that list must
					// not change structurally while the batches are being built.
					List<String> tmp = sqlElementsBulkInstance.getSqlServerNames().subList(pointer, pointer + instancesInBulk);
					SQLelementsBulkInstance instances = new SQLelementsBulkInstance();
					// Each batch copies the enable, imported and instance settings of the original
					// request, so all batches are added the same way and differ only in their
					// names.
					instances.setEnable(sqlElementsBulkInstance.getEnable());
					instances.setImported(sqlElementsBulkInstance.isImported());
					instances.setSqlElementsInstance(sqlElementsBulkInstance.getSqlElementsInstance());
					instances.setSqlServerNames(tmp);
					
					restResponse = post(RestMethods.ADD_SQL_INSTANCES.getMethodName(), instances, new TypeReference<ArrayList<SQLInstanceConnectionStatus>>() {});
					// A batch with no response or no result adds nothing and does not stop later
					// batches, so the merged list can be shorter than the number of names sent.
					if(restResponse != null && restResponse.getResultObject() != null) {
						result.addAll(restResponse.getResultObject());
					}
	
					pointer += instancesInBulk;
					
					// Stops when the names divide evenly. For 20 names the pointer reaches 20
					// after the second batch, so no extra request is made.
					if(instancesSize <= pointer) {
						break;
					}
					
					// Only true after the last full batch when names remain. For 25 names the
					// pointer is 20, 20 / 10 == 25 / 10, and 25 > 20, so the remainder 20-24 is
					// sent below.
					if(pointer / instancesInBulk == instancesSize / instancesInBulk && instancesSize > pointer) {
						additionalAction = true;
						break;
					}
				}
				
				if(additionalAction) {
					// The remainder is always shorter than a full batch, from the pointer up to
					// the end of the list.
					List<String> tmp = sqlElementsBulkInstance.getSqlServerNames().subList(pointer, instancesSize);
					SQLelementsBulkInstance instances = new SQLelementsBulkInstance();
					instances.setEnable(sqlElementsBulkInstance.getEnable());
					instances.setImported(sqlElementsBulkInstance.isImported());
					instances.setSqlElementsInstance(sqlElementsBulkInstance.getSqlElementsInstance());
					instances.setSqlServerNames(tmp);
					
					restResponse = post(RestMethods.ADD_SQL_INSTANCES.getMethodName(), instances, new TypeReference<ArrayList<SQLInstanceConnectionStatus>>() {});
					if(restResponse != null && restResponse.getResultObject() != null) {
						result.addAll(restResponse.getResultObject());
					}				
				}
					
				return result;
			} else {
				// With 10 or fewer names the original request is posted unchanged. Unlike the
				// batched path, a null response here is not checked before its result is read.
				restResponse = post(RestMethods.ADD_SQL_INSTANCES.getMethodName(), sqlElementsBulkInstance, new TypeReference<ArrayList<SQLInstanceConnectionStatus>>() {});	
				return restResponse.getResultObject();
			}
		
		} catch (RestException x) {
			// Any REST failure, including one from the user assignment step, is rethrown under the
			// same adding-instance message.
			throw this.getRestException("Messages.exception-occurred-adding-sqlelements-instance", x);
		}
	}
	
	public SQLelementsInstance updateInstance(RestInstanceUpdate sqlElementsInstance) throws RestException {
		try {
			RestResponse<SQLelementsInstance> restResponse = this.put(RestMethods.UPDATE_SQL_INSTANCE.getMethodName(), sqlElementsInstance);
			log.info("sqlElementsInstance toString - " + sqlElementsInstance.toString());
			// Anything other than 200 is treated as a failure. The exception thrown here is itself
			// a RestException, so it is caught below and wrapped a second time.
			if (restResponse.getHttpReturnCode() != 200) {
				throw this.getRestException("Messages.exception-occurred-updating-sqlelements-instance", null);
			}
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw this.getRestException("Messages.exception-occurred-updating-sqlelements-instance", x);
		}
	}
	
	public List<SQLelementsWeightedTag> getTags(boolean includeEmptyTag, String page, String pageSize, String columnName, boolean sort) throws RestException {
		try {
			// The addempty parameter is only sent when requested. The page, pagesize and
			// columnName values are concatenated without URL encoding, so callers must pass values
			// that are already safe in a query string.
			String query = includeEmptyTag ? "&addempty=true" : "";
			String queryWithFlag = "?page=" + page + "&pagesize=" + pageSize + query + "&columnName=" + columnName + "&sort=" + sort;
			RestResponse<ArrayList<SQLelementsWeightedTag>> restResponse = this.get(RestMethods.GET_TAGS.getMethodName() + queryWithFlag, new TypeReference<ArrayList<SQLelementsWeightedTag>>() {});
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw this.getRestException("Messages.exception-occurred-getting-sqlelements-tags", x);
		}
	}
	
	public List<SQLelementsWeightedTag> getExplorerInstanceTags(boolean includeEmptyTag, String page, String pageSize, String columnName, boolean sort) throws RestException {
		try {
			String query = includeEmptyTag ? "&addempty=true" : "";
			String queryWithFlag = "?page=" + page + "&pagesize=" + pageSize + query + "&columnName=" + columnName + "&sort=" + sort;
			RestResponse<ArrayList<SQLelementsWeightedTag>> restResponse = this.get(RestMethods.GET_EXP_INSTANCE_TAGS.getMethodName() + queryWithFlag, new TypeReference<ArrayList<SQLelementsWeightedTag>>() {});
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw this.getRestException("Messages.exception-occurred-getting-sqlelements-tags", x);
		}
	}
	
	public List<SQLelementsWeightedTag> getExplorerDatabaseTags(boolean includeEmptyTag, String page, String pageSize, String columnName, boolean sort) throws RestException {
		try {
			String query = includeEmptyTag ? "&addempty=true" : "";
			String queryWithFlag = "?page=" + page + "&pagesize=" + pageSize + query + "&columnName=" + columnName + "&sort=" + sort;
			RestResponse<ArrayList<SQLelementsWeightedTag>> restResponse = this.get(RestMethods.GET_EXP_DATABASE_TAGS.getMethodName() + queryWithFlag, new TypeReference<ArrayList<SQLelementsWeightedTag>>() {});
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw this.getRestException("Messages.exception-occurred-getting-sqlelements-tags", x);
		}
	}

	/**
	 * Unlike the other tag lookups, this one builds its path by hand and does not translate
	 * failures into a message key. A non-200 code or a missing body is raised as its own
	 * RestException.
	 */
	public List<SQLelementsWeightedTag> getApplicationInstanceTags(int instanceId) throws RestException {
		RestResponse<ArrayList<SQLelementsWeightedTag>> restResponse = this.get("/Instances/" + instanceId + "/tags", new TypeReference<ArrayList<SQLelementsWeightedTag>>() {});
		List<SQLelementsWeightedTag> result = restResponse.getResultObject();
		
		// The status code is checked before the null body, so an error response reports its code
		// instead of a missing-object error.
		if (restResponse.getHttpReturnCode() != 200)
		{
			throw new RestException("Labels.server-returned-x", new Serializable[] { restResponse.getHttpReturnCode() });
		}
		if (result == null)
		{
			throw new RestException("Labels.server-did-not-receive-valid-response-object", new Serializable[0]);
		}
		
		return result;
	}
	
	public List<SQLelementsWeightedTag> getInstanceTags(int instanceId) throws RestException {
		try {
			RestResponse<ArrayList<SQLelementsWeightedTag>> restResponse = this.get(RestMethods.GET_INSTANCE_TAGS.getMethodName() + "?instance_id=" + instanceId, new TypeReference<ArrayList<SQLelementsWeightedTag>>() {});
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw this.getRestException("Messages.exception-occurred-getting-sqlelements-instance-tags", x);
		}
	}
	
	
	public List<SQLelementsWeightedTag> getUserTags(int userId) throws RestException {
		try {
			RestResponse<ArrayList<SQLelementsWeightedTag>> restResponse = this.get(RestMethods.GET_USER_TAGS.getMethodName() + "?user_id=" + userId, new TypeReference<ArrayList<SQLelementsWeightedTag>>() {});
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw this.getRestException("Messages.exception-occurred-getting-sqlelements-instance-tags", x);
		}
	}
	
	
	/**
	 * Same endpoint as getInstanceTags, but with ignoreDeletedInstances=false, so tags of deleted
	 * instances are included too.
	 */
	public List<SQLelementsWeightedTag> getRemovedInstanceTags(int instanceId) throws RestException {
		try {
			RestResponse<ArrayList<SQLelementsWeightedTag>> restResponse = this.get(RestMethods.GET_INSTANCE_TAGS.getMethodName() + "?instance_id=" + instanceId + "&ignoreDeletedInstances=false", new TypeReference<ArrayList<SQLelementsWeightedTag>>() {});
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw this.getRestException("Messages.exception-occurred-getting-sqlelements-instance-tags", x);
		}
	}
	
	public List<SQLelementsWeightedTag> getDatabasesTags(int databaseId) throws RestException{
		try {
			RestResponse<ArrayList<SQLelementsWeightedTag>> restResponse = this.get(RestMethods.GET_DATABASE_TAGS.getMethodName() + "?database_id=" + databaseId, new TypeReference<ArrayList<SQLelementsWeightedTag>>() {});
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw this.getRestException("Messages.sqlinventorymanager.exception-occurred-getting-sqlelements-database-tags", x);
		}
	}

	// return the id of instances that are assigned a specific tag
	public List<Integer> getAssignedInstanceIdsForTagNew(String tag) throws RestException {
		tag = tag.replace(' ', '~');
		List<SelectedInstance> selectedInstances = getInstancesForTag(tag, false);
		List<Integer> instanceIds = new ArrayList<>();
		for (SelectedInstance selectedInstance : selectedInstances) {
			instanceIds.add(selectedInstance.getId());
		}
		return instanceIds;
	}

	/**
	 * Throws on any non-200 code or a missing body, so callers never receive null from this
	 * method.
	 */
	public List<SelectedInstance> getInstancesForTag(String tag, boolean includeAll) throws RestException
	{
		String encodedTagName = "";
		try
		{
			// The tag is URL-encoded, so characters such as '&' or '=' cannot break the query
			// string. UTF-8 is always supported by the JVM, so the catch is not expected to run.
			encodedTagName = URLEncoder.encode(tag, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			//This really shouldn't happen
			throw new RuntimeException(e);
		}

		String url = RestMethods.TAGS_INSTANCES.getMethodName() + "?tagName=" + encodedTagName +
				"&includeall=" + String.valueOf(includeAll);

		RestResponse<ArrayList<SelectedInstance>> restResponse = get(url, new TypeReference<ArrayList<SelectedInstance>>() { });
		List<SelectedInstance> result = restResponse.getResultObject();
		if (restResponse.getHttpReturnCode() != 200)
		{
			throw new RestException("Labels.server-returned-x", new Serializable[] { restResponse.getHttpReturnCode() });
		}
		if (result == null)
		{
			throw new RestException("Labels.server-did-not-receive-valid-response-object", new Serializable[0]);
		}

		return result;
	}

	/**
	 * Posts a run-job request for the instance before reading the overview. If that post fails,
	 * the overview is never fetched and the error is reported under the overview message.
	 */
	public InstanceOverview getInstanceOverview(int instanceId) throws RestException {
		try {
			this.post(RestMethods.RUN_JOB.getMethodName() + "?instance_id=" + instanceId);
			RestResponse<InstanceOverview> restResponse = this.get(RestMethods.GET_INSTANCE_OVERVIEW.getMethodName() + "?instance_id=" + instanceId, new TypeReference<InstanceOverview>() {});
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw this.getRestException("Messages.exception-occurred-getting-instance-overview", x);
		}
	}
	
	/**
	 * Users who are neither admin nor allowed to see all instances get an overview filtered by
	 * their userId. Everyone else gets the unfiltered overview.
	 */
	public EnvironmentOverview getEnvironmentOverview() throws RestException {
		try {
			RestResponse<EnvironmentOverview> restResponse = null;
			if (!com.ixleria.sqlinventorymanager.server.web.session.SessionUtil.isAdmin() && 
					!com.ixleria.sqlinventorymanager.server.web.session.SessionUtil.isUserHasAccessToAllInstances(SessionUtil.getCurrentUser().getId())){
				restResponse = this.get(RestMethods.GET_ENVIRONMENT_OVERVIEW.getMethodName() + 
						"?userId=" + SessionUtil.getCurrentUser().getId(), new TypeReference<EnvironmentOverview>() {});
			} else {
				restResponse = this.get(RestMethods.GET_ENVIRONMENT_OVERVIEW.getMethodName(), new TypeReference<EnvironmentOverview>() {});
			}
			
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw this.getRestException("Messages.exception-occurred-getting-environment-overview", x);
		}
	}
	
	public List<InstanceConfiguration> getInstanceConfiguration(int instanceId) throws RestException {
		try {
			RestResponse<ArrayList<InstanceConfiguration>> restResponse = this.get(RestMethods.GET_INSTANCE_CONFIGURATIONS.getMethodName() + "?instance_id=" + instanceId, new TypeReference<ArrayList<InstanceConfiguration>>() {});
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw this.getRestException("Messages.exception-occurred-getting-instance-configuration", x);
		}
	}

	public List<InstanceDetailsDatabase> getInstanceDetailsDatabases(int instanceId) throws RestException {
		try {
			RestResponse<ArrayList<InstanceDetailsDatabase>> restResponse = this.get(RestMethods.GET_DATABASES_FOR_SINGLE_INSTANCE_VIEW.getMethodName() + "?instance_id=" + instanceId, new TypeReference<ArrayList<InstanceDetailsDatabase>>() {});
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw this.getRestException("Messages.exception-occurred-getting-instance-databases", x);
		}
	}



	public List<InstanceDetailsDatabase> getInstanceDecommissionedDatabases(int instanceId) throws RestException {
		try {
			RestResponse<ArrayList<InstanceDetailsDatabase>> restResponse = this.get(RestMethods.GET_DECOMMISSIONED_DATABASES.getMethodName() + "?instance_id=" + instanceId, new TypeReference<ArrayList<InstanceDetailsDatabase>>() {});
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw this.getRestException("Messages.exception-occurred-getting-instance-databases", x);
		}
	}

	
	public EmailConfiguration getEmailConfiguration() throws RestException {
		try {
			RestResponse<EmailConfiguration> restResponse = this.get(RestMethods.GET_EMAIL_CONFIGURATION.getMethodName(), new TypeReference<EmailConfiguration>() {});
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw this.getRestException("Messages.exception-occurred-getting-email-configuration", x);
		}
	}
	
	/**
	 * A non-200 reply raises the unexpected-return-code message, but it is caught and rethrown
	 * under the general setting-email message.
	 */
	public void setEmailConfiguration(EmailConfiguration emailConfiguration) throws RestException {
		try {
			RestResponse<EmailConfiguration> restResponse = this.put(RestMethods.SET_EMAIL_CONFIGURATION.getMethodName(), emailConfiguration);
			if (restResponse.getHttpReturnCode() != 200) {
				throw this.getRestException("Messages.trying-to-set-email-configuration-returned-with-unexpected-return-code", null);
			}
		} catch (RestException x) {
			throw this.getRestException("Messages.exception-occurred-setting-email-configuration", x);
		}
	}
	
	/**
	 * The test email is sent with PUT using the given settings and follows the same double
	 * wrapping of a non-200 reply as setEmailConfiguration.
	 */
	public void sendTestEmail(EmailConfiguration emailConfiguration) throws RestException {
		try {
			RestResponse<EmailConfiguration> restResponse = this.put(RestMethods.SEND_TEST_EMAIL.getMethodName(), emailConfiguration);
			if (restResponse.getHttpReturnCode() != 200) {
				throw this.getRestException("Messages.trying-to-send-test-email-returned-with-unexpected-return-code", null);
			}
		} catch (RestException x) {
			throw this.getRestException("Messages.exception-occurred-sending-test-email", x);
		}
	}

	
	/**
	 * A null instanceId leaves out the instance filter, giving "?count=N"; otherwise the query is
	 * "?instance_id=X&count=N". This query is not filtered by user, unlike getTopDatabasesBySize.
	 */
	public List<Database> getTopDatabasesByGrowth(Integer instanceId, int count) throws RestException {
		try {
			String instanceIdParameter = "";
			if (instanceId != null) {
				instanceIdParameter = "instance_id=" + instanceId + "&";
			}
			RestResponse<List<Database>> restResponse = this.get(RestMethods.GET_TOP_DATABASES_BY_GROWTH.getMethodName() + "?" +
					instanceIdParameter + "count=" + count, new TypeReference<List<Database>>() {});
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw this.getRestException("Messages.exception-occurred-getting-top-databases-by-growth", x);
		}
	}
	
	public List<Database> getTopDatabasesBySize(Integer instanceId, int count) throws RestException {
		try {
			String instanceIdParameter = "";
			if(instanceId != null) {
				instanceIdParameter = "instance_id=" + instanceId + "&";
			}
			RestResponse<List<Database>> restResponse;
			// Admins and users who can see all instances get unfiltered results. Everyone else has
			// their userId appended so the server limits the databases to that user's instances.
			if(SessionUtil.isAdmin() || SessionUtil.isCurrentUserHasAccessToAllInstances()){
				restResponse = this.get(RestMethods.GET_TOP_DATABASES_BY_SIZE.getMethodName() + "?" +
						instanceIdParameter + "count=" + count, new TypeReference<List<Database>>() {});
			} else {
				restResponse = this.get(RestMethods.GET_TOP_DATABASES_BY_SIZE.getMethodName() + "?" +
						instanceIdParameter + "count=" + count + "&userId=" + SessionUtil.getCurrentUser().getId(), new TypeReference<List<Database>>() {});
			}

			return restResponse.getResultObject();
		} catch (RestException x) {
			throw this.getRestException("Messages.exception-occurred-getting-top-databases-by-size", x);
		}
	}

	public List<Database> getAllDatabases() throws RestException {
		try {
			RestResponse<List<Database>> restResponse =  this.get(RestMethods.GET_ALL_DATABASES.getMethodName(), new TypeReference<List<Database>>() {});
			return restResponse.getResultObject();
		} catch (RestException x) {
			// Reuses the top-databases-by-size message key when the request fails.
			throw this.getRestException("Messages.exception-occurred-getting-top-databases-by-size", x);
		}
	}
	
	public DatabasePaging getDatabasesWithPaging(PagingRequest paging) throws RestException {
		try {
			RestResponse<DatabasePaging> restResponse =  this.post(RestMethods.GET_DATABASES_WITH_PAGING.getMethodName(),
					paging, new TypeReference<DatabasePaging>() {});
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw this.getRestException("An exception occurred getting databases with paging.", x);
		}
	}

	 public DatabasePaging GetAllDatabaseValuesWithPagination(AvailableDBPagingRequest paging) throws RestException {
		try{
			RestResponse<DatabasePaging> restResponse = this.post(RestMethods.GET_ALL_DATABASE_VALUES_WITH_PAGINATION.getMethodName(),
					paging, new TypeReference<DatabasePaging>() {});
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw this.getRestException("An exception occurred getting databases with paging.", x);
		}

	}

	public List<AvailableDatabaseFilters> getAvailableDBFilters() throws RestException
	{
		try {
			String url = RestMethods.GET_AVAILABLE_DATABASE_FILTERS.getMethodName();
			RestResponse<List<AvailableDatabaseFilters>> restResponse = this.get(url, new TypeReference<List<AvailableDatabaseFilters>>() {});
			return restResponse.getResultObject();
		} catch (RestException ex) {
			// Wraps the failure without a message key, unlike most methods in this class.
			throw new RestException(ex);
		}
	}

	public List<DatabaseInstance> getExcludedDatabases(int metricId) throws RestException{
		try {
			String url = RestMethods.GET_EXCLUDED_DATABASES.getMethodName() + "?metric_id=" + metricId;
			RestResponse<List<DatabaseInstance>> restResponse = this.get(url, new TypeReference<List<DatabaseInstance>>() {});
			return restResponse.getResultObject();
		} catch (RestException ex) {
			throw new RestException(ex);
		}
	}
	
}
