// Stand-in for the service's store: the simulated estate, kept in memory. Each stubs/data/<table>.json file is a
// JSON array of rows (PascalCase names, as the module's JSON classes read them); rows are converted to the module's
// own classes when they are sent.
package stubs.service;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Estate {

	public final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();

	/** Reads every table from the folder named by sim.data (default stubs/data). */
	static Estate load() throws IOException {
		Estate estate = new Estate();
		File[] files = new File(System.getProperty("sim.data", "stubs/data")).listFiles((dir, name) -> name.endsWith(".json"));
		if (files != null) {
			for (File file : files) {
				estate.tables.put(file.getName().replace(".json", ""),
						ServiceStub.JSON.readValue(file, new TypeReference<List<Map<String, Object>>>() {}));
			}
		}
		return estate;
	}

	public List<Map<String, Object>> table(String name) {
		return tables.computeIfAbsent(name, n -> new ArrayList<>());
	}

	public List<Map<String, Object>> where(String table, Predicate<Map<String, Object>> test) {
		return table(table).stream().filter(test).collect(Collectors.toList());
	}

	/** The row whose Id is id, or a 404 fault. */
	public Map<String, Object> byId(String table, Object id) {
		return table(table).stream().filter(row -> Objects.equals(String.valueOf(row.get("Id")), String.valueOf(id)))
				.findFirst().orElseThrow(() -> new ServiceStub.Fault(404, table + " " + id + " not found"));
	}

	/** Adds the row with the next free Id and returns it. */
	public Map<String, Object> insert(String table, Map<String, Object> row) {
		int next = table(table).stream().mapToInt(r -> ((Number) r.getOrDefault("Id", 0)).intValue()).max().orElse(0) + 1;
		row.put("Id", next);
		table(table).add(row);
		return row;
	}

	/** Sorts by orderName ("asc"/"desc" in orderType), then takes limit rows from offset (limit 0: all). */
	public static List<Map<String, Object>> page(List<Map<String, Object>> rows, String orderName, String orderType, int limit, int offset) {
		List<Map<String, Object>> sorted = new ArrayList<>(rows);
		if (orderName != null && !orderName.isEmpty()) {
			Comparator<Map<String, Object>> order = Comparator.comparing(row -> sortKey(row, orderName),
					Comparator.nullsFirst(Comparator.naturalOrder()));
			sorted.sort("desc".equalsIgnoreCase(orderType) ? order.reversed() : order);
		}
		int from = Math.min(Math.max(offset, 0), sorted.size());
		int to = limit > 0 ? Math.min(from + limit, sorted.size()) : sorted.size();
		return sorted.subList(from, to);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static Comparable sortKey(Map<String, Object> row, String name) {
		Object value = row.entrySet().stream().filter(e -> e.getKey().equalsIgnoreCase(name)).map(Map.Entry::getValue)
				.findFirst().orElse(null);
		return value instanceof Number ? (Comparable) Double.valueOf(((Number) value).doubleValue())
				: value == null ? null : value.toString().toLowerCase();
	}

	/** The row converted to one of the module's classes. */
	public static <T> T as(Object row, Class<T> type) {
		return ServiceStub.JSON.convertValue(row, type);
	}

	public static <T> List<T> asList(List<Map<String, Object>> rows, Class<T> type) {
		return rows.stream().map(row -> as(row, type)).collect(Collectors.toList());
	}

	/** The object's JSON properties as a row. */
	public static Map<String, Object> row(Object value) {
		return ServiceStub.JSON.convertValue(value, new TypeReference<LinkedHashMap<String, Object>>() {});
	}
}
