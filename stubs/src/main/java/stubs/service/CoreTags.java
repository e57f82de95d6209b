// Stand-in for the service's tags (product REST API): weighted tag lists, a tag's instances and databases, adding,
// renaming and deleting tags, tagging one instance or database. Table tags: {"Id", "Name", "IsGlobal",
// "InstanceIds": [..], "DatabaseIds": [..]}.
package stubs.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.core.tags.SetInstances;
import com.ixleria.core.tags.Tag;
import com.ixleria.cwf.model.SelectedInstance;
import com.ixleria.sqlinventorymanager.core.database.SelectedDatabase;
import com.ixleria.sqlinventorymanager.facade.SQLelementsWeightedTag;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import static stubs.service.CoreRows.ids;
import static stubs.service.CoreRows.num;
import static stubs.service.CoreRows.str;

public class CoreTags {

	private static final TypeReference<List<Tag>> TAGS = new TypeReference<List<Tag>>() {
	};

	static void register(ServiceStub stub, String p) {
		Estate estate = stub.estate;
		stub.route("GET", p + "/GetTags", r -> tagPage(estate, r));
		stub.route("GET", p + "/GetExplorerInstanceTags", r -> tagPage(estate, r));
		stub.route("GET", p + "/GetExplorerDatabaseTags", r -> tagPage(estate, r));
		stub.route("GET", p + "/GetUserTags", r -> userTags(estate, r.intParam("user_id", 0)));
		stub.route("PUT", p + "/Instances/*/Tags", r -> tagOne(estate, "instances", "InstanceIds", r));
		stub.route("PUT", p + "/Databases/*/Tags", r -> tagOne(estate, "databases", "DatabaseIds", r));
		stub.route("GET", p + "/Tags/Instances", r -> tagInstances(estate, r));
		stub.route("PUT", p + "/Tags/Instances", r -> setTagged(estate, r, "instances", "InstanceIds"));
		stub.route("GET", p + "/Tags/Databases", r -> tagDatabases(estate, r));
		stub.route("PUT", p + "/Tags/Databases", r -> setTagged(estate, r, "databases", "DatabaseIds"));
		stub.route("PUT", p + "/Tags/Rename", r -> rename(estate, r));
		stub.route("PUT", p + "/Tags", r -> deleteTags(estate, r));
		stub.route("POST", p + "/AddTags", r -> addTags(estate, r.body(TAGS.getType())));
	}

	/** The instances tags are about: the managed ones. */
	static boolean counted(Map<String, Object> instance) {
		return CoreApi.isManaged(instance);
	}

	private static Map<String, Object> tag(Estate estate, String name) {
		Map<String, Object> tag = CoreRows.tagByName(estate, name);
		if (tag == null) {
			throw new ServiceStub.Fault(404, "Tag " + name + " not found");
		}
		return tag;
	}

	private static Map<String, Object> newTag(Estate estate, String name, boolean global) {
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("Name", name);
		row.put("IsGlobal", global);
		row.put("InstanceIds", new ArrayList<Integer>());
		row.put("DatabaseIds", new ArrayList<Integer>());
		return estate.insert("tags", row);
	}

	// ---- weighted tag lists

	/**
	 * The tags weighted by the counted instances (Weight) and their databases (DatabaseWeight) among the visible
	 * instances (null: all). addEmpty adds the untagged entry: a tag with an empty name weighted by what has no tag.
	 */
	static List<SQLelementsWeightedTag> weighted(Estate estate, Set<Integer> visible, boolean addEmpty) {
		Set<Integer> instances = estate.table("instances").stream().filter(CoreTags::counted).map(i -> num(i, "Id"))
				.filter(id -> visible == null || visible.contains(id)).collect(Collectors.toSet());
		Map<Integer, Integer> databaseInstance = estate.table("databases").stream()
				.collect(Collectors.toMap(db -> num(db, "Id"), db -> num(db, "InstanceId"), (a, b) -> a));
		List<SQLelementsWeightedTag> result = new ArrayList<>();
		Set<Integer> taggedInstances = new java.util.HashSet<>();
		Set<Integer> taggedDatabases = new java.util.HashSet<>();
		for (Map<String, Object> row : estate.table("tags")) {
			List<Integer> tagInstances = ids(row.get("InstanceIds")).stream().filter(instances::contains).collect(Collectors.toList());
			List<Integer> tagDatabases = ids(row.get("DatabaseIds")).stream()
					.filter(id -> instances.contains(databaseInstance.get(id))).collect(Collectors.toList());
			taggedInstances.addAll(tagInstances);
			taggedDatabases.addAll(tagDatabases);
			SQLelementsWeightedTag tag = new SQLelementsWeightedTag(str(row, "Name"), tagInstances.size(), tagDatabases.size());
			tag.setGlobal(CoreRows.flag(row, "IsGlobal"));
			result.add(tag);
		}
		if (addEmpty) {
			int untaggedDatabases = (int) databaseInstance.entrySet().stream()
					.filter(e -> instances.contains(e.getValue()) && !taggedDatabases.contains(e.getKey())).count();
			result.add(new SQLelementsWeightedTag("", (int) instances.stream().filter(id -> !taggedInstances.contains(id)).count(),
					untaggedDatabases));
		}
		return result;
	}

	/** One page (page from 0, pagesize 0: all) sorted by columnName (sort=true: ascending); TotalSize on every tag. */
	private static List<SQLelementsWeightedTag> tagPage(Estate estate, ServiceStub.Request r) {
		List<SQLelementsWeightedTag> tags = weighted(estate, null, "true".equalsIgnoreCase(r.param("addempty")));
		String column = String.valueOf(r.param("columnName")).toLowerCase();
		Function<SQLelementsWeightedTag, Comparable<?>> key = column.contains("database") ? SQLelementsWeightedTag::getDatabaseWeight
				: column.contains("instance") || column.contains("weight") || column.contains("count") ? SQLelementsWeightedTag::getWeight
				: column.contains("global") ? SQLelementsWeightedTag::isGlobal : tag -> tag.getName().toLowerCase();
		Comparator<SQLelementsWeightedTag> order = orderBy(key).thenComparing(tag -> tag.getName().toLowerCase());
		tags.sort("false".equalsIgnoreCase(r.param("sort")) ? order.reversed() : order);
		List<SQLelementsWeightedTag> page = CoreRows.pageOf(tags, r.intParam("page", 0), r.intParam("pagesize", 0));
		page.forEach(tag -> tag.setTotalSize(tags.size()));
		return page;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static Comparator<SQLelementsWeightedTag> orderBy(Function<SQLelementsWeightedTag, Comparable<?>> key) {
		return (a, b) -> ((Comparable) key.apply(a)).compareTo(key.apply(b));
	}

	/** The tags on the instances the user may see, weighted by those instances, and the tags he is given. */
	private static List<SQLelementsWeightedTag> userTags(Estate estate, int userId) {
		CoreApi.userRow(estate, userId);
		List<String> given = CoreRows.userTagNames(estate, userId);
		return weighted(estate, CoreRows.visibleInstanceIds(estate, userId), false).stream()
				.filter(tag -> tag.getWeight() > 0 || tag.getDatabaseWeight() > 0 || given.contains(tag.getName()))
				.collect(Collectors.toList());
	}

	// ---- tagging

	/** PUT Instances/{id}/Tags or Databases/{id}/Tags?action=ADD|DELETE with the tags as body; ADD creates missing tags. */
	private static Object tagOne(Estate estate, String table, String column, ServiceStub.Request r) throws Exception {
		int id = num(estate.byId(table, r.pathParam), "Id");
		boolean add = "ADD".equalsIgnoreCase(r.param("action"));
		for (Tag requested : r.<List<Tag>>body(TAGS.getType())) {
			Map<String, Object> tag = CoreRows.tagByName(estate, requested.getName().trim());
			if (tag == null && add) {
				tag = newTag(estate, requested.getName().trim(), false);
			}
			if (tag != null) {
				List<Integer> ids = ids(tag.get(column));
				ids.remove(Integer.valueOf(id));
				if (add) {
					ids.add(id);
				}
				tag.put(column, ids);
			}
		}
		return null;
	}

	/** PUT Tags/Instances or Tags/Databases?tagName=: the tag is set on exactly the given ids (and named instances). */
	private static Object setTagged(Estate estate, ServiceStub.Request r, String table, String column) throws Exception {
		Map<String, Object> tag = tag(estate, CoreRows.tagName(r.param("tagName")));
		SetInstances data = r.body(SetInstances.class);
		List<Integer> ids = new ArrayList<>();
		for (Integer id : data.getIds()) {
			ids.add(num(estate.byId(table, id), "Id"));
		}
		for (String name : data.getNames()) {
			Map<String, Object> instance = CoreRows.instanceByName(estate, name);
			if ("instances".equals(table) && instance != null && !ids.contains(num(instance, "Id"))) {
				ids.add(num(instance, "Id"));
			}
		}
		tag.put(column, ids);
		return null;
	}

	/** The instances: with includeall every counted instance, Selected when tagged; else only the tagged ones. */
	private static List<SelectedInstance> tagInstances(Estate estate, ServiceStub.Request r) {
		List<Integer> tagged = ids(tag(estate, CoreRows.tagName(r.param("tagName"))).get("InstanceIds"));
		boolean all = Boolean.parseBoolean(r.param("includeall"));
		List<SelectedInstance> result = new ArrayList<>();
		for (Map<String, Object> instance : estate.table("instances")) {
			boolean selected = tagged.contains(num(instance, "Id"));
			if (counted(instance) && (all || selected)) {
				SelectedInstance item = new SelectedInstance();
				item.setId(num(instance, "Id"));
				item.setName(CoreRows.instanceName(instance));
				item.setComments(str(instance, "Comments"));
				item.setSelected(selected);
				result.add(item);
			}
		}
		result.sort(Comparator.comparing(SelectedInstance::getName, String.CASE_INSENSITIVE_ORDER));
		return result;
	}

	/**
	 * The databases as SelectedDatabase reads them (Database JSON with "Selected"): with includeall all of them, else
	 * the tagged ones. Sent as rows: Database objects cannot be written back (getDecommissionDate is a String).
	 */
	private static List<Map<String, Object>> tagDatabases(Estate estate, ServiceStub.Request r) {
		List<Integer> tagged = ids(tag(estate, CoreRows.tagName(r.param("tagName"))).get("DatabaseIds"));
		boolean all = Boolean.parseBoolean(r.param("includeall"));
		List<Map<String, Object>> result = new ArrayList<>();
		for (Map<String, Object> database : estate.table("databases")) {
			int id = num(database, "Id");
			if (all || tagged.contains(id)) {
				Map<String, Object> instance = estate.table("instances").stream()
						.filter(i -> num(i, "Id") == num(database, "InstanceId")).findFirst().orElse(Map.of());
				Map<String, Object> row = new LinkedHashMap<>();
				row.put("ID", id);
				row.put("Name", database.get("Name"));
				row.put("Comments", database.get("Comments"));
				row.put("Owner", database.get("Owner"));
				row.put("InstanceID", num(database, "InstanceId"));
				row.put("InstanceName", CoreRows.instanceName(instance));
				row.put("SystemDatabase", CoreRows.flag(database, "SystemDatabase"));
				row.put("Selected", tagged.contains(id));
				Estate.as(row, SelectedDatabase.class);
				result.add(row);
			}
		}
		return result;
	}

	// ---- tag list

	private static Object rename(Estate estate, ServiceStub.Request r) {
		Map<String, Object> tag = tag(estate, CoreRows.tagName(r.param("tagname")));
		String newName = CoreRows.tagName(r.param("newname"));
		Map<String, Object> other = CoreRows.tagByName(estate, newName);
		if (other != null && other != tag) {
			throw new ServiceStub.Fault(409, "A tag named " + newName + " already exists");
		}
		tag.put("Name", newName);
		return null;
	}

	/** PUT Tags?method=delete with the tags as body: removes them (with their links to users). */
	private static Object deleteTags(Estate estate, ServiceStub.Request r) throws Exception {
		if (!"delete".equalsIgnoreCase(r.param("method"))) {
			throw new ServiceStub.Fault(400, "Unknown method " + r.param("method"));
		}
		for (Tag requested : r.<List<Tag>>body(TAGS.getType())) {
			Map<String, Object> tag = CoreRows.tagByName(estate, requested.getName());
			if (tag != null) {
				estate.table("tags").remove(tag);
				estate.table("usertags").removeIf(link -> CoreRows.sameId(link, "TagId", tag.get("Id")));
			}
		}
		return null;
	}

	private static Object addTags(Estate estate, List<Tag> tags) {
		for (Tag requested : tags) {
			String name = requested.getName() == null ? "" : requested.getName().trim();
			if (name.isEmpty()) {
				throw new ServiceStub.Fault(400, "A tag needs a name");
			}
			if (CoreRows.tagByName(estate, name) == null) {
				newTag(estate, name, false);
			}
		}
		return null;
	}
}
