// Stand-in for the service's instance list views: InstanceViews (the instances page's views by name), the advanced
// filter, patches, BI services and the dashboard's instance lists. Rows are InstanceViewInstance / DashboardInstance
// JSON built from the instance, server, database and build tables; lists are filtered by the AggregatedFilter sent.
package stubs.service;

import com.ixleria.sqlinventorymanager.facade.DashboardInstance;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static stubs.service.InstancesData.*;

/**
 * Each list is rebuilt on every call from the estate's instance, server, database, tag and build
 * tables, then filtered and sorted in memory by SQLServerName, ignoring case, before any paging,
 * so no list is kept between calls.
 */
final class InstancesViews {

	private InstancesViews() {
	}

	static void register(ServiceStub stub) {
		Estate e = stub.estate;
		String p = URI.create(stub.productUrl).getPath();

		stub.route("POST", p + "/InstanceViews/FilteredSQLInstanceView", r ->
				view(e, r.param("viewName"), r.param("userId"), body(r)));
		// the host's licensing widget reads the view without a filter (GET)
		stub.route("GET", p + "/InstanceViews/FilteredSQLInstanceView", r -> view(e, r.param("viewName"), r.param("userId"), null));
		stub.route("POST", p + "/InstanceViews/FilteredSQLInstanceViewSencha", r ->
				paged(view(e, r.param("viewName"), r.param("userId"), body(r)), r.param("orderName"), r.param("orderType"),
						r.intParam("limit", 0), r.intParam("offset", 1)));
		stub.route("POST", p + "/InstanceViews/GetLinkInstancesSencha", r ->
				paged(view(e, r.param("viewName"), r.param("userId"), body(r)),
						r.param("orderName") != null ? r.param("orderName") : r.param("order"), r.param("orderType"),
						r.intParam("limit", 0), r.intParam("offset", 1)));
		// Nothing is stored here: the conditions are applied to the view's rows and the matching
		// page is returned at once.
		stub.route("POST", p + "/AdvancedFilter/SaveAdvancedFilters", r -> {
			Map<String, Object> advanced = body(r);
			String viewName = r.param("viewName") != null ? r.param("viewName") : str(advanced, "view_name");
			String userId = num(advanced, "user_id") > 0 ? String.valueOf(num(advanced, "user_id")) : null;
			List<Map<String, Object>> rows = view(e, viewName, userId, null).stream().filter(v -> advancedMatch(v, advanced))
					.collect(Collectors.toList());
			return paged(rows, r.param("orderName"), r.param("orderType"), r.intParam("limit", 0), r.intParam("offset", 1));
		});

		stub.route("POST", p + "/Patches/GetPatchInstanceViews", r -> {
			Map<String, Object> filter = body(r);
			return paged(view(e, "patches", filter == null ? null : str(filter, "UserId"), filter), str(filter, "order"),
					str(filter, "orderType"), num(filter, "limit"), num(filter, "offset"));
		});
		stub.route("GET", p + "/Patches/GetAvailablePatches", r -> builds(e).stream().map(InstancesData::version)
				.sorted((a, b) -> compareBuilds(str(b, "Build"), str(a, "Build"))).collect(Collectors.toList()));
		stub.route("GET", p + "/GetPatchListLastUpdateDate", r -> str(patchList(e), "LastUpdate"));
		stub.route("POST", p + "/Patches/ForceUpdatePatchesList", r -> forceUpdatePatchesList(e));

		stub.route("POST", p + "/BusinessIntelligenceServiceManager/GetServices", r ->
				paged(view(e, "biservices", null, body(r)), r.param("orderName"), r.param("orderType"), r.intParam("limit", 0),
						r.intParam("offset", 1)));
		stub.route("GET", p + "/BusinessIntelligenceServiceManager/GetFilters", r -> biFilters(e));

		stub.route("GET", p + "/Instances/GetDashboardInstances", r -> dashboard(e, r.param("userId")));
		stub.route("GET", p + "/Instances/GetDashboardInstancesHome", r -> dashboard(e, r.param("userId")));
		stub.route("GET", p + "/Instances/GetDashboardInstancesSencha", r -> {
			List<Map<String, Object>> all = dashboard(e, r.param("userId"));
			return withTotal(page(all, r.param("orderName"), r.param("orderType"), r.intParam("limit", 0), r.intParam("offset", 1)),
					"TotalRecord", all.size());
		});
		stub.route("GET", p + "/GetEnvironmentOverview", r -> overview(e, r.param("userId")));
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> body(ServiceStub.Request r) throws java.io.IOException {
		Object body = r.body(Object.class);
		return body instanceof Map ? (Map<String, Object>) body : null;
	}

	/** A page of the rows; every row carries the total and the database count of all rows. */
	static List<Map<String, Object>> paged(List<Map<String, Object>> rows, String orderName, String orderType, int limit, int page) {
		int databases = rows.stream().mapToInt(v -> num(v, "DatabaseCount")).sum();
		List<Map<String, Object>> result = page(rows, orderName, orderType, limit, page);
		result.forEach(v -> v.put("TotalDatabaseCountHeader", databases));
		return withTotal(result, "TotalRecord", rows.size());
	}

	// ---- views

	/** The rows of a view of the instances page, filtered by the user's access and the AggregatedFilter. */
	static List<Map<String, Object>> view(Estate e, String viewName, String userId, Map<String, Object> filter) {
		String name = viewName == null ? "managed" : viewName.toLowerCase(Locale.ROOT);
		if (name.equals("biservices")) {
			return e.table("biservices").stream().filter(b -> biMatches(b, filter)).map(InstancesViews::biView)
					.sorted(java.util.Comparator.comparing(v -> str(v, "SQLServerName"), String.CASE_INSENSITIVE_ORDER))
					.collect(Collectors.toList());
		}
		Predicate<Map<String, Object>> which;
		switch (name) {
			case "discovered":
				which = InstancesData::discovered;
				break;
			case "ignored":
			case "removed":
				which = InstancesData::ignored;
				break;
			case "decommissioned":
				which = InstancesData::decommissioned;
				break;
			default:
				which = InstancesData::managed;
		}
		String user = userId != null ? userId : filter != null && num(filter, "UserId") > 0 ? str(filter, "UserId") : null;
		return instances(e, which.and(visibleTo(e, user)).and(i -> matches(e, i, filter))).stream().map(i -> view(e, i))
				.sorted(java.util.Comparator.comparing(v -> str(v, "SQLServerName"), String.CASE_INSENSITIVE_ORDER))
				.collect(Collectors.toList());
	}

	/** An instance as InstanceViewInstance JSON. */
	static Map<String, Object> view(Estate e, Map<String, Object> i) {
		Map<String, Object> v = new LinkedHashMap<>();
		for (String name : List.of("Id", "SQLServerName", "ResponseTime", "SqlVersion", "DisplaySqlVersion", "SqlEdition", "Owner", "Location",
				"FirstDiscovered", "LastDiscovered", "InstanceState", "RegisteredDate", "IsEnabled", "IsClustered", "HostID", "DiscoveryMethods",
				"DecommissionedDate", "Decommissioned", "Cores", "CoreFactor", "IsFullyLicensedwithSA", "LastChanged", "DNS")) {
			if (val(i, name) != null) {
				v.put(name, val(i, name));
			}
		}
		v.put("IsMonitored", flag(i, "IsRegistered"));
		v.put("InstanceTypeName", str(i, "InstanceType"));
		double[] totals = totals(e, id(i));
		v.put("DatabaseCount", (int) totals[0]);
		v.put("DatabaseSizeMB", totals[1] + totals[2]);
		v.put("Tags", String.join(", ", instanceTags(e, id(i))));
		Map<String, Object> server = server(e, num(i, "HostID"));
		Map<String, Object> config = configuration(server);
		v.put("HostLogicalCores", num(config, "LogicalCores"));
		if (server != null) {
			v.put("HostName", str(server, "Name"));
			v.put("ComputerName", str(server, "Name"));
			v.put("HostDomain", str(server, "Domain"));
			v.put("HostCpuName", str(config, "CpuName"));
			v.put("HostPhysicalCores", num(config, "Processors") * num(config, "PhysicalCores"));
			v.put("HostIsVirtual", flag(config, "IsVirtual"));
			int vhsId = num(server, "VhsId");
			Map<String, Object> host = vhsId > 0 ? server(e, vhsId) : null;
			v.put("VhsId", vhsId);
			v.put("InstanceHostId", vhsId);
			v.put("Linked", host != null ? "Yes" : "No");
			v.put("Virtualization", host != null ? str(host, "Name") : "");
			v.put("TypeHost", host != null ? str(host, "TypeHost") : str(server, "TypeHost"));
			v.put("UserAdd", host != null && str(host, "UserAdd") != null && !str(host, "UserAdd").isEmpty());
		}
		v.put("PossibleCoreLicenses", Math.max(4, num(i, "Cores")) * (val(i, "CoreFactor") == null ? 1 : dbl(i, "CoreFactor")));
		Map<String, Object> current = currentBuild(e, i);
		if (current != null) {
			v.put("CurrentSqlServerVersion", current);
		}
		v.put("SqlServerUpdates", updates(e, i));
		return v;
	}

	static Map<String, Object> biView(Map<String, Object> b) {
		Map<String, Object> v = new LinkedHashMap<>(b);
		v.put("BiServiceId", id(b));
		v.put("IsMonitored", false);
		return v;
	}

	// ---- filters

	/** AggregatedFilter: values of one filter are alternatives, filters all apply. */
	static boolean matches(Estate e, Map<String, Object> i, Map<String, Object> f) {
		if (f == null) {
			return true;
		}
		int instanceId = id(i);
		if (!anyOf(f, "FilterInstanceNames", str(i, "SQLServerName")) || !anyOf(f, "FilterLocations", str(i, "Location"))
				|| !anyOf(f, "FilterOwners", str(i, "Owner")) || !anyOf(f, "FilterVersions", str(i, "SqlVersion"))
				|| !anyOf(f, "FilterMajorVersions", str(i, "MajorVersion")) || !anyOf(f, "FilterSqlEditions", str(i, "SqlEdition"))
				|| !anyOf(f, "FilterProcessorTypes", str(configuration(server(e, num(i, "HostID"))), "ProcessorType"))) {
			return false;
		}
		if (!strings(val(f, "FilterTags")).isEmpty() && orUntagged(instanceTags(e, instanceId)).stream().noneMatch(t -> anyOf(f, "FilterTags", t))) {
			return false;
		}
		List<Map<String, Object>> databases = databases(e, instanceId);
		if (!strings(val(f, "FilterDatabaseTags")).isEmpty()
				&& databases.stream().noneMatch(d -> orUntagged(databaseTags(e, id(d))).stream().anyMatch(t -> anyOf(f, "FilterDatabaseTags", t)))) {
			return false;
		}
		String databaseName = str(f, "FilterDatabaseName");
		if (databaseName != null && !databaseName.isEmpty() && databases.stream().noneMatch(d -> str(d, "Name").toLowerCase(Locale.ROOT).contains(databaseName.toLowerCase(Locale.ROOT)))) {
			return false;
		}
		if (!list(val(f, "DatabaseCustomFields")).isEmpty() && databases.stream().noneMatch(d -> databaseMatches(e, d, f))) {
			return false;
		}
		return customFieldsMatch(e, list(val(f, "InstanceCustomFields")), instanceId);
	}

	/** The database has the values of the filter's DatabaseCustomFields (inventory fields of the database level). */
	static boolean databaseMatches(Estate e, Map<String, Object> database, Map<String, Object> f) {
		return f == null || customFieldsMatch(e, list(val(f, "DatabaseCustomFields")), id(database));
	}

	/** Each field (Key = field id) has the wanted Value on the object; an empty Value asks for no value. */
	static boolean customFieldsMatch(Estate e, List<Object> fields, int objectId) {
		for (Object field : fields) {
			String wanted = str(map(field), "Value");
			String value = customValue(e, num(map(field), "Key"), objectId);
			if (wanted == null || wanted.isEmpty() ? value != null && !value.isEmpty() : !wanted.equalsIgnoreCase(value)) {
				return false;
			}
		}
		return true;
	}

	static boolean biMatches(Map<String, Object> b, Map<String, Object> f) {
		return f == null || anyOf(f, "FilterBiServiceTypes", str(b, "BiServiceType")) && anyOf(f, "FilterInstanceNames", str(b, "SQLServerName"))
				&& anyOf(f, "FilterVersions", str(b, "SqlVersion")) && anyOf(f, "FilterMajorVersions", str(b, "MajorVersion"))
				&& anyOf(f, "FilterSqlEditions", str(b, "SqlEdition")) && anyOf(f, "FilterOwners", str(b, "Owner"))
				&& anyOf(f, "FilterLocations", str(b, "Location"));
	}

	/** True when the filter has no values or one of them equals the value (ignoring case). */
	static boolean anyOf(Map<String, Object> filter, String name, String value) {
		List<String> values = strings(val(filter, name));
		return values.isEmpty() || values.stream().anyMatch(v -> same(v, value == null ? "" : value));
	}

	/**
	 * AdvancedFilter: each condition of "filter" names a column of the view row ("field", "column", "property" or "name",
	 * spelled as a JSON property or a grid column), an operator ("operator", "condition" or "op": equals, notequals,
	 * contains, notcontains, startswith, endswith, greaterthan, lessthan, greaterorequal, lessorequal, isempty,
	 * isnotempty, or =, !=, >, <, >=, <=) and a "value"; conditions are joined by and, or by or when one says
	 * "logic"/"join": "or".
	 */
	static boolean advancedMatch(Map<String, Object> row, Map<String, Object> advanced) {
		List<Object> conditions = advanced == null ? List.of() : list(val(advanced, "filter"));
		if (conditions.isEmpty()) {
			return true;
		}
		boolean or = conditions.stream().anyMatch(c -> "or".equalsIgnoreCase(first(map(c), "logic", "join", "andOr")));
		for (Object condition : conditions) {
			boolean hit = condition(row, map(condition));
			if (or && hit) {
				return true;
			}
			if (!or && !hit) {
				return false;
			}
		}
		return !or;
	}

	private static boolean condition(Map<String, Object> row, Map<String, Object> c) {
		String column = first(c, "field", "column", "property", "name", "dataIndex");
		String key = orderKey(List.of(row), column);
		Object actual = key == null ? null : row.get(key);
		String text = actual == null ? "" : actual instanceof List ? String.join(", ", strings(actual)) : actual.toString();
		String wanted = first(c, "value", "text");
		wanted = wanted == null ? "" : wanted;
		String op = String.valueOf(first(c, "operator", "condition", "op", "comparison")).toLowerCase(Locale.ROOT).replaceAll("[^a-z<>=!]", "");
		Double a = number(text);
		Double b = number(wanted);
		int compare = a != null && b != null ? Double.compare(a, b) : text.compareToIgnoreCase(wanted);
		switch (op) {
			case "notequals": case "ne": case "!=": case "<>": case "isnot": return compare != 0;
			case "contains": case "like": return text.toLowerCase(Locale.ROOT).contains(wanted.toLowerCase(Locale.ROOT));
			case "notcontains": case "notlike": case "doesnotcontain": return !text.toLowerCase(Locale.ROOT).contains(wanted.toLowerCase(Locale.ROOT));
			case "startswith": case "beginswith": return text.toLowerCase(Locale.ROOT).startsWith(wanted.toLowerCase(Locale.ROOT));
			case "endswith": return text.toLowerCase(Locale.ROOT).endsWith(wanted.toLowerCase(Locale.ROOT));
			case "greaterthan": case "gt": case ">": return compare > 0;
			case "lessthan": case "lt": case "<": return compare < 0;
			case "greaterorequal": case "greaterthanorequal": case "ge": case "gte": case ">=": return compare >= 0;
			case "lessorequal": case "lessthanorequal": case "le": case "lte": case "<=": return compare <= 0;
			case "isempty": case "empty": return text.isEmpty();
			case "isnotempty": case "notempty": return !text.isEmpty();
			default: return compare == 0;
		}
	}

	private static String first(Map<String, Object> c, String... names) {
		for (String name : names) {
			if (val(c, name) != null) {
				return str(c, name);
			}
		}
		return null;
	}

	private static Double number(String text) {
		try {
			return text.isEmpty() ? null : Double.valueOf(text);
		} catch (NumberFormatException x) {
			return null;
		}
	}

	// ---- patches and BI services

	/** Takes in the builds published since the list's date: the list is "downloaded" when newer builds exist. */
	static Map<String, Object> forceUpdatePatchesList(Estate e) {
		Map<String, Object> list = patchList(e);
		String newest = e.table("builds").stream().map(b -> str(b, "Published")).max(String::compareTo).orElse("");
		boolean updated = newest.compareTo(str(list, "ListDate")) > 0;
		if (updated) {
			list.put("ListDate", newest);
			list.put("FileVersion", newest.replace('-', '.'));
		}
		// LastUpdate comes from this JVM's clock and default time zone and is refreshed on every
		// call, even when no newer build was found.
		list.put("LastUpdate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("ErrorList", new ArrayList<>());
		result.put("IsSucceeded", true);
		result.put("IsUpdated", updated);
		result.put("PatchListFileVersion", str(list, "FileVersion"));
		return result;
	}

	static Map<String, Object> biFilters(Estate e) {
		List<Map<String, Object>> services = e.table("biservices");
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("BiServiceTypes", services.stream().map(b -> num(b, "BiServiceType")).distinct().sorted().collect(Collectors.toList()));
		result.put("MajorVersions", services.stream().map(b -> str(b, "MajorVersion")).distinct().sorted().collect(Collectors.toList()));
		result.put("MinorVersions", services.stream().map(b -> str(b, "SqlVersion")).distinct().sorted().map(version -> {
			Map<String, Object> minor = new LinkedHashMap<>();
			minor.put("Version", version);
			minor.put("MinorVersion", services.stream().filter(b -> version.equals(str(b, "SqlVersion"))).map(b -> str(b, "DisplaySqlVersion"))
					.findFirst().orElse(version));
			return minor;
		}).collect(Collectors.toList()));
		result.put("SqlServerEdition", services.stream().map(b -> str(b, "SqlEdition")).distinct().sorted().collect(Collectors.toList()));
		return result;
	}

	// ---- dashboard

	/** The managed instances as DashboardInstance JSON. */
	static List<Map<String, Object>> dashboard(Estate e, String userId) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> i : instances(e, InstancesData::managed).stream().filter(visibleTo(e, userId)).collect(Collectors.toList())) {
			Map<String, Object> d = new LinkedHashMap<>(i);
			double[] totals = totals(e, id(i));
			d.put("Name", str(i, "SQLServerName"));
			d.put("Enabled", flag(i, "IsEnabled"));
			d.put("Clustered", flag(i, "IsClustered"));
			d.put("AvailabilityDate", val(i, "LastDiscovered"));
			d.put("TotalDatabaseCount", (int) totals[0]);
			d.put("TotalDatabaseSizeMB", totals[1] + totals[2]);
			d.put("TotalDatabasePageCount", Math.round((totals[1] + totals[2]) * 128));
			d.put("InstanceTypeName", str(i, "InstanceType"));
			rows.add(shape(d, DashboardInstance.class));
		}
		rows.sort(java.util.Comparator.comparing(d -> str(d, "Name"), String.CASE_INSENSITIVE_ORDER));
		return rows;
	}

	/** GetEnvironmentOverview: the dashboard side bar's counts over the instances the user may see. */
	static Map<String, Object> overview(Estate e, String userId) {
		List<Map<String, Object>> visible = e.where(INSTANCES, visibleTo(e, userId));
		List<Map<String, Object>> managed = visible.stream().filter(InstancesData::managed).collect(Collectors.toList());
		List<Map<String, Object>> discovered = visible.stream().filter(InstancesData::discovered).collect(Collectors.toList());
		java.util.Set<Integer> ids = managed.stream().map(InstancesData::id).collect(Collectors.toSet());
		List<Map<String, Object>> alerts = DatabasesAlerts.activeAlerts(e).stream()
				.filter(a -> ids.contains(DatabasesApi.i(DatabasesApi.key(a).get("InstanceID")))).collect(Collectors.toList());
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("InstanceCount", managed.size());
		o.put("InstanceCountCloud", count(managed, i -> flag(i, "IsCloudInstance")));
		o.put("InstanceCountOnPremises", count(managed, i -> !flag(i, "IsCloudInstance")));
		o.put("DisabledInstanceCount", count(managed, i -> !flag(i, "IsEnabled")));
		o.put("InstanceUpCount", count(managed, i -> flag(i, "IsEnabled") && !InstancesApi.DOWN_STATES.contains(num(i, "InstanceState"))));
		o.put("InstanceDownCount", count(managed, i -> flag(i, "IsEnabled") && InstancesApi.DOWN_STATES.contains(num(i, "InstanceState"))));
		o.put("CriticalInstanceCount", count(managed, i -> worstSeverity(alerts, id(i)) == 3));
		o.put("WarningInstanceCount", count(managed, i -> worstSeverity(alerts, id(i)) == 2));
		o.put("DiscoveredInstanceCount", discovered.size());
		o.put("DiscoveredInstanceCountCloud", count(discovered, i -> flag(i, "IsCloudInstance")));
		o.put("DiscoveredInstanceCountPrivate", count(discovered, i -> !flag(i, "IsCloudInstance")));
		o.put("ServerCount", managed.stream().map(i -> num(i, "HostID")).filter(h -> h > 0).distinct().count());
		double[] totals = new double[3];
		for (Map<String, Object> i : managed) {
			double[] t = totals(e, id(i));
			for (int k = 0; k < 3; k++) {
				totals[k] += t[k];
			}
		}
		o.put("DatabaseCount", (int) totals[0]);
		o.put("DisabledDatabaseCount", e.where("databases", d -> ids.contains(num(d, "InstanceId")) && !flag(d, "Decommissioned")
				&& val(d, "Enabled") != null && !flag(d, "Enabled")).size());
		o.put("TotalDataSizeMB", totals[1]);
		o.put("TotalLogSizeMB", totals[2]);
		o.put("TotalDataPageCount", Math.round(totals[1] * 128));
		o.put("TotalLogPageCount", Math.round(totals[2] * 128));
		o.put("AlertCount", alerts.size());
		o.put("AlertCountCloud", count(alerts, a -> flag(DatabasesApi.instance(e, DatabasesApi.i(DatabasesApi.key(a).get("InstanceID"))), "IsCloudInstance")));
		o.put("AlertCountPrivate", alerts.size() - (long) o.get("AlertCountCloud"));
		o.put("DatabaseAlertCount", count(alerts, a -> DatabasesApi.i(DatabasesApi.key(a).get("DatabaseID")) != 0));
		o.put("DatabasesWithAlerts", alerts.stream().map(a -> DatabasesApi.i(DatabasesApi.key(a).get("DatabaseID"))).filter(d -> d != 0).distinct().count());
		long used = e.table(INSTANCES).stream().filter(InstancesData::managed).count();
		int total = num(e.table("license").get(0), "LicensedServers");
		o.put("LicenseCount", total);
		o.put("LicenseCountTotal", total);
		o.put("LicenseCountUsed", used);
		o.put("LicenseCountAvailable", Math.max(0, total - used));
		o.put("AutoRegisterDiscoveredInstances", flag(e.table("productconfig").get(0), "AutoRegisterDiscoveredInstances"));
		return o;
	}

	private static long count(List<Map<String, Object>> rows, Predicate<Map<String, Object>> test) {
		return rows.stream().filter(test).count();
	}

	/** The highest severity (index in DatabasesAlerts.SEVERITIES) among the instance's active alerts, -1 with none. */
	private static int worstSeverity(List<Map<String, Object>> alerts, int instanceId) {
		return alerts.stream().filter(a -> DatabasesApi.i(DatabasesApi.key(a).get("InstanceID")) == instanceId)
				.mapToInt(a -> java.util.Arrays.asList(DatabasesAlerts.SEVERITIES).indexOf(String.valueOf(a.get("Severity")))).max().orElse(-1);
	}
}
