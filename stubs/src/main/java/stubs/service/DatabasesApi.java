// Stand-in for the product REST service's database routes: /Databases/*, the database lists and pages, and the
// logins, users, roles and schemas of instances and databases. Alert routes are in DatabasesAlerts.
//
// Tables (stubs/data): databases (Id, InstanceId, Name, ...; sizes come from databasefiles), databasefiles
// (DatabaseId, Type Data|Log, SizeMB, UsedMB, MaxSizeMB -1 = unlimited, ...), logins (InstanceId, MemberOf = server
// roles, comma separated), databaseusers (DatabaseId, Roles = database roles, comma separated), databaseschemas,
// roles (custom server roles with InstanceId, custom database roles with DatabaseId; fixed roles are built in).
// Database tags are read from the core area's table tags (DatabaseIds).
// Seed fields ending in "DaysAgo" become "/Date(ms)/" dates relative to the start of the service.
// Sencha list calls send offset as a 1-based page number (the grids start at "1").
package stubs.service;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class DatabasesApi {

	static final List<String> FIXED_SERVER_ROLES = Arrays.asList("sysadmin", "securityadmin", "serveradmin", "setupadmin",
			"processadmin", "diskadmin", "dbcreator", "bulkadmin", "public");
	static final List<String> FIXED_DATABASE_ROLES = Arrays.asList("db_owner", "db_securityadmin", "db_accessadmin",
			"db_backupoperator", "db_ddladmin", "db_datawriter", "db_datareader", "db_denydatawriter", "db_denydatareader", "public");
	static final List<String> FIXED_SCHEMAS = Arrays.asList("dbo", "guest", "INFORMATION_SCHEMA", "sys");
	static final String[] STATES = {"Online", "Restoring", "Recovering", "Recovery pending", "Suspect", "Emergency", "Offline"};

	/** Column names of the database grid (InstanceDetail) mapped to the JSON field they sort on. */
	static final Map<String, String> ORDER_NAMES = Map.of("name", "Name", "status", "Availability", "type", "SystemDatabase",
			"datasize", "DataSizeMB", "logsize", "LogSizeMB", "activity", "TransactionsPerSec", "recommendation", "AlertCount",
			"size", "SizeMB");

	public static void register(ServiceStub stub) {
		Estate e = stub.estate;
		long now = System.currentTimeMillis();
		materialize(e.table("databases"), now);
		String p = URI.create(stub.productUrl).getPath();

		stub.route("GET", p + "/Databases/GetDatabasesForSingleInstanceView", r ->
				views(e, db -> i(db.get("InstanceId")) == r.intParam("instance_id", 0) && !decommissioned(db), true));
		stub.route("GET", p + "/Databases/GetDatabasesForSingleInstanceViewSencha", r -> {
			List<Map<String, Object>> all = views(e, db -> i(db.get("InstanceId")) == r.intParam("instance_id", 0) && !decommissioned(db), true);
			List<Map<String, Object>> page = pageNumber(all, r.param("orderName"), r.param("orderType"), r.intParam("limit", 0), r.intParam("offset", 1));
			page.forEach(v -> v.put("TotalRecord", all.size()));
			return page;
		});
		stub.route("GET", p + "/Databases/GetDecommissionedDatabasesForSingleInstance", r ->
				views(e, db -> i(db.get("InstanceId")) == r.intParam("instance_id", 0) && decommissioned(db), true));
		stub.route("GET", p + "/Databases/GetDatabaseDetails", r -> details(e, e.byId("databases", r.param("database_id"))));
		stub.route("GET", p + "/Databases/GetTopDatabasesBySize", r -> top(e, r, "SizeMB"));
		stub.route("GET", p + "/Databases/GetTopDatabasesByActivity", r -> top(e, r, "TransactionsPerSec"));
		stub.route("GET", p + "/Databases/GetTopDatabasesByGrowth", r -> top(e, r, "GrowthMB"));
		stub.route("PUT", p + "/Databases/SetDatabaseComments", r -> {
			e.byId("databases", r.param("database_id")).put("Comments", r.param("comments"));
			return null;
		});
		stub.route("PUT", p + "/Databases/EnableDatabase", r -> {
			e.byId("databases", r.param("database_id")).put("Enabled", Boolean.parseBoolean(r.param("isenabled")));
			return null;
		});
		stub.route("POST", p + "/Databases/SetDatabasesDecommissioned", r -> {
			List<Map<String, Object>> items = r.body(List.class);
			for (Map<String, Object> item : items) {
				Map<String, Object> db = e.byId("databases", item.get("Id"));
				boolean decommission = Boolean.TRUE.equals(item.get("IsDecommissioned"));
				db.put("Decommissioned", decommission);
				if (decommission) {
					db.put("DecommissionedDate", date(System.currentTimeMillis()));
				} else {
					db.remove("DecommissionedDate");
				}
			}
			return null;
		});
		stub.route("POST", p + "/Databases/Remove", r -> {
			List<?> ids = r.body(List.class);
			for (Object id : ids) {
				remove(e, i(e.byId("databases", id).get("Id")));
			}
			return null;
		});
		stub.route("GET", p + "/Databases/GetDatabaseTags", r -> databaseTags(e, i(e.byId("databases", r.param("database_id")).get("Id"))));
		stub.route("GET", p + "/Databases/GetDatabaseUsersRolesSchemas", r -> usersRolesSchemas(e, r));
		stub.route("GET", p + "/Instances/GetInstanceLoginRoles", r -> loginsAndRoles(e, r));

		stub.route("GET", p + "/GetAllDatabases", r -> views(e, db -> !decommissioned(db), false));
		stub.route("POST", p + "/GetAllDatabasesWithPaging", r -> databasePage(e, r.body(Map.class)));
		stub.route("POST", p + "/GetAllDatabaseValuesWithPagination", r -> databasePage(e, r.body(Map.class)));
		stub.route("GET", p + "/GetAvailableDatabaseFilters", r -> availableFilters(e));
		stub.route("GET", p + "/GetExcludedDatabases", r -> {
			Set<Integer> ids = e.where("alertthresholds", t -> i(t.get("MetricId")) == r.intParam("metric_id", 0) && t.get("DatabaseID") != null)
					.stream().map(t -> i(t.get("DatabaseID"))).collect(Collectors.toCollection(LinkedHashSet::new));
			return e.where("databases", db -> ids.contains(i(db.get("Id")))).stream().map(db -> databaseInstance(e, db)).collect(Collectors.toList());
		});

		DatabasesAlerts.register(stub, p, now);
	}

	// ---- views

	/** The database as InstanceDetailsDatabase / Database read it (sizes from its files, alert count, instance). */
	static Map<String, Object> view(Estate e, Map<String, Object> db) {
		Map<String, Object> v = new LinkedHashMap<>(db);
		int id = i(v.remove("Id"));
		int instanceId = i(v.remove("InstanceId"));
		v.put("ID", id);
		v.put("InstanceID", instanceId);
		double data = 0;
		double log = 0;
		for (Map<String, Object> file : files(e, id)) {
			if ("Log".equals(file.get("Type"))) {
				log += d(file.get("SizeMB"));
			} else {
				data += d(file.get("SizeMB"));
			}
		}
		v.put("DataSizeMB", data);
		v.put("LogSizeMB", log);
		v.put("SizeMB", data + log);
		v.put("GrowthMB", data + log - d(db.getOrDefault("PreviousSizeMB", data + log)));
		v.put("AlertCount", DatabasesAlerts.activeAlerts(e).stream().filter(a -> i(key(a).get("DatabaseID")) == id).count());
		Map<String, Object> instance = instance(e, instanceId);
		v.put("InstanceName", instance.get("SQLServerName"));
		v.put("InstanceEnabled", instanceEnabled(instance));
		return v;
	}

	static List<Map<String, Object>> views(Estate e, Predicate<Map<String, Object>> which, boolean sortByName) {
		List<Map<String, Object>> views = e.where("databases", which).stream().map(db -> view(e, db)).collect(Collectors.toList());
		views.sort(Comparator.comparing((Map<String, Object> v) -> String.valueOf(v.get("InstanceName")), String.CASE_INSENSITIVE_ORDER)
				.thenComparing(v -> String.valueOf(v.get("Name")), String.CASE_INSENSITIVE_ORDER));
		return views;
	}

	static Map<String, Object> details(Estate e, Map<String, Object> db) {
		Map<String, Object> v = view(e, db);
		// the database-level inventory fields (FieldLevel 2) with this database's values
		v.put("CustomFields", InstancesData.customFields(e, 2, i(db.get("Id"))));
		Map<String, Object> details = new LinkedHashMap<>();
		details.put("Database", v);
		details.put("DatabaseFiles", files(e, i(db.get("Id"))));
		details.put("DataSizeMB", v.get("DataSizeMB"));
		details.put("LogSizeMB", v.get("LogSizeMB"));
		details.put("InstanceEnabled", v.get("InstanceEnabled"));
		return details;
	}

	/** The database as DatabaseInstance (pick lists). */
	static Map<String, Object> databaseInstance(Estate e, Map<String, Object> db) {
		Map<String, Object> v = new LinkedHashMap<>();
		v.put("DatabaseId", db.get("Id"));
		v.put("DatabaseName", db.get("Name"));
		v.put("InstanceId", db.get("InstanceId"));
		v.put("InstanceName", instance(e, i(db.get("InstanceId"))).get("SQLServerName"));
		v.put("Comments", db.get("Comments"));
		v.put("Status", status(db));
		return v;
	}

	static String status(Map<String, Object> db) {
		if (!b(db.get("Enabled"), true)) {
			return "Disabled";
		}
		int availability = i(db.get("Availability"));
		return availability >= 0 && availability < STATES.length ? STATES[availability] : "Unknown";
	}

	static List<Map<String, Object>> top(Estate e, ServiceStub.Request r, String field) {
		String instanceId = r.param("instance_id");
		Set<Integer> visible = visibleInstances(e, r.param("userId"));
		List<Map<String, Object>> views = views(e, db -> !decommissioned(db)
				&& (instanceId == null || String.valueOf(db.get("InstanceId")).equals(instanceId))
				&& (visible == null || visible.contains(i(db.get("InstanceId")))), false);
		return Estate.page(views, field, "desc", r.intParam("count", 0), 0);
	}

	/** PagingRequest / AvailableDBPagingRequest: filters, DatabaseIds left out, 0-based Page of PageSize rows. */
	static Map<String, Object> databasePage(Estate e, Map<String, Object> request) {
		Set<String> excluded = new LinkedHashSet<>();
		if (request.get("DatabaseIds") instanceof List) {
			((List<?>) request.get("DatabaseIds")).forEach(id -> excluded.add(String.valueOf(id)));
		}
		String databaseName = (String) request.get("DatabaseName");
		String instanceName = (String) request.get("InstanceName");
		String serverName = (String) request.get("ServerName");
		String partial = (String) request.get("PartialSearchText");
		List<?> tagNames = request.get("TagNames") instanceof List ? (List<?>) request.get("TagNames") : null;
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> db : e.table("databases")) {
			String instance = String.valueOf(instance(e, i(db.get("InstanceId"))).get("SQLServerName"));
			if (decommissioned(db) || excluded.contains(String.valueOf(db.get("Id")))
					|| (databaseName != null && !databaseName.equalsIgnoreCase((String) db.get("Name")))
					|| (instanceName != null && !instanceName.equalsIgnoreCase(instance))
					|| (serverName != null && !serverName.equalsIgnoreCase(host(instance)))
					|| (partial != null && !(contains(db.get("Name"), partial) || contains(instance, partial)))
					|| (tagNames != null && !tagNames.isEmpty() && databaseTagNames(e, i(db.get("Id"))).stream()
							.noneMatch(t -> tagNames.stream().anyMatch(n -> String.valueOf(n).equalsIgnoreCase(t))))) {
				continue;
			}
			rows.add(databaseInstance(e, db));
		}
		rows.sort(Comparator.comparing((Map<String, Object> v) -> String.valueOf(v.get("InstanceName")), String.CASE_INSENSITIVE_ORDER)
				.thenComparing(v -> String.valueOf(v.get("DatabaseName")), String.CASE_INSENSITIVE_ORDER));
		int size = i(request.get("PageSize"));
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("Databases", Estate.page(rows, null, null, size, i(request.get("Page")) * size));
		result.put("Total", rows.size());
		return result;
	}

	/** AvailableDatabaseFilters: names to search by, typed database, instance, server or tag. */
	static List<Map<String, Object>> availableFilters(Estate e) {
		Map<String, String> filters = new LinkedHashMap<>();
		List<Map<String, Object>> live = e.where("databases", db -> !decommissioned(db));
		live.forEach(db -> filters.putIfAbsent(String.valueOf(db.get("Name")), "database"));
		for (Map<String, Object> db : live) {
			String instance = String.valueOf(instance(e, i(db.get("InstanceId"))).get("SQLServerName"));
			filters.putIfAbsent(instance, "instance");
			filters.putIfAbsent(host(instance), "server");
		}
		live.forEach(db -> databaseTagNames(e, i(db.get("Id"))).forEach(t -> filters.putIfAbsent(t, "tag")));
		return filters.entrySet().stream().map(f -> {
			Map<String, Object> v = new LinkedHashMap<>();
			v.put("Name", f.getKey());
			v.put("Type", f.getValue());
			return v;
		}).collect(Collectors.toList());
	}

	// ---- logins, users, roles and schemas

	static Map<String, Object> loginsAndRoles(Estate e, ServiceStub.Request r) {
		Map<String, Object> instance = instanceByName(e, r.param("instance_name"));
		int instanceId = i(instance.get("Id"));
		List<Map<String, Object>> logins = e.where("logins", l -> i(l.get("InstanceId")) == instanceId).stream()
				.map(DatabasesApi::copyWithoutIds).collect(Collectors.toList());
		List<String> roleNames = new ArrayList<>(FIXED_SERVER_ROLES);
		e.where("roles", role -> role.get("InstanceId") != null && i(role.get("InstanceId")) == instanceId)
				.forEach(role -> roleNames.add((String) role.get("RoleName")));
		List<Map<String, Object>> roles = new ArrayList<>();
		for (String role : roleNames) {
			Map<String, Object> v = new LinkedHashMap<>();
			v.put("InstanceRoleName", role);
			v.put("Members", logins.stream().filter(l -> role.equals("public") || split(l.get("MemberOf")).contains(role))
					.map(l -> (String) l.get("LoginName")).collect(Collectors.joining(", ")));
			roles.add(v);
		}
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("InstanceLogins", pageOf(logins, r));
		result.put("InstanceRoles", pageOf(roles, r));
		return result;
	}

	static Map<String, Object> usersRolesSchemas(Estate e, ServiceStub.Request r) {
		int instanceId = i(instanceByName(e, r.param("instance_name")).get("Id"));
		Map<String, Object> db = e.table("databases").stream().filter(row -> i(row.get("InstanceId")) == instanceId
				&& String.valueOf(row.get("Name")).equalsIgnoreCase(r.param("database_name"))).findFirst()
				.orElseThrow(() -> new ServiceStub.Fault(404, "Database " + r.param("database_name") + " not found"));
		int id = i(db.get("Id"));
		List<Map<String, Object>> users = new ArrayList<>();
		Map<String, Object> dbo = new LinkedHashMap<>();
		dbo.put("UserName", "dbo");
		dbo.put("LoginName", db.get("Owner"));
		dbo.put("UserType", String.valueOf(db.get("Owner")).contains("\\") ? "Windows user" : "SQL user");
		dbo.put("HasAccess", true);
		dbo.put("Roles", "db_owner");
		users.add(dbo);
		e.where("databaseusers", u -> i(u.get("DatabaseId")) == id).forEach(u -> users.add(copyWithoutIds(u)));
		List<String> roleNames = new ArrayList<>(FIXED_DATABASE_ROLES);
		e.where("roles", role -> role.get("DatabaseId") != null && i(role.get("DatabaseId")) == id)
				.forEach(role -> roleNames.add((String) role.get("RoleName")));
		List<Map<String, Object>> roles = new ArrayList<>();
		for (String role : roleNames) {
			Map<String, Object> v = new LinkedHashMap<>();
			v.put("RoleName", role);
			v.put("Members", users.stream().filter(u -> role.equals("public") ? b(u.get("HasAccess"), true) : split(u.get("Roles")).contains(role))
					.map(u -> (String) u.get("UserName")).collect(Collectors.joining(", ")));
			roles.add(v);
		}
		List<Map<String, Object>> schemas = new ArrayList<>();
		for (String schema : FIXED_SCHEMAS) {
			Map<String, Object> v = new LinkedHashMap<>();
			v.put("SchemaName", schema);
			v.put("Owner", schema);
			schemas.add(v);
		}
		e.where("databaseschemas", s -> i(s.get("DatabaseId")) == id).forEach(s -> schemas.add(copyWithoutIds(s)));
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("DatabaseUsers", pageOf(users, r));
		result.put("DatabaseRoles", pageOf(roles, r));
		result.put("DatabaseSchemas", pageOf(schemas, r));
		return result;
	}

	/** One page (0-based "page" of "pagesize" rows), each row carrying the whole count as TotalSize. */
	static List<Map<String, Object>> pageOf(List<Map<String, Object>> rows, ServiceStub.Request r) {
		int size = r.intParam("pagesize", 0);
		List<Map<String, Object>> page = new ArrayList<>(Estate.page(rows, null, null, size, r.intParam("page", 0) * size));
		page.forEach(row -> row.put("TotalSize", rows.size()));
		return page;
	}

	// ---- tags (tables of the core area)

	/** SQLelementsWeightedTag rows of the tags on the database (core table tags: Name, IsGlobal, InstanceIds, DatabaseIds). */
	static List<Map<String, Object>> databaseTags(Estate e, int databaseId) {
		List<Map<String, Object>> result = new ArrayList<>();
		for (Map<String, Object> tag : e.table("tags")) {
			List<Integer> databases = CoreRows.ids(tag.get("DatabaseIds"));
			if (!databases.contains(databaseId)) {
				continue;
			}
			Map<String, Object> v = new LinkedHashMap<>();
			v.put("Name", tag.get("Name"));
			v.put("Weight", CoreRows.ids(tag.get("InstanceIds")).size());
			v.put("DatabaseWeight", databases.size());
			v.put("IsGlobal", b(tag.get("IsGlobal"), false));
			result.add(v);
		}
		result.forEach(v -> v.put("TotalSize", result.size()));
		return result;
	}

	static List<String> databaseTagNames(Estate e, int databaseId) {
		return databaseTags(e, databaseId).stream().map(t -> String.valueOf(t.get("Name"))).collect(Collectors.toList());
	}

	// ---- removal

	static void remove(Estate e, int databaseId) {
		e.table("databases").removeIf(db -> i(db.get("Id")) == databaseId);
		e.table("databasefiles").removeIf(f -> i(f.get("DatabaseId")) == databaseId);
		e.table("databaseusers").removeIf(u -> i(u.get("DatabaseId")) == databaseId);
		e.table("databaseschemas").removeIf(s -> i(s.get("DatabaseId")) == databaseId);
		e.table("roles").removeIf(role -> role.get("DatabaseId") != null && i(role.get("DatabaseId")) == databaseId);
		e.table("alertthresholds").removeIf(t -> t.get("DatabaseID") != null && i(t.get("DatabaseID")) == databaseId);
		e.table("alerts").removeIf(a -> i(key(a).get("DatabaseID")) == databaseId);
		for (Map<String, Object> tag : e.table("tags")) {
			if (tag.get("DatabaseIds") instanceof List) {
				((List<?>) tag.get("DatabaseIds")).removeIf(id -> i(id) == databaseId);
			}
		}
	}

	// ---- helpers shared with DatabasesAlerts

	static List<Map<String, Object>> files(Estate e, int databaseId) {
		return e.where("databasefiles", f -> i(f.get("DatabaseId")) == databaseId).stream()
				.map(DatabasesApi::copyWithoutIds).collect(Collectors.toList());
	}

	static Map<String, Object> instance(Estate e, int instanceId) {
		return e.table("instances").stream().filter(row -> i(row.get("Id")) == instanceId).findFirst().orElse(Map.of());
	}

	static Map<String, Object> instanceByName(Estate e, String name) {
		return e.table("instances").stream().filter(row -> String.valueOf(row.get("SQLServerName")).equalsIgnoreCase(name))
				.findFirst().orElseThrow(() -> new ServiceStub.Fault(404, "Instance " + name + " not found"));
	}

	static boolean instanceEnabled(Map<String, Object> instance) {
		return b(instance.get("IsEnabled"), true);
	}

	/** Instances the user may see (null: all), as the core area works them out. */
	static Set<Integer> visibleInstances(Estate e, String userId) {
		return userId == null || userId.isEmpty() ? null : CoreRows.visibleInstanceIds(e, i(userId));
	}

	static boolean decommissioned(Map<String, Object> db) {
		return b(db.get("Decommissioned"), false);
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> key(Map<String, Object> alert) {
		return alert.get("AlertKey") instanceof Map ? (Map<String, Object>) alert.get("AlertKey") : Map.of();
	}

	/** Sorts (grid column names allowed) and takes the 1-based page "offset" of limit rows. */
	static List<Map<String, Object>> pageNumber(List<Map<String, Object>> rows, String orderName, String orderType, int limit, int offset) {
		String order = orderName == null || orderName.isEmpty() || orderName.equals("null") ? "Name"
				: ORDER_NAMES.getOrDefault(orderName.toLowerCase(), orderName);
		return Estate.page(rows, order, orderType, limit, Math.max(offset - 1, 0) * limit);
	}

	/** Replaces each "XxxDaysAgo" field by an "Xxx" date that many days before now. */
	static void materialize(List<Map<String, Object>> rows, long now) {
		for (Map<String, Object> row : rows) {
			for (String name : new ArrayList<>(row.keySet())) {
				if (name.endsWith("DaysAgo")) {
					Object days = row.remove(name);
					row.put(name.substring(0, name.length() - "DaysAgo".length()), date(now - Math.round(d(days) * 86400000d)));
				}
			}
		}
	}

	static String date(long millis) {
		return "/Date(" + millis + ")/";
	}

	/** Milliseconds of a "/Date(ms)/" value, or null. */
	static Long millis(Object date) {
		if (!(date instanceof String) || !((String) date).startsWith("/Date(")) {
			return null;
		}
		String text = ((String) date).substring(6, ((String) date).indexOf(')'));
		int sign = Math.max(text.indexOf('+'), text.indexOf('-', 1));
		return Long.parseLong(sign > 0 ? text.substring(0, sign) : text);
	}

	static Map<String, Object> copyWithoutIds(Map<String, Object> row) {
		Map<String, Object> copy = new LinkedHashMap<>(row);
		copy.remove("Id");
		copy.remove("InstanceId");
		copy.remove("DatabaseId");
		return copy;
	}

	static List<String> split(Object text) {
		return text == null ? List.of() : Arrays.stream(String.valueOf(text).split(",")).map(String::trim)
				.filter(s -> !s.isEmpty()).collect(Collectors.toList());
	}

	static String host(String instanceName) {
		int slash = instanceName.indexOf('\\');
		return slash < 0 ? instanceName : instanceName.substring(0, slash);
	}

	static boolean contains(Object text, String part) {
		return text != null && String.valueOf(text).toLowerCase().contains(part.toLowerCase());
	}

	static int i(Object value) {
		return value instanceof Number ? ((Number) value).intValue()
				: value == null || String.valueOf(value).isEmpty() || "null".equals(value) ? 0 : Integer.parseInt(String.valueOf(value));
	}

	static double d(Object value) {
		return value instanceof Number ? ((Number) value).doubleValue() : value == null ? 0 : Double.parseDouble(String.valueOf(value));
	}

	static boolean b(Object value, boolean otherwise) {
		return value == null ? otherwise : Objects.equals(value, Boolean.TRUE) || "true".equalsIgnoreCase(String.valueOf(value));
	}
}
