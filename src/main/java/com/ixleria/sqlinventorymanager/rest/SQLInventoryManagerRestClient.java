/*
 * Bridges the web UI to the inventory REST service: public methods turn UI operations into HTTP
 * calls on paths from the RestMethods enum, with query text built by string concatenation. Calls
 * flow through get, post, put or delete, which use buildUrl to put the current product's REST URL
 * in front of the path and then hand the request to the single static CoreRestClient; sendRawData
 * instead posts raw bytes with its own HTTP client. Many methods catch RestException and rewrap it
 * through getRestException, which logs the message key and the cause. The shared static state is
 * the isServiceAvailable flag, which getVersion clears on a 400 and get and post check, and the
 * cached serviceBaseUrl. Many queries add the session user's id unless that user is an admin or
 * may see all instances, so the service narrows the results to that user.
 */
package com.ixleria.sqlinventorymanager.rest;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.common.Utility;
import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.ICSTokenCredentials;
import com.ixleria.common.rest.JSONHelper;
import com.ixleria.common.rest.RestException;
import com.ixleria.common.rest.RestFault;
import com.ixleria.common.rest.RestResponse;
import com.ixleria.common.rest.ServiceStatusResponse;
import com.ixleria.core.tags.SetInstances;
import com.ixleria.core.user.User;
import com.ixleria.core.util.GlobalUtil;
import com.ixleria.cwf.model.CoreApplication;
import com.ixleria.cwf.model.Product;
import com.ixleria.cwf.model.SelectedInstance;
import com.ixleria.sqlinventorymanager.common.Products;
import com.ixleria.sqlinventorymanager.core.database.SelectedDatabase;
import com.ixleria.sqlinventorymanager.facade.Application;
import com.ixleria.sqlinventorymanager.facade.AvailableDBPagingRequest;
import com.ixleria.sqlinventorymanager.facade.AvailableDatabaseFilters;
import com.ixleria.sqlinventorymanager.facade.BiServicesFilterData;
import com.ixleria.sqlinventorymanager.facade.CheckDomainStatus;
import com.ixleria.sqlinventorymanager.facade.Computer;
import com.ixleria.sqlinventorymanager.facade.ComputerDetails;
import com.ixleria.sqlinventorymanager.facade.CoreFactor;
import com.ixleria.sqlinventorymanager.facade.CoreFactorOverride;
import com.ixleria.sqlinventorymanager.facade.DashboardInstance;
import com.ixleria.sqlinventorymanager.facade.Database;
import com.ixleria.sqlinventorymanager.facade.DatabaseDetails;
import com.ixleria.sqlinventorymanager.facade.DatabaseInstance;
import com.ixleria.sqlinventorymanager.facade.DatabasePaging;
import com.ixleria.sqlinventorymanager.facade.DatabaseUserRoles;
import com.ixleria.sqlinventorymanager.facade.DiscoverLogs;
import com.ixleria.sqlinventorymanager.facade.DiscoveryConfiguration.DomainSettings;
import com.ixleria.sqlinventorymanager.facade.DiscoveryConfiguration;
import com.ixleria.sqlinventorymanager.facade.DiscoveryCredential;
import com.ixleria.sqlinventorymanager.facade.DiscoveryIPRange;
import com.ixleria.sqlinventorymanager.facade.EmailConfiguration;
import com.ixleria.sqlinventorymanager.facade.EnvironmentOverview;
import com.ixleria.sqlinventorymanager.facade.FavoriteFilter;
import com.ixleria.sqlinventorymanager.facade.IPRangeValues;
import com.ixleria.sqlinventorymanager.facade.InstanceConfiguration;
import com.ixleria.sqlinventorymanager.facade.InstanceDetailsDatabase;
import com.ixleria.sqlinventorymanager.facade.InstanceDownTimeSummary;
import com.ixleria.sqlinventorymanager.facade.InstanceException;
import com.ixleria.sqlinventorymanager.facade.InstanceOverview;
import com.ixleria.sqlinventorymanager.facade.InstanceTypeDetails;
import com.ixleria.sqlinventorymanager.facade.InstanceUserData;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.facade.InstanceVolume;
import com.ixleria.sqlinventorymanager.facade.InventoryField;
import com.ixleria.sqlinventorymanager.facade.LicenseDetails;
import com.ixleria.sqlinventorymanager.facade.LicenseInfoDetails;
import com.ixleria.sqlinventorymanager.facade.PagingRequest;
import com.ixleria.sqlinventorymanager.facade.PerformanceMetric;
import com.ixleria.sqlinventorymanager.facade.ProductConfiguration;
import com.ixleria.sqlinventorymanager.facade.SQLInstanceCounts;
import com.ixleria.sqlinventorymanager.facade.SQLelementsBulkInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.facade.SQLelementsQueryFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsWeightedTag;
import com.ixleria.sqlinventorymanager.facade.SearchResponseModel;
import com.ixleria.sqlinventorymanager.facade.SqlServerVersion;
import com.ixleria.sqlinventorymanager.facade.UploadInstancesResponse;
import com.ixleria.sqlinventorymanager.facade.UserAlertSubscription;
import com.ixleria.sqlinventorymanager.facade.UserGroups;
import com.ixleria.sqlinventorymanager.model.CheckBuildListResponse;
import com.ixleria.sqlinventorymanager.model.UserEmails;
import com.ixleria.sqlinventorymanager.model.UserInstances;
import com.ixleria.sqlinventorymanager.model.UserPreference;
import com.ixleria.sqlinventorymanager.model.UserTags;
import com.ixleria.sqlinventorymanager.model.filters.MinorVersionFilter;
import com.ixleria.sqlinventorymanager.rest.alerts.Alert;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertMetaData;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertMetrics;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertThreshold;
import com.ixleria.sqlinventorymanager.rest.alerts.SQLActionItemType;
import com.ixleria.sqlinventorymanager.rest.alerts.SQLInstanceRecommendation;
import com.ixleria.sqlinventorymanager.rest.alerts.SQLRecommendation;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.ui.dialogs.CoreFactorOverrideTableDialog;
import com.ixleria.sqlinventorymanager.ui.dialogs.CoreFactorTableDialog;
import com.ixleria.sqlinventorymanager.ui.explorer.pojo.AdvancedFilter;
import com.ixleria.sqlinventorymanager.ui.instances.ManagedInstancesView;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mazz.i18n.LoggerFactory;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.CompareToBuilder;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.log4j.Logger;
import org.springframework.security.CredentialsExpiredException;
import org.zkoss.json.JSONArray;
import org.zkoss.json.JSONObject;

public class SQLInventoryManagerRestClient {

    /**
     * Logs under this class's own name; the request tracing in several methods, the buildUrl error
     * and the lines written by getSIMRestException all go here.
     */
    protected static final Logger log = Logger.getLogger(SQLInventoryManagerRestClient.class);
    /**
     * Registered under the SQLelementsQueryFacade class name, so log4j applies that class's logger
     * settings to it rather than this client's.
     */
    protected static final Logger debug = Logger.getLogger(SQLelementsQueryFacade.class);
	/**
	 * An i18n logger bound to the ManagedInstancesView class name, so its configuration comes from
	 * that name and not from this class.
	 */
	protected static final mazz.i18n.Logger logger = LoggerFactory.getLogger(ManagedInstancesView.class);
    
    /**
     * Path segment that getServiceBaseUrl appends to the registered application's base URL, so a
     * base of X is cached as X/v1.
     */
    private static final String SERVICE_VERSION_URL_ELEMENT = "/v1";

    /**
     * Shared by all instances of this class. The client is created without a timeout, so a stalled
     * service can block the calling thread indefinitely.
     *
     * A single shared client without a timeout is used by all instances of this class. It also
     * supplies the user and service tokens and builds the wrapped exceptions.
     */
    private static CoreRestClient restClient = CoreRestClient.getInstanceWithoutTimeout();

    /**
     * Static, so one failure seen by getVersion affects every instance of this client. Only
     * getVersion writes it; get and post read it and answer with a local 400 instead of calling
     * the service while it is false. put and delete never read it.
     */
    private static boolean isServiceAvailable = true;

	/**
	 * Static cache for the versioned service URL. getServiceBaseUrl fills it on first use while it
	 * is null or empty, and refreshServiceBaseUrl clears it to force a new lookup.
	 */
	protected static String serviceBaseUrl;

    /**
     * Fetches the region list as raw JSON. Failures are not rewrapped here, and while the service
     * is flagged unavailable get returns a 400 response with a null result, so a caller can
     * receive null.
     */
    public JSONArray getAwsRegionDropDown() throws RestException {
        RestResponse<JSONArray> restResponse = null;
        restResponse = get(RestMethods.GET_AWS_REGION_ENDPOINTS.getMethodName(), new TypeReference<JSONArray>() {
        });
        JSONArray regionDropDown = restResponse.getResultObject();
        return regionDropDown;
    }

	/**
	 * Resolves the service URL once by scanning the applications known to the shared client for
	 * the one whose Abbreviation equals the product name, then caches it with the version suffix.
	 * The not-found exception is thrown inside the try, so the catch wraps it again under the
	 * general lookup-failure key; callers see that outer key with the not-found key as its cause.
	 */
	public String getServiceBaseUrl() throws RestException {
		try {
			if (serviceBaseUrl==null || serviceBaseUrl.isEmpty()) {

				// The first matching application wins; later entries with the same abbreviation
				// are never examined because of the break.
				for (CoreApplication application: restClient.getApplications()) {
                    if (application.Abbreviation.equals(Products.SQL_INVENTORY_MANAGER.getProductName())) {
						serviceBaseUrl = application.ServiceBaseUrl + SERVICE_VERSION_URL_ELEMENT;
						break;
					}
				}
				// Still null or empty here only when no application matched, since a match always
				// appends /v1 and so never leaves an empty string.
				if (serviceBaseUrl==null || serviceBaseUrl.isEmpty()) {
					throw getRestException("Messages.unable-to-communicate-with-sqlelements-service-not-found-as-registered-application",null);
				}
			}
			return serviceBaseUrl;

		} catch (RestException x) {
			throw getRestException("Messages.exception-occurred-getting-sqlelements-servicebaseurl", x);
		}

	}

	/**
	 * Drops the cached URL and repeats the lookup at once, so a changed registration is picked up
	 * now and a missing application surfaces as an exception from this call rather than from a
	 * later one.
	 */
	public void refreshServiceBaseUrl() throws RestException {
		serviceBaseUrl = null;
		getServiceBaseUrl();
	}

    /**
     * Posts the aggregated filter to the view named by viewKey. Users who are neither admins nor
     * granted all instances get their id in the query so the service can limit the rows to their
     * instances; everyone else gets the view with no userId.
     */
    public List<InstanceViewInstance> getFilteredInstanceViewInstances(String viewKey, AggregatedFilter aggregatedFilter) throws RestException {
        try {
            RestResponse<List<InstanceViewInstance>> restResponse = null;
            if(!SessionUtil.isAdmin() && !SessionUtil.isCurrentUserHasAccessToAllInstances()){
                restResponse = post(RestMethods.GET_FILTERED_INSTANCE_VIEW.getMethodName() + "?viewName=" + viewKey + "&userId=" + SessionUtil.getCurrentUser().getId(),aggregatedFilter, new TypeReference<List<InstanceViewInstance>>() {});
            }else{
                restResponse = post(RestMethods.GET_FILTERED_INSTANCE_VIEW.getMethodName() + "?viewName=" + viewKey,aggregatedFilter, new TypeReference<List<InstanceViewInstance>>() {});
            }
            return restResponse.getResultObject();
        } catch (RestException x) {
            throw getRestException("Messages.exception-occurred-getting-instance-view-instances", x);
        }
    }

    /**
     * Paged form of the filtered view: limit, offset, orderName and orderType go in the query
     * while the filter is the POST body. For an admin with viewKey v, limit 25, offset 50,
     * orderName name and orderType asc the query becomes
     * ?viewName=v&limit=25&offset=50&orderName=name&orderType=asc.
     */
    public List<InstanceViewInstance> getFilteredInstanceViewInstancesSencha(String viewKey, int limit, int offset, String orderName, String orderType,AggregatedFilter aggregatedFilter) throws RestException {
        try {
            RestResponse<List<InstanceViewInstance>> restResponse = null;
            if(!SessionUtil.isAdmin() && !SessionUtil.isCurrentUserHasAccessToAllInstances()){
                restResponse = post(RestMethods.GET_FILTERED_INSTANCE_VIEW_SENCHA.getMethodName() + "?viewName=" + viewKey + "&userId=" + SessionUtil.getCurrentUser().getId() + "&limit=" + limit + "&offset=" + offset + "&orderName=" + orderName + "&orderType=" + orderType, aggregatedFilter, new TypeReference<List<InstanceViewInstance>>() {});
            }else{
                restResponse = post(RestMethods.GET_FILTERED_INSTANCE_VIEW_SENCHA.getMethodName() + "?viewName=" + viewKey + "&limit=" + limit + "&offset=" + offset + "&orderName=" + orderName + "&orderType=" + orderType, aggregatedFilter, new TypeReference<List<InstanceViewInstance>>() {});
                // Only the unrestricted branch logs the built query; the per-user branch sends its
                // request without a log line.
                log.info("rest call--------------->" + RestMethods.GET_FILTERED_INSTANCE_VIEW_SENCHA.getMethodName() + "?viewName=" + viewKey + "&limit=" + limit + "&offset=" + offset + "&orderName=" + orderName + "&orderType=" + orderType);
            }
            return restResponse.getResultObject();
        } catch (RestException x) {
            throw getRestException("Messages.exception-occurred-getting-instance-view-instances", x);
        }
    }


    /**
     * Relative endpoint paths of the service. Each value is appended to the product REST URL by
     * buildUrl and callers add their own query text; a few values already hold a query or
     * String.format placeholders and must be formatted before use.
     */
    private enum RestMethods {
        GET_COMPUTER_DETAILS("/Servers/GetServerDetails"),
        GET_SERVER("/Servers/GetServers"),
        GET_SERVER_SENCHA("/Servers/GetServersSencha"),
        SAVE_COMPUTER_DETAILS("/Servers/SaveServerDetails"),
        SAVE_VIRTUAL_SERVER_DETAILS("/Servers/InsertAndUpdateServer"),
        GET_CONNECTED_VIRTUAL_MACHINE_CONFIG_FOR_HYPER_V("/Servers/TestServerConnectionForHyperV"),
        GET_CONNECTED_VIRTUAL_MACHINE_CONFIG_FOR_VSPHERE("/Servers/TestServerConnectionForVSphere"),
        SAVE_INSTANCE_HOST("/InstanceHost/SaveInstanceHost"),
        DELETE_INSTANCE_HOST("/Servers/DeleteServer"),
        GET_DATABASE_DETAILS("/Databases/GetDatabaseDetails"),
        SQL_INSTANCE_LOCATION("/Instances/GetSQLInstanceLocations"),
        SQL_INSTANCE_OWNERS("/Instances/GetSQLInstanceOwners"),
        ENABLE_SQL_INSTANCE("/Instances/EnableSQLInstance"),
        REMOVE_SQL_INSTANCE("/Instances/RemoveSQLInstance"),
        REMOVE_DATABASE("/Databases/Remove"),
        GET_SQL_INSTANCE("/Instances/GetSQLInstance"),
        GET_ALL_SQL_INSTANCES("/Instances/GetAllSQLInstances"),
        GET_DASHBOARD_INSTANCES("/Instances/GetDashboardInstances"),
        GET_DASHBOARD_INSTANCES_HOME("/Instances/GetDashboardInstancesHome"),
        GET_DASHBOARD_INSTANCES_SENCHA("/Instances/GetDashboardInstancesSencha"),
        ADD_SQL_INSTANCE("/Instances/AddSQLInstance"),
        UPDATE_SQL_INSTANCE("/Instances/UpdateSQLInstance"),
        GET_TAGS("/GetTags"),
        GET_EXP_INSTANCE_TAGS("/GetExplorerInstanceTags"),
        GET_EXP_DATABASE_TAGS("/GetExplorerDatabaseTags"),
        GET_USER_TAGS("/GetUserTags"),
        GET_INSTANCE_TAGS("/Instances/GetInstanceTags"),
        GET_INSTANCE_OVERVIEW("/Instances/GetInstanceOverview"),
        GET_ENVIRONMENT_OVERVIEW("/GetEnvironmentOverview"),
        GET_INSTANCE_CONFIGURATIONS("/Instances/GetInstanceConfigurations"),
        GET_DATABASES_FOR_SINGLE_INSTANCE_VIEW("/Databases/GetDatabasesForSingleInstanceView"),
        GET_DATABASES_FOR_SINGLE_INSTANCE_VIEW_SENCHA("/Databases/GetDatabasesForSingleInstanceViewSencha"),
        GET_EMAIL_CONFIGURATION("/GetEmailConfiguration"),
        SET_EMAIL_CONFIGURATION("/SetEmailConfiguration"),
        SEND_TEST_EMAIL("/SendTestEmail"),        
        GET_TOP_DATABASES_BY_GROWTH("/Databases/GetTopDatabasesByGrowth"),
        GET_TOP_DATABASES_BY_SIZE("/Databases/GetTopDatabasesBySize"),
        GET_ALL_DATABASES("/GetAllDatabases"),
        GET_DATABASES_WITH_PAGING("/GetAllDatabasesWithPaging"),
        GET_ALL_DATABASE_VALUES_WITH_PAGINATION("/GetAllDatabaseValuesWithPagination"),
        GET_EXCLUDED_DATABASES("/GetExcludedDatabases"),
        GET_AVAILABLE_DATABASE_FILTERS("/GetAvailableDatabaseFilters"),
        GET_TOP_DATABASES_BY_ACTIVITY("/Databases/GetTopDatabasesByActivity"),
        GET_SUBSCRIPTIONS("/Alerts/GetSubscriptions"),
        SET_SUBSCRIPTIONS("/Alerts/SetSubscriptions"),
        GET_AGGREGATED_FILTER_INSTANCE("/DataViews/AggregateFilteredInstances"),
        GET_FILTERED_INSTANCE_DATABASE("/DataViews/SelectFilteredInstanceDatabases"),
        GET_FILTERED_INSTANCES("/DataViews/SelectFilteredInstances"),
        GET_FILTERED_AOAG_DATABASES("/DataViews/SelectFilteredAoagInstanceDatabases"),
        GET_ALERT_META_DATA("/Alerts/GetAlertMetaData"),
        SET_ALERT_DISABLED("/Alerts/SetAlertDisabled"),
        SET_ALERT_ENABLED("/Alerts/SetAlertEnabled"),
        GET_ALERT_THRESHOLD("/Alerts/GetAlertThreshold"),
        CLEAR_ALERTS("/Alerts/ClearAlerts"),
        REFRESH_ALERTS("/Alerts/RefreshAlerts"),
        RUN_JOB("/Scheduler/RunJob"),
        GET_INSTANCE_RECOMMENDATIONS("/Instances/GetInstanceRecommendations"),
        SQL_INSTANCE_VERSION("/Instances/GetSQLInstanceVersions"),
        SQL_INSTANCE_MAJOR_VERSION("/Instances/GetSQLInstanceMajorVersions"),
        GET_VERSION("/GetVersion"),
        GET_EDITIONS("/Instances/GetEditions"),
        GET_INSTALL_LOCATION("/ApplicationInfoService/GetInstallLocation"),
        ADD_SQL_INSTANCES("/Instances/BulkAddSQLInstances"),
        GET_UNREGISTERED_SQL_INSTANCES("/Instances/GetUnregisteredSQLInstances"),
        GET_REMOVED_SQL_INSTANCES("/Instances/GetRemovedSQLInstances"),
        VALIDATE_BULK_SQL_INSTANCE_CONNECTION("/Instances/BulkValidateSQLInstanceConnections"),
        BULK_UPDATE_SQL_INSTANCES("/Instances/BulkUpdateSQLInstances"),
        BULK_REMOVE_SQL_INSTANCES("/Instances/BulkRemoveSQLInstances"),
        GET_PRODUCT_CONFIGURATION("/GetProductConfiguration"),
        SET_PRODUCT_CONFIGURATION("/SetProductConfiguration"),
        GET_LICENSE_DETAILS("/License/GetLicense"),
        UPDATE_LICENSE_DETAILS("/License/UpdateLicenseDetails"),
        SET_LICENSE("/License/SetLicense"),
        BULK_ENABLE_DISABLE_SQL_INSTANCES("/Instances/BulkEnableSQLInstances"),
        GET_RECOMMENDATIONS("/Alerts/GetActionItemData"),
        ENABLE_DATABASE("/Databases/EnableDatabase"),
        GET_SERVICE_STATUS("/GetServiceStatus"),
        GET_SQL_INSTANCE_COUNTS("/Instances/GetSQLInstanceCounts"),
        BULK_RESTORE_SQL_INSTANCES("/Instances/BulkRestoreSQLInstances"),
        GET_REGISTERED_SQL_INSTANCES("/Instances/GetRegisteredSQLInstances"),
        GET_FILTERED_INSTANCE_VIEW("/InstanceViews/FilteredSQLInstanceView"),
        GET_FILTERED_INSTANCE_VIEW_SENCHA("/InstanceViews/FilteredSQLInstanceViewSencha"),
        GET_LINK_INSTANCES_SENCHA("/InstanceViews/GetLinkInstancesSencha"),
        DISCOVERY_GET_CONFIGURATION("/Config/Discovery/GetConfiguration"),
        DISCOVERY_SET_CONFIGURATION("/Config/Discovery/SetConfiguration"),
        DISCOVERY_GET_IP_RANGES("/Config/Discovery/GetIpRanges"),
        DISCOVERY_GET_IP_RANGE_VALUES("/Config/Discovery/GetIpRangeValues"),
        DISCOVERY_INSERT_IP_RANGE("/Config/Discovery/InsertIpRange"),
        DISCOVERY_DELETE_IP_RANGES("/Config/Discovery/DeleteIpRanges"),
        DISCOVERY_UPDATE_IP_RANGE("/Config/Discovery/UpdateIpRange"),
        DISCOVERY_GET_DOMAINS("/Config/Discovery/GetDomains"),
        DISCOVERY_DELETE_DOMAIN("/Config/Discovery/DeleteDomain"),
        DISCOVERY_INSERT_DOMAIN("/Config/Discovery/InsertDomain"),
        DISCOVERY_CHECK_DOMAIN("/Config/Discovery/CheckDomainStatus"),
        SET_DATABASE_COMMENTS("/Databases/SetDatabaseComments"),
        DISCOVERY_UPDATE_DOMAIN("/Config/Discovery/UpdateDomain"),
        GET_DATABASE_TAGS("/Databases/GetDatabaseTags"),
        /**
         * Formatted by getActiveAlerts with the instance id and the numeric instance type; both
         * placeholders are %d, so both arguments must be integral or String.format throws.
         */
        GET_ACTIVE_ALERTS("/Alerts/GetActiveAlerts?instance_Id=%d&instance_type=%d"),
        UPDATE_ALERT_THRESHOLD("/Alerts/UpdateAlertThreshold"),
        PERFORMANCE_METRIC("/Metrics"),
        GET_INSTANCE_VOLUMES("/Instances/GetInstanceVolumes"),
        /**
         * The instance id goes into the path itself, so 42 gives /Instances/42/GetDownTimeSummary
         * after formatting.
         */
        GET_INSTANCE_DOWN_TIME_SUMMARY("/Instances/%d/GetDownTimeSummary"),
        GET_HISTORICAL_ALERTS("/Alerts/GetHistoricalAlerts"),
        GET_USER_PREFERENCES("/UserPreferences"),
        UPDATE_USER_PREFERENCES("/UserPreferenceUpdate"),
        UPDATE_USER_PERMISSION("/Permissions/%d"),
        DELETE_USER_TAGS("/DeleteUserTags"),
        DELETE_USER_GROUP_TAGS("/DeleteUserGroupTags"),
        ADD_USER_TAGS("/AddUserTags"),
        ADD_USER_GROUP_TAGS("/AddUserGroupTags"),
        GET_USER_TAG_NAMES("/UserTags"),
        DELETE_USER_INSTANCES("/DeleteUserInstances"),
        DELETE_USER_GROUP_INSTANCES("/DeleteUserGroupInstances"),
        ADD_USER_INSTANCES("/AddUserInstances"),
        ADD_USER_GROUP_INSTANCES("/AddUserGroupInstances"),
        GET_USER_INSTANCES("/UserInstances"),
        GET_INSTANCE_APPLICATIONS("/ApplicationInfoService/GetAppInfos"),
        UPDATE_INSTANCE_APPLICATIONS("/ApplicationInfoService/UpdateApplicationInfo"),
        CHECK_IF_INSTANCE_APPLICATION_EXIST("/ApplicationInfoService/CheckIfExists"),
        SET_INSTANCES_DECOMISSIONED("/Instances/SetInstancesDecommissioned"),
        SET_DATABASES_DECOMISSIONED("/Databases/SetDatabasesDecommissioned"),
        SAVE_FAVORITE_FILTER("/Filter/SaveFavorite"),
        /**
         * Formatted by getFavoriteFilter with a numeric user id for %d and the filter name as text
         * for %s.
         */
        LOAD_FAVORITE_FILTER("/Filter/GetFavorite?userId=%d&filterSetName=%s"),
        UPDATE_INVENTORY_FIELD("/CustomFieldsService/UpdateCustomFields"),
        GET_CUSTOM_INVENTORY_FIELDS("/CustomFieldsService/GetCustomFields"),
        REMOVE_CUSTOM_INVENTORY_FIELDS("/CustomFieldsService/RemoveCustomFields"),
        GET_CUSTOM_INVENTORY_FIELD_BY_NAME("/CustomFieldsService/GetByName"),
        CHECK_CUSTOM_INVENTORY_FIELD("/CustomFieldsService/CheckCustomField"),
        UPDATE_CUSTOM_INVENTORY_FIELD_VALUE("/CustomFieldsService/UpdateCustomFieldValue"),
        UPDATE_DATABASE_CUSTOM_FIELD_VALUE("/CustomFieldsService/UpdateDatabaseCustomField"),
        UPDATE_SERVER_CUSTOM_FIELD_VALUE("/CustomFieldsService/UpdateServerCustomField"),
        SEARCH_BY_INSTANCE_OR_DATABASE_NAME("/SearchService/Search"),
        UPDATE_INSTANCE_CUSTOM_FIELD_VALUE("/CustomFieldsService/UpdateInstanceCustomField"),
        GET_DISCOVER_LOG("/DiscoveryLogService/GetOrderedLogs"),
        GET_CUSTOM_INVENTORY_FIELD_BY_ID("/CustomFieldsService/GetCustomField"),
        GET_DISCOVERY_CREDENTIALS("/ICredentialService/GetCredentials"),
        UPDATE_DISCOVERY_CREDENTIALS("/ICredentialService/InsertUpdateCredentials"),
        REMOVE_DISCOVERY_CREDENTIALS("/ICredentialService/RemoveCredentials"),
        GET_DECOMMISSIONED_DATABASES("/Databases/GetDecommissionedDatabasesForSingleInstance"),
        GET_USER_EMAILS("/GetEmails"),
        GET_LICENSE_INFO_DETAILS("/Instances/GetLicenseInfo"),
        UPDATE_LICENSE_INFO_DETAILS("/Instances/UpdateLicenseInfo"),
        UPDATE_LICENSES_INFO_DETAILS("/Instances/UpdateLicensesInfo"),
        GET_CORE_FACTORS_UPDATES("/License/GetCoreFactorTableUpdates"),
        APPLY_CORE_FACTORS_UPDATES("/License/ApplyCoreFactorTableUpdates"),
        GET_CORE_FACTORS_VIEW("/License/GetCoreFactors"),
        GET_INSTANCE_USER_ROLES("/Instances/GetInstanceLoginRoles"),
        GET_DATABASE_USER_ROLES("/Databases/GetDatabaseUsersRolesSchemas"),
        GET_CORE_FACTOR_OVERRIDES("/License/GetCoreFactorOverrides"),
        UPDATE_CORE_FACTOR_OVERRIDES("/License/UpdateCoreFactorOverrides"),
        ALERTS_INSERT_UPDATE_THRESHOLDS("/Alerts/InsertUpdateAlertThresholds"),
        ALERTS_DELETE_THRESHOLDS("/Alerts/DeleteAlertThresholds"),
        ALERTS_REFRESH_THRESHOLDS("/Alerts/RefreshAlertConfiguration"),
        GET_AVAILABLE_PATCHES("/Patches/GetAvailablePatches"),
        GET_PATCHES_VIEW("/Patches/GetPatchInstanceViews"),
        GET_PATCH_LIST_LAST_UPDATE_DATE("/GetPatchListLastUpdateDate"),
        FORCE_UPDATE_PATCHES_LIST("/Patches/ForceUpdatePatchesList"),
        UPLOAD_SQL_INSTANCES_CSV("/SQLServerImport/UploadCsvFile"),
        UPLOAD_SQL_INSTANCES_CSV_STATUS("/SQLServerImport/Status"),
        UPLOAD_SQL_INSTANCES_CSV_FORCE("/SQLServerImport/ForceImport"),
        GET_SERVICES("/BusinessIntelligenceServiceManager/GetServices"),
        GET_SERVICE_FILTERS("/BusinessIntelligenceServiceManager/GetFilters"),
        TAGS_INSTANCES("/Tags/Instances"),
        TAGS_DATABASES("/Tags/Databases"),
        TAGS_RENAME("/Tags/Rename"),
        GET_USER_FOR_GROUP("/Groups/Users"),
        GET_GROUPS_FOR_USER("/Users/Groups"),
        ADD_USER_INSTANCE_OF_GROUP("/AutoAddInstanceAndTagForUser"),
        ADD_NEW_AWS_ACCOUNT("/AWSService/InsertAWSAccountDetails"),
        ADD_NEW_AZURE_ACCOUNT("/AzureService/InsertAzureAccountDetails"),
        GET_AWS_REGION_ENDPOINTS("/AWSService/GetAWSRegions"),
        FETCH_ALL_INSTANCE_TYPE_DETAILS("/CloudService/GetCloudInstanceTypeMaster"),
        GET_DISCOVERED_CLOUD_INSTANCE_FLAG("/Instances/SetRegisteredCloudDiscoveryFlag"),
        GET_EXCLUDED_DRIVE_INSTANCE_COUNT("/Alerts/GetExcludedDriveInstanceCount"),
        SAVED_ADVANCED_FILTER("/AdvancedFilter/SaveAdvancedFilters");

        String methodName;

        RestMethods(String methodName) {
            this.methodName = methodName;
        }

        public String getMethodName() {
            return methodName;
        }
    }


	/**
	 * Paged fetch of linked instances for a view. The same admin or all-instances test as the
	 * other view queries decides whether the current user's id is added to the query.
	 */
	public List<InstanceViewInstance> getLinkInstancesSencha(String viewKey, int limit, int offset, 
			String orderName, String orderType, AggregatedFilter aggregatedFilter) throws RestException
	{
		try
		{
			RestResponse<List<InstanceViewInstance>> restResponse = null;
			if (SessionUtil.isAdmin() || SessionUtil.isCurrentUserHasAccessToAllInstances())
			{
				restResponse = post(RestMethods.GET_LINK_INSTANCES_SENCHA.getMethodName() + "?viewName=" + viewKey + 
						"&limit=" + limit + "&offset=" + offset + "&orderName=" + orderName + "&orderType=" + orderType, 
						aggregatedFilter, new TypeReference<List<InstanceViewInstance>>() {});
			}
			else
			{
				restResponse = post(RestMethods.GET_LINK_INSTANCES_SENCHA.getMethodName() + "?viewName=" + viewKey + "&userId=" 
							+ SessionUtil.getCurrentUser().getId() + "&limit=" + limit + "&offset=" + offset + "&order=" + orderName, 
							aggregatedFilter, new TypeReference<List<InstanceViewInstance>>() {});
			}
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-getting-instance-view-instances", x);
		}
	}
	
	/**
	 * Reads the product-wide configuration; any RestException is rewrapped under the
	 * configuration-read key.
	 */
	public ProductConfiguration getProductConfiguration() throws RestException
	{
		try
		{
			RestResponse<ProductConfiguration> restResponse = get(RestMethods.GET_PRODUCT_CONFIGURATION.getMethodName(), 
					new TypeReference<ProductConfiguration>() {});
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-getting-product-configuration", x);
		}
	}

	/**
	 * Sends the whole configuration object as a PUT body. The response is not read, so success
	 * means only that no exception was thrown.
	 */
	public void setProductConfiguration(ProductConfiguration productConfiguration) throws RestException
	{
		try
		{
			put(RestMethods.SET_PRODUCT_CONFIGURATION.getMethodName(), productConfiguration);
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-setting-product-configuration", x);
		}
	}

	/**
	 * All four paging and sort arguments are strings joined into the query as given; Java string
	 * concatenation turns a null argument into the text null.
	 */
	public DiscoverLogs getDiscoverLogs(String page, String pageSize, String sortDirection, String sortColumn) throws RestException
	{
		try
		{
			String url = RestMethods.GET_DISCOVER_LOG.getMethodName() + "?page=" + page + "&pageSize=" +pageSize+"&sortDirection=" +sortDirection+"&sortColumn=" +sortColumn;
			RestResponse<DiscoverLogs> restResponse = get(url, new TypeReference<DiscoverLogs>() {});
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.sqlinventorymanager.exception-occurred-getting-discovery-log", x);
		}
	}

	/**
	 * Fetches the discovery settings; errors are rewrapped under the discovery-read key.
	 */
	public DiscoveryConfiguration getDiscoveryConfiguration() throws RestException
	{
		try
		{
			RestResponse<DiscoveryConfiguration> restResponse = get(RestMethods.DISCOVERY_GET_CONFIGURATION.getMethodName(), 
					new TypeReference<DiscoveryConfiguration>() {});
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-getting-discovery-configuration", x);
		}
	}

	/**
	 * Replaces the discovery settings with a PUT; the response is not inspected.
	 */
	public void setDiscoveryConfiguration(DiscoveryConfiguration discoveryConfiguration) throws RestException
	{
		try
		{
			put(RestMethods.DISCOVERY_SET_CONFIGURATION.getMethodName(), discoveryConfiguration);
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-setting-discovery-configuration", x);
		}
	}

	/**
	 * Paged IP range values. The size parameter is spelled pagesize here, unlike pageSize in
	 * getDiscoverLogs, and both values are sent as given.
	 */
	public IPRangeValues getIpRangeValues(String page, String pageSize) throws RestException
	{
		try
		{
			String url = RestMethods.DISCOVERY_GET_IP_RANGE_VALUES.getMethodName() 
					+ "?page=" + page + "&pagesize=" + pageSize;
			RestResponse<IPRangeValues> restResponse = get(url, new TypeReference<IPRangeValues>() {});
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occured-getting-discovery-ip-ranges", x);
		}
	}

	/**
	 * Fetches every configured IP range in one response, with no paging parameters, unlike
	 * getIpRangeValues.
	 */
	public List<DiscoveryIPRange> getDiscoveryIPRanges() throws RestException
	{
		try
		{	
			RestResponse<List<DiscoveryIPRange>> restResponse = get(RestMethods.DISCOVERY_GET_IP_RANGES.getMethodName(), 
					new TypeReference<List<DiscoveryIPRange>>() {});
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occured-getting-discovery-ip-ranges", x);
		}
	}

	/**
	 * Deletion is a PUT of the id list rather than an HTTP DELETE; an empty list is still sent as
	 * a request.
	 */
	public void deleteDiscoveryIpRanges(List<Integer> idListOfIPRangesToDelete) throws RestException
	{
		try
		{
			put(RestMethods.DISCOVERY_DELETE_IP_RANGES.getMethodName(), idListOfIPRangesToDelete);
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occured-deleting-discovery-ip-ranges", x);
		}
	}

	/**
	 * Updates one range by sending the whole object as a PUT body; the response is ignored.
	 */
	public void updateDiscoveryIpRange(DiscoveryIPRange ipRangeToUpdate) throws RestException
	{
		try
		{
			put(RestMethods.DISCOVERY_UPDATE_IP_RANGE.getMethodName(), ipRangeToUpdate);
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occured-updating-discovery-ip-range", x);
		}
	}

	/**
	 * Returns the object deserialized from the POST response, not the argument that was passed in.
	 */
	public DiscoveryIPRange insertDiscoveryIpRange(DiscoveryIPRange ipRangeToAdd) throws RestException
	{
		try
		{
			RestResponse<DiscoveryIPRange> restResponse = post(RestMethods.DISCOVERY_INSERT_IP_RANGE.getMethodName(), 
					ipRangeToAdd, new TypeReference<DiscoveryIPRange>() {});
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occured-adding-discovery-ip-range", x);
		}
	}

	/**
	 * Paged list of discovery domains; page and size go into the query as the given text.
	 */
	public List<DomainSettings> getDomains(String page, String pageSize) throws RestException
	{
		try
		{
			String url = RestMethods.DISCOVERY_GET_DOMAINS.getMethodName() 
					+ "?page=" + page + "&pagesize=" + pageSize;
			RestResponse<List<DomainSettings>> restResponse = get(url, new TypeReference<List<DomainSettings>>() {});
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occured-getting-discovery-domains", x);
		}
	}

	/**
	 * As with IP ranges, domains are removed by a PUT of their ids rather than an HTTP DELETE.
	 */
	public void deleteDomains(List<Integer> domainIdList) throws RestException
	{
		try
		{
			put(RestMethods.DISCOVERY_DELETE_DOMAIN.getMethodName(), domainIdList);
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occured-deleting-discovery-domains", x);
		}
	}

	public void updateDomain(DomainSettings domainToUpdate) throws RestException
	{
		try
		{
			put(RestMethods.DISCOVERY_UPDATE_DOMAIN.getMethodName(), domainToUpdate);
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occured-updating-discovery-domain", x);
		}
	}

	/**
	 * Like insertDiscoveryIpRange, returns the object deserialized from the POST response rather
	 * than the argument.
	 */
	public DomainSettings insertDomain(DomainSettings domainToAdd) throws RestException
	{
		try
		{
			RestResponse<DomainSettings> restResponse = post(RestMethods.DISCOVERY_INSERT_DOMAIN.getMethodName(), 
					domainToAdd, new TypeReference<DomainSettings>() {});
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occured-adding-discovery-domain", x);
		}
	}

	/**
	 * Posts the domain settings for a status check and returns the deserialized CheckDomainStatus.
	 */
	public CheckDomainStatus checkDomain(DomainSettings domainToCheck) throws RestException
	{
		try
		{
			RestResponse<CheckDomainStatus> restResponse = post(RestMethods.DISCOVERY_CHECK_DOMAIN.getMethodName(), 
					domainToCheck, new TypeReference<CheckDomainStatus>() {});
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.sqlinventorymanager.exception-occured-checking-discovery-domain", x);
		}
	}

	/**
	 * Bulk enable or disable in one POST; the bulk object carries both the targets and the enable
	 * value, and no response body is read because the type reference is null.
	 */
	public void enableOrDisableInstances(SQLelementsBulkInstance sqlelementBulkInstance) throws RestException
	{
		try
		{		
			post(RestMethods.BULK_ENABLE_DISABLE_SQL_INSTANCES.getMethodName(), sqlelementBulkInstance, null);
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-enable-disable-multiple-instances", x);
		}
	}

	/**
	 * Bulk removal by one POST of the whole bulk object; no response body is read.
	 */
	public void removeSqlInstances(SQLelementsBulkInstance idString) throws RestException
	{
		try
		{
			post(RestMethods.BULK_REMOVE_SQL_INSTANCES.getMethodName(), idString, null);
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-removing-multiple-instances", x);
		}
	}

	/**
	 * Bulk update by POST; like the other bulk calls it passes a null type reference, so nothing
	 * is deserialized.
	 */
	public void updateSqlInstances(SQLelementsBulkInstance sqlelementBulkInstance) throws RestException
	{
		try
		{	
			post(RestMethods.BULK_UPDATE_SQL_INSTANCES.getMethodName(), sqlelementBulkInstance, null);
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-updating-multiple-instances", x);
		}
	}

	/**
	 * Lists registered instances, adding userId to the query for users who are neither admins nor
	 * allowed all instances.
	 */
	public List<SQLelementsInstance> getRegisteredInstances() throws RestException
	{
		try
		{
			RestResponse<List<SQLelementsInstance>> restResponse = null;
			if (SessionUtil.isAdmin() || SessionUtil.isCurrentUserHasAccessToAllInstances())
			{
				restResponse =  get(RestMethods.GET_REGISTERED_SQL_INSTANCES.getMethodName(), 
						new TypeReference<List<SQLelementsInstance>>() {});
			}
			else
			{
				restResponse = get(RestMethods.GET_REGISTERED_SQL_INSTANCES.getMethodName() 
						+ "?userId=" + SessionUtil.getCurrentUser().getId(), 
						new TypeReference<List<SQLelementsInstance>>() {});
			}
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-getting-registered-instances", x);
		}
	}

	/**
	 * The instanceType parameter is always present: both branches produce the same query, and a
	 * null selectedRadio is written as the literal text null.
	 */
	public List<SQLelementsInstance> getRemovedInstances(String selectedRadio) throws RestException
	{
		try
		{
			RestResponse<List<SQLelementsInstance>> restResponse = null;
			if (selectedRadio!= null)
			{
				 restResponse = get(RestMethods.GET_REMOVED_SQL_INSTANCES.getMethodName() + "?instanceType=" + selectedRadio, 
					new TypeReference<List<SQLelementsInstance>>() {});
			}
			else
			{
				restResponse = get(RestMethods.GET_REMOVED_SQL_INSTANCES.getMethodName() + "?instanceType=" + null, 
						new TypeReference<List<SQLelementsInstance>>() {});
			}
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-getting-removed-instances", x);
		}
	}

	/**
	 * Same query shape as getRemovedInstances against the unregistered endpoint, with the same
	 * handling of a null selectedRadio.
	 */
	public List<SQLelementsInstance> getUnregisteredInstances(String selectedRadio) throws RestException
	{
		try
		{
			RestResponse<List<SQLelementsInstance>> restResponse = null;
			if (selectedRadio!= null)
			{
				 restResponse = get(RestMethods.GET_UNREGISTERED_SQL_INSTANCES.getMethodName() + "?instanceType=" + selectedRadio, 
					new TypeReference<List<SQLelementsInstance>>() {});
			}
			else
			{
				restResponse = get(RestMethods.GET_UNREGISTERED_SQL_INSTANCES.getMethodName() + "?instanceType=" + null, 
						new TypeReference<List<SQLelementsInstance>>() {});
			}
			// Logs only the number of rows returned, not their contents.
			log.info("data for getUnregisteredInstances() is - " + restResponse.getResultObject().size());
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-getting-unregistered-instances", x);
		}
	}

	/**
	 * Version query that also probes availability for the whole class through the shared flag.
	 */
	public String getVersion() throws RestException
	{
		try
		{
			// Resetting the flag first is what lets this call reach the service after an earlier
			// failure, because get would otherwise answer 400 locally without sending a request.
			isServiceAvailable = true;
			RestResponse<String> restResponse = get(RestMethods.GET_VERSION.getMethodName(), new TypeReference<String>() {});
			// A 400 marks the service unavailable for every client instance until the next
			// getVersion, so later get and post calls stop reaching it.
			if (restResponse.getHttpReturnCode() == 400)
			{
				isServiceAvailable = false;
				// UnsupportedOperationException is unchecked and not a RestException, so it passes
				// the catch below unwrapped and carries the label key as its message.
				throw new UnsupportedOperationException(
						"Labels.sqlinventorymanager.sql-inventory-manager-service-is-unavailable");
			}
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-getting-sqlelements-version", x);
		}
	}

	/**
	 * Reads the id and the enabled state from the instance and delegates to the id overload.
	 */
	public void enableOrDisableInstance(SQLelementsInstance sqlelementsInstance) throws RestException, InstanceException
	{
		enableOrDisableInstance(sqlelementsInstance.getId(), sqlelementsInstance.isEnabled());
	}

	/**
	 * Sets the enabled state with a body-less PUT whose parameters are all in the query.
	 */
	public void enableOrDisableInstance(int id, boolean isEnabled) throws RestException, InstanceException
	{
		try
		{
			RestResponse<SQLelementsInstance> restResponse = put(RestMethods.ENABLE_SQL_INSTANCE.getMethodName()
					+ "?instance_id=" + id + "&isenabled=" + isEnabled);
			// A 404 means no such registered instance; it is thrown as InstanceException, which
			// the RestException catch does not intercept, so it reaches the caller as is.
			if (restResponse.getHttpReturnCode() == 404) { throw new InstanceException(
					"Messages.instance-is-not-registered"); }
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-enabling-disabling-sqlelements-instance", x);
		}
	}

	/**
	 * Removes one instance by HTTP DELETE with the id in the query; a 404 becomes
	 * InstanceException as in enableOrDisableInstance.
	 */
	public void removeInstance(int id) throws RestException, InstanceException
	{
		try
		{
			RestResponse<SQLelementsInstance> restResponse = delete(RestMethods.REMOVE_SQL_INSTANCE.getMethodName()
					+ "?instance_id=" + id);
			if (restResponse.getHttpReturnCode() == 404) { throw new InstanceException(
					"Messages.instance-is-not-registered"); }
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-removing-sql-server-instance", x);
		}
	}

	/**
	 * The id array is serialized as the POST body, so several databases are removed in one
	 * request.
	 */
	public void removeDatabase(Integer[] id) throws RestException,InstanceException
	{
		try
		{
			post(RestMethods.REMOVE_DATABASE.getMethodName(),id,null);
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-removing-database", x);
		}
		
	}

	/**
	 * The name is sent in the instance_id parameter, the same one the int overload uses for the
	 * numeric id.
	 */
	public SQLelementsInstance getInstance(String instanceName) throws RestException
	{
		try
		{
			RestResponse<SQLelementsInstance> restResponse = get(RestMethods.GET_SQL_INSTANCE.getMethodName()
					+ "?instance_id=" + instanceName, new TypeReference<SQLelementsInstance>() {});
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-getting-a-sqlelements-instance", x);
		}
	}

	public SQLelementsInstance getInstance(int instanceId) throws RestException
	{
		try
		{
			RestResponse<SQLelementsInstance> restResponse = get(RestMethods.GET_SQL_INSTANCE.getMethodName()
					+ "?instance_id=" + instanceId, new TypeReference<SQLelementsInstance>() {});
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-getting-a-sqlelements-instance", x);
		}
	}

	/**
	 * Unfiltered list of all instances; unlike the dashboard queries it adds no user restriction.
	 */
	public List<SQLelementsInstance> getInstances() throws RestException
	{
		try
		{
			RestResponse<ArrayList<SQLelementsInstance>> restResponse = get(RestMethods.GET_ALL_SQL_INSTANCES.getMethodName(), 
					new TypeReference<ArrayList<SQLelementsInstance>>() {});
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-getting-all-sqlelements-instances", x);
		}
	}

	/**
	 * Dashboard rows, narrowed to the current user's instances when that user is neither an admin
	 * nor allowed all instances.
	 */
	public List<DashboardInstance> getDashboardInstances() throws RestException
	{
		try
		{
			RestResponse<ArrayList<DashboardInstance>> restResponse = null;
			if (SessionUtil.isAdmin() || SessionUtil.isCurrentUserHasAccessToAllInstances())
			{
				restResponse = get(RestMethods.GET_DASHBOARD_INSTANCES.getMethodName(), 
						new TypeReference<ArrayList<DashboardInstance>>() {});
			}
			else
			{
				restResponse = get(RestMethods.GET_DASHBOARD_INSTANCES.getMethodName()
						+ "?userId=" + SessionUtil.getCurrentUser().getId(), 
						new TypeReference<ArrayList<DashboardInstance>>() {});
			}
			
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-getting-all-sqlelements-instances", x);
		}
	}

	/**
	 * Same selection rule as getDashboardInstances, applied to the home-page endpoint.
	 */
	public List<DashboardInstance> getDashboardInstancesHome() throws RestException
	{
		try
		{
			RestResponse<ArrayList<DashboardInstance>> restResponse = null;
			if (SessionUtil.isAdmin() || SessionUtil.isCurrentUserHasAccessToAllInstances())
			{
				restResponse = get(RestMethods.GET_DASHBOARD_INSTANCES_HOME.getMethodName(), 
						new TypeReference<ArrayList<DashboardInstance>>() {});
			}
			else
			{
				restResponse = get(RestMethods.GET_DASHBOARD_INSTANCES_HOME.getMethodName()
						+ "?userId=" + SessionUtil.getCurrentUser().getId(), 
						new TypeReference<ArrayList<DashboardInstance>>() {});
			}
			
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-getting-all-sqlelements-instances", x);
		}
	}

	/**
	 * Paged dashboard query. Unlike the unpaged ones it always sends userId, using the real id
	 * only for restricted users.
	 */
	public List<DashboardInstance> getDashboardInstancesSencha(int limit, int offset, String orderName, String orderType) 
			throws RestException
	{
		try
		{
			RestResponse<ArrayList<DashboardInstance>> restResponse = null;
			if (SessionUtil.isAdmin() || SessionUtil.isCurrentUserHasAccessToAllInstances())
			{
				// userId 0 requests instances without a per-user restriction
				restResponse = get(RestMethods.GET_DASHBOARD_INSTANCES_SENCHA.getMethodName()
						+ "?userId=" + 0
						+ "&limit=" + limit
						+ "&offset=" + offset
						+ "&orderName=" + orderName
						+ "&orderType=" + orderType, 
						new TypeReference<ArrayList<DashboardInstance>>() {});
			}
			else
			{
				restResponse = get(RestMethods.GET_DASHBOARD_INSTANCES_SENCHA.getMethodName()
						+ "?userId=" + SessionUtil.getCurrentUser().getId()
						+ "&limit=" + limit
						+ "&offset=" + offset
						+ "&orderName=" + orderName
						+ "&orderType=" + orderType, 
						new TypeReference<ArrayList<DashboardInstance>>() {});
			}
		
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-getting-all-sqlelements-instances", x);
		}
	}
	
	/**
	 * Paged database list for one instance; the paging and sort values go into the query and no
	 * user restriction is added.
	 */
	public List<InstanceDetailsDatabase> getInstanceDetailsDatabasesSencha(int instanceId, int limit, int offset, String orderName, String orderType) 
			throws RestException
	{
		try
		{
			RestResponse<ArrayList<InstanceDetailsDatabase>> restResponse = 
					get(RestMethods.GET_DATABASES_FOR_SINGLE_INSTANCE_VIEW_SENCHA.getMethodName()
					+ "?instance_id=" + instanceId
					+ "&limit=" + limit
					+ "&offset=" + offset
					+ "&orderName=" + orderName
					+ "&orderType=" + orderType, 
					new TypeReference<ArrayList<InstanceDetailsDatabase>>() {});
			return restResponse.getResultObject();
		}
		catch (RestException x)
		{
			throw getRestException("Messages.exception-occurred-getting-instance-databases", x);
		}
	}
	
	/**
	 * Validates connections for a bulk set. With a null restUrl the request goes through post, so
	 * buildUrl and the availability flag apply; otherwise restUrl is joined to the path and sent
	 * straight to the shared client, bypassing both.
	 */
	public List<SQLInstanceConnectionStatus> validateBulkSQLInstanceConnection(SQLelementsBulkInstance sqlelementBulkInstance, String restUrl) 
															throws RestException {
		try
		{
			RestResponse<ArrayList<SQLInstanceConnectionStatus>> restResponse = null;
			if (restUrl == null)
			{
				restResponse = post(RestMethods.VALIDATE_BULK_SQL_INSTANCE_CONNECTION.getMethodName(), 
						sqlelementBulkInstance, 
						new TypeReference<ArrayList<SQLInstanceConnectionStatus>>() {});
			}
			else
			{
				restResponse = restClient.postProductData(restUrl + RestMethods.VALIDATE_BULK_SQL_INSTANCE_CONNECTION.getMethodName(), 
						sqlelementBulkInstance, 
						new TypeReference<ArrayList<SQLInstanceConnectionStatus>>() {});
			}
			// Logging happens after the request returns, so these lines record only calls that did
			// not throw.
			log.info("sqlElementsBulkInstance.getSqlElementsInstance=>" + sqlelementBulkInstance.getSqlElementsInstance().toString());
			log.info("sqlElementsBulkInstance=>" + sqlelementBulkInstance.toString());
			return restResponse.getResultObject();
		}
		catch(RestException x) {
			throw getRestException("Messages.exception-occurred-validating-sqlelements-instance-connections", x);
		}
	}

	
	/**
	 * Registers SQL Server instances, first assigning to a restricted user any requested names not
	 * yet assigned to them, then posting the names in batches of at most ten and merging the
	 * connection statuses.
	 */
	public List<SQLInstanceConnectionStatus> addInstances(SQLelementsBulkInstance sqlElementsBulkInstance) throws RestException, InstanceException {
		try {
			Integer currentUserId = SessionUtil.getCurrentUser().getId();
			
			//If user is not admin and cannot view all instances, the added instances are assigned to him
			if (!com.ixleria.sqlinventorymanager.server.web.session.SessionUtil.isAdmin() && 
					!com.ixleria.sqlinventorymanager.server.web.session.SessionUtil.isCurrentUserHasAccessToAllInstances()){
				List<String> instancesThatShouldBeAddedFroUser = new ArrayList<String>();
				// Fetches only the user's directly assigned names, with includeTag false, so names
				// already present are not assigned twice.
				List<String> currentUserInstances = getUserInstances(currentUserId, false);
				// An empty assignment list means every requested name is new and all of them are
				// assigned.
				if (currentUserInstances.isEmpty()){
					instancesThatShouldBeAddedFroUser.addAll(sqlElementsBulkInstance.getSqlServerNames());
				} else {
					// Membership uses List.contains, so names must match exactly, including case:
					// SRV1 and srv1 count as different names.
					for (String tmp : sqlElementsBulkInstance.getSqlServerNames()){
						if (!currentUserInstances.contains(tmp)){
							instancesThatShouldBeAddedFroUser.add(tmp);
						}
					}
				}
				// Skipped when nothing is new, so no empty assignment request is sent.
				if (!instancesThatShouldBeAddedFroUser.isEmpty()){
					UserInstances userInstances = new UserInstances(currentUserId, instancesThatShouldBeAddedFroUser);
					// The assignment is sent before the instances are added, so if a later add
					// fails the user keeps the new assignments.
					put(RestMethods.ADD_USER_INSTANCES.getMethodName(), userInstances);
				}
			}
			
			Integer instancesSize = sqlElementsBulkInstance.getSqlServerNames().size();
			RestResponse<ArrayList<SQLInstanceConnectionStatus>> restResponse = null;
			// Batch size: more than ten names are split into POSTs of at most ten each, and the
			// statuses from every batch are collected into one list.
			int instancesInBulk = 10;
			boolean additionalAction = false;
			// Ten or fewer names take the else branch and go in one POST of the original object.
			if (instancesSize > instancesInBulk) {
				List<SQLInstanceConnectionStatus> result = new ArrayList<SQLInstanceConnectionStatus>();
				
				int pointer = 0;
				// The loop covers only full batches, the size divided by ten with integer
				// division; any remainder is sent after the loop.
				for(int i = 0; i < instancesSize / instancesInBulk; i++) {
					// subList is a view into the caller's list, not a copy, so the caller's list
					// must not change size while the batches are built.
					List<String> tmp = sqlElementsBulkInstance.getSqlServerNames().subList(pointer, pointer + instancesInBulk);
					// Each batch copies the enable, imported and instance settings from the
					// original, so every batch is added with the same options.
					SQLelementsBulkInstance instances = new SQLelementsBulkInstance();
					instances.setEnable(sqlElementsBulkInstance.getEnable());
					instances.setImported(sqlElementsBulkInstance.isImported());
					instances.setSqlElementsInstance(sqlElementsBulkInstance.getSqlElementsInstance());
					instances.setSqlServerNames(tmp);
					
					restResponse = post(RestMethods.ADD_SQL_INSTANCES.getMethodName(), instances, new TypeReference<ArrayList<SQLInstanceConnectionStatus>>() {});
					// A null response or result from one batch is skipped, so the merged list can
					// hold fewer statuses than names sent.
					if(restResponse != null && restResponse.getResultObject() != null) {
						result.addAll(restResponse.getResultObject());
					}
	
					pointer += instancesInBulk;
					
					// Stops once the pointer reaches the end: with 20 names the pointer is 20
					// after the second batch and nothing remains.
					if(instancesSize <= pointer) {
						break;
					}
					
					// Flags a remainder once all full batches are sent: with 25 names, after the
					// second batch the pointer is 20, 20/10 and 25/10 both equal 2, and 25 exceeds
					// 20, so names 20 to 24 still need a POST.
					if(pointer / instancesInBulk == instancesSize / instancesInBulk && instancesSize > pointer) {
						additionalAction = true;
						break;
					}
				}
				
				// Sends the last partial batch from the pointer to the end; with 11 names this is
				// the single name at index 10.
				if(additionalAction) {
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
				// The original bulk object is sent unchanged and its result returned as is, so
				// this path can return null.
				restResponse = post(RestMethods.ADD_SQL_INSTANCES.getMethodName(), sqlElementsBulkInstance, new TypeReference<ArrayList<SQLInstanceConnectionStatus>>() {});	
				return restResponse.getResultObject();
			}
		
		} catch (RestException x) {
			throw this.getRestException("Messages.exception-occurred-adding-sqlelements-instance", x);
		}
	}
	
	/**
	 * Updates one instance by PUT and treats any status other than 200 as failure.
	 */
	public SQLelementsInstance updateInstance(RestInstanceUpdate sqlElementsInstance) throws RestException {
		try {
			RestResponse<SQLelementsInstance> restResponse = this.put(RestMethods.UPDATE_SQL_INSTANCE.getMethodName(), sqlElementsInstance);
			log.info("sqlElementsInstance toString - " + sqlElementsInstance.toString());
			// This RestException is thrown inside the try, so the catch below wraps it a second
			// time under the same key.
			if (restResponse.getHttpReturnCode() != 200) {
				throw this.getRestException("Messages.exception-occurred-updating-sqlelements-instance", null);
			}
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw this.getRestException("Messages.exception-occurred-updating-sqlelements-instance", x);
		}
	}
	
	/**
	 * Paged, sorted tag list. The empty-tag flag sits between pagesize and columnName: with true,
	 * page 1, size 20, column name and sort false the query is
	 * ?page=1&pagesize=20&addempty=true&columnName=name&sort=false.
	 */
	public List<SQLelementsWeightedTag> getTags(boolean includeEmptyTag, String page, String pageSize, String columnName, boolean sort) throws RestException {
		try {
			String query = includeEmptyTag ? "&addempty=true" : "";
			String queryWithFlag = "?page=" + page + "&pagesize=" + pageSize + query + "&columnName=" + columnName + "&sort=" + sort;
			RestResponse<ArrayList<SQLelementsWeightedTag>> restResponse = this.get(RestMethods.GET_TAGS.getMethodName() + queryWithFlag, new TypeReference<ArrayList<SQLelementsWeightedTag>>() {});
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw this.getRestException("Messages.exception-occurred-getting-sqlelements-tags", x);
		}
	}
	
	/**
	 * Same query shape as getTags, against the explorer's instance tag endpoint.
	 */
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
	
	/**
	 * Same query shape as getTags, against the explorer's database tag endpoint.
	 */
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
	 * Builds its path inline rather than from RestMethods and does not rewrap errors; it throws
	 * its own RestException carrying the status code, or another when the body is missing.
	 */
	public List<SQLelementsWeightedTag> getApplicationInstanceTags(int instanceId) throws RestException {
		RestResponse<ArrayList<SQLelementsWeightedTag>> restResponse = this.get("/Instances/" + instanceId + "/tags", new TypeReference<ArrayList<SQLelementsWeightedTag>>() {});
		List<SQLelementsWeightedTag> result = restResponse.getResultObject();
		
		// The status is checked before the null test, so a response with a parsed body but a code
		// other than 200 still fails with that code.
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
	 * Tags of one instance; getRemovedInstanceTags queries the same endpoint with an extra flag.
	 */
	public List<SQLelementsWeightedTag> getInstanceTags(int instanceId) throws RestException {
		try {
			RestResponse<ArrayList<SQLelementsWeightedTag>> restResponse = this.get(RestMethods.GET_INSTANCE_TAGS.getMethodName() + "?instance_id=" + instanceId, new TypeReference<ArrayList<SQLelementsWeightedTag>>() {});
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw this.getRestException("Messages.exception-occurred-getting-sqlelements-instance-tags", x);
		}
	}
	
	
	/**
	 * Tags linked to a user, selected by user_id in the query.
	 */
	public List<SQLelementsWeightedTag> getUserTags(int userId) throws RestException {
		try {
			RestResponse<ArrayList<SQLelementsWeightedTag>> restResponse = this.get(RestMethods.GET_USER_TAGS.getMethodName() + "?user_id=" + userId, new TypeReference<ArrayList<SQLelementsWeightedTag>>() {});
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw this.getRestException("Messages.exception-occurred-getting-sqlelements-instance-tags", x);
		}
	}
	
	
	/**
	 * Adds ignoreDeletedInstances=false, asking the endpoint not to ignore deleted instances, so
	 * tags of removed instances can appear.
	 */
	public List<SQLelementsWeightedTag> getRemovedInstanceTags(int instanceId) throws RestException {
		try {
			RestResponse<ArrayList<SQLelementsWeightedTag>> restResponse = this.get(RestMethods.GET_INSTANCE_TAGS.getMethodName() + "?instance_id=" + instanceId + "&ignoreDeletedInstances=false", new TypeReference<ArrayList<SQLelementsWeightedTag>>() {});
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw this.getRestException("Messages.exception-occurred-getting-sqlelements-instance-tags", x);
		}
	}
	
	/**
	 * Tags of one database, selected by database_id.
	 */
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
		// Spaces become tildes before getInstancesForTag encodes the name, so a tag my tag is sent
		// as my%7Etag; getInstancesForTag does no tilde swap of its own.
		tag = tag.replace(' ', '~');
		List<SelectedInstance> selectedInstances = getInstancesForTag(tag, false);
		List<Integer> instanceIds = new ArrayList<>();
		// Keeps only the ids, in the order the service returned the instances.
		for (SelectedInstance selectedInstance : selectedInstances) {
			instanceIds.add(selectedInstance.getId());
		}
		return instanceIds;
	}

	/**
	 * Lists instances linked to a tag, passing includeAll as the includeall flag. It raises its
	 * own RestExceptions instead of rewrapping them.
	 */
	public List<SelectedInstance> getInstancesForTag(String tag, boolean includeAll) throws RestException
	{
		String encodedTagName = "";
		try
		{
			// The tag is form-encoded so characters such as & or spaces cannot break the query;
			// UTF-8 is a charset every Java platform must support, so the catch is not expected to
			// run.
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
		// The status is checked before the null test; while the service is flagged unavailable,
		// get returns 400 and this throws with that code.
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
	 * Requests a refresh job for the instance and then reads its overview in a second request.
	 */
	public InstanceOverview getInstanceOverview(int instanceId) throws RestException {
		try {
			// The job POST comes first; if it throws, the overview is not fetched and the error is
			// rewrapped under the overview key.
			this.post(RestMethods.RUN_JOB.getMethodName() + "?instance_id=" + instanceId);
			RestResponse<InstanceOverview> restResponse = this.get(RestMethods.GET_INSTANCE_OVERVIEW.getMethodName() + "?instance_id=" + instanceId, new TypeReference<InstanceOverview>() {});
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw this.getRestException("Messages.exception-occurred-getting-instance-overview", x);
		}
	}
	
	/**
	 * Environment summary, restricted by userId unless the user is an admin or has all-instance
	 * access; this check passes the user's id explicitly rather than using the current-user
	 * shortcut the other methods call.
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
	
	/**
	 * Configuration rows of one instance, selected by instance_id.
	 */
	public List<InstanceConfiguration> getInstanceConfiguration(int instanceId) throws RestException {
		try {
			RestResponse<ArrayList<InstanceConfiguration>> restResponse = this.get(RestMethods.GET_INSTANCE_CONFIGURATIONS.getMethodName() + "?instance_id=" + instanceId, new TypeReference<ArrayList<InstanceConfiguration>>() {});
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw this.getRestException("Messages.exception-occurred-getting-instance-configuration", x);
		}
	}

	/**
	 * Unpaged counterpart of getInstanceDetailsDatabasesSencha for the same instance.
	 */
	public List<InstanceDetailsDatabase> getInstanceDetailsDatabases(int instanceId) throws RestException {
		try {
			RestResponse<ArrayList<InstanceDetailsDatabase>> restResponse = this.get(RestMethods.GET_DATABASES_FOR_SINGLE_INSTANCE_VIEW.getMethodName() + "?instance_id=" + instanceId, new TypeReference<ArrayList<InstanceDetailsDatabase>>() {});
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw this.getRestException("Messages.exception-occurred-getting-instance-databases", x);
		}
	}



	/**
	 * Decommissioned databases of one instance, read from a separate endpoint.
	 */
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
	 * Saves email settings and fails on any status other than 200; the outer catch replaces the
	 * unexpected-code key with the general setting key and keeps the first exception as cause.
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
	 * Asks the service to send a test message with the given settings; status handling and double
	 * wrapping match setEmailConfiguration.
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
	 * Builds the optional instance_id with a trailing & so count can follow directly: instance 5
	 * with count 10 gives ?instance_id=5&count=10, and null gives ?count=10. Unlike the size and
	 * activity queries, no userId is added.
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
	
	/**
	 * Same query shape as getTopDatabasesByGrowth, plus userId at the end for restricted users.
	 */
	public List<Database> getTopDatabasesBySize(Integer instanceId, int count) throws RestException {
		try {
			String instanceIdParameter = "";
			if(instanceId != null) {
				instanceIdParameter = "instance_id=" + instanceId + "&";
			}
			RestResponse<List<Database>> restResponse;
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

	/**
	 * Every database in one response, without paging or user restriction.
	 */
	public List<Database> getAllDatabases() throws RestException {
		try {
			RestResponse<List<Database>> restResponse =  this.get(RestMethods.GET_ALL_DATABASES.getMethodName(), new TypeReference<List<Database>>() {});
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw this.getRestException("Messages.exception-occurred-getting-top-databases-by-size", x);
		}
	}
	
	/**
	 * The paging request travels as the POST body, so the query string stays empty.
	 */
	public DatabasePaging getDatabasesWithPaging(PagingRequest paging) throws RestException {
		try {
			RestResponse<DatabasePaging> restResponse =  this.post(RestMethods.GET_DATABASES_WITH_PAGING.getMethodName(),
					paging, new TypeReference<DatabasePaging>() {});
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw this.getRestException("An exception occurred getting databases with paging.", x);
		}
	}

	 /**
	  * Same transport as getDatabasesWithPaging, with the paging request type used for the
	  * available-databases list.
	  */
	 public DatabasePaging GetAllDatabaseValuesWithPagination(AvailableDBPagingRequest paging) throws RestException {
		try{
			RestResponse<DatabasePaging> restResponse = this.post(RestMethods.GET_ALL_DATABASE_VALUES_WITH_PAGINATION.getMethodName(),
					paging, new TypeReference<DatabasePaging>() {});
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw this.getRestException("An exception occurred getting databases with paging.", x);
		}

	}

	/**
	 * Wraps failures with new RestException(ex) directly, which skips the logging that
	 * getRestException performs.
	 */
	public List<AvailableDatabaseFilters> getAvailableDBFilters() throws RestException
	{
		try {
			String url = RestMethods.GET_AVAILABLE_DATABASE_FILTERS.getMethodName();
			RestResponse<List<AvailableDatabaseFilters>> restResponse = this.get(url, new TypeReference<List<AvailableDatabaseFilters>>() {});
			return restResponse.getResultObject();
		} catch (RestException ex) {
			throw new RestException(ex);
		}
	}

	/**
	 * Databases excluded for one metric, keyed by metric_id; failures are wrapped without logging
	 * as in getAvailableDBFilters.
	 */
	public List<DatabaseInstance> getExcludedDatabases(int metricId) throws RestException{
		try {
			String url = RestMethods.GET_EXCLUDED_DATABASES.getMethodName() + "?metric_id=" + metricId;
			RestResponse<List<DatabaseInstance>> restResponse = this.get(url, new TypeReference<List<DatabaseInstance>>() {});
			return restResponse.getResultObject();
		} catch (RestException ex) {
			throw new RestException(ex);
		}
	}


	/**
	 * Databases carrying a tag, always with includeall=false; spaces become tildes before
	 * encoding, as in the other tag calls.
	 */
	public List<Database> getDatabasesForTag(String tag) throws RestException {
		try {
			tag = tag.replace(' ','~');
			String encodedTagName = "";
			try {
				encodedTagName = URLEncoder.encode(tag, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
			String url = RestMethods.TAGS_DATABASES.getMethodName()+"?tagName="+ encodedTagName+"&includeall=false";
			RestResponse<List<Database>> restResponse = get(url, new TypeReference<List<Database>>(){});
			return restResponse.getResultObject();
		} catch(RestException x) {
			throw getRestException("Messages.exception-occurred-getting-top-databases-by-size", x);
		}
	}

	/**
	 * Optional instance filter and count as in getTopDatabasesByGrowth; restricted users also get
	 * userId appended.
	 */
	public List<Database> getTopDatabasesByActivity(Integer instanceId, int count) throws RestException {
		try {
			String instanceIdParameter = "";

			if (instanceId != null)
				instanceIdParameter = "instance_id=" + instanceId + "&";

			RestResponse<List<Database>> restResponse;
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

	/**
	 * Reads alert subscriptions for one user when userId is given, or without a user filter
	 * otherwise. It never returns null or an empty list: a non-200 code or a null body yields one
	 * default subscription with an empty value, all three flags false and type ALL.
	 */
	public List<UserAlertSubscription> getUserAlertSubscription(Integer userId) throws RestException {
		try {
			String url = RestMethods.GET_SUBSCRIPTIONS.getMethodName();

			if (userId != null)
				url += "?user_id=" + userId;

			RestResponse<List<UserAlertSubscription>> restResponse = get(url, new TypeReference<List<UserAlertSubscription>>() {});

			List<UserAlertSubscription> result = null;

			// Only a 200 body is used; any other code leaves the result null and the default below
			// takes over.
			if (restResponse.getHttpReturnCode() == 200)
				result = restResponse.getResultObject();

			if (result == null) {
				result = new ArrayList<>();
				result.add(new UserAlertSubscription("", false, false, false, InstanceType.ALL));
			}

			return result;
		} catch(RestException x) {
			throw getRestException("Error getting alert subscription for user", x);
		}
	}

	/**
	 * Saves the subscription as a PUT body; errors are rewrapped with a plain-text message.
	 */
	public void setUserAlertSubscription(UserAlertSubscription subscription) throws RestException {
		try {
			put(RestMethods.SET_SUBSCRIPTIONS.getMethodName(), subscription);
		} catch(RestException x) {
			throw getRestException("Error setting alert subscription for user", x);
		}
	}

	/**
	 * A null email returns without any request; otherwise the address goes into the query of a
	 * body-less PUT to the user's path.
	 */
	public void setUserEmailAddress(int userId, String email) throws RestException {
		try {
			if(email == null) {
				return;
			} else {
				put("/Users/" + userId + "?email=" + email);
			}
		} catch(RestException x) {
			throw getRestException("Error setting email address for user", x);
		}
	}

	/**
	 * Without a userId the endpoint is called with no filter and returns addresses for all users
	 * it knows.
	 */
	public List<UserEmails> getUserEmailAddress(Integer userId) throws RestException {
		try {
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

	/**
	 * Distinct owner names sorted case-insensitively by getRestGenericKeyValue; include_disabled
	 * widens the source set to disabled instances.
	 */
	public List<String> getSQLInstanceOwners(boolean includeDisabled) throws RestException {
		String restMethodUrl = RestMethods.SQL_INSTANCE_OWNERS.getMethodName() + "?include_disabled=" + includeDisabled;
		return getRestGenericKeyValue(restMethodUrl, "Messages.exception-occurred-getting-sqlelements-instance-owners");
	}

	/**
	 * Same handling as getSQLInstanceOwners, for locations.
	 */
	public List<String> getSQLInstanceLocations(boolean includeDisabled) throws RestException {
		String restMethodUrl = RestMethods.SQL_INSTANCE_LOCATION.getMethodName() + "?include_disabled=" + includeDisabled;
		return getRestGenericKeyValue(restMethodUrl, "Messages.exception-occurred-validating-sqlelements-instance-locations");
	}

	/**
	 * Minor versions for the instance classes chosen by the flags, with userId for restricted
	 * users. A null body yields an empty list; the flag is spelled include_disabled here but
	 * includeDisabled in the major-version query.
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
			if (restResponse.getResultObject() == null) return returnList;
			returnList = restResponse.getResultObject();
		} catch (RestException e) {
			throw getRestException("Messages.exception-occurred-getting-sqlnovice-instance-versions", e);
		}
		return returnList;
	}

	/**
	 * Major versions are reduced to distinct sorted strings through getRestGenericKeyValue,
	 * whereas minor versions keep their filter objects.
	 */
	public List<String> getSQLInstanceMajorVersions(boolean includeDisabled, boolean includeManaged, boolean includeDiscovered, boolean includeIgnored) throws RestException {
		if(SessionUtil.isAdmin() || SessionUtil.isCurrentUserHasAccessToAllInstances()) {
			return getRestGenericKeyValue(RestMethods.SQL_INSTANCE_MAJOR_VERSION.getMethodName() + "?includeDisabled=" + includeDisabled +
							"&managed=" + includeManaged + "&discovered=" + includeDiscovered + "&ignored=" + includeIgnored,
					"Messages.sqlinventorymanager.exception-occurred-getting-sqlnovice-instance-major-versions");
		} else {
			return getRestGenericKeyValue(RestMethods.SQL_INSTANCE_MAJOR_VERSION.getMethodName() + "?includeDisabled=" + includeDisabled +
							"&managed=" + includeManaged + "&discovered=" + includeDiscovered + "&ignored=" + includeIgnored + "&userId=" + SessionUtil.getCurrentUser().getId(),
					"Messages.sqlinventorymanager.exception-occurred-getting-sqlnovice-instance-major-versions");
		}
	}


	/**
	 * Edition names as plain strings, with no deduplication or sorting.
	 */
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
	 * Turns a key-value list into distinct non-null values sorted by STRING_ASC_COMPARATOR: values
	 * b, A, null and b give A, b. Duplicates are found with exact equals, so a and A are both
	 * kept. A null body gives an empty list.
	 */
	protected List<String> getRestGenericKeyValue(String restMethod, String errorString) throws RestException {
		List<String> returnList = new ArrayList<String>();
		try {
			RestResponse<ArrayList<RestGenericKeyValue>> restResponse = get(restMethod, new TypeReference<ArrayList<RestGenericKeyValue>>() {});
			if (restResponse.getResultObject() == null)
				return returnList;

			for (RestGenericKeyValue tmp : restResponse.getResultObject()) {
				if (tmp.getValue() != null && !returnList.contains(tmp.getValue()))
					returnList.add(tmp.getValue());
			}
		} catch (RestException e) {
			throw getRestException(errorString, e);
		}
		// Sorting after deduplication works on distinct values only; Collections.sort is stable,
		// so strings that differ only in case keep their arrival order.
		Collections.sort(returnList, STRING_ASC_COMPARATOR);
		return returnList;
	}

	/**
	 * Case-insensitive ascending order made by lowercasing both sides; StringUtils.lowerCase
	 * returns null for null and CompareToBuilder places a null before any string.
	 */
	public static final java.util.Comparator<String> STRING_ASC_COMPARATOR = new java.util.Comparator<String>() {
		@Override
		public int compare(String o1, String o2) {
			return new CompareToBuilder().append(StringUtils.lowerCase(o1), StringUtils.lowerCase(o2)).toComparison();
		}
	};

	/**
	 * Aggregated instance results for the filter in one POST, without paging.
	 */
	public AggregateFilteredInstancesContainer getAggregateFilteredInstances(AggregatedFilter aggregatedFilter) throws RestException {
		try {
			RestResponse<AggregateFilteredInstancesContainer> restResponse = post(RestMethods.GET_AGGREGATED_FILTER_INSTANCE.getMethodName(), aggregatedFilter, new TypeReference<AggregateFilteredInstancesContainer>() {});
			return restResponse.getResultObject();
		} catch(RestException x) {
			throw getRestException("Errors.failed-to-query-data", x);
		}
	}

	/**
	 * Paged overload; the arguments come as offset then limit, the reverse of the view methods,
	 * while the query names each value explicitly.
	 */
	public AggregateFilteredInstancesContainer getAggregateFilteredInstances(int offset, int limit, String orderName, String orderType, AggregatedFilter aggregatedFilter) throws RestException {
		try {
			RestResponse<AggregateFilteredInstancesContainer> restResponse = post(RestMethods.GET_AGGREGATED_FILTER_INSTANCE.getMethodName()+"?limit="+limit+"&offset="+offset+"&orderName="+orderName+"&orderType="+orderType, aggregatedFilter, new TypeReference<AggregateFilteredInstancesContainer>() {});
			return restResponse.getResultObject();
		} catch(RestException x) {
			throw getRestException("Errors.failed-to-query-data", x);
		}
	}

	/**
	 * Databases of the filtered instances in one POST, without paging.
	 */
	public FilteredInstanceDatabasesContainer getFilteredInstanceDatabases(AggregatedFilter aggregatedFilter) throws RestException {
		try {
			RestResponse<FilteredInstanceDatabasesContainer> restResponse = post(RestMethods.GET_FILTERED_INSTANCE_DATABASE.getMethodName(), aggregatedFilter, new TypeReference<FilteredInstanceDatabasesContainer>() {});
			return restResponse.getResultObject();
		} catch(RestException x) {
			throw getRestException("Errors.failed-to-query-data", x);
		}
	}

	/**
	 * Paged overload with the same offset-then-limit argument order as
	 * getAggregateFilteredInstances.
	 */
	public FilteredInstanceDatabasesContainer getFilteredInstanceDatabases(int offset, int limit, String orderName, String orderType, AggregatedFilter aggregatedFilter) throws RestException {
		try {
			RestResponse<FilteredInstanceDatabasesContainer> restResponse = post(RestMethods.GET_FILTERED_INSTANCE_DATABASE.getMethodName()+"?limit="+limit+"&offset="+offset+"&orderName="+orderName+"&orderType="+orderType, aggregatedFilter, new TypeReference<FilteredInstanceDatabasesContainer>() {});
			return restResponse.getResultObject();
		} catch(RestException x) {
			throw getRestException("Errors.failed-to-query-data", x);
		}
	}
	
	/**
	 * Filtered instances in one POST, without paging.
	 */
	public FilteredInstancesContainer getFilteredInstances(AggregatedFilter aggregatedFilter) throws RestException {
		try {
			RestResponse<FilteredInstancesContainer> restResponse = post(RestMethods.GET_FILTERED_INSTANCES.getMethodName(),
					aggregatedFilter, new TypeReference<FilteredInstancesContainer>() {});
			return restResponse.getResultObject();
		} catch(RestException x) {
			throw getRestException("Errors.failed-to-query-data", x);
		}
	}
	
	/**
	 * Paged overload; the sort values are appended without encoding.
	 */
	public FilteredInstancesContainer getFilteredInstances(int offset, int limit, String orderName, String orderType, AggregatedFilter aggregatedFilter) throws RestException {
		try {
			RestResponse<FilteredInstancesContainer> restResponse = post(RestMethods.GET_FILTERED_INSTANCES.getMethodName()+"?limit="+limit+"&offset="+offset+"&orderName="+orderName+"&orderType="+orderType,
					aggregatedFilter, new TypeReference<FilteredInstancesContainer>() {});

			return restResponse.getResultObject();
		} catch(RestException x) {
			throw getRestException("Errors.failed-to-query-data", x);
		}
	}

	/**
	 * Availability group databases for the filter in one POST.
	 */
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
			RestResponse<FilteredAoagDatabasesContainer> restResponse = post(RestMethods.GET_FILTERED_AOAG_DATABASES.getMethodName(),
					aggregatedFilter, new TypeReference<FilteredAoagDatabasesContainer>() {});
			return restResponse.getResultObject();
		} catch(RestException x) {
			throw getRestException("Errors.failed-to-query-data", x);
		}
	}
	
	/**
	 * The metric id sent is the enum constant's ordinal, so reordering AlertMetrics constants
	 * changes which metric the service receives. Errors are not rewrapped.
	 */
	public List<AlertMetaData> getAlertMetaData(AlertMetrics metric, boolean includeTemplate) throws RestException {
		StringBuffer url = new StringBuffer(RestMethods.GET_ALERT_META_DATA.getMethodName());
		url.append("?metric_id=").append(metric.ordinal());
		url.append("&template=").append(Boolean.toString(includeTemplate));
		
		RestResponse<List<AlertMetaData>> response = get(url.toString(), new TypeReference<List<AlertMetaData>>() {});
		return response.getResultObject();
	}

	/**
	 * Enables the alert by a body-less PUT with only the ordinal in the query; the response is
	 * ignored.
	 */
	public void setAlertEnabled(AlertMetrics metric) throws RestException {
		StringBuffer url = new StringBuffer(RestMethods.SET_ALERT_ENABLED.getMethodName());
		url.append("?metric_id=").append(metric.ordinal());
		put(url.toString());
	}

	/**
	 * Disables by a body-less PUT with the metric ordinal; the response is ignored.
	 */
	public void setAlertDisabled(AlertMetrics metric) throws RestException {
		StringBuffer url = new StringBuffer(RestMethods.SET_ALERT_DISABLED.getMethodName());
		url.append("?metric_id=").append(metric.ordinal());
		put(url.toString());	
	}

	/**
	 * Thresholds narrowed by instance, database and resource; instanceId and resourceType are
	 * appended as given, so null becomes the text null.
	 */
	public List<AlertThreshold> getAlertThresholds(AlertMetrics metric, String instanceId, int databaseId, int resourceId, String resourceType) throws RestException {
		StringBuffer url = new StringBuffer(RestMethods.GET_ALERT_THRESHOLD.getMethodName());
		url.append("?metric_id=").append(metric.ordinal());
		url.append("&instance_id=").append(instanceId);
		url.append("&database_id=").append(databaseId);
		url.append("&resource_id=").append(resourceId);
		url.append("&resource_type=").append(resourceType);
				
		RestResponse<List<AlertThreshold>> response = get(url.toString(), new TypeReference<List<AlertThreshold>>() {});
		return response.getResultObject();
	}

	/**
	 * Thresholds for a metric alone, selected by its ordinal.
	 */
	public List<AlertThreshold> getAlertThresholds(AlertMetrics metric) throws RestException {
		StringBuffer url = new StringBuffer(RestMethods.GET_ALERT_THRESHOLD.getMethodName());
		url.append("?metric_id=").append(metric.ordinal());
				
		RestResponse<List<AlertThreshold>> response = get(url.toString(), new TypeReference<List<AlertThreshold>>() {});
		return response.getResultObject();
	}
	
	/**
	 * Posts the whole list and returns the list deserialized from the response; errors are not
	 * rewrapped.
	 */
	public List<AlertThreshold> insertUpdateAlertThresholds(List<AlertThreshold> thresholds) throws RestException {
		StringBuffer url = new StringBuffer(RestMethods.ALERTS_INSERT_UPDATE_THRESHOLDS.getMethodName());
				
		RestResponse<List<AlertThreshold>> response = post(url.toString(), thresholds, new TypeReference<List<AlertThreshold>>() {});
		return response.getResultObject();
	}
	
	/**
	 * Deletion also travels as a POST of the threshold objects rather than an HTTP DELETE.
	 */
	public List<AlertThreshold> deleteAlertThresholds(List<AlertThreshold> thresholds) throws RestException {
		StringBuffer url = new StringBuffer(RestMethods.ALERTS_DELETE_THRESHOLDS.getMethodName());
				
		RestResponse<List<AlertThreshold>> response = post(url.toString(), thresholds, new TypeReference<List<AlertThreshold>>() {});
		return response.getResultObject();
	}
	
	/**
	 * Empty POST to the refresh endpoint; nothing is read back.
	 */
	public void refreshAlertThresholds() throws RestException {
		StringBuffer url = new StringBuffer(RestMethods.ALERTS_REFRESH_THRESHOLDS.getMethodName());
		post(url.toString());
	}
	
	/**
	 * Only the ids are sent; an empty recommendation list still produces a PUT of an empty id
	 * list.
	 */
	public void clearAlerts(List<SQLRecommendation> recommendation) throws RestException {
		List<Integer> alertIds = new ArrayList<Integer>();
		for(SQLRecommendation alert : recommendation) {
			alertIds.add(alert.getId());
		}
		put(RestMethods.CLEAR_ALERTS.getMethodName(), alertIds);
	}

	/**
	 * Same id extraction as clearAlerts, sent to the refresh endpoint.
	 */
	public void refreshAlerts(List<SQLRecommendation> alerts) throws RestException {
		List<Integer> alertIds = new ArrayList<Integer>();
		for(SQLRecommendation alert : alerts) {
			alertIds.add(alert.getId());
		}
		put(RestMethods.REFRESH_ALERTS.getMethodName(), alertIds);
	}

	/**
	 * One job request per id in list order; the first failure stops the loop, and jobs already
	 * requested for earlier ids stay requested.
	 */
	public void refreshInstanceInformation(List<Integer> instanceIds) throws RestException {
		try {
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
			// Sent only after the first job request returns, so a failure there keeps this second
			// job from being requested.
			post(RestMethods.RUN_JOB.getMethodName() + "?job=DiscoverInstancesOdbc");
		} catch(RestException x) {
			throw getRestException("Messages.exception-occurred-refreshing-instance-information", x);
		}
	}

	/**
	 * Job names are appended as given, so each must be valid query text; a name containing & would
	 * split the parameter.
	 */
	public void startInstanceDiscoveryJob(List<String> jobs) throws RestException {
		try {
			for(String job : jobs) {
				post(RestMethods.RUN_JOB.getMethodName() + "?job=" + job);
			}
		} catch(RestException ex) {
			throw getRestException("Messages.exception-occurred-discovering-instances", ex);
		}
	}

	/**
	 * The range ids are the POST body of the network scan job, whose name is fixed in the query.
	 */
	public void startIPScanJob(List<Integer> ipRangeIds) throws RestException {
		try {
			post(RestMethods.RUN_JOB.getMethodName() + "?job=DiscoverInstancesNetworkScan", ipRangeIds, null);
		} catch(RestException x) {
			throw getRestException("Messages.exception-occurred-scanning-ip-ranges", x);
		}
	}

	/**
	 * The domain ids are the POST body of the directory scan job.
	 */
	public void startDomainScanJob(List<Integer> domainsIds) throws RestException {
		try {
			post(RestMethods.RUN_JOB.getMethodName() + "?job=DiscoverInstancesActiveDirectory", domainsIds, null);
		} catch(RestException x) {
			throw getRestException("Messages.exception-occurred-scanning-domains", x);
		}
	}

	/**
	 * include_cleared comes first so the optional instance_id can always start with &.
	 */
	public List<SQLInstanceRecommendation> getInstanceRecommendations(Integer instanceId, boolean includeCleared) throws RestException {
		StringBuffer url = new StringBuffer(RestMethods.GET_INSTANCE_RECOMMENDATIONS.getMethodName());
		url.append("?include_cleared=").append(Boolean.toString(includeCleared));
		if(instanceId != null) {
			url.append("&instance_id=").append(instanceId.toString());
		}
		RestResponse<List<SQLInstanceRecommendation>> response = get(url.toString(), new TypeReference<List<SQLInstanceRecommendation>>() {});
		return response.getResultObject();
	}

	/**
	 * Builds the action item query from the required type and the optional instance, metric and
	 * severity. Metric and severity are sent as enum ordinals, so reordering those enums changes
	 * the ids; restricted users get userId appended.
	 */
	public List<SQLRecommendation> getRecommendations(SQLActionItemType type, Integer instanceId, AlertMetrics metric, Alert.Severity severity) throws RestException {
		StringBuffer url = new StringBuffer(RestMethods.GET_RECOMMENDATIONS.getMethodName());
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



	
	/**
	 * get computer details
	 * 
	 * @return {@link ComputerDetails} server Details.
	 * @throws RestException
	 */
	public ComputerDetails getComputerDetails(Integer computerId) throws RestException {

		// computerId must not be null, since toString is called on it before any request is sent.
		try {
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

		// databaseId must not be null for the same reason as in getComputerDetails.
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
			// The comment text is URL-encoded into the query, so a space becomes + and an & cannot
			// split the parameter.
			String newComment = URLEncoder.encode(comments, ENCODING);
			StringBuffer url = new StringBuffer(RestMethods.SET_DATABASE_COMMENTS.getMethodName());
			url.append("?database_id=").append(databaseId.toString()).append("&comments=").append(newComment);
			RestResponse<SQLelementsInstance> restResponse = put(url.toString());
			// A 404 means the database id is unknown and surfaces as InstanceException rather than
			// a RestException.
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
			// The key goes in the query of a body-less PUT, and the license details come back in
			// the response.
			url.append("?license_key=").append(key);
			RestResponse<LicenseDetails> restResponse = put(url.toString(), null, new TypeReference<LicenseDetails>() {
			});
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw getRestException("Messages.exception-occurred-setting-license", x);
		}
	}

	/**
	 * The details are the PUT body and the response holds the updated details.
	 */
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

	/**
	 * Same PUT-and-404 handling as enableOrDisableInstance, for one database.
	 */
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
			// Restricted users get userId so the counts cover only their instances; admins and
			// all-instance users get the unfiltered counts.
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
			// Bulk restore by one POST; no response body is read.
			post(RestMethods.BULK_RESTORE_SQL_INSTANCES.getMethodName(), sqlElementsBulkInstance, null);

		} catch (RestException x) {
			throw getRestException("Messages.exception-occurred-rediscovering-multiple-instances", x);
		}
	}

	
	/**
	 * Central GET. While the service is flagged unavailable it answers a 400 response with a null
	 * result without any request; otherwise it prefixes the path through buildUrl and delegates to
	 * the shared client.
	 */
	public <T> RestResponse<T> get(String methodCallUrl, TypeReference<T> typeReference) throws RestException {
		if (!isServiceAvailable) {
			return new RestResponse<T>(400, null, "");
		}
		methodCallUrl = buildUrl(methodCallUrl);
		return restClient.getProductData(methodCallUrl, typeReference);
	}

	/**
	 * Central POST with the same availability short-circuit as get; a null type reference means
	 * nothing is deserialized.
	 */
	public <T> RestResponse<T> post(String methodCallUrl, Object requestObject,
			TypeReference<T> responseObjectTypeReference) throws RestException {
		if (!isServiceAvailable) {
			return new RestResponse<T>(400, null, "");
		}
		methodCallUrl = buildUrl(methodCallUrl);
		return restClient.postProductData(methodCallUrl, requestObject, responseObjectTypeReference);
	}

	/**
	 * POST with no body and no response type, used for job triggers and actions whose values are
	 * all in the query.
	 */
	private <T> RestResponse<T> post(String methodCallUrl) throws RestException {
		return post(methodCallUrl, null, null);
	}

	/**
	 * PUT without a response type; the three-argument form does the work.
	 */
	public <T> RestResponse<T> put(String methodCallUrl, Object requestObject) throws RestException {
		return put(methodCallUrl, requestObject, null);
	}

	public <T> RestResponse<T> delete(String methodCallUrl) throws RestException {
		return delete(methodCallUrl, null);
	}

	/**
	 * DELETE overloads pass nulls down to the three-argument form.
	 */
	public <T> RestResponse<T> delete(String methodCallUrl, Object requestObject) throws RestException {
		return delete(methodCallUrl, requestObject, null);
	}

	public <T> RestResponse<T> delete(String methodCallUrl, Object requestObject,
			TypeReference<T> responseObjectTypeReference) throws RestException {
		// Unlike get and post, put and delete skip the availability check and always call the
		// service.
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

	private String buildUrl(String methodCallUrl) throws RestException {
		/*
		 * Uses the product in the thread local, falling back to the dashboard product.
		 */
		Product currentProduct = WebUtil.getCurrentProduct();
		if (currentProduct == null && WebUtil.productForDashboard != null) {
			currentProduct = WebUtil.productForDashboard;
		}
		if (currentProduct == null) {
			log.error(String.format("ERROR: Rest Call to %s failed as Current Product is null", methodCallUrl));
			throw new RestException("Current Product is null", new Serializable[0]);
		}
		// A product REST URL R and the path /GetVersion give R/GetVersion; nothing is inserted
		// between them, so paths must start with /.
		return currentProduct.getRestUrl() + methodCallUrl;
	}

	/**
	 * Builds the wrapped exception: logs the message resolved from the key, then the cause's
	 * message, or the exception's own message when there is no cause. The args array is handed to
	 * RestException as a single Serializable element.
	 */
	public RestException getSIMRestException(String i18NString, Exception x, Object... args) {
		log.error(Utility.getMessage(i18NString, args));
		Throwable cause = x != null ? x.getCause() : null;
		if (cause != null) {
			log.error(cause.getMessage());
		} else if (x != null) {
			log.error(x.getMessage());
		}
		return new RestException(x, i18NString, new Serializable[] { args });
	}

	/**
	 * Adapter used by most methods; it passes no message arguments.
	 */
	private RestException getRestException(String exceptionMessage, RestException x) {
		return getSIMRestException(exceptionMessage, x);
	}

	/**
	 * Fetches a list of thresholds.
	 */
	public List<AlertThreshold> getAlertThresholds(AlertMetrics metric, String instanceId, int resourceId,
			String resourceType) throws RestException {
		// This method does not wrap RestException.
		StringBuffer url = new StringBuffer(RestMethods.GET_ALERT_THRESHOLD.getMethodName());
		// Same as the five-argument overload except that no database_id parameter is sent.
		url.append("?metric_id=").append(metric.ordinal());
		url.append("&instance_id=").append(instanceId);
		url.append("&resource_id=").append(resourceId);
		url.append("&resource_type=").append(resourceType);

		RestResponse<List<AlertThreshold>> response = get(url.toString(), new TypeReference<List<AlertThreshold>>() {
		});

		return response.getResultObject();
	}

	/**
	 * Disables the alert for a metric.
	 */
	public void setAlertDisabled(int metricId) throws RestException {
		// Overload for callers that hold the numeric metric id rather than an AlertMetrics
		// constant, so no ordinal is involved.
		StringBuffer url = new StringBuffer(RestMethods.SET_ALERT_DISABLED.getMethodName());
		url.append("?metric_id=").append(metricId);
		put(url.toString());
	}

	/**
	 * Enables the alert for a metric.
	 */
	public void setAlertEnabled(int metricId) throws RestException {
		// Numeric-id counterpart of setAlertEnabled(AlertMetrics).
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
			// For instance 0 with type ALL the first placeholder becomes 0 and the second the
			// type's numeric code, which is how getActiveAlerts() builds its query.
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
		// The threshold object is the PUT body and its id goes in the query.
		url.append("?id=").append(threshold_id);
		try {
			put(url.toString(), threshold);
		} catch (Exception e) {
			log.error("Fail to update Threshold ,got exception: " + e);
			throw e;
		}
	}

	public List<PerformanceMetric> getMetricsForChart(int instanceId, int objectId, int metricId, long startTime,
			long endTime, String bucketSize) throws RestException {
		try {
			// Time bounds are sent as the raw long values and bucketSize is appended as given.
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
		// Uses instance id 0 with type ALL for the query across instances.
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
			// Volumes of one instance, selected by instance_id.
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
		// A null type leaves the instance_type parameter off.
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
			String url = String.format(RestMethods.GET_INSTANCE_DOWN_TIME_SUMMARY.getMethodName(), instanceId);
			// instance_type is added only when a type is given, as the path already holds the
			// instance id.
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
			// A new SimpleDateFormat per call, since that class is not thread-safe; it uses the
			// JVM default time zone, so both bounds are sent as that zone's wall-clock time.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String url = RestMethods.GET_HISTORICAL_ALERTS.getMethodName();
			url += "?start_date=" + URLEncoder.encode(df.format(from), "UTF-8") + "&end_date=" + URLEncoder.encode(df.format(to), "UTF-8");
			// Only the date values are encoded; the path and the '?', '&' and '=' separators stay
			// literal before the path is appended to the product REST URL.
			RestResponse<ArrayList<Alert>> response = get(url,
					new TypeReference<ArrayList<Alert>>() {
					});
			return response.getResultObject();
		} catch (RestException x) {
			throw getRestException("Error", x);
		} catch (UnsupportedEncodingException e) {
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
			// Preferences are read with a POST whose body describes what to read, and come back as
			// key-value pairs.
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
			// The preference object is the PUT body; the response is not read.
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
			// Tag names assigned to the user, selected by userId.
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
		// Replaces the user's tags: the delete runs first and the new set is written after, so if
		// the put fails the user is left with no tags.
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
			// The includeTagInst flag is added only when true, so false leaves the parameter off
			// entirely.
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
			// The hidden-application flag is passed in the query as given.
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
			// The raw map is the POST body and the matching applications come back.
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
			// The updated applications are the POST body; nothing is read back.
			post(RestMethods.UPDATE_INSTANCE_APPLICATIONS.getMethodName(), applications, null);
		} catch (RestException x) {
			throw getRestException("Messages.sqlinventorymanager.exception-occurred-getting-sql-instance-applications", x);
		}
	}
	
	public void saveFavoriteFilter(FavoriteFilter favoriteFilter) throws RestException {
		try {
			// The filter is the POST body; nothing is read back.
			post(RestMethods.SAVE_FAVORITE_FILTER.getMethodName(), favoriteFilter, null);
		} catch (RestException x) {
			throw getRestException("Messages.sqlinventorymanager.save-favorite-filter-exception", x);
		}
	}
	
	public FavoriteFilter getFavoriteFilter(long userId, String filterName) throws RestException {
		try {
			// User 7 and filter Main give /Filter/GetFavorite?userId=7&filterSetName=Main; the
			// name is substituted without encoding.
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
			// A type reference is passed, but the deserialized result is discarded.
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
			// Page and size are sent as the given text under page and pagesize.
			String url = RestMethods.GET_CUSTOM_INVENTORY_FIELDS.getMethodName()+"?page="+page+"&pagesize="+pageSize;
			RestResponse<List<InventoryField>> restResponse = get(url,
					new TypeReference<List<InventoryField>>() {				
			});
			return restResponse.getResultObject();
		} catch (RestException e) {
			throw getRestException("Labels.sqlinventorymanager.exception-occured-getting-custom-inventory-fields", e);
		} 
	}


    public List<InventoryField.CheckPickListValueResponseModel> checkCustomField(InventoryField.CheckPickListValueRequestModel requestModel) throws RestException{
        try {
            // Posts the check request and returns the per-value responses.
            RestResponse<List<InventoryField.CheckPickListValueResponseModel>> restResponse = post(RestMethods.CHECK_CUSTOM_INVENTORY_FIELD.getMethodName(),
                    requestModel, new TypeReference<List<InventoryField.CheckPickListValueResponseModel>>() {});
            return restResponse.getResultObject();
        }
        catch (RestException e){
            throw getRestException("Labels.sqlinventorymanager.exception-occured-checking-custom-inventory-field", e);
        }
    }

    public void updateCustomFieldValue(List<InventoryField.UpdatePickListValueModel> model) throws RestException{
        try {
            // The list of pick-list changes is the POST body; nothing is read back.
            post(RestMethods.UPDATE_CUSTOM_INVENTORY_FIELD_VALUE.getMethodName(), model, null);
        }
        catch (RestException e){
            throw getRestException("Labels.sqlinventorymanager.exception-occured-updating-custom-inventory-field-value", e);
        }
    }

    public InventoryField getCustomInventoryFieldByName(String name) throws RestException, UnsupportedEncodingException {
        try {
            // Only the name value is encoded, so the path and separators stay literal.
            String url = RestMethods.GET_CUSTOM_INVENTORY_FIELD_BY_NAME.getMethodName() + "?name=" + URLEncoder.encode(name, "UTF-8");
            RestResponse<InventoryField> restResponse = get(url, new TypeReference<InventoryField>(){});
            return restResponse.getResultObject();
        }
        catch (RestException e){
            throw getRestException("Labels.sqlinventorymanager.exception-occured-getting-custom-inventory-field-by-name", e);
        } catch (UnsupportedEncodingException e) {
            // Rethrown unchanged so it reaches the caller as an encoding error rather than a
            // RestException.
            throw e;
        }
    }

    public void removeCustomFields(List<Integer> ids) throws RestException{
        try {
            // Removal is a POST of the id list rather than an HTTP DELETE.
            post(RestMethods.REMOVE_CUSTOM_INVENTORY_FIELDS.getMethodName(), ids, null);
        }
        catch (RestException e){
            throw getRestException("Labels.sqlinventorymanager.exception-occured-removing-custom-inventory-fields", e);
        }
    }

    public void updateDatabaseCustomField(InventoryField.UpdateCustomLevelInventoryFieldValueModel model) throws RestException {
        try{
            // The database-level value model is the POST body; the instance and server variants
            // below send the same model type to their own endpoints.
            post(RestMethods.UPDATE_DATABASE_CUSTOM_FIELD_VALUE.getMethodName(), model, null);
        }
        catch (RestException e){
            throw getRestException("Labels.sqlinventorymanager.exception-occured-editing-database-custom-field-value", e);
        }
    }

    public void updateServerCustomField(InventoryField.UpdateCustomLevelInventoryFieldValueModel model) throws RestException {
        try{
            post(RestMethods.UPDATE_SERVER_CUSTOM_FIELD_VALUE.getMethodName(), model, null);
        }
        catch (RestException e){
            throw getRestException("Labels.sqlinventorymanager.exception-occured-editing-server-custom-field-value", e);
        }
    }

    public void updateInstanceCustomField(InventoryField.UpdateCustomLevelInventoryFieldValueModel model) throws RestException {
        try{
            post(RestMethods.UPDATE_INSTANCE_CUSTOM_FIELD_VALUE.getMethodName(), model, null);
        }
        catch (RestException e){
            throw getRestException("Labels.sqlinventorymanager.exception-occured-editing-inctance-custom-field-value", e);
        }
    }

    public void setInstancesDecomissioned(List<Map<String, Object>> requestMap) throws RestException {
        try {
            // Each map in the list is one entry, and all entries are posted together in one
            // request.
            post(RestMethods.SET_INSTANCES_DECOMISSIONED.getMethodName(), requestMap, null);
        } catch (RestException x){
            throw getRestException("Messages.sqlinventorymanager.exception-occurred-decommission-instance", x);
        }
    }

    public void setDatabaseDecomissioned(List<Map<String, Object>> requestMap) throws RestException {
        try {
            post(RestMethods.SET_DATABASES_DECOMISSIONED.getMethodName(), requestMap, null);
        } catch (RestException x){
            throw getRestException("Messages.sqlinventorymanager.exception-occurred-decommission-database", x);
        }
    }

    public List<SearchResponseModel> searchByInstanceOrDatabaseName(String name) throws RestException, UnsupportedEncodingException {
        try{
            // Encoded so search text with spaces or & stays one parameter; restricted users get
            // userId appended after it.
            String encodedPredicate = URLEncoder.encode(name, "UTF-8");

            String url = RestMethods.SEARCH_BY_INSTANCE_OR_DATABASE_NAME.getMethodName() + "?predicate=" + encodedPredicate;
            RestResponse<List<SearchResponseModel>> restResponse = null;
            if(SessionUtil.isAdmin() || SessionUtil.isCurrentUserHasAccessToAllInstances()) {
                restResponse = get(url, new TypeReference<List<SearchResponseModel>>(){});
            } else {
                restResponse = get(url + "&userId=" + SessionUtil.getCurrentUser().getId(), new TypeReference<List<SearchResponseModel>>(){});
            }
            return restResponse.getResultObject();
        }
        catch (RestException e){
            throw getRestException("Labels.sqlinventorymanager.exception-occured-until-searching", e);
        } catch (UnsupportedEncodingException e) {
            throw  e;
        }
    }

    public InventoryField getCustomInventoryFieldById(Integer id) throws RestException, UnsupportedEncodingException {
        try {
            // The field id is appended without encoding; the declared encoding exception is never
            // thrown here.
            String url = RestMethods.GET_CUSTOM_INVENTORY_FIELD_BY_ID.getMethodName() + "?fieldId=" + id;
            RestResponse<InventoryField> restResponse = get(url, new TypeReference<InventoryField>(){});
            return restResponse.getResultObject();
        }
        catch (RestException e){
            throw getRestException("Labels.sqlinventorymanager.exception-occured-getting-custom-inventory-field-by-id", e);
        }
    }

    public List<DiscoveryCredential> getDiscoveryCredentials(CredentialsRequest credentialsRequest) throws RestException {
        try {
            // Credentials are read with a POST so the request object can travel as the body.
            RestResponse<List<DiscoveryCredential>> restResponse = post(RestMethods.GET_DISCOVERY_CREDENTIALS.getMethodName(), credentialsRequest, new TypeReference<List<DiscoveryCredential>>() {});
            return restResponse.getResultObject();
        }
        catch (RestException e){
            throw getRestException("Labels.sqlinventorymanager.exception-occured-getting-discovery-credentials", e);
        }
    }

    public void updateDiscoveryCredentials(List<DiscoveryCredential> discoveryCredentials) throws RestException{
        try{
            post(RestMethods.UPDATE_DISCOVERY_CREDENTIALS.getMethodName(), discoveryCredentials, null);
        }
        catch (RestException e){
            throw getRestException("Labels.sqlinventorymanager.exception-occured-updeting-discovery-credentials", e);
        }
    }

    public void removeDiscoveryCredentials(List<Integer> ids) throws RestException{
        try{
            // Uses an HTTP DELETE with the id list as body, unlike discovery ranges and domains,
            // which are deleted by PUT.
            delete(RestMethods.REMOVE_DISCOVERY_CREDENTIALS.getMethodName(), ids, null);
        }
        catch (RestException e){
            throw getRestException("Labels.sqlinventorymanager.exception-occured-removing-discovery-credentials", e);
        }
    }

    public LicenseInfoDetails getLicenseInfoDetails(int instanceId) throws RestException{
        try {
            // License info of one instance, selected by instanceId.
            RestResponse<LicenseInfoDetails> restResponse =
                    get(RestMethods.GET_LICENSE_INFO_DETAILS.getMethodName() + "?instanceId=" + instanceId, new TypeReference<LicenseInfoDetails>() {
                    });
            return restResponse.getResultObject();
        }
        catch (RestException  exception){
            throw getRestException("Messages.sqlinventorymanager.exception-occurred-getting-computer-details", exception);
        }
    }

    public LicenseInfoDetails updateLicenseInfoDetails(LicenseInfoDetails licenseInfoDetails) throws RestException{
        try {
            // The details are the PUT body; the result is whatever the client deserializes, as no
            // type reference is passed.
            RestResponse<LicenseInfoDetails> restResponse =
                    put(RestMethods.UPDATE_LICENSE_INFO_DETAILS.getMethodName(), licenseInfoDetails);
            return restResponse.getResultObject();
        }
        catch (RestException  exception){
            throw getRestException("Messages.sqlinventorymanager.exception-occurred-updating-computer-details", exception);
        }
    }

    public List<LicenseInfoDetails> updateLicensesInfoDetails(List<LicenseInfoDetails> licensesInfoDetails) throws RestException {
        try {
            // Batch form: the list is the PUT body and no type reference is passed for the
            // response.
            RestResponse<List<LicenseInfoDetails>> restResponse =
                    put(RestMethods.UPDATE_LICENSES_INFO_DETAILS.getMethodName(), licensesInfoDetails);
            return restResponse.getResultObject();
        }
        catch (RestException  exception){
            throw getRestException("Messages.sqlinventorymanager.exception-occurred-updating-computer-details", exception);
        }
    }

    public CoreFactorTableDialog.CoreFactorsView getCoreFactorTableView(String page, String pageSize) throws RestException{
        try {
            // Page and size go into the query as the given text.
            String url = RestMethods.GET_CORE_FACTORS_VIEW.getMethodName() +"?page=" + page + "&pagesize=" + pageSize;
            RestResponse<CoreFactorTableDialog.CoreFactorsView> restResponse =
                    get(url, new TypeReference<CoreFactorTableDialog.CoreFactorsView>() {
                    });
            return restResponse.getResultObject();
        }
        catch (RestException exception){
            throw getRestException("Labels.sqlinventorymanager.exception-while-getting-core-factors", exception);
        }
    }

    public InstanceUserData getInstanceUserRoles(String instanceName, String dns,  String page, String pageSize) throws RestException {
        try{
            // Only the instance name is encoded; if the never-expected encoding failure occurred,
            // the raw name would be used.
            instanceName = URLEncoder.encode(instanceName, "UTF-8");
        } catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }

        try {
            // dns and the paging values are appended as given, without encoding.
            String url = RestMethods.GET_INSTANCE_USER_ROLES.getMethodName() + "?instance_name="
                    + instanceName
                    + "&dns=" + dns + "&page=" + page + "&pagesize=" + pageSize;
            RestResponse<InstanceUserData> restResponse =
                    get(url,
                            new TypeReference<InstanceUserData>() {});
            return restResponse.getResultObject();
        }
        catch (RestException  exception){
            throw getRestException("Labels.sqlinventorymanager.exception-while-getting-instance-user-roles", exception);
        }
    }

    public DatabaseUserRoles getDatabaseUserRoles(String databaseName, String instanceName, String dns,  String page, String pageSize) throws RestException {
        try{
            // Both names are encoded before use, with the same fallback as getInstanceUserRoles.
            instanceName = URLEncoder.encode(instanceName, "UTF-8");
            databaseName = URLEncoder.encode(databaseName, "UTF-8");
        } catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }

        try {
            String url = RestMethods.GET_DATABASE_USER_ROLES.getMethodName() + "?database_name="
                    + databaseName + "&instance_name=" +instanceName + "&dns=" + dns + "&page=" + page + "&pagesize=" + pageSize;
            RestResponse<DatabaseUserRoles> restResponse =
                    get(url, new TypeReference<DatabaseUserRoles>() {});
            return restResponse.getResultObject();
        }
        catch (RestException  exception){
            throw getRestException("Labels.sqlinventorymanager.exception-while-getting-instance-user-roles", exception);
        }
    }

    public CoreFactorOverrideTableDialog.CoreFactorOverrideTableModel getCoreFactorOverrideTableModel()  throws RestException{
        try {
            // Reads the override table model in one GET.
            RestResponse<CoreFactorOverrideTableDialog.CoreFactorOverrideTableModel> restResponse =
                    get(RestMethods.GET_CORE_FACTOR_OVERRIDES.getMethodName(), new TypeReference<CoreFactorOverrideTableDialog.CoreFactorOverrideTableModel>() {});
            return restResponse.getResultObject();
        }
        catch (RestException  exception){
            throw getRestException("Messages.sqlinventorymanager.exception-while-getting-core-factor-overrides", exception);
        }
    }

    public List<CoreFactor> getCoreFactorUpdates()  throws RestException{
        try {
            // Reads pending core factor updates in one GET.
            RestResponse<List<CoreFactor>> restResponse =
                    get(RestMethods.GET_CORE_FACTORS_UPDATES.getMethodName(), new TypeReference<List<CoreFactor>>() {});
            return restResponse.getResultObject();
        }
        catch (RestException  exception){
            throw getRestException("Messages.sqlinventorymanager.exception-while-getting-core-factor-overrides", exception);
        }
    }

    public void applyCoreFactorUpdates() throws RestException{
        try {
            // Body-less PUT; the response is not inspected.
            put(RestMethods.APPLY_CORE_FACTORS_UPDATES.getMethodName());
        }
        catch (RestException  exception){
            throw getRestException("Messages.sqlinventorymanager.exception-while-getting-core-factor-overrides", exception);
        }
    }

    public void updateCoreFactorOverrides(List<CoreFactorOverride> cfoToUpdate) throws RestException {
        try {
            // The override list is the PUT body; the response is not read.
            put(RestMethods.UPDATE_CORE_FACTOR_OVERRIDES.getMethodName(), cfoToUpdate);
        }
        catch (RestException  exception){
            throw getRestException("Messages.sqlinventorymanager.exception-while-getting-core-factor-overrides", exception);
        }
    }

    public List<SqlServerVersion> getAvailablePatches() throws RestException {
        try {
            // Reads the available patch list.
            RestResponse<List<SqlServerVersion>> restResponse = get(RestMethods.GET_AVAILABLE_PATCHES.getMethodName(), new TypeReference<List<SqlServerVersion>>() {});
            return restResponse.getResultObject();
        } catch (RestException exception) {
            throw getRestException("Labels.sql-im.exception-occurred-while-getting-available-patches", exception);
        }
    }

    public List<InstanceViewInstance> getPatchesView(AggregatedFilter patchFilter) throws RestException {
        // A null filter is replaced by an empty map, so the body is an empty JSON object rather
        // than null.
        Object filter = (patchFilter == null) ? new HashMap<>() : patchFilter;
        try {
            RestResponse<List<InstanceViewInstance>> restResponse = post(RestMethods.GET_PATCHES_VIEW.getMethodName(),
                    filter, new TypeReference<List<InstanceViewInstance>>() {});
            return restResponse.getResultObject();
        } catch (RestException exception) {
            throw getRestException("Labels.sql-im.exception-occurred-while-getting-available-patches-view", exception);
        }
    }

    public List<InstanceViewInstance> getPatchesView(int limit, int offset, String orderName, String orderType, AggregatedFilter patchFilter) throws RestException {
        if(patchFilter == null){
            patchFilter = new AggregatedFilter();
        }
        // The paging values go into the filter object, not the query, and stay set on the caller's
        // filter after return.
        patchFilter.setOffset(offset);
        patchFilter.setLimit(limit);
        patchFilter.setOrder(orderName);
        patchFilter.setOrderType(orderType);
        try {
            RestResponse<List<InstanceViewInstance>> restResponse = post(RestMethods.GET_PATCHES_VIEW.getMethodName(),
                    patchFilter, new TypeReference<List<InstanceViewInstance>>() {});
            return restResponse.getResultObject();
        } catch (RestException exception) {
            throw getRestException("Labels.sql-im.exception-occurred-while-getting-available-patches-view", exception);
        }
    }

    public String getPatchListLastUpdateDate() throws RestException {
        try {
            // The date comes back as a string in whatever form the service sends.
            RestResponse<String> restResponse = get(RestMethods.GET_PATCH_LIST_LAST_UPDATE_DATE.getMethodName(), new TypeReference<String>() {});
            return restResponse.getResultObject();
        } catch (RestException exception){
            throw getRestException("Labels.sql-im.exception-occurred-while-getting-the-last-update date", exception);
        }
    }

    public CheckBuildListResponse forceUpdatePatchesList() throws RestException {
        try {
            // POST with no body but with a response type, so the check result is returned.
            RestResponse<CheckBuildListResponse> restResponse = post(RestMethods.FORCE_UPDATE_PATCHES_LIST.getMethodName(), null, new TypeReference<CheckBuildListResponse>() {});
            return restResponse.getResultObject();
        } catch (RestException exception){
            throw getRestException("Labels.sql-im.exception-occurred-while-update-patches-list", exception);
        }
    }

    /**
     * Logs a fixed line and then the path before the first ?. A URL without a query logs only the
     * fixed line: /a/b?x=1 logs /a/b, while /a/b alone adds nothing.
     */
    private static void logAPICall(String encodedMethodCallUrl)
    {
        try {
            log.info("Making an HTTP call from SIM to ");
            if (encodedMethodCallUrl != null && encodedMethodCallUrl.length() > 0) {
                String[] splitContents = encodedMethodCallUrl.split("[?]", 2);
                if (splitContents.length > 1) {
                    log.info(splitContents[0]);
                }
            }
        } catch (Exception exception) {
            // Logging failures are contained here so they cannot fail the request.
            log.error("Error while logging API call");
        }
    }

    /**
     * Sends raw bytes as an octet-stream POST using its own DefaultHttpClient, applying the shared
     * client's user token or else the service token as authorization, then maps the status to a
     * RestResponse or an exception.
     */
    protected <T> RestResponse<T> sendRawData(String serviceBaseUrl, HttpPost httpRequest, String methodCallUrl, byte[] requestObject, TypeReference<T> responseObjectTypeReference) throws RestException {
        try {
            String encodedMethodCallUrl = methodCallUrl;
            // URLEncoder writes spaces as +, which this turns into %20 across the whole path: a
            // name my file.csv encoded as my+file.csv is sent as my%20file.csv. A literal plus was
            // already encoded as %2B and is unaffected.
            encodedMethodCallUrl = encodedMethodCallUrl.replace("+","%20");

            logAPICall(encodedMethodCallUrl);
            URI uri = new URI(serviceBaseUrl + encodedMethodCallUrl);
            DefaultHttpClient httpclient = new DefaultHttpClient();


            // A path that already starts with http is used as the full URI; otherwise
            // serviceBaseUrl is put in front, as in the URI built above.
            if (encodedMethodCallUrl.startsWith("http")) {
                httpRequest.setURI(new URI(encodedMethodCallUrl));
            }
            else {
                httpRequest.setURI(uri);
            }

            Credentials credentials;
            // The user token is preferred; the service token is used only when no user token is
            // set.
            if ((credentials = restClient.getUserToken()) == null) {
                credentials = CoreRestClient.getServiceToken();
            }
            if (credentials != null) {
                if (credentials instanceof ICSTokenCredentials) {
                    // Token credentials put the raw token in the Authorization header.
                    httpRequest.addHeader(new BasicHeader("Authorization", ((ICSTokenCredentials) credentials).getToken()));
                }
                else {
                    URI getUri = httpRequest.getURI();
                    AuthScope scope = new AuthScope(getUri.getHost(), getUri.getPort());
                    // Other credentials get a header built by GlobalUtil and are also registered
                    // with this client for the request's host and port.
                    httpRequest.addHeader("Authorization", GlobalUtil.CredentialsToAuthHeader(credentials));
                    httpclient.getCredentialsProvider().setCredentials(scope, credentials);
                }
            }

            httpRequest.setEntity(new ByteArrayEntity(requestObject));
            httpRequest.setHeader("Content-Type", "application/octet-stream");
            HttpResponse response = httpclient.execute(httpRequest);
            int httpReturnCode = response.getStatusLine().getStatusCode();
            String httpReturnMessage = response.getStatusLine().getReasonPhrase();
            log.debug("Status code:   " + httpReturnCode);

            // on 200, 409 or 404 the response body is deserialized into the Java object
            if (httpReturnCode == 200 || httpReturnCode == 409 || httpReturnCode == 404) {
                T returnObject = null;
                // Without a type reference the body is not read and the result stays null.
                if (responseObjectTypeReference != null) {
                    InputStream is = cache(methodCallUrl, response.getEntity());
                    returnObject = JSONHelper.deserializeFromJson(is, responseObjectTypeReference);
                }

                return new RestResponse<>(httpReturnCode, returnObject, httpReturnMessage);
            }
            else if (httpReturnCode == 400) {
                // A 400 returns a response with a null result instead of throwing.
                return new RestResponse<>(httpReturnCode, null, httpReturnMessage);
            }
            else if (httpReturnCode == 403) {
                // CredentialsExpiredException is a runtime exception outside the catch list, so it
                // reaches the caller unwrapped.
                throw new CredentialsExpiredException("Token expired.");
            }
            else if (httpReturnCode == 500) {
                // The fault body is parsed and thrown as a RestException; being inside the try, it
                // is caught below and wrapped once more with the URI.
                RestFault restFault = JSONHelper.deserializeFromJson(response.getEntity().getContent(), new TypeReference<RestFault>() {
                });
                throw restClient.getRestException("Messages.cwf-returned-internal-server-error", new Object[]{restFault});
            }
            else {
                throw restClient.getRestException("Messages.rest-api-returned-with-unexpected-return-code", new Object[]{Integer.valueOf(httpReturnCode)});
            }
        }
        catch (RestException | IOException | URISyntaxException x) {
            // IO and URI errors and the RestExceptions thrown above are wrapped with the request
            // URI as the message argument.
            throw restClient.getRestException("Messages.exception-occurred-during-rest-api-call", x, new Object[]{httpRequest.getURI()});
        }
    }

    private String getRestLogFileName(String url) {
        // Turns a path into a file name: /Instances/GetEditions gives
        // rest-cache/-Instances-GetEditions.json.
        return "rest-cache/" + url.replace('/', '-') + ".json";
    }


	// Returns the entity content directly; no response is cached.
	private InputStream cache(String methodCallUrl, HttpEntity entity) throws IOException {
		return entity.getContent();
	}

	/**
	 * Null stays null, which concatenation then writes as the text null; a b&c becomes a+b%26c.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Uploads CSV bytes through sendRawData with the core service host as base, after buildUrl has
	 * put the product REST URL in front of the path, and returns the string the service sends
	 * back.
	 */
	public String uploadSqlInstancesCsv(byte[] file, String fileType) throws RestException {
		try {
			RestResponse<String> restResponse = sendRawData(restClient.getCoreServiceHost(), new HttpPost(),
					buildUrl(RestMethods.UPLOAD_SQL_INSTANCES_CSV.getMethodName()+"?fileType="+encodeParam(fileType)), file, new TypeReference<String>() {
					});
			return restResponse.getResultObject();
		} catch (RestException x) {
			throw getRestException("Labels.sqlinventorymanager.exception-while-upload-csv-file", x);
		}
	}
	
	public UploadInstancesResponse uploadSqlInstancesCsvStatus(String uuid) throws RestException {
		try{
			// The upload id is encoded into the guid parameter.
			RestResponse<UploadInstancesResponse> restResponse=get(RestMethods.UPLOAD_SQL_INSTANCES_CSV_STATUS.getMethodName()+"?guid="+encodeParam(uuid), new TypeReference<UploadInstancesResponse>() {			});
			return restResponse.getResultObject();
		}catch(RestException exception){
			throw getRestException("Labels.sqlinventorymanager.exception-while-getting-csv-status", exception);
		}
	}
	
	// Forces the upload identified by the given uuid
	public void uploadSqlInstancesCsvForce(String uuid) throws RestException{
		try{
			// The id string itself is the POST body.
			post(RestMethods.UPLOAD_SQL_INSTANCES_CSV_FORCE.getMethodName(), uuid, null);
		}catch(RestException exception){
			throw getRestException("Labels.sql-im.exception-occurred-while-call-csv-force-method", exception);
		}
	}
	
	// Returns the services matching the aggregated filter
	public List<InstanceViewInstance> getServices(AggregatedFilter aggregatedFilter) throws RestException {
		try {
			// The filter is the POST body and no paging values are sent.
			RestResponse<List<InstanceViewInstance>> restResponse = post(RestMethods.GET_SERVICES.getMethodName(),aggregatedFilter, new TypeReference<List<InstanceViewInstance>>() {});
			return restResponse.getResultObject();
		} catch (RestException exception) {
			throw getRestException("Labels.sql-im.exception-occurred-while-getting-bi-services", exception);
		}
	}
	
	// Returns one page of the services matching the aggregated filter
		public List<InstanceViewInstance> getServices(int limit, int offset, String orderName, String orderType,  AggregatedFilter patchFilter) throws RestException {
			try {
				// Paging goes in the query and both sort values are encoded.
				RestResponse<List<InstanceViewInstance>> restResponse = post(RestMethods.GET_SERVICES.getMethodName()+"?limit="+limit+"&offset="+offset+"&orderName="+encodeParam(orderName)+"&orderType="+encodeParam(orderType),patchFilter, new TypeReference<List<InstanceViewInstance>>() {});
				return restResponse.getResultObject();
			} catch (RestException exception) {
				throw getRestException("Labels.sql-im.exception-occurred-while-getting-bi-services", exception);
			}
		}
	
	public BiServicesFilterData getServiceFilters() throws RestException {
		try {
			// Reads the filter options for the services list.
			RestResponse<BiServicesFilterData> restResponse = get(RestMethods.GET_SERVICE_FILTERS.getMethodName(),
					new TypeReference<BiServicesFilterData>() {});
			return restResponse.getResultObject();
		} catch (RestException exception) {
			throw getRestException("Labels.sql-im.exception-occurred-while-getting-bi-service-filters", exception);
		}
	}
	

	/**
	 * Sets the instances of a tag by PUT; like the other tag calls it swaps spaces for tildes
	 * before encoding, and it checks for 200 itself instead of wrapping.
	 */
	public void setTagInstances(String tag, SetInstances data) throws RestException  {
		tag = tag.replace(' ', '~'); 
		String encodedTagName="";
		try {
			encodedTagName = URLEncoder.encode(tag, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		String url = RestMethods.TAGS_INSTANCES.getMethodName()+"?tagName="+encodedTagName;
		RestResponse<Object> response = put(url, data, new TypeReference<Object>() {});
		if (response.getHttpReturnCode() != 200) {
			throw new RestException("Labels.server-returned-x",response.getHttpReturnCode());
		}
	}

	/**
	 * Same handling as setTagInstances, for the databases of a tag.
	 */
	public void setTagDatabases(String tag, SetInstances data) throws RestException  {
		tag = tag.replace(' ', '~'); 
		String encodedTagName="";
		try {
			encodedTagName = URLEncoder.encode(tag, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		String url = RestMethods.TAGS_DATABASES.getMethodName()+"?tagName="+encodedTagName;
		RestResponse<Object> response = put(url, data, new TypeReference<Object>() {});
		if (response.getHttpReturnCode() != 200) {
			throw new RestException("Labels.server-returned-x",response.getHttpReturnCode());
		}
	}

	/**
	 * Databases for a tag as selection rows; the status is checked before the null test, as in
	 * getInstancesForTag.
	 */
	public List<SelectedDatabase> getDatabasesForTag(String tag, boolean includeAll) throws RestException {
		List<SelectedDatabase> result = null;
		tag = tag.replace(' ', '~'); 
		String encodedTagName="";
		try {
			encodedTagName = URLEncoder.encode(tag, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		String url = RestMethods.TAGS_DATABASES.getMethodName()+"?tagName="+encodedTagName+"&includeall="+String.valueOf(includeAll);
		RestResponse<ArrayList<SelectedDatabase>> response = get(url,new TypeReference<ArrayList<SelectedDatabase>>() {});
		result = response.getResultObject();			

		if (response.getHttpReturnCode() != 200) {
			throw new RestException("Labels.server-returned-x", response.getHttpReturnCode());
		} else if (result == null) {
			throw new RestException("Labels.server-did-not-receive-valid-response-object");
		}else{
			return result;
		}
	}

	/**
	 * Fetches the tag's instances twice, first with the caller's includeAll and then with
	 * includeall=false, and marks each first-list row whose name also appears in the second list
	 * as selected.
	 */
	public List<SelectedInstance> getInstancesWithSelecteForTag(String tag, boolean includeAll) throws RestException {
		tag = tag.replace(' ', '~'); 
		String encodedTagName="";
		try {
			encodedTagName = URLEncoder.encode(tag, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		String url = RestMethods.TAGS_INSTANCES.getMethodName()+"?tagName="+encodedTagName+"&includeall="+String.valueOf(includeAll);
		RestResponse<ArrayList<SelectedInstance>> response = get(url,new TypeReference<ArrayList<SelectedInstance>>() {});

		includeAll=false;
		String url2 = RestMethods.TAGS_INSTANCES.getMethodName()+"?tagName="+encodedTagName+"&includeall="+String.valueOf(includeAll);
		RestResponse<ArrayList<SelectedInstance>> responseForSelectedInstances = get(url2,new TypeReference<ArrayList<SelectedInstance>>() {});

		List<SelectedInstance> result = response.getResultObject();
		List<SelectedInstance> resultForSelectedInstances = responseForSelectedInstances.getResultObject();
		// Names are compared with equals, so matching is case-sensitive: rows A, B, C with a
		// second list holding B leave only B selected. The nested loops cost the first size times
		// the second.
		for(int i=0;i<result.size();i++){
			for(int j=0;j<resultForSelectedInstances.size();j++){
				if(resultForSelectedInstances.get(j).getName().equals(result.get(i).getName())){
					result.get(i).setSelected(true);
				}
			}
		}

		if (response.getHttpReturnCode() != 200) {
			throw new RestException("Labels.server-returned-x", response.getHttpReturnCode());
		}else if (result == null) {
			throw new RestException("Labels.server-did-not-receive-valid-response-object");
		}else{
			return result;
		}			
	}

	/**
	 * Single fetch of a tag's instances with no selection marking.
	 */
	public List<SelectedInstance> getInstancesTag(String tag, boolean includeAll) throws RestException {
		tag = tag.replace(' ', '~'); 
		String encodedTagName="";
		try {
			encodedTagName = URLEncoder.encode(tag, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		String url = RestMethods.TAGS_INSTANCES.getMethodName()+"?tagName="+encodedTagName+"&includeall="+String.valueOf(includeAll);
		RestResponse<ArrayList<SelectedInstance>> response = get(url,new TypeReference<ArrayList<SelectedInstance>>() {});

		List<SelectedInstance> result = response.getResultObject();
		if (response.getHttpReturnCode() != 200) {
			throw new RestException("Labels.server-returned-x", response.getHttpReturnCode());
		}else if (result == null) {
			throw new RestException("Labels.server-did-not-receive-valid-response-object");
		}else{
			return result;
		}			
	}

	/**
	 * Renames a tag by PUT; both names get the tilde swap and encoding, and any status other than
	 * 200 fails.
	 */
	public void renameTag(String tagName, String newTagName) throws RestException  {
		tagName = tagName.replace(' ', '~'); 
		newTagName = newTagName.replace(' ', '~'); 

		String encodedTagName="";
		String encodedNewTagName="";
		try {
			encodedTagName = URLEncoder.encode(tagName, "UTF-8");
			encodedNewTagName = URLEncoder.encode(newTagName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		String url = RestMethods.TAGS_RENAME.getMethodName()+"?tagname="+encodedTagName+"&newname="+encodedNewTagName;
		RestResponse<Object> response = put(url, new TypeReference<Object>() {});
		if (response.getHttpReturnCode() != 200) {
			throw new RestException("Labels.server-returned-x",response.getHttpReturnCode());
		}
	}
	
	public String getInstallLocation() throws RestException {
		try {
			// Reads the install location as a string.
			RestResponse<String> restResponse = get(RestMethods.GET_INSTALL_LOCATION.getMethodName(),
					new TypeReference<String>(){});
			return restResponse.getResultObject();
		} catch(RestException x) {
			throw getRestException("Messages.sqlinventorymanager.exception-occurred-getting-application-info-service-details", x);
		}
	}
	
	/**
	 * Tests connectivity to a virtualization host and returns the service's boolean. With isVM the
	 * vSphere endpoint gets the whole user name; otherwise the Hyper-V endpoint gets domain and
	 * user split apart.
	 */
	public boolean getConnectVirtualConfig(String address,String userName,String password,boolean isVM) throws RestException, UnsupportedEncodingException {
		try {
			String url="";
			if(isVM){
			url = RestMethods.GET_CONNECTED_VIRTUAL_MACHINE_CONFIG_FOR_VSPHERE.getMethodName()+"?server_address="+encodeParam(address)+"&user_name_login="+URLEncoder.encode(userName, "UTF-8")+"&password_login="+URLEncoder.encode(password, "UTF-8");
			}else{
				String domainName="";
				String user="";
				// Splitting on any character outside letters, digits, dot and hyphen tells a
				// qualified name from a bare one: corp\admin gives two pieces and takes the domain
				// branch, admin gives one. String.split drops trailing empty pieces, so admin\
				// counts as bare.
				if(userName.split("[^A-Za-z0-9.-]").length>1)
				{	
					domainName=WebUtil.splitDomainAndUser(userName, 0);
					user=WebUtil.splitDomainAndUser(userName, 1);
				}else{
					user=WebUtil.splitDomainAndUser(userName, 0);
				}
				url = RestMethods.GET_CONNECTED_VIRTUAL_MACHINE_CONFIG_FOR_HYPER_V.getMethodName()+"?server_address="+encodeParam(address)+"&user_name_login="+encodeParam(user)+"&password_login="+URLEncoder.encode(password, "UTF-8")+"&domain_login="+encodeParam(domainName);
			}
					// No body; every value travels in the query.
					RestResponse<Boolean> restResponse = post(url,null,new TypeReference<Boolean>() {	});
			return restResponse.getResultObject();
		} catch(RestException x) {
			throw getRestException("Messages.exception-occurred-getting-sqlelements-version", x);
		}
	}
	
	/**
	 * Saves a virtual server by POST with everything in the query; user and domain are split by
	 * the same rule as getConnectVirtualConfig, and the domain is empty for a bare user name.
	 */
	public void saveVirtualServerDetails(String address,String serverName,String userName,String password,String serverType, String serverID) throws RestException, UnsupportedEncodingException {try {
		StringBuffer url = new StringBuffer(RestMethods.SAVE_VIRTUAL_SERVER_DETAILS.getMethodName());
		url.append("?host_name=").append(encodeParam(address));
		url.append("&server_name=").append(URLEncoder.encode(serverName, "UTF-8"));
		url.append("&server_user_name=").append(encodeParam((userName.split("[^A-Za-z0-9.-]").length>1)?WebUtil.splitDomainAndUser(userName, 1):WebUtil.splitDomainAndUser(userName, 0)));
		url.append("&server_password=").append(URLEncoder.encode(password, "UTF-8"));
		url.append("&domain_name=").append(encodeParam((userName.split("[^A-Za-z0-9.-]").length>1)?WebUtil.splitDomainAndUser(userName, 0):""));
		url.append("&server_type=").append(encodeParam(serverType));
		url.append("&server_id=").append(encodeParam(serverID));
		post(url.toString());
		return;
	} catch(RestException x) {
		throw getRestException("Messages.exception-occurred-getting-computer-details", x);
	}
	}
	
	/**
	 * Any failure, including RestException, is logged and printed rather than thrown, so the
	 * method returns normally either way.
	 */
	public void saveAWSDetails(JSONObject data)  {
		try {
			StringBuffer url = new StringBuffer(RestMethods.ADD_NEW_AWS_ACCOUNT.getMethodName());
			post(url.toString(), data, null);
		} catch (Exception e) {
			log.info("stackTrace for RestClient saveAWSDetails : -");
			e.printStackTrace();
		}
	}
	
	/**
	 * Same handling as saveAWSDetails; the info line is logged only when the post returns.
	 */
	public void saveAzureDetails(JSONObject data)  {
		try {
			StringBuffer url = new StringBuffer(RestMethods.ADD_NEW_AZURE_ACCOUNT.getMethodName());
			post(url.toString(), data, null);
			log.info("Azure API called");
		} catch (Exception e) {
			log.info("stackTrace for RestClient saveAzureDetails : -");
			e.printStackTrace();
		}
	}
		
	public List<Computer> getVirtualComputerDetails() throws RestException {
		RestResponse<ArrayList<Computer>> restResponse = null;
		try {
			// Every server in one response, with no paging.
			restResponse = get(RestMethods.GET_SERVER.getMethodName(), new TypeReference<ArrayList<Computer>>() {});
			return restResponse.getResultObject();
		} catch(RestException e) {
			throw getRestException("Messages.exception-occurred-getting-computer-details", e);
		}
	}
	
	public List<Computer> getVirtualComputerDetailsSencha(int limit,int offset,String orderName,String orderType) throws RestException {
		RestResponse<ArrayList<Computer>> restResponse = null;
		try {
			// Paged server list with encoded sort values.
			restResponse = get(RestMethods.GET_SERVER_SENCHA.getMethodName()+"?limit="+limit+"&offset="+offset+"&orderName="+encodeParam(orderName)+"&orderType="+encodeParam(orderType), new TypeReference<ArrayList<Computer>>() {});
			return restResponse.getResultObject();
		} catch(RestException e) {
			throw getRestException("Messages.exception-occurred-getting-computer-details", e);
		}
	}

	/**
	 * Links a host to a server by a POST with both ids encoded in the query.
	 */
	public void saveInstanceHost(String hostId,String serverId) throws RestException {try {
		StringBuffer url = new StringBuffer(RestMethods.SAVE_INSTANCE_HOST.getMethodName());
		url.append("?host_id=").append(encodeParam(hostId));
		url.append("&server_id=").append(encodeParam(serverId));
		post(url.toString());
		return;
	} catch(RestException x) {
		throw getRestException("Messages.exception-occurred-getting-computer-details", x);
	}
	}
	
	/**
	 * Removes the server through a POST to the delete endpoint rather than an HTTP DELETE.
	 */
	public void deleteInstanceHost(String serverId) throws RestException {try {
		StringBuffer url = new StringBuffer(RestMethods.DELETE_INSTANCE_HOST.getMethodName());
		url.append("?server_id=").append(encodeParam(serverId));
		post(url.toString());
		return;
	} catch(RestException x) {
		throw getRestException("Messages.exception-occurred-getting-computer-details", x);
	}
	}
	
	public List<User> getUserGroups(String userName) throws RestException, UnsupportedEncodingException {
		RestResponse<ArrayList<User>> restResponse = null;
		try {
			// Calls the shared client's get directly, so neither buildUrl's product prefix nor the
			// availability flag is applied here.
			restResponse = restClient.get(RestMethods.GET_USER_FOR_GROUP.getMethodName()+"?group="+URLEncoder.encode(userName, "UTF-8"), new TypeReference<ArrayList<User>>() {});
			return restResponse.getResultObject();
		} catch(RestException e) {
			throw getRestException("Messages.exception-occurred-getting-computer-details", e);
		}
	}
	
	public List<UserGroups> getGroupsForUser(int userId,String userName) throws RestException, UnsupportedEncodingException {
		RestResponse<ArrayList<UserGroups>> restResponse = null;
		try {
			// Also calls the shared client directly; userIds and userNames each carry a single
			// value, the name encoded.
			restResponse = restClient.get(RestMethods.GET_GROUPS_FOR_USER.getMethodName()+"?userIds="+userId+"&userNames="+URLEncoder.encode(userName, "UTF-8"), new TypeReference<ArrayList<UserGroups>>() {});
			return restResponse.getResultObject();
		} catch(RestException e) {
			throw getRestException("Messages.exception-occurred-getting-computer-details", e);
		}
	}
	
	public void addUserInstanceOfGroup(String userId, List<String> listGroupId, String restUrl) throws RestException {
		try {
			// The caller supplies the base URL; the group id list is the PUT body and the shared
			// client is called directly.
			String methodCallUrl = restUrl + RestMethods.ADD_USER_INSTANCE_OF_GROUP.getMethodName()+"?userId="+encodeParam(userId);
		    restClient.putProductData(methodCallUrl, listGroupId, null);
		}  catch(RestException x) {
			throw getRestException("Messages.exception-occurred-setting-product-configuration", x);
		}
	}
	
	public List<InstanceTypeDetails> getInstanceTypeDetails() throws RestException {
		try {
			// Reads the cloud instance type catalogue in one GET.
			RestResponse<List<InstanceTypeDetails>> instanceTypeDetails = get(RestMethods.FETCH_ALL_INSTANCE_TYPE_DETAILS.getMethodName(),new TypeReference<List<InstanceTypeDetails>>() {});
			return instanceTypeDetails.getResultObject();
		} catch (RestException ex) {
			throw getRestException("Exception Occurred while fetching instance type details  ", ex);
		}
	}

	
	
	/**
	 * Get the SQL recommendations by type.
	 * @param type of the recommendations.
	 * @param instanceId of the recommendations.
	 * @param metric of the recommendation.
	 * @param severity of the recommendation.
	 * @param filters of the recommendation.
	 * @return List of SQL recommendations.
	 * @throws RestException
	 */
	public List<SQLRecommendation> getRecommendations(SQLActionItemType type, Integer instanceId, AlertMetrics metric, Alert.Severity severity, List<String> filters) throws RestException {
		StringBuffer url = new StringBuffer(RestMethods.GET_RECOMMENDATIONS.getMethodName());
		url.append("?type=").append(type.toString());
		if (instanceId != null) {
			url.append("&instance_id=").append(instanceId.toString());
		}
		if (metric != null) {
			url.append("&metric_id=").append(metric.ordinal());
		}
		if (severity != null) {
			url.append("&severity_id=").append(severity.ordinal());
		}
		// filters must not be null, since size is read; ids are joined with commas, so 3 and 7
		// give &filter_Ids=3,7.
		if (filters.size() > 0) {
			url.append("&filter_Ids=").append(StringUtils.join(filters, ','));
		}
		RestResponse<List<SQLRecommendation>> restResponse = null;
		// Restricted users get userId appended after the other parameters.
		if(SessionUtil.isAdmin() || SessionUtil.isCurrentUserHasAccessToAllInstances())
			restResponse = get(url.toString(), new TypeReference<List<SQLRecommendation>>(){});
		else
			restResponse = get(url.toString()+"&userId="+SessionUtil.getCurrentUser().getId(), new TypeReference<List<SQLRecommendation>>(){});
		return restResponse.getResultObject();
	}
	
	public Boolean getRegisteredCloudInstanceFlag() throws RestException {
		RestResponse<Boolean> restResponse = null;
		try {
			// Reads the registration flag as a Boolean, which is null while the service is flagged
			// unavailable.
			restResponse = get( RestMethods.GET_DISCOVERED_CLOUD_INSTANCE_FLAG.getMethodName(),new TypeReference<Boolean>() {});
			return restResponse.getResultObject();
		} catch (RestException e) {
			throw getRestException("Exception while fetching discovered cloud instance flag", e);
		}
	}
	
	public Integer getExludedDriveInstanceCount() throws RestException {
		RestResponse<Integer> restResponse = null;
		try {
			// Reads the count as an Integer, which is null while the service is flagged
			// unavailable.
			restResponse = get( RestMethods.GET_EXCLUDED_DRIVE_INSTANCE_COUNT.getMethodName(),new TypeReference<Integer>() {});
			return restResponse.getResultObject();
		} catch (RestException e) {
			throw getRestException("Exception while fetching discovered cloud instance flag", e);
		}
	}
	
	// Returns one page of the instances matching the saved advanced filter
	public List<InstanceViewInstance> getAdvancedFiltered(String viewKey, int limit,int offset,String orderName,String orderType, AdvancedFilter aggregatedFilter) throws RestException {
		try {
			RestResponse<List<InstanceViewInstance>> restResponse = null;
			// Posts the advanced filter with the view and paging values in the query; the text
			// values are encoded.
			restResponse = post(RestMethods.SAVED_ADVANCED_FILTER.getMethodName()+"?viewName="+encodeParam(viewKey)+"&limit="+limit+"&offset="+offset+"&orderName="+encodeParam(orderName)+"&orderType="+encodeParam(orderType),aggregatedFilter, new TypeReference<List<InstanceViewInstance>>() {});
			return restResponse.getResultObject();
		} catch(RestException x) {
			throw getRestException("Messages.exception-occurred-getting-instance-view-instances", x);
		}
	}

}
