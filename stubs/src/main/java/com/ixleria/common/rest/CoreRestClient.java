// Stand-in for the outside framework class com.ixleria.common.rest.CoreRestClient (not served).
//
// Core service: base http://127.0.0.1:<sim.service.port, default 8091>/core/ . JSON with PascalCase
// names; every request carries "Authorization: <signed-in user name>" (ICSTokenCredentials).
//   GET    applications                        -> [{"Id":1,"Abbreviation":"<Products.SQL_INVENTORY_MANAGER.getProductName()>",
//                                                   "ServiceBaseUrl":"http://127.0.0.1:<port>/sqlinventorymanager"}]   (CoreApplication)
//   GET    applications/{id}/instances?managed=true|false -> [{"Id":1,"Name":"HOST\\INSTANCE"}]   (RestCoreInstance)
//   GET    roles                               -> [{"RoleId":1,"RoleName":"ProductAdministrator"}]   (Role; names
//                                                   ProductAdministrator, ProductUser, ProductGuest, DashboardAdministrator, DashboardGuest)
//   GET    products[?name=X]                   -> [{"Id":1,"Name":"SQLInventoryManager","InstanceName":"Default",
//                                                   "RestUrl":"/sqlinventorymanager","Location":"127.0.0.1:<port>"}]
//                                                   (Product; RestUrl host-relative, without a trailing slash; callers append "/Path")
//   GET    users                               -> [User]   (shape documented in com.ixleria.core.user.User)
//   POST   users   body {"User":{..},"ApplicationId":1,"Roles":["User","Admin"]} -> the same with the created User (with Id)
//   PUT    users/{id}   body User              -> 200
//   DELETE users/{id}                          -> 200
//   PUT    Permissions/{id}   body Permission  -> 200   (EditUserDialog)
//   GET    server/properties                   -> {"PageAutoRefresh":3600}   (ServerProperties, seconds)
//   GET    Groups/Users?group=NAME             -> [User]; GET Users/Groups?userIds=N&userNames=NAME -> [UserGroups]
//                                                 (both from SQLInventoryManagerRestClient through get())
// Status handling (core and product calls alike): 200, 404 and 409 bodies are read into the requested type
// (an empty body gives null), 400 gives a null result, 500 reads a RestFault {"Message":".."} and throws,
// any other status throws a RestException.
package com.ixleria.common.rest;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import com.ixleria.cwf.model.CoreApplication;
import com.ixleria.cwf.model.Product;
import com.ixleria.cwf.model.RestCoreInstance;
import com.ixleria.cwf.model.Role;

import org.apache.http.auth.Credentials;

/**
 * HTTP client of the core service and of the product REST API (java.net.HttpURLConnection and
 * Jackson). Core paths are relative to getCoreServiceHost() + "/core/"; product paths are relative to the
 * product REST URL (system property sim.product.url); absolute URLs are used as given.
 */
public class CoreRestClient {

	private static final int TIMEOUT_MILLIS = 120000;

	private static final CoreRestClient INSTANCE = new CoreRestClient(TIMEOUT_MILLIS);
	private static final CoreRestClient INSTANCE_WITHOUT_TIMEOUT = new CoreRestClient(0);

	private final int timeoutMillis;

	private CoreRestClient(int timeoutMillis) {
		this.timeoutMillis = timeoutMillis;
	}

	public static CoreRestClient getInstance() {
		return INSTANCE;
	}

	public static CoreRestClient getInstanceWithoutTimeout() {
		return INSTANCE_WITHOUT_TIMEOUT;
	}

	public static Credentials getServiceToken() {
		return new ICSTokenCredentials(signedInUser());
	}

	public Credentials getUserToken() {
		return new ICSTokenCredentials(signedInUser());
	}

	/** The host of the core service and the product's REST URL (its origin; core paths are under /core/). */
	public String getCoreServiceHost() {
		return "http://127.0.0.1:" + System.getProperty("sim.service.port", "8091");
	}

	/**
	 * A product path that starts with "/" is host-relative, as the product's REST URL in the core registry is, and
	 * goes to the service's origin; other relative paths are appended to the product REST URL.
	 */
	private static String productUrl(String url) {
		String base = getProductRestUrl();
		return join(url.startsWith("/") ? base.substring(0, base.indexOf('/', base.indexOf("://") + 3)) : base, url);
	}

	private static String getProductRestUrl() {
		return System.getProperty("sim.product.url",
				"http://127.0.0.1:" + System.getProperty("sim.service.port", "8091") + "/sqlinventorymanager/");
	}

	private static String signedInUser() {
		return System.getProperty("sim.user", "admin");
	}

	// ---- core service

	public List<CoreApplication> getApplications() throws RestException {
		return get("applications", new TypeReference<List<CoreApplication>>() {
		}).getResultObject();
	}

	public List<Role> getRoles() throws RestException {
		return get("roles", new TypeReference<List<Role>>() {
		}).getResultObject();
	}

	public List<RestCoreInstance> getManagedInstancesForApplication(int applicationId) throws RestException {
		return get("applications/" + applicationId + "/instances?managed=true", new TypeReference<List<RestCoreInstance>>() {
		}).getResultObject();
	}

	public List<RestCoreInstance> getNonManagedInstancesForApplication(int applicationId) throws RestException {
		return get("applications/" + applicationId + "/instances?managed=false", new TypeReference<List<RestCoreInstance>>() {
		}).getResultObject();
	}

	/**
	 * Products of the given name; a non-null instance name or location narrows the query.
	 */
	public List<Product> getProductInstances(String name, String instanceName, String location) throws RestException {
		StringBuilder url = new StringBuilder("products?name=").append(encode(name));
		if (instanceName != null) {
			url.append("&instanceName=").append(encode(instanceName));
		}
		if (location != null) {
			url.append("&location=").append(encode(location));
		}
		return get(url.toString(), new TypeReference<List<Product>>() {
		}).getResultObject();
	}

	@SuppressWarnings("rawtypes")
	public List getAllProducts() throws RestException {
		return get("products", new TypeReference<List<Product>>() {
		}).getResultObject();
	}

	public <T> RestResponse<T> get(String url, TypeReference<T> type) throws RestException {
		return send("GET", join(getCoreServiceHost() + "/core/", url), null, type);
	}

	public <T> RestResponse<T> post(String url, Object body, TypeReference<T> type) throws RestException {
		return send("POST", join(getCoreServiceHost() + "/core/", url), body, type);
	}

	@SuppressWarnings("rawtypes")
	public RestResponse put(String url, Object body) throws RestException {
		return send("PUT", join(getCoreServiceHost() + "/core/", url), body, null);
	}

	@SuppressWarnings("rawtypes")
	public RestResponse delete(String url) throws RestException {
		return send("DELETE", join(getCoreServiceHost() + "/core/", url), null, null);
	}

	// ---- product REST API

	public <T> RestResponse<T> getProductData(String url, TypeReference<T> type) throws RestException {
		return send("GET", productUrl(url), null, type);
	}

	public <T> RestResponse<T> postProductData(String url, Object body, TypeReference<T> type) throws RestException {
		return send("POST", productUrl(url), body, type);
	}

	public <T> RestResponse<T> putProductData(String url, Object body, TypeReference<T> type) throws RestException {
		return send("PUT", productUrl(url), body, type);
	}

	public <T> RestResponse<T> deleteProductData(String url, Object body, TypeReference<T> type) throws RestException {
		return send("DELETE", productUrl(url), body, type);
	}

	// ---- errors

	public RestException getRestException(String key, Object[] params) {
		return new RestException(key, toSerializable(params));
	}

	public RestException getRestException(String key, Exception cause, Object[] params) {
		return new RestException(cause, key, toSerializable(params));
	}

	private static Serializable[] toSerializable(Object[] params) {
		if (params == null) {
			return new Serializable[0];
		}
		Serializable[] result = new Serializable[params.length];
		for (int i = 0; i < params.length; i++) {
			result[i] = params[i] == null || params[i] instanceof Serializable ? (Serializable) params[i] : String.valueOf(params[i]);
		}
		return result;
	}

	// ---- HTTP

	private <T> RestResponse<T> send(String method, String url, Object body, TypeReference<T> type) throws RestException {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(method);
			connection.setConnectTimeout(timeoutMillis);
			connection.setReadTimeout(timeoutMillis);
			connection.setRequestProperty("Accept", "application/json");
			connection.setRequestProperty("Authorization", ((ICSTokenCredentials) getUserToken()).getToken());
			if (body != null) {
				byte[] bytes = JSONHelper.serializeToJson(body).getBytes(StandardCharsets.UTF_8);
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				connection.setFixedLengthStreamingMode(bytes.length);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(bytes);
				}
			}
			int code = connection.getResponseCode();
			String message = connection.getResponseMessage();
			byte[] content = readBody(connection, code);

			if (code == 200 || code == 404 || code == 409) {
				T result = null;
				if (type != null && content.length > 0) {
					result = JSONHelper.deserializeFromJson(new ByteArrayInputStream(content), type);
				}
				return new RestResponse<>(code, result, message);
			} else if (code == 400) {
				return new RestResponse<>(code, null, message);
			} else if (code == 500) {
				RestFault fault = content.length > 0
						? JSONHelper.deserializeFromJson(new ByteArrayInputStream(content), new TypeReference<RestFault>() {
						})
						: new RestFault();
				throw getRestException("Messages.cwf-returned-internal-server-error", new Object[] { fault });
			} else {
				throw getRestException("Messages.rest-api-returned-with-unexpected-return-code", new Object[] { Integer.valueOf(code) });
			}
		} catch (RestException | IOException x) {
			throw getRestException("Messages.exception-occurred-during-rest-api-call", x, new Object[] { method + " " + url });
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static byte[] readBody(HttpURLConnection connection, int code) throws IOException {
		InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
		if (in == null) {
			return new byte[0];
		}
		try (InputStream body = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			body.transferTo(out);
			return out.toByteArray();
		}
	}

	/**
	 * An absolute URL is kept; a relative one is appended to base. Repeated slashes in the path
	 * are collapsed and characters not allowed in a URL (such as spaces) are percent-encoded.
	 */
	private static String join(String base, String url) {
		String full;
		if (url.startsWith("http://") || url.startsWith("https://")) {
			full = url;
		} else {
			full = base.endsWith("/") || url.startsWith("/") ? base + url : base + "/" + url;
		}
		int pathStart = full.indexOf('/', full.indexOf("://") + 3);
		if (pathStart < 0) {
			return escape(full);
		}
		int queryStart = full.indexOf('?', pathStart);
		String path = queryStart < 0 ? full.substring(pathStart) : full.substring(pathStart, queryStart);
		String query = queryStart < 0 ? "" : full.substring(queryStart);
		return escape(full.substring(0, pathStart) + path.replaceAll("/{2,}", "/") + query);
	}

	private static String escape(String url) {
		StringBuilder result = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xff;
			if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
				result.append('%').append(String.format("%02X", c));
			} else {
				result.append((char) c);
			}
		}
		return result.toString();
	}

	private static String encode(String value) {
		return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
	}
}
