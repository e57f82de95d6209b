// Stand-in for the service's DataViews controller (the explorer): the managed instances picked by the AggregatedFilter,
// listed by instance or by database, grouped by owner, location, tag, database tag, minor or major version, or as
// availability-group databases. The top MaxCount entries by SortBy ("instance count", "database count", "data size",
// "log size", "activity") are kept, then sorted and paged as the grid asks (offset is the page, from 1).
package stubs.service;

import java.net.URI;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static stubs.service.InstancesData.*;

final class InstancesExplorer {

	private InstancesExplorer() {
	}

	static void register(ServiceStub stub) {
		Estate e = stub.estate;
		String p = URI.create(stub.productUrl).getPath() + "/DataViews";

		stub.route("POST", p + "/SelectFilteredInstances", r -> {
			Map<String, Object> filter = InstancesViews.body(r);
			List<Map<String, Object>> rows = instanceRows(e, filter);
			return container("Instances", top(rows, filter), r);
		});
		stub.route("POST", p + "/SelectFilteredInstanceDatabases", r -> {
			Map<String, Object> filter = InstancesViews.body(r);
			return container("Databases", top(databaseRows(e, filter), filter), r);
		});
		stub.route("POST", p + "/AggregateFilteredInstances", r -> {
			Map<String, Object> filter = InstancesViews.body(r);
			return container("Aggregates", top(groups(e, filter), filter), r);
		});
		stub.route("POST", p + "/SelectFilteredAoagInstanceDatabases", r -> {
			Map<String, Object> filter = InstancesViews.body(r);
			List<Map<String, Object>> rows = availabilityGroupRows(e, filter);
			withTotal(rows, "TotalRecords", rows.size());
			Map<String, Object> result = new LinkedHashMap<>();
			result.put("AoagDatabases", rows);
			result.put("TotalNumberOfEntries", rows.size());
			return result;
		});
	}

	/** The managed instances the filter (and its UserId) picks. */
	static List<Map<String, Object>> picked(Estate e, Map<String, Object> filter) {
		String userId = filter != null && num(filter, "UserId") > 0 ? str(filter, "UserId") : null;
		return instances(e, i -> managed(i) && InstancesViews.matches(e, i, filter)).stream().filter(visibleTo(e, userId))
				.sorted(Comparator.comparing(i -> str(i, "SQLServerName"), String.CASE_INSENSITIVE_ORDER)).collect(Collectors.toList());
	}

	static List<Map<String, Object>> instanceRows(Estate e, Map<String, Object> filter) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> i : picked(e, filter)) {
			double[] totals = totals(e, id(i));
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("Id", id(i));
			row.put("Name", str(i, "SQLServerName"));
			row.put("Aliases", list(val(i, "Aliases")));
			row.put("InstanceType", str(i, "InstanceType"));
			row.put("InstanceState", num(i, "InstanceState"));
			row.put("Availability", num(i, "Availability"));
			row.put("ResponseTime", num(i, "ResponseTime"));
			row.put("SqlVersion", str(i, "DisplaySqlVersion"));
			row.put("DatabaseCount", (long) totals[0]);
			row.put("TotalDataSize", (float) totals[1]);
			row.put("TotalLogSize", (float) totals[2]);
			row.put("TransactionsPerSec", Math.round(totals[3]));
			row.put("Enabled", flag(i, "IsEnabled"));
			rows.add(row);
		}
		return rows;
	}

	static List<Map<String, Object>> databaseRows(Estate e, Map<String, Object> filter) {
		String name = filter == null ? null : str(filter, "FilterDatabaseName");
		List<String> tags = filter == null ? List.of() : strings(val(filter, "FilterDatabaseTags"));
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> i : picked(e, filter)) {
			for (Map<String, Object> d : databases(e, id(i))) {
				if (name != null && !name.isEmpty() && !str(d, "Name").toLowerCase().contains(name.toLowerCase())
						|| !tags.isEmpty() && orUntagged(databaseTags(e, id(d))).stream().noneMatch(t -> tags.stream().anyMatch(w -> same(w, t)))
						|| !InstancesViews.databaseMatches(e, d, filter)) {
					continue;
				}
				double[] sizes = sizes(e, d);
				Map<String, Object> row = new LinkedHashMap<>();
				row.put("Id", id(d));
				row.put("Name", str(d, "Name"));
				row.put("InstanceName", str(i, "SQLServerName"));
				row.put("Aliases", list(val(i, "Aliases")));
				row.put("Availability", num(d, "Availability"));
				row.put("DatabaseSize", (float) (sizes[0] + sizes[1]));
				row.put("DataSize", (float) sizes[0]);
				row.put("LogSize", (float) sizes[1]);
				row.put("TransactionsPerSec", Math.round(dbl(d, "TransactionsPerSec")));
				row.put("Enabled", val(d, "Enabled") == null || flag(d, "Enabled"));
				row.put("DatabaseCount", 1);
				row.put("TotalDataSize", (float) sizes[0]);
				row.put("TotalLogSize", (float) sizes[1]);
				rows.add(row);
			}
		}
		return rows;
	}

	/**
	 * One aggregate per value of the GroupBy dimension; an instance or database counts in each group it falls in, one
	 * with no value (or no tag) in the group with the empty name.
	 */
	static List<Map<String, Object>> groups(Estate e, Map<String, Object> filter) {
		String groupBy = filter == null || str(filter, "GroupBy") == null ? "OWNER" : str(filter, "GroupBy");
		Map<String, Set<Integer>> instancesOf = new LinkedHashMap<>();
		Map<String, List<Map<String, Object>>> databasesOf = new LinkedHashMap<>();
		for (Map<String, Object> i : picked(e, filter)) {
			for (Map<String, Object> d : databases(e, id(i))) {
				List<String> keys = "DATABASE_TAG".equals(groupBy) ? orUntagged(databaseTags(e, id(d))) : groupValues(e, i, groupBy);
				for (String key : keys) {
					databasesOf.computeIfAbsent(key, k -> new ArrayList<>()).add(d);
					instancesOf.computeIfAbsent(key, k -> new LinkedHashSet<>()).add(id(i));
				}
			}
			if (!"DATABASE_TAG".equals(groupBy)) {
				for (String key : groupValues(e, i, groupBy)) {
					instancesOf.computeIfAbsent(key, k -> new LinkedHashSet<>()).add(id(i));
				}
			}
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map.Entry<String, Set<Integer>> group : instancesOf.entrySet()) {
			double data = 0;
			double log = 0;
			double activity = 0;
			List<Map<String, Object>> databases = databasesOf.getOrDefault(group.getKey(), List.of());
			for (Map<String, Object> d : databases) {
				double[] sizes = sizes(e, d);
				data += sizes[0];
				log += sizes[1];
				activity += dbl(d, "TransactionsPerSec");
			}
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("Name", group.getKey());
			row.put("InstanceCount", (long) group.getValue().size());
			row.put("DatabaseCount", (long) databases.size());
			row.put("TotalDataSize", (float) data);
			row.put("TotalLogSize", (float) log);
			row.put("TransactionsPerSec", Math.round(activity));
			rows.add(row);
		}
		rows.sort(Comparator.comparing(row -> str(row, "Name"), String.CASE_INSENSITIVE_ORDER));
		return rows;
	}

	static List<String> groupValues(Estate e, Map<String, Object> instance, String groupBy) {
		String value;
		switch (groupBy) {
			case "TAG":
				return orUntagged(instanceTags(e, id(instance)));
			case "LOCATION":
				value = str(instance, "Location");
				break;
			case "VERSION":
				value = str(instance, "DisplaySqlVersion");
				break;
			case "MAJOR_VERSION":
				value = str(instance, "MajorVersion");
				break;
			case "INSTANCE":
				value = str(instance, "SQLServerName");
				break;
			default:
				value = str(instance, "Owner");
		}
		return List.of(value == null ? "" : value);
	}

	static List<Map<String, Object>> availabilityGroupRows(Estate e, Map<String, Object> filter) {
		Set<Integer> picked = picked(e, filter).stream().map(InstancesData::id).collect(Collectors.toSet());
		String listener = filter == null ? null : str(filter, "FilterListenerName");
		String database = filter == null ? null : str(filter, "FilterDatabaseName");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> group : e.table("availabilitygroups")) {
			Map<String, Object> primary = find(e.table(INSTANCES), val(group, "PrimaryInstanceId"));
			if (primary == null || !picked.contains(id(primary))
					|| listener != null && !listener.isEmpty() && !str(group, "Listener").toLowerCase().contains(listener.toLowerCase())) {
				continue;
			}
			List<String> secondaries = list(val(group, "SecondaryInstanceIds")).stream().map(id -> find(e.table(INSTANCES), id))
					.filter(i -> i != null).map(i -> str(i, "SQLServerName")).collect(Collectors.toList());
			for (String name : strings(val(group, "Databases"))) {
				if (database != null && !database.isEmpty() && !name.toLowerCase().contains(database.toLowerCase())) {
					continue;
				}
				Map<String, Object> row = new LinkedHashMap<>();
				row.put("GroupId", str(group, "GroupId"));
				row.put("DatabaseName", name);
				row.put("Listener", str(group, "Listener"));
				row.put("PrimaryNode", str(primary, "SQLServerName"));
				row.put("SecondaryNodes", secondaries);
				row.put("Owner", str(primary, "Owner"));
				rows.add(row);
			}
		}
		return rows;
	}

	/** The first MaxCount rows by the filter's SortBy (largest first); all rows when MaxCount is 0. */
	static List<Map<String, Object>> top(List<Map<String, Object>> rows, Map<String, Object> filter) {
		int maxCount = filter == null ? 0 : num(filter, "MaxCount");
		String sortBy = filter == null ? null : str(filter, "SortBy");
		String key = sortBy == null ? null : switch (sortBy) {
			case "instance count" -> "InstanceCount";
			case "database count" -> "DatabaseCount";
			case "data size" -> "TotalDataSize";
			case "log size" -> "TotalLogSize";
			case "activity" -> "TransactionsPerSec";
			default -> null;
		};
		List<Map<String, Object>> sorted = new ArrayList<>(rows);
		if (key != null) {
			sorted.sort(Comparator.comparingDouble((Map<String, Object> row) -> val(row, key) == null ? 1 : dbl(row, key)).reversed());
		}
		return maxCount > 0 && sorted.size() > maxCount ? new ArrayList<>(sorted.subList(0, maxCount)) : sorted;
	}

	static Map<String, Object> container(String listName, List<Map<String, Object>> rows, ServiceStub.Request r) {
		List<Map<String, Object>> page = withTotal(page(rows, r.param("orderName"), r.param("orderType"), r.intParam("limit", 0),
				r.intParam("offset", 1)), "TotalRecords", rows.size());
		Map<String, Object> result = new LinkedHashMap<>();
		result.put(listName, page);
		result.put("TotalNumberOfEntries", rows.size());
		return result;
	}
}
