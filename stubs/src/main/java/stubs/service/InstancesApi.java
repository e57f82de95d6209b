// Stand-in for the product REST API's instance part: the /Instances controller (registration, enable/disable,
// remove/restore, decommission, edits, counts, lookups, overview, volumes, downtime, licence info, tags of an
// instance). Registers the other instances-area route classes too (InstancesViews, InstancesExplorer,
// InstancesServers, InstancesCatalog, InstancesImport).
package stubs.service;

import com.ixleria.sqlinventorymanager.facade.ComputerVolume;
import com.ixleria.sqlinventorymanager.facade.InstanceConfiguration;
import com.ixleria.sqlinventorymanager.facade.InstanceDownTimeSummary;
import com.ixleria.sqlinventorymanager.facade.InstanceOverview;
import com.ixleria.sqlinventorymanager.facade.InstanceVolume;
import com.ixleria.sqlinventorymanager.facade.LicenseInfoDetails;
import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static stubs.service.InstancesData.*;

/**
 * Serves the instance routes of the service from the rows held in the shared Estate, so each
 * answer reflects earlier edits made in the same run. Nothing is read from or written to a real
 * SQL Server or database. The route classes of the other instance areas are registered from here
 * as well.
 */
public final class InstancesApi {

	/**
	 * A fixed message stands in for whatever error a real connection attempt would report, and it
	 * is returned for every unknown or unreachable instance alike.
	 */
	static final String NETWORK_ERROR = "A network-related or instance-specific error occurred while establishing a connection to SQL Server. "
			+ "The server was not found or was not accessible. Verify that the instance name is correct and that SQL Server is configured "
			+ "to allow remote connections.";

	/** Instance states of a server that could not be reached (InstanceStatus codes 3-6 and 9). */
	static final Set<Integer> DOWN_STATES = Set.of(3, 4, 5, 6, 9);

	private InstancesApi() {
	}

	public static void register(ServiceStub stub) {
		Estate e = stub.estate;
		String p = URI.create(stub.productUrl).getPath() + "/Instances";

		stub.route("GET", p + "/GetSQLInstance", r -> instanceJson(e, existing(e, r.param("instance_id"))));
		stub.route("GET", p + "/GetAllSQLInstances", r -> instancesJson(e, instances(e, i -> flag(i, "IsRegistered"))));
		stub.route("GET", p + "/GetRegisteredSQLInstances", r ->
				instancesJson(e, instances(e, ((Predicate<Map<String, Object>>) InstancesData::managed).and(visibleTo(e, r.param("userId"))))));
		stub.route("GET", p + "/GetUnregisteredSQLInstances", r ->
				instancesJson(e, instances(e, i -> discovered(i) && ofType(i, r.param("instanceType")))));
		stub.route("GET", p + "/GetRemovedSQLInstances", r ->
				instancesJson(e, instances(e, i -> ignored(i) && ofType(i, r.param("instanceType")))));
		stub.route("GET", p + "/GetSQLInstanceCounts", r -> counts(e, r.param("userId")));
		stub.route("GET", p + "/GetSQLInstanceOwners", r -> keyValues(managedValues(e, r.param("include_disabled"), "Owner")));
		stub.route("GET", p + "/GetSQLInstanceLocations", r -> keyValues(managedValues(e, r.param("include_disabled"), "Location")));
		stub.route("GET", p + "/GetSQLInstanceVersions", r -> minorVersions(e, r));
		stub.route("GET", p + "/GetSQLInstanceMajorVersions", r ->
				keyValues(versionSources(e, r, "includeDisabled").stream().map(i -> str(i, "MajorVersion")).collect(Collectors.toList())));
		stub.route("GET", p + "/GetEditions", r -> e.table(INSTANCES).stream().filter(i -> !ignored(i)).map(i -> str(i, "SqlEdition"))
				.filter(s -> s != null && !s.isEmpty()).distinct().sorted(String.CASE_INSENSITIVE_ORDER).collect(Collectors.toList()));
		stub.route("GET", p + "/SetRegisteredCloudDiscoveryFlag", r ->
				e.table(INSTANCES).stream().anyMatch(i -> managed(i) && flag(i, "IsCloudInstance")));

		stub.route("PUT", p + "/EnableSQLInstance", r -> {
			Map<String, Object> instance = instance(e, r.param("instance_id"));
			if (instance == null || !flag(instance, "IsRegistered")) {
				throw new ServiceStub.Fault(404, "Instance " + r.param("instance_id") + " is not registered");
			}
			enable(instance, Boolean.parseBoolean(r.param("isenabled")));
			return instanceJson(e, instance);
		});
		stub.route("POST", p + "/BulkEnableSQLInstances", r -> {
			Map<String, Object> bulk = InstancesViews.body(r);
			for (Map<String, Object> instance : byIds(e, bulk)) {
				if (flag(instance, "IsRegistered")) {
					enable(instance, flag(bulk, "Enable"));
				}
			}
			return null;
		});
		stub.route("DELETE", p + "/RemoveSQLInstance", r -> {
			Map<String, Object> instance = instance(e, r.param("instance_id"));
			if (instance == null || !flag(instance, "IsRegistered")) {
				throw new ServiceStub.Fault(404, "Instance " + r.param("instance_id") + " is not registered");
			}
			remove(instance);
			return null;
		});
		stub.route("POST", p + "/BulkRemoveSQLInstances", r -> {
			byIds(e, InstancesViews.body(r)).forEach(InstancesApi::remove);
			return null;
		});
		stub.route("POST", p + "/BulkRestoreSQLInstances", r -> {
			for (Map<String, Object> instance : byIds(e, InstancesViews.body(r))) {
				if (ignored(instance)) {
					instance.put("IsRemoved", false);
					instance.put("LastChanged", now());
				}
			}
			return null;
		});
		stub.route("POST", p + "/SetInstancesDecommissioned", r -> {
			for (Object item : list(r.body(Object.class))) {
				Map<String, Object> instance = get(e.table(INSTANCES), val(map(item), "Id"), "Instance");
				boolean decommission = flag(map(item), "IsDecommissioned");
				instance.put("Decommissioned", decommission);
				instance.put("LastChanged", now());
				if (decommission) {
					instance.put("DecommissionedDate", now());
					instance.put("IsEnabled", false);
				} else {
					instance.remove("DecommissionedDate");
					instance.put("IsEnabled", true);
				}
			}
			return null;
		});
		stub.route("POST", p + "/BulkUpdateSQLInstances", r -> {
			Map<String, Object> bulk = InstancesViews.body(r);
			for (Map<String, Object> instance : byIds(e, bulk)) {
				apply(instance, map(val(bulk, "InstanceTemplate")));
			}
			return null;
		});
		stub.route("PUT", p + "/UpdateSQLInstance", r -> {
			Map<String, Object> edited = map(val(InstancesViews.body(r), "instance"));
			Map<String, Object> instance = num(edited, "Id") > 0 ? find(e.table(INSTANCES), num(edited, "Id"))
					: instance(e, str(edited, "SQLServerName"));
			if (instance == null) {
				throw new ServiceStub.Fault(404, "Instance " + str(edited, "SQLServerName") + " not found");
			}
			apply(instance, edited);
			// the edit carries the whole instance, so its licensing flag is always given (the instance list's SA tick)
			if (val(edited, "IsFullyLicensedwithSA") != null) {
				instance.put("IsFullyLicensedwithSA", flag(edited, "IsFullyLicensedwithSA"));
			}
			return instanceJson(e, instance);
		});
		stub.route("POST", p + "/BulkAddSQLInstances", r -> add(e, InstancesViews.body(r)));
		stub.route("POST", p + "/AddSQLInstance", r -> {
			Map<String, Object> template = InstancesViews.body(r);
			Map<String, Object> bulk = new LinkedHashMap<>();
			bulk.put("InstanceNames", List.of(str(template, "SQLServerName")));
			bulk.put("InstanceTemplate", template);
			return add(e, bulk).get(0);
		});
		stub.route("POST", p + "/BulkValidateSQLInstanceConnections", r -> {
			Map<String, Object> bulk = InstancesViews.body(r);
			Map<String, Object> template = map(val(bulk, "InstanceTemplate"));
			List<Map<String, Object>> statuses = new ArrayList<>();
			for (String name : strings(val(bulk, "InstanceNames"))) {
				Map<String, Object> instance = instance(e, name.trim());
				String error = connect(e, instance, name.trim(), template);
				// AttemptLogin (log into discovered instances): the login is saved and the instance registered when
				// the SQL login works (a WMI warning alone does not stop it)
				if (flag(template, "AttemptLogin") && instance != null && !flag(instance, "IsRegistered")
						&& (error.isEmpty() || error.startsWith("Invalid WMI credentials"))) {
					register(instance, template);
				}
				statuses.add(status(instance == null ? 0 : id(instance), name.trim(), error.isEmpty() ? 0 : 1, error));
			}
			return statuses;
		});

		stub.route("GET", p + "/GetInstanceTags", r -> weightedTags(e, id(existing(e, r.param("instance_id")))));
		stub.route("GET", p + "/*/tags", r -> weightedTags(e, id(existing(e, r.pathParam))));
		stub.route("GET", p + "/GetInstanceOverview", r -> overview(e, existing(e, r.param("instance_id"))));
		stub.route("GET", p + "/GetInstanceConfigurations", r -> list(val(existing(e, r.param("instance_id")), "Configurations")).stream()
				.map(c -> shape(map(c), InstanceConfiguration.class)).collect(Collectors.toList()));
		stub.route("GET", p + "/GetInstanceVolumes", r -> {
			Map<String, Object> server = server(e, num(existing(e, r.param("instance_id")), "HostID"));
			return server == null ? new ArrayList<>() : list(val(server, "Volumes")).stream().map(v -> shape(map(v), InstanceVolume.class))
					.collect(Collectors.toList());
		});
		stub.route("GET", p + "/*/GetDownTimeSummary", r -> downtime(e, id(existing(e, r.pathParam))));
		stub.route("GET", p + "/GetLicenseInfo", r -> licenseInfo(e, existing(e, r.param("instanceId"))));
		stub.route("PUT", p + "/UpdateLicenseInfo", r -> {
			Map<String, Object> details = InstancesViews.body(r);
			updateLicense(get(e.table(INSTANCES), val(details, "InstanceId"), "Instance"), details);
			return licenseInfo(e, find(e.table(INSTANCES), val(details, "InstanceId")));
		});
		stub.route("PUT", p + "/UpdateLicensesInfo", r -> {
			List<Map<String, Object>> result = new ArrayList<>();
			for (Object item : list(r.body(Object.class))) {
				Map<String, Object> instance = get(e.table(INSTANCES), val(map(item), "InstanceId"), "Instance");
				updateLicense(instance, map(item));
				result.add(licenseInfo(e, instance));
			}
			return result;
		});

		InstancesViews.register(stub);
		InstancesExplorer.register(stub);
		InstancesServers.register(stub);
		InstancesCatalog.register(stub);
		InstancesImport.register(stub);
	}

	static Map<String, Object> existing(Estate e, String idOrName) {
		Map<String, Object> instance = instance(e, idOrName);
		if (instance == null) {
			throw new ServiceStub.Fault(404, "Instance " + idOrName + " not found");
		}
		return instance;
	}

	/** The instances a bulk request names by id ("InstanceNames" holds the ids as strings). */
	static List<Map<String, Object>> byIds(Estate e, Map<String, Object> bulk) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (String id : strings(val(bulk, "InstanceNames"))) {
			rows.add(existing(e, id.trim()));
		}
		return rows;
	}

	static boolean ofType(Map<String, Object> instance, String type) {
		if (type == null || type.isEmpty() || "null".equals(type)) {
			return true;
		}
		String instanceType = String.valueOf(str(instance, "InstanceType")).toLowerCase();
		switch (type.toLowerCase()) {
			case "aws":
				return instanceType.startsWith("amazon");
			case "azure":
				return instanceType.startsWith("azure");
			case "private":
				return !flag(instance, "IsCloudInstance") && !instanceType.startsWith("amazon") && !instanceType.startsWith("azure");
			default:
				return instanceType.equals(type.toLowerCase());
		}
	}

	// ---- JSON

	static Map<String, Object> instanceJson(Estate e, Map<String, Object> instance) {
		Map<String, Object> json = shape(instance, SQLelementsInstance.class);
		if (!flag(instance, "IsRegistered")) {
			json.put("InstanceState", 1004); // the service's state code for an instance that is not registered
		}
		json.put("Tags", instanceTags(e, id(instance)).stream().map(name -> Map.of("Name", name)).collect(Collectors.toList()));
		return json;
	}

	static List<Map<String, Object>> instancesJson(Estate e, List<Map<String, Object>> instances) {
		return instances.stream().sorted((a, b) -> String.CASE_INSENSITIVE_ORDER.compare(str(a, "SQLServerName"), str(b, "SQLServerName")))
				.map(i -> instanceJson(e, i)).collect(Collectors.toList());
	}

	static List<Map<String, Object>> keyValues(List<String> values) {
		return values.stream().filter(v -> v != null).distinct().map(v -> {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("Key", v);
			row.put("Value", v);
			return row;
		}).collect(Collectors.toList());
	}

	static Map<String, Object> status(int id, String name, int code, String message) {
		Map<String, Object> status = new LinkedHashMap<>();
		status.put("ID", id);
		status.put("SQLServerName", name);
		status.put("ErrorCode", code);
		status.put("ErrorMsg", message);
		return status;
	}

	// ---- actions

	static void enable(Map<String, Object> instance, boolean enabled) {
		instance.put("IsEnabled", enabled);
		instance.put("LastChanged", now());
	}

	/** Removing stops managing the instance: it goes to the ignored (removed) list. */
	static void remove(Map<String, Object> instance) {
		instance.put("IsRegistered", false);
		instance.put("IsRemoved", true);
		instance.put("Decommissioned", false);
		instance.remove("DecommissionedDate");
		instance.remove("RegisteredDate");
		instance.put("LastChanged", now());
	}

	/** Applies the values an instance template or edit carries (nulls are "not given"). */
	static void apply(Map<String, Object> instance, Map<String, Object> template) {
		for (String name : List.of("Owner", "Location", "Comments", "InstanceCredentials", "AwsAccount", "AzureAccount", "Alias")) {
			if (val(template, name) != null) {
				instance.put(name, val(template, name));
			}
		}
		if (val(template, "AwsAccountDetails") != null) {
			instance.put("AwsAccount", val(template, "AwsAccountDetails"));
		}
		if (val(template, "AzureAccountDetails") != null) {
			instance.put("AzureAccount", val(template, "AzureAccountDetails"));
		}
		if (template.containsKey("AwsAccount") && template.get("AwsAccount") == null) {
			instance.remove("AwsAccount");
		}
		if (template.containsKey("AzureAccount") && template.get("AzureAccount") == null) {
			instance.remove("AzureAccount");
		}
		instance.put("LastChanged", now());
	}

	/** BulkAddSQLInstances: registers each named instance; every answer has ErrorCode 1 and an empty message on success. */
	static List<Map<String, Object>> add(Estate e, Map<String, Object> bulk) {
		Map<String, Object> template = map(val(bulk, "InstanceTemplate"));
		List<Map<String, Object>> statuses = new ArrayList<>();
		for (String raw : strings(val(bulk, "InstanceNames"))) {
			String name = raw.trim();
			if (name.isEmpty()) {
				continue;
			}
			Map<String, Object> instance = instance(e, name);
			if (instance != null && flag(instance, "IsRegistered")) {
				statuses.add(status(id(instance), name, 1, "The instance " + name + " is already registered."));
				continue;
			}
			// When SkipValidation is not set, a name the estate does not hold always fails with
			// the fixed network error, because no server is contacted to check it.
			if (instance == null && !flag(template, "SkipValidation")) {
				statuses.add(status(0, name, 1, NETWORK_ERROR));
				continue;
			}
			if (instance == null) {
				instance = newInstance(e, name, template);
			}
			register(instance, template);
			statuses.add(status(id(instance), str(instance, "SQLServerName"), 1, ""));
		}
		return statuses;
	}

	/** A row for an instance the estate does not know: registered, but it cannot be reached. */
	static Map<String, Object> newInstance(Estate e, String name, Map<String, Object> template) {
		// The new row takes fixed values (port 1433, InstanceState 3, four cores, HostID 0) rather
		// than anything learned from the server, because nothing is contacted.
		Map<String, Object> instance = new LinkedHashMap<>();
		instance.put("Id", nextId(e.table(INSTANCES)));
		instance.put("SQLServerName", name);
		instance.put("DNS", name.contains("\\") ? name.substring(0, name.indexOf('\\')) : name);
		instance.put("Port", 1433);
		instance.put("InstanceState", 3);
		instance.put("ResponseTime", 0);
		instance.put("Availability", 1);
		instance.put("InstanceType", flag(template, "IsCloudInstance") ? "Cloud" : "Private");
		instance.put("IsCloudInstance", flag(template, "IsCloudInstance"));
		instance.put("FirstDiscovered", now());
		instance.put("DiscoveryMethods", List.of("Manual"));
		instance.put("HostID", 0);
		instance.put("Cores", 4);
		instance.put("CoreFactor", 1.0);
		instance.put("IsFullyLicensedwithSA", false);
		e.table(INSTANCES).add(instance);
		return instance;
	}

	static void register(Map<String, Object> instance, Map<String, Object> template) {
		instance.put("IsRegistered", true);
		instance.put("IsRemoved", false);
		instance.put("Decommissioned", false);
		instance.remove("DecommissionedDate");
		instance.put("IsEnabled", true);
		if (num(instance, "InstanceState") == 0) {
			instance.put("InstanceState", 1);
			instance.put("ResponseTime", 20);
			instance.put("Availability", 0);
		}
		instance.put("RegisteredDate", now());
		instance.put("LastDiscovered", now());
		if (val(template, "IsCloudInstance") != null && flag(template, "IsCloudInstance")) {
			instance.put("IsCloudInstance", true);
		}
		if (val(instance, "Configurations") == null) {
			instance.put("Configurations", new ArrayList<>());
		}
		apply(instance, template);
	}

	/** The answer of a connection test on the seed estate: "" when it connects, else the error. */
	static String connect(Estate e, Map<String, Object> instance, String name, Map<String, Object> template) {
		// No connection is opened here, unlike a real connection test. The outcome depends only on
		// the row's stored InstanceState and on whether the template leaves the SQL or WMI
		// username empty when that account type is chosen.
		if (instance == null || DOWN_STATES.contains(num(instance, "InstanceState"))) {
			return NETWORK_ERROR;
		}
		Map<String, Object> credentials = map(val(template, "InstanceCredentials"));
		if (num(credentials, "SqlAccountType") == 3 && (str(credentials, "SqlUsername") == null || str(credentials, "SqlUsername").isEmpty())) {
			return "Login failed for user ''.";
		}
		if (num(credentials, "WmiAccountType") == 1 && (str(credentials, "WmiUsername") == null || str(credentials, "WmiUsername").isEmpty())) {
			return "Invalid WMI credentials, SIM will not be able to collect server information for instance " + name + ".";
		}
		return "";
	}

	static void updateLicense(Map<String, Object> instance, Map<String, Object> details) {
		if (val(details, "CoreFactor") != null) {
			instance.put("CoreFactor", dbl(details, "CoreFactor"));
		}
		if (num(details, "TotalCores") > 0) {
			instance.put("Cores", num(details, "TotalCores"));
		}
		if (val(details, "Comment") != null) {
			instance.put("LicenseComments", str(details, "Comment"));
		}
		if (val(details, "IsFullyLicensedWithSA") != null) {
			instance.put("IsFullyLicensedwithSA", flag(details, "IsFullyLicensedWithSA"));
		}
		instance.put("LastChanged", now());
	}

	// ---- lookups

	static Map<String, Object> counts(Estate e, String userId) {
		List<Map<String, Object>> visible = e.where(INSTANCES, visibleTo(e, userId));
		List<Map<String, Object>> managed = visible.stream().filter(InstancesData::managed).collect(Collectors.toList());
		Map<String, Object> counts = new LinkedHashMap<>();
		counts.put("Registered", managed.size());
		counts.put("Disabled", managed.stream().filter(i -> !flag(i, "IsEnabled")).count());
		counts.put("Up", managed.stream().filter(i -> flag(i, "IsEnabled") && !DOWN_STATES.contains(num(i, "InstanceState"))).count());
		counts.put("Down", managed.stream().filter(i -> flag(i, "IsEnabled") && DOWN_STATES.contains(num(i, "InstanceState"))).count());
		counts.put("Discovered", visible.stream().filter(InstancesData::discovered).count());
		counts.put("Removed", visible.stream().filter(InstancesData::ignored).count());
		counts.put("Decommissioned", visible.stream().filter(InstancesData::decommissioned).count());
		Set<Integer> hosts = managed.stream().map(i -> num(i, "HostID")).filter(h -> h > 0).collect(Collectors.toCollection(LinkedHashSet::new));
		counts.put("LicenseServer", hosts.size());
		counts.put("Physical", hosts.stream().filter(h -> !flag(configuration(server(e, h)), "IsVirtual")).count());
		return counts;
	}

	static List<String> managedValues(Estate e, String includeDisabled, String column) {
		boolean disabledToo = Boolean.parseBoolean(includeDisabled);
		return e.table(INSTANCES).stream().filter(i -> managed(i) && (disabledToo || flag(i, "IsEnabled")))
				.map(i -> java.util.Objects.toString(str(i, column), ""))
				.collect(Collectors.toList());
	}

	/** The instances of the lists the version queries name (managed, discovered, ignored), as the user may see them. */
	static List<Map<String, Object>> versionSources(Estate e, ServiceStub.Request r, String disabledParam) {
		boolean disabled = Boolean.parseBoolean(r.param(disabledParam));
		boolean managedToo = !"false".equals(r.param("managed"));
		boolean discoveredToo = Boolean.parseBoolean(r.param("discovered"));
		boolean ignoredToo = Boolean.parseBoolean(r.param("ignored"));
		return e.where(INSTANCES, visibleTo(e, r.param("userId")).and(i -> managedToo && managed(i) && (disabled || flag(i, "IsEnabled"))
				|| discoveredToo && discovered(i) || ignoredToo && ignored(i)));
	}

	static List<Map<String, Object>> minorVersions(Estate e, ServiceStub.Request r) {
		Map<String, String> versions = new TreeMap<>((a, b) -> compareBuilds(b, a));
		for (Map<String, Object> instance : versionSources(e, r, "include_disabled")) {
			if (str(instance, "SqlVersion") != null) {
				versions.putIfAbsent(str(instance, "SqlVersion"), str(instance, "DisplaySqlVersion"));
			}
		}
		return versions.entrySet().stream().map(v -> {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("Version", v.getKey());
			row.put("MinorVersion", v.getValue());
			return row;
		}).collect(Collectors.toList());
	}

	// ---- details

	static Map<String, Object> overview(Estate e, Map<String, Object> instance) {
		int instanceId = id(instance);
		Map<String, Object> o = new LinkedHashMap<>(instance);
		Map<String, Object> server = server(e, num(instance, "HostID"));
		double[] totals = totals(e, instanceId);
		o.put("ID", instanceId);
		o.put("LastUpdate", val(instance, "LastDiscovered"));
		o.put("CurrentSqlServerVersion", java.util.Objects.requireNonNullElse(currentBuild(e, instance), version(Map.of())));
		o.put("SqlServerUpdates", updates(e, instance));
		o.put("StatusDescription", statusDescription(instance));
		o.put("UptimePercent", uptimePercent(e, instanceId));
		List<Map<String, Object>> alerts = e.where("alerts", a -> !flag(a, "IsCleared") && num(map(val(a, "AlertKey")), "InstanceID") == instanceId);
		o.put("HealthRecommendationCount", alerts.stream().filter(a -> num(map(val(a, "AlertKey")), "DatabaseID") == 0).count());
		o.put("DatabaseRecommendationCount", alerts.stream().filter(a -> num(map(val(a, "AlertKey")), "DatabaseID") > 0).count());
		o.put("DatabaseCount", (int) totals[0]);
		o.put("TotalDataSizeMB", totals[1]);
		o.put("TotalLogSizeMB", totals[2]);
		o.put("TotalDataSize", Math.round(totals[1] * 1048576));
		o.put("TotalLogSize", Math.round(totals[2] * 1048576));
		o.put("Clustered", flag(instance, "IsClustered"));
		o.put("ActiveServer", server == null ? "" : str(server, "Name"));
		o.put("ActiveServerID", num(instance, "HostID"));
		o.put("PassiveServer", "");
		o.put("PassiveServerID", 0);
		o.put("Instance", instanceJson(e, instance));
		o.put("InstanceCustomFields", customFields(e, 1, instanceId));
		o.put("ServerCustomFields", customFields(e, 0, num(instance, "HostID")));
		o.put("InstanceTypeName", str(instance, "InstanceType"));
		return shape(o, InstanceOverview.class);
	}

	static String statusDescription(Map<String, Object> instance) {
		if (!flag(instance, "IsRegistered")) {
			return "Not registered";
		}
		if (!flag(instance, "IsEnabled")) {
			return "Monitoring is disabled";
		}
		switch (num(instance, "InstanceState")) {
			case 1: return "The instance is up and responding";
			case 2: return "Login failed with the saved credentials";
			case 7: return "The SQL Server version is not supported";
			case 0: return "The instance has not been checked yet";
			default: return DOWN_STATES.contains(num(instance, "InstanceState")) ? NETWORK_ERROR : "Unknown error";
		}
	}

	/** Percent of the last 30 days the instance was not down. */
	static int uptimePercent(Estate e, int instanceId) {
		double minutes = downtime(e, instanceId).stream().filter(d -> "Down".equalsIgnoreCase(str(d, "Status")))
				.mapToDouble(d -> num(d, "TotalDownTime")).sum();
		return (int) Math.max(0, Math.round(100 - minutes * 100 / (30 * 24 * 60)));
	}

	/** The instance's periods of downtime or slowness (TotalDownTime in minutes, an open period counts until now). */
	static List<Map<String, Object>> downtime(Estate e, int instanceId) {
		Function<Object, Long> millis = date -> date == null ? null : Long.parseLong(date.toString().replaceAll("[^0-9]", ""));
		return e.where("downtime", d -> num(d, "InstanceId") == instanceId).stream().map(d -> {
			Map<String, Object> row = shape(d, InstanceDownTimeSummary.class);
			if (val(d, "To") == null && "Down".equalsIgnoreCase(str(d, "Status"))) {
				row.put("TotalDownTime", (int) ((System.currentTimeMillis() - millis.apply(val(d, "From"))) / 60000));
			}
			return row;
		}).collect(Collectors.toList());
	}

	static Map<String, Object> licenseInfo(Estate e, Map<String, Object> instance) {
		Map<String, Object> config = configuration(server(e, num(instance, "HostID")));
		Map<String, Object> info = new LinkedHashMap<>();
		int cores = num(instance, "Cores");
		double factor = val(instance, "CoreFactor") == null ? 1 : dbl(instance, "CoreFactor");
		info.put("InstanceId", id(instance));
		info.put("SQLServerName", str(instance, "SQLServerName"));
		info.put("SQLVersion", str(instance, "DisplaySqlVersion"));
		info.put("IsVirtual", flag(config, "IsVirtual"));
		info.put("CpuName", str(config, "CpuName"));
		info.put("ProcessorsNumber", num(config, "Processors"));
		info.put("PhysicalSocketsCount", num(config, "Processors"));
		info.put("LogicalProcessorsCount", num(config, "LogicalCores"));
		info.put("TotalCores", cores);
		info.put("CoreFactor", factor);
		info.put("TotalCoreLicenses", Math.max(4, cores) * factor);
		info.put("Comment", str(instance, "LicenseComments"));
		info.put("IsFullyLicensedWithSA", flag(instance, "IsFullyLicensedwithSA"));
		return shape(info, LicenseInfoDetails.class);
	}

	/** ComputerVolume rows of a server (used by InstancesServers too). */
	static List<Map<String, Object>> volumes(Map<String, Object> server) {
		return list(val(server, "Volumes")).stream().map(v -> shape(map(v), ComputerVolume.class)).collect(Collectors.toList());
	}
}
