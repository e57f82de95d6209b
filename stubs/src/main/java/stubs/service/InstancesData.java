// Stand-in for the service's store (instances area): reads the instance, server, build and custom-field tables and
// shapes rows the way the module's JSON classes read them (InstanceViewInstance, SQLelementsInstance, ...).
// Instance rows: "IsRegistered" (managed), "IsRemoved" (ignored), "Decommissioned"; not registered and not removed is
// discovered. Dates are kept as the service writes them, "/Date(ms)/".
package stubs.service;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class InstancesData {

	static final String INSTANCES = "instances";
	static final String SERVERS = "servers";

	/** Grid column names (the Sencha pojos' fields) that are not spelled like a JSON property. */
	private static final Map<String, String> ORDER_ALIASES = Map.ofEntries(Map.entry("name", "SQLServerName"),
			Map.entry("instancename", "SQLServerName"), Map.entry("machinename", "SQLServerName"), Map.entry("instancestatus", "InstanceState"),
			Map.entry("status", "InstanceState"), Map.entry("build", "DisplaySqlVersion"), Map.entry("serverversion", "DisplaySqlVersion"),
			Map.entry("edition", "SqlEdition"), Map.entry("totaldatabasecount", "DatabaseCount"), Map.entry("size", "DatabaseSizeMB"),
			Map.entry("databasesize", "DatabaseSizeMB"), Map.entry("clustered", "IsClustered"), Map.entry("instancetypename", "InstanceTypeName"),
			Map.entry("firstdiscoveredutc", "FirstDiscovered"), Map.entry("servicename", "BiServiceName"), Map.entry("servicetype", "BiServiceType"),
			Map.entry("hostname", "HostName"), Map.entry("hostcpuname", "HostCpuName"), Map.entry("possiblecorelicenses", "PossibleCoreLicenses"),
			Map.entry("vhscapacity", "VHScapacity"), Map.entry("type", "TypeHost"), Map.entry("dnshostname", "DnsHostName"),
			Map.entry("supported", "Supported"), Map.entry("updatesavailable", "UpdatesAvailable"));

	private InstancesData() {
	}

	// ---- row values

	static Object val(Map<String, Object> row, String name) {
		return CoreRows.val(row, name);
	}

	static String str(Map<String, Object> row, String name) {
		return CoreRows.str(row, name);
	}

	static int num(Map<String, Object> row, String name) {
		Object value = val(row, name);
		return value instanceof Number ? ((Number) value).intValue() : value == null || value.toString().isEmpty() ? 0 : Integer.parseInt(value.toString());
	}

	static double dbl(Map<String, Object> row, String name) {
		Object value = val(row, name);
		return value instanceof Number ? ((Number) value).doubleValue() : value == null ? 0 : Double.parseDouble(value.toString());
	}

	static boolean flag(Map<String, Object> row, String name) {
		return CoreRows.flag(row, name);
	}

	static int id(Map<String, Object> row) {
		return num(row, "Id");
	}

	static String date(long millis) {
		return CoreRows.dataContractDate(millis);
	}

	static String now() {
		return date(System.currentTimeMillis());
	}

	static boolean same(Object a, Object b) {
		return a != null && b != null && a.toString().equalsIgnoreCase(b.toString());
	}

	static Map<String, Object> find(List<Map<String, Object>> rows, Object id) {
		return rows.stream().filter(row -> same(val(row, "Id"), id)).findFirst().orElse(null);
	}

	static Map<String, Object> get(List<Map<String, Object>> rows, Object id, String what) {
		Map<String, Object> row = find(rows, id);
		if (row == null) {
			throw new ServiceStub.Fault(404, what + " " + id + " not found");
		}
		return row;
	}

	static int nextId(List<Map<String, Object>> rows) {
		return rows.stream().mapToInt(InstancesData::id).max().orElse(0) + 1;
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Object value) {
		return value instanceof Collection ? new ArrayList<>((Collection<Object>) value) : new ArrayList<>();
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object value) {
		return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<>();
	}

	static List<String> strings(Object value) {
		return list(value).stream().filter(Objects::nonNull).map(Object::toString).collect(Collectors.toList());
	}

	// ---- instances

	static boolean managed(Map<String, Object> i) {
		return flag(i, "IsRegistered") && !flag(i, "Decommissioned");
	}

	static boolean decommissioned(Map<String, Object> i) {
		return flag(i, "IsRegistered") && flag(i, "Decommissioned");
	}

	static boolean discovered(Map<String, Object> i) {
		return !flag(i, "IsRegistered") && !flag(i, "IsRemoved");
	}

	static boolean ignored(Map<String, Object> i) {
		return !flag(i, "IsRegistered") && flag(i, "IsRemoved");
	}

	static List<Map<String, Object>> instances(Estate e, Predicate<Map<String, Object>> which) {
		return e.where(INSTANCES, which);
	}

	/** The instance by id, or by name when the value is not a number. */
	static Map<String, Object> instance(Estate e, String idOrName) {
		if (idOrName != null && idOrName.matches("\\d+")) {
			return find(e.table(INSTANCES), idOrName);
		}
		return e.table(INSTANCES).stream().filter(i -> same(str(i, "SQLServerName"), idOrName)).findFirst().orElse(null);
	}

	/** The instances a user may see; userId null or 0 (administrators) sees all. */
	static Predicate<Map<String, Object>> visibleTo(Estate e, String userId) {
		if (userId == null || userId.isEmpty() || "null".equals(userId) || "0".equals(userId)) {
			return i -> true;
		}
		Set<Integer> ids = CoreRows.visibleInstanceIds(e, Integer.parseInt(userId));
		return i -> ids == null || ids.contains(id(i));
	}

	static Map<String, Object> server(Estate e, int serverId) {
		return e.table(SERVERS).stream().filter(s -> num(s, "ID") == serverId).findFirst().orElse(null);
	}

	static Map<String, Object> configuration(Map<String, Object> server) {
		return server == null ? new LinkedHashMap<>() : map(server.get("Configuration"));
	}

	// ---- tags (core area: tags with InstanceIds/DatabaseIds, or link tables taginstances/tagdatabases)

	static List<String> instanceTags(Estate e, int instanceId) {
		return tagsOf(e, "InstanceIds", "taginstances", "InstanceId", instanceId);
	}

	static List<String> databaseTags(Estate e, int databaseId) {
		return tagsOf(e, "DatabaseIds", "tagdatabases", "DatabaseId", databaseId);
	}

	/** The names a tag filter or group matches: an untagged instance or database matches the empty tag (CoreTags' untagged entry). */
	static List<String> orUntagged(List<String> tags) {
		return tags.isEmpty() ? List.of("") : tags;
	}

	private static List<String> tagsOf(Estate e, String idsColumn, String linkTable, String linkColumn, int id) {
		Set<String> names = new LinkedHashSet<>();
		for (Map<String, Object> tag : e.table("tags")) {
			boolean linked = CoreRows.ids(val(tag, idsColumn)).contains(id)
					|| e.table(linkTable).stream().anyMatch(l -> num(l, linkColumn) == id && same(val(l, "TagId"), val(tag, "Id")));
			if (linked) {
				names.add(str(tag, "Name"));
			}
		}
		return new ArrayList<>(names);
	}

	/** SQLelementsWeightedTag rows of the instance's tags. */
	static List<Map<String, Object>> weightedTags(Estate e, int instanceId) {
		List<String> names = instanceTags(e, instanceId);
		List<Map<String, Object>> tags = new ArrayList<>();
		for (String name : names) {
			Map<String, Object> tag = CoreRows.tagByName(e, name);
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("Name", name);
			row.put("Weight", e.table(INSTANCES).stream().filter(i -> managed(i) && instanceTags(e, id(i)).contains(name)).count());
			row.put("DatabaseWeight", e.table("databases").stream().filter(d -> databaseTags(e, id(d)).contains(name)).count());
			row.put("IsGlobal", tag != null && flag(tag, "IsGlobal"));
			row.put("TotalSize", names.size());
			tags.add(row);
		}
		return tags;
	}

	// ---- databases (databases area: rows with InstanceId, sizes from databasefiles)

	static List<Map<String, Object>> databases(Estate e, int instanceId) {
		return e.where("databases", d -> num(d, "InstanceId") == instanceId && !flag(d, "Decommissioned"));
	}

	/** Data and log size of a database in MB, from its files. */
	static double[] sizes(Estate e, Map<String, Object> database) {
		double[] sizes = new double[2];
		for (Map<String, Object> file : e.where("databasefiles", f -> num(f, "DatabaseId") == id(database))) {
			sizes["Log".equalsIgnoreCase(str(file, "Type")) ? 1 : 0] += dbl(file, "SizeMB");
		}
		if (sizes[0] == 0 && sizes[1] == 0) {
			sizes[0] = dbl(database, "DataSizeMB");
			sizes[1] = dbl(database, "LogSizeMB");
		}
		return sizes;
	}

	/** Database count, data MB, log MB and transactions/s of the instance's live databases. */
	static double[] totals(Estate e, int instanceId) {
		double[] totals = new double[4];
		for (Map<String, Object> database : databases(e, instanceId)) {
			double[] sizes = sizes(e, database);
			totals[0]++;
			totals[1] += sizes[0];
			totals[2] += sizes[1];
			totals[3] += dbl(database, "TransactionsPerSec");
		}
		return totals;
	}

	// ---- builds

	/** The builds of the downloaded build list (those published up to the list's date). */
	static List<Map<String, Object>> builds(Estate e) {
		String listDate = patchList(e).get("ListDate").toString();
		return e.where("builds", b -> str(b, "Published").compareTo(listDate) <= 0);
	}

	static Map<String, Object> patchList(Estate e) {
		List<Map<String, Object>> rows = e.table("patchlist");
		if (rows.isEmpty()) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("Id", 1);
			row.put("FileVersion", "");
			row.put("ListDate", "");
			rows.add(row);
		}
		return rows.get(0);
	}

	static Map<String, Object> version(Map<String, Object> build) {
		return shape(build, com.ixleria.sqlinventorymanager.facade.SqlServerVersion.class);
	}

	static Map<String, Object> currentBuild(Estate e, Map<String, Object> instance) {
		return builds(e).stream().filter(b -> same(str(b, "Build"), str(instance, "SqlVersion"))).findFirst().map(InstancesData::version)
				.orElse(null);
	}

	/** Newer builds of the instance's major version, newest first. */
	static List<Map<String, Object>> updates(Estate e, Map<String, Object> instance) {
		String build = str(instance, "SqlVersion");
		if (build == null) {
			return new ArrayList<>();
		}
		String major = build.substring(0, build.indexOf('.', build.indexOf('.') + 1));
		return builds(e).stream().filter(b -> str(b, "Build").startsWith(major + ".") && compareBuilds(str(b, "Build"), build) > 0)
				.sorted((a, b) -> compareBuilds(str(b, "Build"), str(a, "Build"))).map(InstancesData::version).collect(Collectors.toList());
	}

	static int compareBuilds(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int k = 0; k < Math.min(x.length, y.length); k++) {
			int c = Integer.compare(Integer.parseInt(x[k]), Integer.parseInt(y[k]));
			if (c != 0) {
				return c;
			}
		}
		return Integer.compare(x.length, y.length);
	}

	// ---- custom fields

	/** The fields of a level, each with the object's value (InventoryField rows). */
	static List<Map<String, Object>> customFields(Estate e, int level, int objectId) {
		List<Map<String, Object>> fields = new ArrayList<>();
		for (Map<String, Object> field : e.where("customfields", f -> num(f, "FieldLevel") == level)) {
			Map<String, Object> row = new LinkedHashMap<>(field);
			e.table("customfieldvalues").stream().filter(v -> num(v, "FieldId") == id(field) && num(v, "ObjectId") == objectId).findFirst()
					.ifPresent(v -> {
						row.put("Value", val(v, "Value"));
						// the object's own value in Values too: the chosen option marked default, else the one value
						List<Map<String, Object>> values = new ArrayList<>();
						for (Object option : list(val(field, "Values"))) {
							Map<String, Object> copy = new LinkedHashMap<>(map(option));
							copy.put("IsDefault", String.valueOf(val(v, "Value")).equalsIgnoreCase(str(copy, "Value")));
							values.add(copy);
						}
						if (num(field, "Type") != 2) {
							values = new ArrayList<>(values.subList(0, Math.min(1, values.size())));
							Map<String, Object> one = values.isEmpty() ? new LinkedHashMap<>() : values.get(0);
							one.put("IsDefault", true);
							one.put("Value", val(v, "Value"));
							if (values.isEmpty()) {
								values.add(one);
							}
						}
						row.put("Values", values);
					});
			fields.add(row);
		}
		fields.sort(Comparator.comparing(f -> str(f, "Name"), String.CASE_INSENSITIVE_ORDER));
		return fields;
	}

	static String customValue(Estate e, int fieldId, int objectId) {
		return e.table("customfieldvalues").stream().filter(v -> num(v, "FieldId") == fieldId && num(v, "ObjectId") == objectId)
				.map(v -> str(v, "Value")).findFirst().orElse(null);
	}

	// ---- shaping, sorting and paging

	/** The row cut down to the JSON properties the class reads (its @JsonProperty names). */
	static Map<String, Object> shape(Map<String, Object> row, Class<?> type) {
		Map<String, Object> shaped = new LinkedHashMap<>();
		for (String name : properties(type)) {
			Object value = val(row, name);
			if (value != null) {
				shaped.put(name, value);
			}
		}
		return shaped;
	}

	private static final Map<Class<?>, List<String>> PROPERTIES = new java.util.concurrent.ConcurrentHashMap<>();

	static List<String> properties(Class<?> type) {
		return PROPERTIES.computeIfAbsent(type, t -> {
			Set<String> names = new LinkedHashSet<>();
			for (Class<?> c = t; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					JsonProperty property = field.getAnnotation(JsonProperty.class);
					if (property != null) {
						names.add(property.value().isEmpty() ? field.getName() : property.value());
					}
				}
				for (Method method : c.getDeclaredMethods()) {
					JsonProperty property = method.getAnnotation(JsonProperty.class);
					if (property != null && !property.value().isEmpty()) {
						names.add(property.value());
					}
				}
			}
			return new ArrayList<>(names);
		});
	}

	/** The key of the rows that a grid's sort name stands for, or null. */
	static String orderKey(List<Map<String, Object>> rows, String orderName) {
		if (orderName == null || orderName.isEmpty() || "null".equals(orderName) || rows.isEmpty()) {
			return null;
		}
		String wanted = normal(orderName);
		String alias = ORDER_ALIASES.get(wanted);
		for (String candidate : alias == null ? List.of(wanted) : List.of(wanted, normal(alias))) {
			for (Map<String, Object> row : rows) {
				for (String key : row.keySet()) {
					if (normal(key).equals(candidate)) {
						return key;
					}
				}
			}
		}
		return alias;
	}

	private static String normal(String name) {
		return name.replaceAll("[^A-Za-z0-9]", "").toLowerCase(Locale.ROOT);
	}

	/** Sorted by the grid's sort name, then page "page" (from 1, as the grids count) of limit rows (0: all). */
	static List<Map<String, Object>> page(List<Map<String, Object>> rows, String orderName, String orderType, int limit, int page) {
		int offset = limit > 0 ? (Math.max(page, 1) - 1) * limit : 0;
		return new ArrayList<>(Estate.page(rows, orderKey(rows, orderName), orderType, limit, offset));
	}

	/** Each row gets the total before paging under the given name (TotalRecord, TotalRecords, ...). */
	static List<Map<String, Object>> withTotal(List<Map<String, Object>> rows, String name, int total) {
		rows.forEach(row -> row.put(name, total));
		return rows;
	}
}
