package com.ixleria.sqlinventorymanager.rest;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.common.Utility;
import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.RestException;
import com.ixleria.common.rest.RestResponse;
import com.ixleria.common.rest.ServiceStatusResponse;
import com.ixleria.cwf.model.Product;
import com.ixleria.sqlinventorymanager.facade.Application;
import com.ixleria.sqlinventorymanager.facade.ComputerDetails;
import com.ixleria.sqlinventorymanager.facade.DatabaseDetails;
import com.ixleria.sqlinventorymanager.facade.FavoriteFilter;
import com.ixleria.sqlinventorymanager.facade.InstanceDownTimeSummary;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InstanceVolume;
import com.ixleria.sqlinventorymanager.facade.InventoryField;
import com.ixleria.sqlinventorymanager.facade.LicenseDetails;
import com.ixleria.sqlinventorymanager.facade.PerformanceMetric;
import com.ixleria.sqlinventorymanager.facade.SQLInstanceCounts;
import com.ixleria.sqlinventorymanager.facade.SQLelementsBulkInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.model.UserInstances;
import com.ixleria.sqlinventorymanager.model.UserPreference;
import com.ixleria.sqlinventorymanager.model.UserTags;
import com.ixleria.sqlinventorymanager.rest.alerts.Alert;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertMetrics;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertThreshold;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.server.web.session.SessionUtil;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;

/**
 * REST client for the inventory service. Every call goes through buildUrl, which prefixes the
 * current product's REST URL. Most public calls wrap a RestException into one carrying an i18n
 * message key, logging it along the way.
 */
public class SQLInventoryManagerRestClient {
	protected static final Logger log = Logger.getLogger(SQLInventoryManagerRestClient.class);
	/**
	 * Shared by all instances of this class. The client is created without a timeout, so a stalled
	 * service can block the calling thread indefinitely.
	 */
	private static CoreRestClient restClient = CoreRestClient.getInstanceWithoutTimeout();
	/**
	 * When false, get and post return a synthetic 400 response with a null result and never
	 * contact the service. put and delete do not check this flag. Nothing in this class ever sets
	 * it to false.
	 */
	private static boolean isServiceAvailable = true;


	
	/**
	 * get computer details
	 * 
	 * @return {@link ComputerDetails} server Details.
	 * @throws RestException
	 */
	public ComputerDetails getComputerDetails(Integer computerId) throws RestException {

		try {
			// The id is appended unencoded. A null computerId throws NullPointerException from
			// toString, which is not caught here.
			StringBuffer url = new StringBuffer(RestMethods.GET_COMPUTER_DETAILS.getMethodName());
			url.append("?server_id=").append(computerId.toString());
			RestResponse<ComputerDetails> restResponse = get(url.toString(), new TypeReference<ComputerDetails>() {
			});
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw getRestException("Messages.exception-occurred-getting-computer-details", x);
		}
	}

	/**
	 * get database details
	 * 
	 * @return {@link DatabaseDetails} database Details.
	 * @throws RestException
	 */
	public DatabaseDetails getDatabaseDetails(Integer databaseId) throws RestException {

		try {
			StringBuffer url = new StringBuffer(RestMethods.GET_DATABASE_DETAILS.getMethodName());
			url.append("?database_id=").append(databaseId.toString());
			RestResponse<DatabaseDetails> restResponse = get(url.toString(), new TypeReference<DatabaseDetails>() {
			});
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw getRestException("Messages.exception-occurred-getting-database-details", x);
		}
	}

	/**
	 * set Database comments.
	 * 
	 * @param databaseId
	 * @param comments
	 * @throws InstanceException
	 * @throws RestException
	 */
	public void setDatabaseComments(Integer databaseId, String comments) throws RestException, InstanceException {
		try {
			String ENCODING = "UTF-8";
			// Comments are URL-encoded because they are free text placed in the query string. A
			// null comments value makes encode throw NullPointerException.
			String newComment = URLEncoder.encode(comments, ENCODING);
			StringBuffer url = new StringBuffer(RestMethods.SET_DATABASE_COMMENTS.getMethodName());
			url.append("?database_id=").append(databaseId.toString()).append("&comments=").append(newComment);
			RestResponse<SQLelementsInstance> restResponse = put(url.toString());
			// A 404 reply is turned into InstanceException. Any other status is accepted silently.
			if (restResponse.getHttpReturnCode() == 404) {
				throw new InstanceException("Labels.database-does-not-exist");
			}
		} catch (RestException x) {
			throw getRestException("Messages.sqlinventorymanager.exception-occurred-setting-database-comments", x);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * get license details.
	 * 
	 * @throws RestException
	 */
	public LicenseDetails getLicenseDetails() throws RestException {
		try {
			RestResponse<LicenseDetails> restResponse = get(RestMethods.GET_LICENSE_DETAILS.getMethodName(),
					new TypeReference<LicenseDetails>() {
					});
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw getRestException("Messages.exception-occurred-getting-license-details", x);
		}
	}

	/**
	 * set License.
	 * 
	 * @param key
	 *            - License key
	 * @throws RestException
	 */
	public LicenseDetails setLicense(String key) throws RestException {
		try {
			StringBuffer url = new StringBuffer(RestMethods.SET_LICENSE.getMethodName());
			// The license key is appended without URL encoding. A key containing characters such
			// as '&' or '=' would change the query string.
			url.append("?license_key=").append(key);
			RestResponse<LicenseDetails> restResponse = put(url.toString(), new TypeReference<LicenseDetails>() {
			});
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw getRestException("Messages.exception-occurred-setting-license", x);
		}
	}

	public LicenseDetails updateLicenseDetails(LicenseDetails licenseDetails) throws RestException {
		try {

			RestResponse<LicenseDetails> restResponse = put(RestMethods.UPDATE_LICENSE_DETAILS.getMethodName(),
					licenseDetails, new TypeReference<LicenseDetails>() {
					});
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw getRestException("Messages.sqlinventorymanager.exception-occurred-updating-license-details", x);
		}
	}

	public void enableDatabase(int id, boolean isEnabled) throws RestException, InstanceException {
		try {

			RestResponse<SQLelementsInstance> restResponse = put(RestMethods.ENABLE_DATABASE.getMethodName()
					+ "?database_id=" + id + "&isenabled=" + isEnabled);
			if (restResponse.getHttpReturnCode() == 404) {
				throw new InstanceException("Labels.database-does-not-exist");
			}
		} catch (RestException x) {
			throw getRestException("Messages.exception-occurred-enabling-disabling-database", x);
		}

	}

	/**
	 * Get the service status.
	 * 
	 * @return {@link ServiceStatusResponse}
	 * @throws RestException
	 */
	public ServiceStatusResponse getServiceStatus() throws RestException {

		try {
			RestResponse<ServiceStatusResponse> restResponse = get(RestMethods.GET_SERVICE_STATUS.getMethodName(),
					new TypeReference<ServiceStatusResponse>() {
					});
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw getRestException("Messages.exception-occurred-getting-sql-elements-service-status", x);
		}
	}

	/**
	 * Get the SQL Instance counts from the REST service.
	 * 
	 * @return {@link SQLInstanceCounts} containing the counts.
	 * @throws RestException
	 */
	public SQLInstanceCounts getSqlInstanceCounts() throws RestException {

		try {
			RestResponse<SQLInstanceCounts> restResponse = null;
			// Non-admin users without access to all instances get counts scoped to their own user
			// id. Everyone else gets unscoped counts.
			if (!SessionUtil.isAdmin() && !SessionUtil.isCurrentUserHasAccessToAllInstances()) {
				restResponse = get(RestMethods.GET_SQL_INSTANCE_COUNTS.getMethodName() + "?userId="
						+ SessionUtil.getCurrentUser().getId(), new TypeReference<SQLInstanceCounts>() {
				});
			} else {
				restResponse = get(RestMethods.GET_SQL_INSTANCE_COUNTS.getMethodName(),
						new TypeReference<SQLInstanceCounts>() {
						});
			}
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw getRestException("Messages.exception-occurred-getting-sql-instance-counts", x);
		}
	}

	/**
	 * Restore multiple removed sql instance
	 * 
	 * @throws RestException
	 */
	public void restoreSqlInstances(SQLelementsBulkInstance sqlElementsBulkInstance) throws RestException {

		try {
			// A null response type means the response body is not read into an object.
			post(RestMethods.BULK_RESTORE_SQL_INSTANCES.getMethodName(), sqlElementsBulkInstance, null);

		} catch (RestException x) {
			throw getRestException("Messages.exception-occurred-rediscovering-multiple-instances", x);
		}
	}

	
	public <T> RestResponse<T> get(String methodCallUrl, TypeReference<T> typeReference) throws RestException {
		// Callers receive a null result object rather than an exception while the service is
		// marked unavailable.
		if (!isServiceAvailable) {
			return new RestResponse<T>(400, null, "");
		}
		methodCallUrl = buildUrl(methodCallUrl);
		return restClient.getProductData(methodCallUrl, typeReference);
	}

	public <T> RestResponse<T> post(String methodCallUrl, Object requestObject,
			TypeReference<T> responseObjectTypeReference) throws RestException {
		if (!isServiceAvailable) {
			return new RestResponse<T>(400, null, "");
		}
		methodCallUrl = buildUrl(methodCallUrl);
		return restClient.postProductData(methodCallUrl, requestObject, responseObjectTypeReference);
	}

	private <T> RestResponse<T> post(String methodCallUrl) throws RestException {
		return post(methodCallUrl, null, null);
	}

	public <T> RestResponse<T> put(String methodCallUrl, Object requestObject) throws RestException {
		return put(methodCallUrl, requestObject, null);
	}

	public <T> RestResponse<T> delete(String methodCallUrl) throws RestException {
		return delete(methodCallUrl, null);
	}

	public <T> RestResponse<T> delete(String methodCallUrl, Object requestObject) throws RestException {
		return delete(methodCallUrl, requestObject, null);
	}

	public <T> RestResponse<T> delete(String methodCallUrl, Object requestObject,
			TypeReference<T> responseObjectTypeReference) throws RestException {
		methodCallUrl = buildUrl(methodCallUrl);
		return restClient.deleteProductData(methodCallUrl, requestObject, responseObjectTypeReference);
	}

	public <T> RestResponse<T> put(String methodCallUrl, Object requestObject,
			TypeReference<T> responseObjectTypeReference) throws RestException {
		methodCallUrl = buildUrl(methodCallUrl);
		return restClient.putProductData(methodCallUrl, requestObject, responseObjectTypeReference);
	}

	public <T> RestResponse<T> put(String methodCallUrl) throws RestException {
		return put(methodCallUrl, null);
	}

	/**
	 * Builds the URL as the product REST URL plus the given path, which may already contain a
	 * query string. Throws RestException when neither the thread-local product nor the dashboard
	 * fallback is set, so no request is sent without a base URL.
	 */
	private String buildUrl(String methodCallUrl) throws RestException {
		/*
		 * Uses the product in the thread local, falling back to the dashboard product.
		 */
		Product currentProduct = WebUtil.getCurrentProduct();
		// The thread-local product takes precedence. The dashboard product is used only when the
		// thread-local one is null.
		if (currentProduct == null && WebUtil.productForDashboard != null) {
			currentProduct = WebUtil.productForDashboard;
		}
		if (currentProduct == null) {
			log.error(String.format("ERROR: Rest Call to %s failed as Current Product is null", methodCallUrl));
			throw new RestException("Current Product is null", new Serializable[0]);
		}
		return currentProduct.getRestUrl() + methodCallUrl;
	}

	/**
	 * Logs the message resolved from the i18n key, then the cause's message if there is one,
	 * otherwise the exception's own message. It returns the new exception rather than throwing it,
	 * so callers write "throw getSIMRestException(...)".
	 */
	public RestException getSIMRestException(String i18NString, Exception x, Object... args) {
		log.error(Utility.getMessage(i18NString, args));
		Throwable cause = x.getCause();
		if (cause != null) {
			log.error(cause.getMessage());
		} else {
			log.error(x.getMessage());
		}
		// The whole varargs array is wrapped as a single element. With no args, this is one
		// element holding an empty array, not an empty array.
		return new RestException(x, i18NString, new Serializable[] { args });
	}

	private RestException getRestException(String exceptionMessage, RestException x) {
		return getSIMRestException(exceptionMessage, x);
	}

	/**
	 * Fetches a list of thresholds.
	 */
	public List<AlertThreshold> getAlertThresholds(AlertMetrics metric, String instanceId, int resourceId,
			String resourceType) throws RestException {
		// The metric, instanceId, resourceId and resourceType parameters are not added to the URL,
		// so every call requests the same path. This method does not wrap RestException.
		StringBuffer url = new StringBuffer(RestMethods.GET_ALERT_THRESHOLD.getMethodName());

		RestResponse<List<AlertThreshold>> response = get(url.toString(), new TypeReference<List<AlertThreshold>>() {
		});

		return response.getResultObject();
	}

	/**
	 * Disables the alert for a metric.
	 */
	public void setAlertDisabled(int metricId) throws RestException {
		StringBuffer url = new StringBuffer(RestMethods.SET_ALERT_DISABLED.getMethodName());
		url.append("?metric_id=").append(metricId);
		put(url.toString());
	}

	/**
	 * Enables the alert for a metric.
	 */
	public void setAlertEnabled(int metricId) throws RestException {
		StringBuffer url = new StringBuffer(RestMethods.SET_ALERT_ENABLED.getMethodName());
		url.append("?metric_id=").append(metricId);
		put(url.toString());
	}

	/**
	 * Fetch list of active alerts.
	 * 
	 * @param instanceId
	 * @param instanceType
	 * @return list of alerts
	 * @throws RestException
	 */
	public List<Alert> getActiveAlerts(int instanceId, InstanceType instanceType) throws RestException {
		try {
			// The method name is a format template. instanceId and the instance type string are
			// substituted positionally, so the template's placeholders must match that order.
			String url = String.format(RestMethods.GET_ACTIVE_ALERTS.getMethodName(), instanceId,
					instanceType.getInstanceType());
			RestResponse<ArrayList<Alert>> response = get(url, new TypeReference<ArrayList<Alert>>() {
			});
			return response.getResultObject();
		} catch (RestException x) {
			throw getRestException("Error", x);
		}
	}

	/**
	 * Updates an alert threshold.
	 */
	public void updateAlertThreshold(AlertThreshold threshold, int threshold_id) throws RestException {
		StringBuffer url = new StringBuffer(RestMethods.UPDATE_ALERT_THRESHOLD.getMethodName());
		url.append("?id=").append(threshold_id);
		try {
			put(url.toString(), threshold);
		} catch (Exception e) {
			log.error("Fail to update Threshold ,got exception: " + e);
			// This rethrows the original exception unchanged. Because put only throws
			// RestException, the throws clause still compiles.
			throw e;
		}
	}

	public List<PerformanceMetric> getMetricsForChart(int instanceId, int objectId, int metricId, long startTime,
			long endTime, String bucketSize) throws RestException {
		try {
			// bucketSize is appended unencoded. The start and end times are raw long values.
			RestResponse<ArrayList<PerformanceMetric>> response = get(RestMethods.PERFORMANCE_METRIC.getMethodName()
					+ "?instance_id=" + instanceId + "&object_id=" + objectId + "&metric_id=" + metricId
					+ "&start_date=" + startTime + "&end_date=" + endTime + "&bucket_size=" + bucketSize,
					new TypeReference<ArrayList<PerformanceMetric>>() {
					});
			return response.getResultObject();
		} catch (RestException x) {
			throw getRestException("Error", x);
		}
	}
	/**
	 * Fetch all active alerts.
	 * 
	 * @return list of alerts
	 * @throws RestException
	 */
	public List<Alert> getActiveAlerts() throws RestException {
		// Instance id 0 with InstanceType.ALL is the request used to fetch alerts across all
		// instances.
		return getActiveAlerts(0, InstanceType.ALL);
	}

	/**
	 * Fetch list of volumes
	 * 
	 * @param instanceId
	 * @return list of volumes
	 * @throws RestException
	 */
	public List<InstanceVolume> getInstanceVolumes(int instanceId) throws RestException {
		try {
			RestResponse<ArrayList<InstanceVolume>> response = get(
					RestMethods.GET_INSTANCE_VOLUMES.getMethodName() + "?instance_id=" + instanceId,
					new TypeReference<ArrayList<InstanceVolume>>() {
					});
			return response.getResultObject();
		} catch (RestException x) {
			throw getRestException("Error", x);
		}
	}

	/**
	 * Get list of instance downtime summary.
	 * 
	 * @param instanceId
	 * @return list of InstanceDownTimeSummary
	 * @throws RestException
	 */
	public List<InstanceDownTimeSummary> getInstanceDownTimeSummary(int instanceId) throws RestException {
		return getInstanceDownTimeSummary(instanceId, null);
	}

	/**
	 * Get list of instance and its associated application downtime summary.
	 * 
	 * @param instanceId
	 * @param instanceType
	 * @return list of InstanceDownTimeSummary
	 * @throws RestException
	 */
	public List<InstanceDownTimeSummary> getInstanceDownTimeSummary(int instanceId, InstanceType instanceType)
			throws RestException {
		try {
			// The instance id is substituted into the path template. The type is appended as a
			// query string only when it is non-null, so the template must not already contain '?'.
			String url = String.format(RestMethods.GET_INSTANCE_DOWN_TIME_SUMMARY.getMethodName(), instanceId);
			if (instanceType != null) {
				url = url + "?instance_type=" + instanceType.getInstanceType();
			}
			RestResponse<ArrayList<InstanceDownTimeSummary>> response = get(url,
					new TypeReference<ArrayList<InstanceDownTimeSummary>>() {
					});
			return response.getResultObject();
		} catch (RestException e) {
			throw getRestException("Error", e);
		}

	}

	public List<Alert> getHistoricalAlerts(Date from, Date to) throws RestException, UnsupportedEncodingException {

		try {
			// A new SimpleDateFormat is created per call because the class is not thread-safe.
			// Dates are formatted in the JVM default time zone.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String url = RestMethods.GET_HISTORICAL_ALERTS.getMethodName();
			url += "?start_date=" + df.format(from) + "&end_date=" + df.format(to);
			// The entire path and query is encoded, including '?', '&', '=' and '/'. For example,
			// "x?start_date=2020-01-01 00:00:00" becomes
			// "x%3Fstart_date%3D2020-01-01+00%3A00%3A00". That encoded text is then appended to
			// the product REST URL.
			RestResponse<ArrayList<Alert>> response = get(URLEncoder.encode(url, "UTF-8"),
					new TypeReference<ArrayList<Alert>>() {
					});
			return response.getResultObject();
		} catch (RestException x) {
			throw getRestException("Error", x);
		} catch (UnsupportedEncodingException e) {
			// A fresh exception without a message or cause is thrown in place of the original.
			throw new UnsupportedEncodingException();
		}

	}

	/**
	 * Get the User preferences
	 * 
	 * @return
	 * @throws RestException
	 */
	public List<com.ixleria.common.rest.KeyValue> getUserPreferences(UserPreference userPreferences) throws RestException {
		try {
			RestResponse<List<com.ixleria.common.rest.KeyValue>> restResponse = post(RestMethods.GET_USER_PREFERENCES.getMethodName(),
					userPreferences, new TypeReference<List<com.ixleria.common.rest.KeyValue>>() {
					});
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw getRestException("Messages.exception-occurred-getting-sqlelements-version", x);
		}
	}

	/**
	 * Update the Preference
	 * 
	 * @param userPreference
	 * @throws RestException
	 */
	public void updatePreference(UserPreference userPreference) throws RestException {
		try {
			put(RestMethods.UPDATE_USER_PREFERENCES.getMethodName(), userPreference);

		} catch (RestException x) {
			throw getRestException("Messages.exception-occurred-setting-product-configuration", x);
		}

	}

	/**
	 * Get the Tags for the user
	 * 
	 * @param userId
	 * @return
	 * @throws RestException
	 */
	public List<String> getUserTagNames(int userId) throws RestException {
		try {
			RestResponse<List<String>> restResponse = get(
					RestMethods.GET_USER_TAG_NAMES.getMethodName() + "?userId=" + userId,
					new TypeReference<List<String>>() {
					});
			return restResponse.getResultObject();

		} catch (RestException x) {
			throw getRestException("Messages.exception-occurred-getting-product-configuration", x);
		}

	}

	/**
	 * Replace the Tags for the user
	 * 
	 * @param userId
	 * @param tags
	 * @throws RestException
	 */
	public void addUserTags(int userId, List<String> tags) throws RestException {
		try {
			// delete the tags associated with the userId
			delete(RestMethods.DELETE_USER_TAGS.getMethodName() + "?userId=" + userId);

			UserTags userTags = new UserTags(userId, tags);
			put(RestMethods.ADD_USER_TAGS.getMethodName(), userTags);

		} catch (RestException x) {
			throw getRestException("Messages.exception-occurred-setting-product-configuration", x);
		}

	}

	
	/**
	 * Replace the Tags for user groups
	 * 
	 * @param tagsList
	 * @throws RestException
	 */
	public void addUserGroupTags(List<UserTags> tagsList) throws RestException {
		try {
			// delete the tags associated with the user groups
			delete(RestMethods.DELETE_USER_GROUP_TAGS.getMethodName(), tagsList, (TypeReference<Object>) null);
			put(RestMethods.ADD_USER_GROUP_TAGS.getMethodName(), tagsList);

		} catch (RestException x) {
			throw getRestException("Messages.exception-occurred-setting-product-configuration", x);
		}

	}
		
	/**
	 * Get the Instances for the user
	 * 
	 * @param userId
	 * @return
	 * @throws RestException
	 */
	public List<String> getUserInstances(int userId, boolean includeTag) throws RestException {
		try {
			String includeTagInstParameter = "";
			// The parameter is added only when true. When false it is omitted, not sent as
			// "false".
			if (includeTag) {
				includeTagInstParameter = "&includeTagInst=" + includeTag;
			}
			RestResponse<List<String>> restResponse = get(
					RestMethods.GET_USER_INSTANCES.getMethodName() + "?userId=" + userId + includeTagInstParameter,
					new TypeReference<List<String>>() {
					});
			return restResponse.getResultObject();

		} catch (RestException x) {
			throw getRestException("Messages.exception-occurred-getting-product-configuration", x);
		}

	}

	/**
	 * Replace the Instances for the user
	 * 
	 * @param userId
	 * @param instances
	 * @throws RestException
	 */
	public void addUserInstances(int userId, List<String> instances) throws RestException {
		try {
			// delete the instances associated with the userId
			delete(RestMethods.DELETE_USER_INSTANCES.getMethodName() + "?userId=" + userId);

			UserInstances userInstances = new UserInstances(userId, instances);
			put(RestMethods.ADD_USER_INSTANCES.getMethodName(), userInstances);

		} catch (RestException x) {
			throw getRestException("Messages.exception-occurred-setting-product-configuration", x);
		}

	}
	
	/**
	 * Add instances for the user group
	 * 
	 * @param userInstancesList
	 * @throws RestException
	 */
	public void addUserGroupInstances(List<UserInstances> userInstancesList) throws RestException {
		try {
			// delete the instances associated with the user group
			delete(RestMethods.DELETE_USER_GROUP_INSTANCES.getMethodName(), userInstancesList, (TypeReference<Object>) null);
			put(RestMethods.ADD_USER_GROUP_INSTANCES.getMethodName(), userInstancesList);		
		} catch (RestException x) {
			throw getRestException("Messages.exception-occurred-setting-product-configuration", x);
		}

	}
	
	/**
	 * Get list of application of a give instance.
	 * 
	 * @param instanceid
	 * @return list of applications
	 */
	public List<Application> getApplications(int instanceid, boolean showHiddenApplication) throws RestException {
		try {
			RestResponse<List<Application>> restResponse = get(
					RestMethods.GET_INSTANCE_APPLICATIONS.getMethodName() + "?instanceId=" + instanceid
							+ "&showHiden=" + showHiddenApplication,
							new TypeReference<List<Application>>() {
					});
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw getRestException("Messages.sqlinventorymanager.exception-occurred-getting-sql-instance-applications", x);
		}
	}

	public List<Application> checkIfApplicationExist(Map requestMap) throws RestException {
		try {
			RestResponse<List<Application>> restResponse = post(
					RestMethods.CHECK_IF_INSTANCE_APPLICATION_EXIST.getMethodName(),
					requestMap, new TypeReference<List<Application>>(){
					});
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw getRestException("Messages.sqlinventorymanager.exception-occurred-getting-sql-instance-applications", x);
		}
	}

	/**
	 * Update application's unknown display name and visibility
	 * 
	 * @param applications
	 *            - list of updated applications
	 */
	public void updateApplications(List<Application> applications) throws RestException {
		try {
			post(RestMethods.UPDATE_INSTANCE_APPLICATIONS.getMethodName(), applications, null);
		} catch (RestException x) {
			throw getRestException("Messages.sqlinventorymanager.exception-occurred-getting-sql-instance-applications", x);
		}
	}
	
	public void saveFavoriteFilter(FavoriteFilter favoriteFilter) throws RestException {
		try {
			post(RestMethods.SAVE_FAVORITE_FILTER.getMethodName(), favoriteFilter, null);
		} catch (RestException x) {
			throw getRestException("Messages.sqlinventorymanager.save-favorite-filter-exception", x);
		}
	}
	
	public FavoriteFilter getFavoriteFilter(long userId, String filterName) throws RestException {
		try {
			// The user id and filter name are substituted into the template without URL encoding.
			// Names containing spaces or reserved characters are sent as-is.
			String url = String.format(RestMethods.LOAD_FAVORITE_FILTER.getMethodName(), userId, filterName);
			RestResponse<FavoriteFilter> response = get(url, new TypeReference<FavoriteFilter>() {});
			return response.getResultObject();
		} catch (RestException x) {
			throw getRestException("Error", x);
		}
	}	
	
	/**
	 * Update inventory fields
	 * 
	 * @throws RestException
	 */
	public void updateInventoryField(List<InventoryField> inventoryFields) throws RestException {
		try {
			// A single-object response type is requested even though a list is posted.
			post(RestMethods.UPDATE_INVENTORY_FIELD.getMethodName(), inventoryFields, new TypeReference<InventoryField>(){});
		} catch (RestException e) {
			throw getRestException("Labels.sqlinventorymanager.exception-occured-adding-inventory-field", e);
		}
		
	}
	
	/**
	 * get custom inventory field data
	 * 
	 * @return list of custom {@link InventoryField}s.
	 * @throws RestException
	 */
	public List<InventoryField> getCustomInventoryFields(String page, String pageSize)
			throws RestException {

		try {
			// Page and page size are passed through as strings without validation or encoding.
			// Null values are sent as the text "null".
			String url = RestMethods.GET_CUSTOM_INVENTORY_FIELDS.getMethodName()+"?page="+page+"&pagesize="+pageSize;
			RestResponse<List<InventoryField>> restResponse = get(url,
					new TypeReference<List<InventoryField>>() {				
			});
			return restResponse.getResultObject();
		} catch (RestException e) {
			throw getRestException("Labels.sqlinventorymanager.exception-occured-getting-custom-inventory-fields", e);
		} 
	}
}
