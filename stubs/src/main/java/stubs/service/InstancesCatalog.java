// Stand-in for the service's ApplicationInfoService and CustomFieldsService controllers: the applications seen on an
// instance (add, rename, hide/unhide), the install location, and the custom inventory fields (server, instance and
// database level) with the values objects hold. Tables: applications, customfields (InventoryField rows),
// customfieldvalues ({"FieldId", "ObjectId", "Value", "ValueId"}; ObjectId is a server, instance or database Id by the
// field's level), serviceinfo.
package stubs.service;

import com.ixleria.sqlinventorymanager.facade.Application;

import java.net.URI;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static stubs.service.InstancesData.*;

final class InstancesCatalog {

	private InstancesCatalog() {
	}

	static void register(ServiceStub stub) {
		Estate e = stub.estate;
		String p = URI.create(stub.productUrl).getPath();

		stub.route("GET", p + "/ApplicationInfoService/GetAppInfos", r -> {
			boolean hidden = Boolean.parseBoolean(r.param("showHiden"));
			return e.where("applications", a -> num(a, "InstanceId") == r.intParam("instanceId", 0) && flag(a, "IsHidden") == hidden).stream()
					.map(a -> shape(a, Application.class)).sorted(Comparator.comparing(a -> str(a, "Name"), String.CASE_INSENSITIVE_ORDER))
					.collect(Collectors.toList());
		});
		stub.route("POST", p + "/ApplicationInfoService/CheckIfExists", r -> {
			Map<String, Object> request = InstancesViews.body(r);
			String name = str(request, "name");
			return e.where("applications", a -> num(a, "InstanceId") == num(request, "instanceId")
					&& (same(str(a, "Name"), name) || same(str(a, "Alias"), name))).stream().map(a -> shape(a, Application.class))
					.collect(Collectors.toList());
		});
		stub.route("POST", p + "/ApplicationInfoService/UpdateApplicationInfo", r -> {
			for (Object item : list(r.body(Object.class))) {
				Map<String, Object> changed = map(item);
				Map<String, Object> application = id(changed) > 0 ? find(e.table("applications"), id(changed)) : null;
				if (application == null) {
					application = new LinkedHashMap<>(changed);
					application.put("Id", nextId(e.table("applications")));
					if (val(application, "UtcLastSeen") == null) {
						application.put("UtcLastSeen", now());
					}
					e.table("applications").add(application);
				} else {
					for (String name : List.of("Name", "Alias", "IsHidden", "IsManual")) {
						if (changed.containsKey(name)) {
							application.put(name, changed.get(name));
						}
					}
				}
				Map<String, Object> instance = find(e.table(INSTANCES), val(application, "InstanceId"));
				if (instance != null) {
					application.put("InstanceName", str(instance, "SQLServerName"));
				}
			}
			return null;
		});
		stub.route("GET", p + "/ApplicationInfoService/GetInstallLocation", r ->
				e.table("serviceinfo").stream().map(s -> str(s, "InstallLocation")).findFirst().orElse(null));

		stub.route("GET", p + "/CustomFieldsService/GetCustomFields", r -> {
			List<Map<String, Object>> fields = fields(e);
			List<Map<String, Object>> page = CoreRows.pageOf(fields, r.intParam("page", 0), r.intParam("pagesize", 0));
			return page.isEmpty() ? null : withTotal(page, "TotalCount", fields.size());
		});
		stub.route("GET", p + "/CustomFieldsService/GetCustomField", r -> fields(e).stream().filter(f -> id(f) == r.intParam("fieldId", 0))
				.findFirst().orElse(null));
		stub.route("GET", p + "/CustomFieldsService/GetByName", r -> fields(e).stream().filter(f -> same(str(f, "Name"), r.param("name")))
				.findFirst().orElse(null));
		stub.route("POST", p + "/CustomFieldsService/UpdateCustomFields", r -> {
			Map<String, Object> saved = null;
			for (Object item : list(r.body(Object.class))) {
				saved = save(e, map(item));
			}
			return saved;
		});
		stub.route("POST", p + "/CustomFieldsService/RemoveCustomFields", r -> {
			List<String> ids = strings(r.body(Object.class));
			e.table("customfields").removeIf(f -> ids.contains(String.valueOf(id(f))));
			e.table("customfieldvalues").removeIf(v -> ids.contains(String.valueOf(num(v, "FieldId"))));
			return null;
		});
		stub.route("POST", p + "/CustomFieldsService/CheckCustomField", r -> {
			Map<String, Object> request = InstancesViews.body(r);
			Map<String, Object> field = get(e.table("customfields"), val(request, "FieldId"), "Custom field");
			List<Map<String, Object>> users = new ArrayList<>();
			for (Map<String, Object> value : e.where("customfieldvalues", v -> num(v, "FieldId") == id(field)
					&& num(v, "ValueId") == num(request, "ValueId"))) {
				Map<String, Object> row = new LinkedHashMap<>();
				row.put("CurrentValue", str(value, "Value"));
				row.put("FieldId", id(field));
				row.put("FieldName", str(field, "Name"));
				row.put("ObjectId", num(value, "ObjectId"));
				row.put("ObjectName", objectName(e, num(field, "FieldLevel"), num(value, "ObjectId")));
				users.add(row);
			}
			return users;
		});
		stub.route("POST", p + "/CustomFieldsService/UpdateCustomFieldValue", r -> {
			for (Object item : list(r.body(Object.class))) {
				Map<String, Object> change = map(item);
				List<String> objects = strings(val(change, "Ids"));
				for (Map<String, Object> value : e.where("customfieldvalues", v -> num(v, "FieldId") == num(change, "FieldId")
						&& objects.contains(String.valueOf(num(v, "ObjectId"))))) {
					value.put("Value", str(change, "NewValue"));
					value.put("ValueId", num(change, "NewValueId"));
				}
			}
			return null;
		});
		for (String level : List.of("Database", "Server", "Instance")) {
			stub.route("POST", p + "/CustomFieldsService/Update" + level + "CustomField", r -> {
				setValue(e, InstancesViews.body(r));
				return null;
			});
		}
	}

	/** The fields (InventoryField rows) by name. */
	static List<Map<String, Object>> fields(Estate e) {
		return e.table("customfields").stream().sorted(Comparator.comparing(f -> str(f, "Name"), String.CASE_INSENSITIVE_ORDER))
				.map(LinkedHashMap::new).collect(Collectors.toList());
	}

	/** Adds (no Id) or replaces a field; new pick-list values get ids, stored values follow their value's new id. */
	static Map<String, Object> save(Estate e, Map<String, Object> edited) {
		List<Map<String, Object>> fields = e.table("customfields");
		int fieldId = num(edited, "Id");
		if (fields.stream().anyMatch(f -> id(f) != fieldId && same(str(f, "Name"), str(edited, "Name")))) {
			throw new ServiceStub.Fault(500, "A custom field named " + str(edited, "Name") + " already exists");
		}
		Map<String, Object> field = fieldId > 0 ? find(fields, fieldId) : null;
		if (field == null) {
			field = new LinkedHashMap<>();
			field.put("Id", nextId(fields));
			fields.add(field);
		}
		int nextValueId = fields.stream().flatMap(f -> list(val(f, "Values")).stream()).mapToInt(v -> num(map(v), "Id")).max().orElse(0) + 1;
		List<Map<String, Object>> values = new ArrayList<>();
		for (Object item : list(val(edited, "Values"))) {
			Map<String, Object> value = new LinkedHashMap<>(map(item));
			if (num(value, "Id") <= 0) {
				value.put("Id", nextValueId++);
			}
			values.add(value);
		}
		field.put("Name", str(edited, "Name"));
		field.put("FieldLevel", num(edited, "FieldLevel"));
		field.put("Type", num(edited, "Type"));
		field.put("AllowNull", flag(edited, "AllowNull"));
		field.put("Values", values);
		int id = id(field);
		for (Map<String, Object> stored : e.where("customfieldvalues", v -> num(v, "FieldId") == id)) {
			values.stream().filter(v -> same(str(v, "Value"), str(stored, "Value"))).findFirst()
					.ifPresent(v -> stored.put("ValueId", num(v, "Id")));
		}
		return new LinkedHashMap<>(field);
	}

	/** UpdateCustomLevelInventoryFieldValueModel: the object's value of the field; an empty value clears it. */
	static void setValue(Estate e, Map<String, Object> model) {
		List<Map<String, Object>> values = e.table("customfieldvalues");
		get(e.table("customfields"), val(model, "FieldId"), "Custom field");
		Map<String, Object> value = values.stream().filter(v -> num(v, "FieldId") == num(model, "FieldId")
				&& num(v, "ObjectId") == num(model, "ObjectId")).findFirst().orElse(null);
		String text = str(model, "Value");
		if (text == null || text.isEmpty()) {
			if (value != null) {
				values.remove(value);
			}
			return;
		}
		if (value == null) {
			value = new LinkedHashMap<>();
			value.put("Id", nextId(values));
			value.put("FieldId", num(model, "FieldId"));
			value.put("ObjectId", num(model, "ObjectId"));
			values.add(value);
		}
		value.put("Value", text);
		value.put("ValueId", num(model, "ValueId"));
	}

	static String objectName(Estate e, int level, int objectId) {
		switch (level) {
			case 0:
				Map<String, Object> server = server(e, objectId);
				return server == null ? null : str(server, "Name");
			case 1:
				Map<String, Object> instance = find(e.table(INSTANCES), objectId);
				return instance == null ? null : str(instance, "SQLServerName");
			default:
				Map<String, Object> database = find(e.table("databases"), objectId);
				return database == null ? null : str(database, "Name");
		}
	}
}
