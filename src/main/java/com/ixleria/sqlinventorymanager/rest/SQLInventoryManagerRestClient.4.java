package com.ixleria.sqlinventorymanager.rest;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.common.rest.RestException;
import com.ixleria.common.rest.RestResponse;
import com.ixleria.sqlinventorymanager.facade.Database;
import com.ixleria.sqlinventorymanager.facade.UserAlertSubscription;
import com.ixleria.sqlinventorymanager.model.UserEmails;
import com.ixleria.sqlinventorymanager.model.filters.MinorVersionFilter;
import com.ixleria.sqlinventorymanager.rest.alerts.Alert;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertMetaData;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertMetrics;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertThreshold;
import com.ixleria.sqlinventorymanager.rest.alerts.SQLActionItemType;
import com.ixleria.sqlinventorymanager.rest.alerts.SQLInstanceRecommendation;
import com.ixleria.sqlinventorymanager.rest.alerts.SQLRecommendation;
import com.ixleria.sqlinventorymanager.server.web.session.SessionUtil;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.CompareToBuilder;

public class SQLInventoryManagerRestClient {

	public List<Database> getDatabasesForTag(String tag) throws RestException {
		try {
			// Spaces become '~' before URL encoding, so the server receives "~" where the tag had
			// a space; a tag that already contains '~' can't be told apart from one with a space.
			// A null tag throws NullPointerException here, before any request is sent.
			tag = tag.replace(' ','~');
			String encodedTagName = "";
			try {
				encodedTagName = URLEncoder.encode(tag, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a charset every Java runtime must support, so this branch can't be
				// reached in practice; wrapping it keeps the method's throws clause limited to
				// RestException.
				throw new RuntimeException(e);
			}
			String url = RestMethods.TAGS_DATABASES.getMethodName()+"?tagName="+ encodedTagName+"&includeall=false";
			RestResponse<List<Database>> restResponse = get(url, new TypeReference<List<Database>>(){});
			return restResponse.getResultObject();
		} catch(RestException x) {
			// This message key names top-databases-by-size even though the method fetches
			// databases for a tag, so the error shown to the user won't match the operation.
			throw getRestException("Messages.exception-occurred-getting-top-databases-by-size", x);
		}
	}

	public List<Database> getTopDatabasesByActivity(Integer instanceId, int count) throws RestException {
		try {
			String instanceIdParameter = "";

			// The instance filter goes in with its trailing '&' so that "count=" can always follow
			// directly. With a null instanceId the query is just "?count=N", for example
			// "?count=10".
			if (instanceId != null)
				instanceIdParameter = "instance_id=" + instanceId + "&";

			RestResponse<List<Database>> restResponse;
			// Admins and users with access to all instances get an unscoped query. Every other
			// user has their id appended so the server restricts the results to instances that
			// user may see. The same split appears in the version and recommendation lookups
			// below.
			if(SessionUtil.isAdmin() || SessionUtil.isCurrentUserHasAccessToAllInstances()) {
				restResponse = get(RestMethods.GET_TOP_DATABASES_BY_ACTIVITY.getMethodName() + "?" + instanceIdParameter + "count=" + count, new TypeReference<List<Database>>() {
				});
			} else {
				restResponse = get(RestMethods.GET_TOP_DATABASES_BY_ACTIVITY.getMethodName() + "?" + instanceIdParameter + "count=" + count + "&userId="+SessionUtil.getCurrentUser().getId(), new TypeReference<List<Database>>(){});
			}
			return restResponse.getResultObject();
		} catch(RestException x) {
			throw getRestException("Messages.exception-occurred-getting-top-databases-by-activity", x);
		}
	}

	public List<UserAlertSubscription> getUserAlertSubscription(Integer userId) throws RestException {
		try {
			String url = RestMethods.GET_SUBSCRIPTIONS.getMethodName();

			if (userId != null)
				url += "?user_id=" + userId;

			RestResponse<List<UserAlertSubscription>> restResponse = get(url, new TypeReference<List<UserAlertSubscription>>() {});

			// Any HTTP code other than 200, and a 200 with a null body, fall through to the
			// placeholder below. Callers therefore always get a non-empty list and never null.
			List<UserAlertSubscription> result = null;

			if (restResponse.getHttpReturnCode() == 200)
				result = restResponse.getResultObject();

			if (result == null) {
				result = new ArrayList<>();
				// The placeholder is a single subscription with an empty address, all three flags
				// false and InstanceType.ALL, so it works as an "everything off" default for the
				// UI.
				result.add(new UserAlertSubscription("", false, false, false, InstanceType.ALL));
			}

			return result;
		} catch(RestException x) {
			throw getRestException("Error getting alert subscription for user", x);
		}
	}

	public void setUserAlertSubscription(UserAlertSubscription subscription) throws RestException {
		try {
			put(RestMethods.SET_SUBSCRIPTIONS.getMethodName(), subscription);
		} catch(RestException x) {
			throw getRestException("Error setting alert subscription for user", x);
		}
	}

	public void setUserEmailAddress(int userId, String email) throws RestException {
		try {
			// A null email is ignored with no request sent, so it can't be used to clear an
			// address. The value is put into the query string without encoding, so characters such
			// as '+' or '&' reach the server unchanged.
			if(email == null) {
				return;
			} else {
				// This path is written as a literal here rather than taken from RestMethods like
				// the other calls.
				put("/Users/" + userId + "?email=" + email);
			}
		} catch(RestException x) {
			throw getRestException("Error setting email address for user", x);
		}
	}

	public List<UserEmails> getUserEmailAddress(Integer userId) throws RestException {
		try {
			// With a null userId the query has no filter, so the server decides which emails are
			// returned.
			RestResponse<List<UserEmails>> response = null;
			if(userId != null) {
				response = get(RestMethods.GET_USER_EMAILS.getMethodName() + "?userId=" + userId, new TypeReference<List<UserEmails>>() {});
			} else {
				response = get(RestMethods.GET_USER_EMAILS.getMethodName(),  new TypeReference<List<UserEmails>>() {});
			}
			return response.getResultObject();
		} catch(RestException x) {
			throw getRestException("Messages.sqlinventorymanager.exception-occurred-getting-users-emails.", x);
		}
	}

	public List<String> getSQLInstanceOwners(boolean includeDisabled) throws RestException {
		String restMethodUrl = RestMethods.SQL_INSTANCE_OWNERS.getMethodName() + "?include_disabled=" + includeDisabled;
		return getRestGenericKeyValue(restMethodUrl, "Messages.exception-occurred-getting-sqlelements-instance-owners");
	}

	public List<String> getSQLInstanceLocations(boolean includeDisabled) throws RestException {
		String restMethodUrl = RestMethods.SQL_INSTANCE_LOCATION.getMethodName() + "?include_disabled=" + includeDisabled;
		return getRestGenericKeyValue(restMethodUrl, "Messages.exception-occurred-validating-sqlelements-instance-locations");
	}

	/**
	 * The result may be the deserialised list itself rather than a copy. A null body gives an
	 * empty list, so callers never see null.
	 */
	public List<MinorVersionFilter> getSQLInstanceMinorVersions(boolean includeDisabled, boolean includeManaged, boolean includeDiscovered, boolean includeIgnored) throws RestException {
		List<MinorVersionFilter> returnList = new ArrayList<MinorVersionFilter>();
		String url;
		if(SessionUtil.isAdmin() || SessionUtil.isCurrentUserHasAccessToAllInstances()) {
			url = RestMethods.SQL_INSTANCE_VERSION.getMethodName() + "?include_disabled=" + includeDisabled +
					"&managed=" + includeManaged + "&discovered=" + includeDiscovered +
					"&ignored=" + includeIgnored;
		} else {
			url = RestMethods.SQL_INSTANCE_VERSION.getMethodName() + "?include_disabled=" + includeDisabled +
					"&managed=" + includeManaged + "&discovered=" + includeDiscovered +
					"&ignored=" + includeIgnored + "&userId=" + SessionUtil.getCurrentUser().getId();
		}
		try {
			RestResponse<ArrayList<MinorVersionFilter>> restResponse = get(url, new TypeReference<ArrayList<MinorVersionFilter>>(){});
			// getResultObject is called twice. The null check returns the fresh empty list, and
			// otherwise the server's list replaces it.
			if (restResponse.getResultObject() == null) return returnList;
			returnList = restResponse.getResultObject();
		} catch (RestException e) {
			throw getRestException("Messages.exception-occurred-getting-sqlnovice-instance-versions", e);
		}
		return returnList;
	}

	public List<String> getSQLInstanceMajorVersions(boolean includeDisabled, boolean includeManaged, boolean includeDiscovered, boolean includeIgnored) throws RestException {
		if(SessionUtil.isAdmin() || SessionUtil.isCurrentUserHasAccessToAllInstances()) {
			// This endpoint is sent "includeDisabled" in camel case, while the owner, location and
			// minor-version calls send "include_disabled". The spelling has to match what each
			// endpoint expects.
			return getRestGenericKeyValue(RestMethods.SQL_INSTANCE_MAJOR_VERSION.getMethodName() + "?includeDisabled=" + includeDisabled +
							"&managed=" + includeManaged + "&discovered=" + includeDiscovered + "&ignored=" + includeIgnored,
					"Messages.sqlinventorymanager.exception-occurred-getting-sqlnovice-instance-major-versions");
		} else {
			return getRestGenericKeyValue(RestMethods.SQL_INSTANCE_MAJOR_VERSION.getMethodName() + "?includeDisabled=" + includeDisabled +
							"&managed=" + includeManaged + "&discovered=" + includeDiscovered + "&ignored=" + includeIgnored + "&userId=" + SessionUtil.getCurrentUser().getId(),
					"Messages.sqlinventorymanager.exception-occurred-getting-sqlnovice-instance-major-versions");
		}
	}


	public List<String> getInstanceEditions() throws RestException {
		try {
			RestResponse<List<String>> response = null;
			response = get(RestMethods.GET_EDITIONS.getMethodName(), new TypeReference<List<String>>() {});
			return response.getResultObject();
		} catch(RestException x) {
			throw getRestException("Messages.sqlinventorymanager.exception-occurred-getting-editions.", x);
		}
	}

	/**
	 * This turns key/value pairs into a list of values in which null values are dropped,
	 * duplicates are kept only once by exact match, and the result is sorted ignoring case. For
	 * example, values ["b", null, "A", "b"] give ["A", "b"]. Keys are thrown away.
	 */
	protected List<String> getRestGenericKeyValue(String restMethod, String errorString) throws RestException {
		List<String> returnList = new ArrayList<String>();
		try {
			RestResponse<ArrayList<RestGenericKeyValue>> restResponse = get(restMethod, new TypeReference<ArrayList<RestGenericKeyValue>>() {});
			if (restResponse.getResultObject() == null)
				return returnList;

			for (RestGenericKeyValue tmp : restResponse.getResultObject()) {
				// contains() is a linear scan, so the dedupe costs O(n squared). That is fine for
				// short lookup lists.
				if (tmp.getValue() != null && !returnList.contains(tmp.getValue()))
					returnList.add(tmp.getValue());
			}
		} catch (RestException e) {
			throw getRestException(errorString, e);
		}
		// The sort happens after the try block, so an empty result is also "sorted", and a null
		// body returns early without a sort.
		Collections.sort(returnList, STRING_ASC_COMPARATOR);
		return returnList;
	}

	/**
	 * Compares strings by their lower-cased form. StringUtils.lowerCase turns null into null, and
	 * CompareToBuilder orders null before any other value. Strings that differ only in case
	 * compare as equal, and Collections.sort keeps their original order.
	 */
	public static final java.util.Comparator<String> STRING_ASC_COMPARATOR = new java.util.Comparator<String>() {
		@Override
		public int compare(String o1, String o2) {
			return new CompareToBuilder().append(StringUtils.lowerCase(o1), StringUtils.lowerCase(o2)).toComparison();
		}
	};

	public AggregateFilteredInstancesContainer getAggregateFilteredInstances(AggregatedFilter aggregatedFilter) throws RestException {
		try {
			RestResponse<AggregateFilteredInstancesContainer> restResponse = post(RestMethods.GET_AGGREGATED_FILTER_INSTANCE.getMethodName(), aggregatedFilter, new TypeReference<AggregateFilteredInstancesContainer>() {});
			return restResponse.getResultObject();
		} catch(RestException x) {
			throw getRestException("Errors.failed-to-query-data", x);
		}
	}

	public AggregateFilteredInstancesContainer getAggregateFilteredInstances(int offset, int limit, String orderName, String orderType, AggregatedFilter aggregatedFilter) throws RestException {
		try {
			// orderName and orderType go into the query without encoding, so they must already be
			// safe to use in a URL. A null value is sent as the text "null".
			RestResponse<AggregateFilteredInstancesContainer> restResponse = post(RestMethods.GET_AGGREGATED_FILTER_INSTANCE.getMethodName()+"?limit="+limit+"&offset="+offset+"&orderName="+orderName+"&orderType="+orderType, aggregatedFilter, new TypeReference<AggregateFilteredInstancesContainer>() {});
			return restResponse.getResultObject();
		} catch(RestException x) {
			throw getRestException("Errors.failed-to-query-data", x);
		}
	}

	public FilteredInstanceDatabasesContainer getFilteredInstanceDatabases(AggregatedFilter aggregatedFilter) throws RestException {
		try {
			RestResponse<FilteredInstanceDatabasesContainer> restResponse = post(RestMethods.GET_FILTERED_INSTANCE_DATABASE.getMethodName(), aggregatedFilter, new TypeReference<FilteredInstanceDatabasesContainer>() {});
			return restResponse.getResultObject();
		} catch(RestException x) {
			throw getRestException("Errors.failed-to-query-data", x);
		}
	}

	public FilteredInstanceDatabasesContainer getFilteredInstanceDatabases(int offset, int limit, String orderName, String orderType, AggregatedFilter aggregatedFilter) throws RestException {
		try {
			RestResponse<FilteredInstanceDatabasesContainer> restResponse = post(RestMethods.GET_FILTERED_INSTANCE_DATABASE.getMethodName()+"?limit="+limit+"&offset="+offset+"&orderName="+orderName+"&orderType="+orderType, aggregatedFilter, new TypeReference<FilteredInstanceDatabasesContainer>() {});
			return restResponse.getResultObject();
		} catch(RestException x) {
			throw getRestException("Errors.failed-to-query-data", x);
		}
	}
	
	public FilteredInstancesContainer getFilteredInstances(AggregatedFilter aggregatedFilter) throws RestException {
		try {
			RestResponse<FilteredInstancesContainer> restResponse = post(RestMethods.GET_FILTERED_INSTANCES.getMethodName(),
					aggregatedFilter, new TypeReference<FilteredInstancesContainer>() {});
			return restResponse.getResultObject();
		} catch(RestException x) {
			throw getRestException("Errors.failed-to-query-data", x);
		}
	}
	
	public FilteredInstancesContainer getFilteredInstances(int offset, int limit, String orderName, String orderType, AggregatedFilter aggregatedFilter) throws RestException {
		try {
			RestResponse<FilteredInstancesContainer> restResponse = post(RestMethods.GET_FILTERED_INSTANCES.getMethodName()+"?limit="+limit+"&offset="+offset+"&orderName="+orderName+"&orderType="+orderType,
					aggregatedFilter, new TypeReference<FilteredInstancesContainer>() {});

			return restResponse.getResultObject();
		} catch(RestException x) {
			throw getRestException("Errors.failed-to-query-data", x);
		}
	}

	public FilteredAoagDatabasesContainer getFilteredAoagDatabases(AggregatedFilter aggregatedFilter) throws RestException {
		try {
			RestResponse<FilteredAoagDatabasesContainer> restResponse = post(RestMethods.GET_FILTERED_AOAG_DATABASES.getMethodName(),
					aggregatedFilter, new TypeReference<FilteredAoagDatabasesContainer>() {});
			return restResponse.getResultObject();
		} catch(RestException x) {
			throw getRestException("Errors.failed-to-query-data", x);
		}
	}
	
	public FilteredAoagDatabasesContainer getFilteredAoagDatabases(int offset, int limit, String orderName, String orderType, AggregatedFilter aggregatedFilter) throws RestException {
		try {
			// Unlike the other paged overloads, offset, limit, orderName and orderType aren't put
			// into this URL, so the result is the same as the unpaged call.
			RestResponse<FilteredAoagDatabasesContainer> restResponse = post(RestMethods.GET_FILTERED_AOAG_DATABASES.getMethodName(),
					aggregatedFilter, new TypeReference<FilteredAoagDatabasesContainer>() {});
			return restResponse.getResultObject();
		} catch(RestException x) {
			throw getRestException("Errors.failed-to-query-data", x);
		}
	}
	
	/**
	 * Unlike most methods here, the alert methods let RestException pass through without wrapping
	 * it in a message key.
	 */
	public List<AlertMetaData> getAlertMetaData(AlertMetrics metric, boolean includeTemplate) throws RestException {
		StringBuffer url = new StringBuffer(RestMethods.GET_ALERT_META_DATA.getMethodName());
		// The metric is sent by its enum ordinal, so reordering or inserting AlertMetrics
		// constants changes which metric the server works on. Severity is handled the same way in
		// getRecommendations.
		url.append("?metric_id=").append(metric.ordinal());
		url.append("&template=").append(Boolean.toString(includeTemplate));
		
		RestResponse<List<AlertMetaData>> response = get(url.toString(), new TypeReference<List<AlertMetaData>>() {});
		return response.getResultObject();
	}

	public void setAlertEnabled(AlertMetrics metric) throws RestException {
		StringBuffer url = new StringBuffer(RestMethods.SET_ALERT_ENABLED.getMethodName());
		url.append("?metric_id=").append(metric.ordinal());
		put(url.toString());
	}

	public void setAlertDisabled(AlertMetrics metric) throws RestException {
		StringBuffer url = new StringBuffer(RestMethods.SET_ALERT_DISABLED.getMethodName());
		url.append("?metric_id=").append(metric.ordinal());
		put(url.toString());	
	}

	public List<AlertThreshold> getAlertThresholds(AlertMetrics metric, String instanceId, int databaseId, int resourceId, String resourceType) throws RestException {
		StringBuffer url = new StringBuffer(RestMethods.GET_ALERT_THRESHOLD.getMethodName());
		url.append("?metric_id=").append(metric.ordinal());
		// instanceId is a String appended as it is, so a null becomes the literal "null".
		// resourceType is handled the same way.
		url.append("&instance_id=").append(instanceId);
		url.append("&database_id=").append(databaseId);
		url.append("&resource_id=").append(resourceId);
		url.append("&resource_type=").append(resourceType);
				
		RestResponse<List<AlertThreshold>> response = get(url.toString(), new TypeReference<List<AlertThreshold>>() {});
		return response.getResultObject();
	}

	public List<AlertThreshold> getAlertThresholds(AlertMetrics metric) throws RestException {
		StringBuffer url = new StringBuffer(RestMethods.GET_ALERT_THRESHOLD.getMethodName());
		url.append("?metric_id=").append(metric.ordinal());
				
		RestResponse<List<AlertThreshold>> response = get(url.toString(), new TypeReference<List<AlertThreshold>>() {});
		return response.getResultObject();
	}
	
	public List<AlertThreshold> insertUpdateAlertThresholds(List<AlertThreshold> thresholds) throws RestException {
		StringBuffer url = new StringBuffer(RestMethods.ALERTS_INSERT_UPDATE_THRESHOLDS.getMethodName());
				
		RestResponse<List<AlertThreshold>> response = post(url.toString(), thresholds, new TypeReference<List<AlertThreshold>>() {});
		return response.getResultObject();
	}
	
	public List<AlertThreshold> deleteAlertThresholds(List<AlertThreshold> thresholds) throws RestException {
		StringBuffer url = new StringBuffer(RestMethods.ALERTS_DELETE_THRESHOLDS.getMethodName());
				
		RestResponse<List<AlertThreshold>> response = post(url.toString(), thresholds, new TypeReference<List<AlertThreshold>>() {});
		return response.getResultObject();
	}
	
	public void refreshAlertThresholds() throws RestException {
		StringBuffer url = new StringBuffer(RestMethods.ALERTS_REFRESH_THRESHOLDS.getMethodName());
		post(url.toString());
	}
	
	/**
	 * Only the ids are sent. A null element in the list throws NullPointerException before any
	 * request goes out, and an empty list still sends a PUT with an empty body.
	 */
	public void clearAlerts(List<SQLRecommendation> recommendation) throws RestException {
		List<Integer> alertIds = new ArrayList<Integer>();
		for(SQLRecommendation alert : recommendation) {
			alertIds.add(alert.getId());
		}
		put(RestMethods.CLEAR_ALERTS.getMethodName(), alertIds);
	}

	public void refreshAlerts(List<SQLRecommendation> alerts) throws RestException {
		List<Integer> alertIds = new ArrayList<Integer>();
		for(SQLRecommendation alert : alerts) {
			alertIds.add(alert.getId());
		}
		put(RestMethods.REFRESH_ALERTS.getMethodName(), alertIds);
	}

	public void refreshInstanceInformation(List<Integer> instanceIds) throws RestException {
		try {
			// Jobs are started one instance at a time. If one request fails, the loop stops,
			// instances already posted stay started, and the rest are skipped.
			for(Integer instanceId : instanceIds) {
				post(RestMethods.RUN_JOB.getMethodName() + "?instance_id=" + instanceId);
			}
		} catch(RestException x) {
			throw getRestException("Messages.exception-occurred-refreshing-instance-information", x);
		}
	}

	public void startInstanceDiscoveryJob() throws RestException {
		try {
			// run browse and odbc jobs
			post(RestMethods.RUN_JOB.getMethodName() + "?job=DiscoverInstancesBrowserService");
			post(RestMethods.RUN_JOB.getMethodName() + "?job=DiscoverInstancesOdbc");
		} catch(RestException x) {
			throw getRestException("Messages.exception-occurred-refreshing-instance-information", x);
		}
	}

	public void startInstanceDiscoveryJob(List<String> jobs) throws RestException {
		try {
			for(String job : jobs) {
				// Job names are appended without encoding, so they must already be safe to use in
				// a URL.
				post(RestMethods.RUN_JOB.getMethodName() + "?job=" + job);
			}
		} catch(RestException ex) {
			throw getRestException("Messages.exception-occurred-discovering-instances", ex);
		}
	}

	public void startIPScanJob(List<Integer> ipRangeIds) throws RestException {
		try {
			// The range ids travel in the body, and the null response type means no result is
			// read. startDomainScanJob works the same way with domain ids.
			post(RestMethods.RUN_JOB.getMethodName() + "?job=DiscoverInstancesNetworkScan", ipRangeIds, null);
		} catch(RestException x) {
			throw getRestException("Messages.exception-occurred-scanning-ip-ranges", x);
		}
	}

	public void startDomainScanJob(List<Integer> domainsIds) throws RestException {
		try {
			post(RestMethods.RUN_JOB.getMethodName() + "?job=DiscoverInstancesActiveDirectory", domainsIds, null);
		} catch(RestException x) {
			throw getRestException("Messages.exception-occurred-scanning-domains", x);
		}
	}

	public List<SQLInstanceRecommendation> getInstanceRecommendations(Integer instanceId, boolean includeCleared) throws RestException {
		StringBuffer url = new StringBuffer(RestMethods.GET_INSTANCE_RECOMMENDATIONS.getMethodName());
		url.append("?include_cleared=").append(Boolean.toString(includeCleared));
		if(instanceId != null) {
			url.append("&instance_id=").append(instanceId.toString());
		}
		RestResponse<List<SQLInstanceRecommendation>> response = get(url.toString(), new TypeReference<List<SQLInstanceRecommendation>>() {});
		return response.getResultObject();
	}

	public List<SQLRecommendation> getRecommendations(SQLActionItemType type, Integer instanceId, AlertMetrics metric, Alert.Severity severity) throws RestException {
		StringBuffer url = new StringBuffer(RestMethods.GET_RECOMMENDATIONS.getMethodName());
		// type is always required, because a null throws here. The other filters are added only
		// when they are non-null.
		url.append("?type=").append(type.toString());
		if(instanceId != null) {
			url.append("&instance_id=").append(instanceId.toString());
		}
		if(metric != null) {
			url.append("&metric_id=").append(metric.ordinal());
		}
		if(severity != null) {
			url.append("&severity_id=").append(severity.ordinal());
		}

		RestResponse<List<SQLRecommendation>> restResponse = null;
		if(SessionUtil.isAdmin() || SessionUtil.isCurrentUserHasAccessToAllInstances()) {
			restResponse = get(url.toString(), new TypeReference<List<SQLRecommendation>>(){});
		} else {
			restResponse = get(url.toString()+ "&userId="+SessionUtil.getCurrentUser().getId(), new TypeReference<List<SQLRecommendation>>() {});
		}
		return restResponse.getResultObject();
	}
}
