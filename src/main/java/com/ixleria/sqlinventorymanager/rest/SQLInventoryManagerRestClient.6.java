package com.ixleria.sqlinventorymanager.rest;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.common.rest.CoreRestClient;
import com.ixleria.common.rest.ICSTokenCredentials;
import com.ixleria.common.rest.JSONHelper;
import com.ixleria.common.rest.RestException;
import com.ixleria.common.rest.RestFault;
import com.ixleria.common.rest.RestResponse;
import com.ixleria.core.util.GlobalUtil;
import com.ixleria.sqlinventorymanager.facade.CoreFactor;
import com.ixleria.sqlinventorymanager.facade.CoreFactorOverride;
import com.ixleria.sqlinventorymanager.facade.DatabaseUserRoles;
import com.ixleria.sqlinventorymanager.facade.DiscoveryCredential;
import com.ixleria.sqlinventorymanager.facade.InstanceUserData;
import com.ixleria.sqlinventorymanager.facade.InstanceViewInstance;
import com.ixleria.sqlinventorymanager.facade.InventoryField;
import com.ixleria.sqlinventorymanager.facade.LicenseInfoDetails;
import com.ixleria.sqlinventorymanager.facade.SQLelementsQueryFacade;
import com.ixleria.sqlinventorymanager.facade.SearchResponseModel;
import com.ixleria.sqlinventorymanager.facade.SqlServerVersion;
import com.ixleria.sqlinventorymanager.model.CheckBuildListResponse;
import com.ixleria.sqlinventorymanager.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.ui.dialogs.CoreFactorOverrideTableDialog;
import com.ixleria.sqlinventorymanager.ui.dialogs.CoreFactorTableDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.log4j.Logger;
import org.springframework.security.CredentialsExpiredException;

public class SQLInventoryManagerRestClient {
    protected static final Logger log = Logger.getLogger(SQLInventoryManagerRestClient.class);
    /**
     * This logger is named after the query facade class, not this one, so its output appears under
     * the facade's category.
     */
    protected static final Logger debug = Logger.getLogger(SQLelementsQueryFacade.class);

    /**
     * A single shared client without a timeout is used by all instances of this class. It also
     * supplies the user and service tokens and builds the wrapped exceptions.
     */
    private static CoreRestClient restClient = CoreRestClient.getInstanceWithoutTimeout();

    public List<InventoryField.CheckPickListValueResponseModel> checkCustomField(InventoryField.CheckPickListValueRequestModel requestModel) throws RestException{
        try {
            RestResponse<List<InventoryField.CheckPickListValueResponseModel>> restResponse = post(RestMethods.CHECK_CUSTOM_INVENTORY_FIELD.getMethodName(),
                    requestModel, new TypeReference<List<InventoryField.CheckPickListValueResponseModel>>() {});
            // The result object may be null when the server answers 400 or 404, because those
            // statuses are returned rather than thrown.
            return restResponse.getResultObject();
        }
        catch (RestException e){
            // Each public call rewraps a RestException under its own message key, so the caller
            // sees an operation-specific message around the lower-level cause.
            throw getRestException("Labels.sqlinventorymanager.exception-occured-checking-custom-inventory-field", e);
        }
    }

    public void updateCustomFieldValue(List<InventoryField.UpdatePickListValueModel> model) throws RestException{
        try {
            post(RestMethods.UPDATE_CUSTOM_INVENTORY_FIELD_VALUE.getMethodName(), model, null);
        }
        catch (RestException e){
            throw getRestException("Labels.sqlinventorymanager.exception-occured-updating-custom-inventory-field-value", e);
        }
    }

    public InventoryField getCustomInventoryFieldByName(String name) throws RestException, UnsupportedEncodingException {
        try {
            String url = RestMethods.GET_CUSTOM_INVENTORY_FIELD_BY_NAME.getMethodName() + "?name=" + name;
            // This encodes the whole URL, including the method path, the '?' and the '=', not just
            // the name value, so the path and separators reach the server percent-encoded.
            url = URLEncoder.encode(url, "UTF-8");
            RestResponse<InventoryField> restResponse = get(url, new TypeReference<InventoryField>(){});
            return restResponse.getResultObject();
        }
        catch (RestException e){
            throw getRestException("Labels.sqlinventorymanager.exception-occured-getting-custom-inventory-field-by-name", e);
        } catch (UnsupportedEncodingException e) {
            throw e;
        }
    }

    public void removeCustomFields(List<Integer> ids) throws RestException{
        try {
            post(RestMethods.REMOVE_CUSTOM_INVENTORY_FIELDS.getMethodName(), ids, null);
        }
        catch (RestException e){
            throw getRestException("Labels.sqlinventorymanager.exception-occured-removing-custom-inventory-fields", e);
        }
    }

    public void updateDatabaseCustomField(InventoryField.UpdateCustomLevelInventoryFieldValueModel model) throws RestException {
        try{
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
            // Only the predicate is encoded here, which keeps the '?' and '=' of the URL literal.
            // The plus signs that URLEncoder produces for spaces are later turned into %20 by
            // sendRawData.
            String encodedPredicate = URLEncoder.encode(name, "UTF-8");

            String url = RestMethods.SEARCH_BY_INSTANCE_OR_DATABASE_NAME.getMethodName() + "?predicate=" + encodedPredicate;
            RestResponse<List<SearchResponseModel>> restResponse = null;
            // Admins and users who can access all instances search without a userId filter.
            // Everyone else has their own id appended, so the server can limit the results to
            // instances they are allowed to see.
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
            String url = RestMethods.GET_CUSTOM_INVENTORY_FIELD_BY_ID.getMethodName() + "?fieldId=" + id;
            // The id is appended unencoded; a null id is sent as the literal text "null".
            RestResponse<InventoryField> restResponse = get(url, new TypeReference<InventoryField>(){});
            return restResponse.getResultObject();
        }
        catch (RestException e){
            throw getRestException("Labels.sqlinventorymanager.exception-occured-getting-custom-inventory-field-by-id", e);
        }
    }

    public List<DiscoveryCredential> getDiscoveryCredentials(CredentialsRequest credentialsRequest) throws RestException {
        try {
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
            // Removal goes through delete with the id list as its payload, unlike the custom-field
            // removal above, which uses post.
            delete(RestMethods.REMOVE_DISCOVERY_CREDENTIALS.getMethodName(), ids, null);
        }
        catch (RestException e){
            throw getRestException("Labels.sqlinventorymanager.exception-occured-removing-discovery-credentials", e);
        }
    }

    public LicenseInfoDetails getLicenseInfoDetails(int instanceId) throws RestException{
        try {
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
            // If encoding fails, the stack trace is printed and the raw instance name is used
            // unencoded. dns, page and pageSize are never encoded.
            instanceName = URLEncoder.encode(instanceName, "UTF-8");
        } catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }

        try {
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
            // The two names are encoded in order. A failure on the database name leaves the
            // instance name encoded and the database name raw.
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
            // Applying updates sends a PUT with no body and ignores the response.
            put(RestMethods.APPLY_CORE_FACTORS_UPDATES.getMethodName());
        }
        catch (RestException  exception){
            throw getRestException("Messages.sqlinventorymanager.exception-while-getting-core-factor-overrides", exception);
        }
    }

    public void updateCoreFactorOverrides(List<CoreFactorOverride> cfoToUpdate) throws RestException {
        try {
            put(RestMethods.UPDATE_CORE_FACTOR_OVERRIDES.getMethodName(), cfoToUpdate);
        }
        catch (RestException  exception){
            throw getRestException("Messages.sqlinventorymanager.exception-while-getting-core-factor-overrides", exception);
        }
    }

    public List<SqlServerVersion> getAvailablePatches() throws RestException {
        try {
            RestResponse<List<SqlServerVersion>> restResponse = get(RestMethods.GET_AVAILABLE_PATCHES.getMethodName(), new TypeReference<List<SqlServerVersion>>() {});
            return restResponse.getResultObject();
        } catch (RestException exception) {
            throw getRestException("Labels.sql-im.exception-occurred-while-getting-available-patches", exception);
        }
    }

    public List<InstanceViewInstance> getPatchesView(AggregatedFilter patchFilter) throws RestException {
        // With no filter, an empty JSON object is posted rather than null, so the server always
        // receives a body.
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
        // This overload mutates the caller's filter in place. Paging and ordering values passed
        // here overwrite any already set on it.
        if(patchFilter == null){
            patchFilter = new AggregatedFilter();
        }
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
            RestResponse<String> restResponse = get(RestMethods.GET_PATCH_LIST_LAST_UPDATE_DATE.getMethodName(), new TypeReference<String>() {});
            return restResponse.getResultObject();
        } catch (RestException exception){
            throw getRestException("Labels.sql-im.exception-occurred-while-getting-the-last-update date", exception);
        }
    }

    public CheckBuildListResponse forceUpdatePatchesList() throws RestException {
        try {
            // The post is sent with no request body; a null body is passed straight through to
            // post.
            RestResponse<CheckBuildListResponse> restResponse = post(RestMethods.FORCE_UPDATE_PATCHES_LIST.getMethodName(), null, new TypeReference<CheckBuildListResponse>() {});
            return restResponse.getResultObject();
        } catch (RestException exception){
            throw getRestException("Labels.sql-im.exception-occurred-while-update-patches-list", exception);
        }
    }

    /**
     * Logs only the part of the URL before the first '?', so query values such as names and user
     * IDs stay out of the log. A URL with no '?' logs nothing beyond the fixed prefix line. Any
     * failure here is swallowed so that logging can never break the call.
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
            log.error("Error while logging API call");
        }
    }

    /**
     * Sends an already-serialized byte body as an octet-stream request, authenticates it, and maps
     * the HTTP status to a RestResponse or an exception. Every checked failure (RestException,
     * IOException, URISyntaxException) is rewrapped with the request URI, so callers see one
     * exception type.
     */
    protected <T> RestResponse<T> sendRawData(String serviceBaseUrl, HttpPost httpRequest, String methodCallUrl, byte[] requestObject, TypeReference<T> responseObjectTypeReference) throws RestException {
        try {
            String encodedMethodCallUrl = methodCallUrl;
            // A '+' in the path or query is rewritten to %20, so a space that came out of
            // URLEncoder reaches the server as a space rather than a literal plus. Example:
            // "name=My+Field" becomes "name=My%20Field". A genuine '+' typed by a user was already
            // encoded as %2B, so it is not affected.
            encodedMethodCallUrl = encodedMethodCallUrl.replace("+","%20");

            logAPICall(encodedMethodCallUrl);
            // The URI is built from the base URL before the absolute-URL check below, so a
            // malformed combination throws URISyntaxException even when the absolute URL would be
            // used instead.
            URI uri = new URI(serviceBaseUrl + encodedMethodCallUrl);
            DefaultHttpClient httpclient = new DefaultHttpClient();


            // A methodCallUrl that already starts with "http" is treated as absolute and the
            // service base URL is ignored. Any other value is appended to serviceBaseUrl with no
            // separator added, so the method path must carry its own leading slash if one is
            // needed.
            if (encodedMethodCallUrl.startsWith("http")) {
                httpRequest.setURI(new URI(encodedMethodCallUrl));
            }
            else {
                httpRequest.setURI(uri);
            }

            Credentials credentials;
            // The user token from the session client comes first; the service token is only a
            // fallback when no user token exists. If both are null, the request is sent with no
            // Authorization header at all.
            if ((credentials = restClient.getUserToken()) == null) {
                credentials = CoreRestClient.getServiceToken();
            }
            if (credentials != null) {
                // Token credentials are sent as the raw token string in the Authorization header.
                // Other credential types get a header built by GlobalUtil and are also registered
                // with the client for the request's host and port. That registration uses the URI
                // set above, so it must stay after setURI.
                if (credentials instanceof ICSTokenCredentials) {
                    httpRequest.addHeader(new BasicHeader("Authorization", ((ICSTokenCredentials) credentials).getToken()));
                }
                else {
                    URI getUri = httpRequest.getURI();
                    AuthScope scope = new AuthScope(getUri.getHost(), getUri.getPort());
                    httpRequest.addHeader("Authorization", GlobalUtil.CredentialsToAuthHeader(credentials));
                    httpclient.getCredentialsProvider().setCredentials(scope, credentials);
                }
            }

            // requestObject is wrapped as-is, so the caller owns the serialization. The
            // Content-Type is octet-stream, not JSON, regardless of what the bytes contain.
            httpRequest.setEntity(new ByteArrayEntity(requestObject));
            httpRequest.setHeader("Content-Type", "application/octet-stream");
            HttpResponse response = httpclient.execute(httpRequest);
            int httpReturnCode = response.getStatusLine().getStatusCode();
            String httpReturnMessage = response.getStatusLine().getReasonPhrase();
            log.debug("Status code:   " + httpReturnCode);

            // on 200, 409 or 404 the response body is deserialized into the Java object
            if (httpReturnCode == 200 || httpReturnCode == 409 || httpReturnCode == 404) {
                T returnObject = null;
                // When no type reference is given, the body is never read and the result object
                // stays null. The void-style calls rely on this.
                if (responseObjectTypeReference != null) {
                    // The body passes through cache() keyed by the unencoded methodCallUrl, not by
                    // the %20-rewritten form, before it is deserialized.
                    InputStream is = cache(methodCallUrl, response.getEntity());
                    returnObject = JSONHelper.deserializeFromJson(is, responseObjectTypeReference);
                }

                return new RestResponse<>(httpReturnCode, returnObject, httpReturnMessage);
            }
            else if (httpReturnCode == 400) {
                // A 400 is returned as a response with a null result rather than thrown, so
                // callers that go straight to getResultObject() get null on a bad request.
                return new RestResponse<>(httpReturnCode, null, httpReturnMessage);
            }
            else if (httpReturnCode == 403) {
                // A 403 is reported as an expired token. CredentialsExpiredException is unchecked,
                // so it escapes the catch below and reaches callers unwrapped, without the URI
                // context.
                throw new CredentialsExpiredException("Token expired.");
            }
            else if (httpReturnCode == 500) {
                // For a 500, the body is expected to be a JSON RestFault. If that body cannot be
                // parsed, the resulting IOException is caught below and rewrapped as a generic
                // call failure instead.
                RestFault restFault = JSONHelper.deserializeFromJson(response.getEntity().getContent(), new TypeReference<RestFault>() {
                });
                throw restClient.getRestException("Messages.cwf-returned-internal-server-error", new Object[]{restFault});
            }
            else {
                // Any other status, including 201, 204 and redirects, is treated as an error.
                throw restClient.getRestException("Messages.rest-api-returned-with-unexpected-return-code", new Object[]{Integer.valueOf(httpReturnCode)});
            }
        }
        catch (RestException | IOException | URISyntaxException x) {
            throw restClient.getRestException("Messages.exception-occurred-during-rest-api-call", x, new Object[]{httpRequest.getURI()});
        }
    }

    /**
     * Maps a URL to a relative file name by turning every '/' into '-'. Example: "/a/b" becomes
     * "rest-cache/-a-b.json". Query characters are kept as they are.
     */
    private String getRestLogFileName(String url) {
        return "rest-cache/" + url.replace('/', '-') + ".json";
    }
}
