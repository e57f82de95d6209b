// Stand-in for the service's store (core area): helpers shared by the Core* route classes to read rows, page them,
// and work out which instances a user may see.
package stubs.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class CoreRows {

	/** The preference that gives a user all instances, whatever his tags and instances. */
	public static final String ALL_INSTANCES_KEY = "sql-elements-user-has-access-to-all-instances-key";

	private CoreRows() {
	}

	/** The row's value under name, ignoring case (rows of other areas spell "InstanceId"/"InstanceID" either way). */
	public static Object val(Map<String, Object> row, String name) {
		if (row.containsKey(name)) {
			return row.get(name);
		}
		for (Map.Entry<String, Object> entry : row.entrySet()) {
			if (entry.getKey().equalsIgnoreCase(name)) {
				return entry.getValue();
			}
		}
		return null;
	}

	public static String str(Map<String, Object> row, String name) {
		Object value = val(row, name);
		return value == null ? null : value.toString();
	}

	public static int num(Map<String, Object> row, String name) {
		Object value = val(row, name);
		return value instanceof Number ? ((Number) value).intValue() : value == null ? 0 : Integer.parseInt(value.toString());
	}

	public static boolean flag(Map<String, Object> row, String name) {
		Object value = val(row, name);
		return value instanceof Boolean ? (Boolean) value : value != null && Boolean.parseBoolean(value.toString());
	}

	public static boolean sameId(Map<String, Object> row, String name, Object id) {
		return Objects.equals(String.valueOf(val(row, name)), String.valueOf(id));
	}

	/** Page "page" (from 0) of "size" rows; size 0 or less: all rows. */
	public static <T> List<T> pageOf(List<T> rows, int page, int size) {
		if (size <= 0) {
			return new ArrayList<>(rows);
		}
		int from = Math.min(Math.max(page, 0) * size, rows.size());
		return new ArrayList<>(rows.subList(from, Math.min(from + size, rows.size())));
	}

	/** A date as the service writes it ("/Date(ms)/", WCF DataContract form). */
	public static String dataContractDate(long millis) {
		return "/Date(" + millis + ")/";
	}

	/** Tilde stands for a space in the tag names the client puts in URLs. */
	public static String tagName(String fromUrl) {
		return fromUrl == null ? null : fromUrl.replace('~', ' ').trim();
	}

	public static String instanceName(Map<String, Object> instance) {
		return str(instance, "SQLServerName");
	}

	// ---- tags and access

	public static Map<String, Object> tagByName(Estate estate, String name) {
		return estate.table("tags").stream().filter(tag -> String.valueOf(tag.get("Name")).equalsIgnoreCase(name)).findFirst()
				.orElse(null);
	}

	/** A list of ids as rows keep it (tags' InstanceIds and DatabaseIds). */
	public static List<Integer> ids(Object list) {
		List<Integer> ids = new ArrayList<>();
		if (list instanceof Collection) {
			for (Object id : (Collection<?>) list) {
				ids.add(id instanceof Number ? ((Number) id).intValue() : Integer.parseInt(id.toString()));
			}
		}
		return ids;
	}

	public static Map<String, Object> instanceByName(Estate estate, String name) {
		return estate.table("instances").stream().filter(instance -> String.valueOf(instanceName(instance)).equalsIgnoreCase(name))
				.findFirst().orElse(null);
	}

	/** The names of the tags a user is given (table usertags: {"UserId", "TagId"} links). */
	public static List<String> userTagNames(Estate estate, int userId) {
		List<String> names = new ArrayList<>();
		for (Map<String, Object> link : estate.where("usertags", link -> num(link, "UserId") == userId)) {
			estate.table("tags").stream().filter(tag -> sameId(tag, "Id", link.get("TagId"))).findFirst()
					.ifPresent(tag -> names.add(str(tag, "Name")));
		}
		return names;
	}

	/**
	 * The names of the instances a user is given directly (table userinstances: {"UserId", "InstanceId", "InstanceName"}
	 * links; InstanceId 0 names an instance not in the inventory yet).
	 */
	public static List<String> userInstanceNames(Estate estate, int userId) {
		List<String> names = new ArrayList<>();
		for (Map<String, Object> link : estate.where("userinstances", link -> num(link, "UserId") == userId)) {
			String name = estate.table("instances").stream().filter(instance -> sameId(instance, "Id", link.get("InstanceId")))
					.map(CoreRows::instanceName).findFirst().orElse(str(link, "InstanceName"));
			if (name != null) {
				names.add(name);
			}
		}
		return names;
	}

	/** Names of the instances the user is given, directly and (withTags) through his tags. */
	public static List<String> userInstances(Estate estate, int userId, boolean withTags) {
		Set<String> names = new LinkedHashSet<>(userInstanceNames(estate, userId));
		if (withTags) {
			for (String tagName : userTagNames(estate, userId)) {
				List<Integer> ids = ids(tagByName(estate, tagName).get("InstanceIds"));
				for (Map<String, Object> instance : estate.table("instances")) {
					if (ids.contains(num(instance, "Id"))) {
						names.add(instanceName(instance));
					}
				}
			}
		}
		return new ArrayList<>(names);
	}

	public static String preference(Estate estate, int userId, String key) {
		return estate.table("preferences").stream().filter(p -> num(p, "UserId") == userId && key.equals(p.get("Key")))
				.map(p -> str(p, "Value")).findFirst().orElse(null);
	}

	/**
	 * The instances the user may see: null means all of them (a product or core administrator, or a user given all
	 * instances), else the ids of the instances he is given directly or through his tags.
	 */
	public static Set<Integer> visibleInstanceIds(Estate estate, Integer userId) {
		if (userId == null || CoreApi.isAdministrator(estate, userId) || "true".equalsIgnoreCase(preference(estate, userId, ALL_INSTANCES_KEY))) {
			return null;
		}
		List<String> names = userInstances(estate, userId, true);
		Set<Integer> ids = new LinkedHashSet<>();
		for (Map<String, Object> instance : estate.table("instances")) {
			if (names.stream().anyMatch(name -> name.equalsIgnoreCase(instanceName(instance)))) {
				ids.add(num(instance, "Id"));
			}
		}
		return ids;
	}
}
