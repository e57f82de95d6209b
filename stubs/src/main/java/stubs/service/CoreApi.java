// Stand-in for the core service (applications, products, roles, users, permissions, groups, host settings) and for
// the product REST API's user parts (user e-mails, preferences, a user's tags and instances, saved filters).
// Registers the other core-area route classes too (CoreTags, CoreConfig, CoreDiscovery).
package stubs.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.common.rest.KeyValue;
import com.ixleria.core.user.ApplicationUser;
import com.ixleria.core.user.Permission;
import com.ixleria.core.user.User;
import com.ixleria.cwf.model.CoreApplication;
import com.ixleria.cwf.model.Product;
import com.ixleria.cwf.model.RestCoreInstance;
import com.ixleria.cwf.model.Role;
import com.ixleria.server.ServerProperties;
import com.ixleria.sqlinventorymanager.common.Products;
import com.ixleria.sqlinventorymanager.facade.FavoriteFilter;
import com.ixleria.sqlinventorymanager.model.UserEmails;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static stubs.service.CoreRows.num;
import static stubs.service.CoreRows.str;

public class CoreApi {

	/** The instance name of the one product instance the core knows. */
	static final String PRODUCT_INSTANCE = "Default";

	private static final TypeReference<List<Map<String, Object>>> ROWS = new TypeReference<List<Map<String, Object>>>() {
	};

	public static void register(ServiceStub stub) {
		Estate estate = stub.estate;
		String product = URI.create(stub.productUrl).getPath();

		stub.route("GET", "/core/applications", r -> List.of(application(stub)));
		stub.route("GET", "/core/applications/*/instances", r -> applicationInstances(estate, r));
		stub.route("GET", "/core/roles", r -> Estate.asList(estate.table("coreroles"), Role.class));
		stub.route("GET", "/core/products", r -> products(stub, r));
		stub.route("GET", "/core/server/properties", r -> Estate.as(estate.table("serverproperties").get(0), ServerProperties.class));

		stub.route("GET", "/core/users", r -> Estate.asList(estate.table("users"), User.class));
		stub.route("POST", "/core/users", r -> createUser(estate, r));
		stub.route("PUT", "/core/users/*", r -> updateUser(estate, r));
		stub.route("DELETE", "/core/users/*", r -> deleteUser(estate, r));
		for (String prefix : List.of("/core", product)) {
			stub.route("PUT", prefix + "/Permissions/*", r -> updatePermission(estate, r));
			stub.route("GET", prefix + "/Groups/Users", r -> groupUsers(estate, r.param("group")));
			stub.route("GET", prefix + "/Users/Groups", r -> userGroups(estate, r));
		}

		stub.route("PUT", product + "/Users/*", r -> setEmail(estate, r));
		stub.route("GET", product + "/GetEmails", r -> emails(estate, r));
		stub.route("POST", product + "/UserPreferences", r -> preferences(estate, r));
		stub.route("PUT", product + "/UserPreferenceUpdate", r -> updatePreferences(estate, r));

		stub.route("GET", product + "/UserTags", r -> CoreRows.userTagNames(estate, r.intParam("userId", 0)));
		stub.route("DELETE", product + "/DeleteUserTags", r -> removeUserRows(estate, "usertags", List.of(r.intParam("userId", 0))));
		stub.route("PUT", product + "/AddUserTags", r -> addUserTags(estate, List.of(r.<Map<String, Object>>body(Map.class))));
		stub.route("DELETE", product + "/DeleteUserGroupTags", r -> removeUserRows(estate, "usertags", userIds(r.body(ROWS.getType()))));
		stub.route("PUT", product + "/AddUserGroupTags", r -> addUserTags(estate, r.body(ROWS.getType())));
		stub.route("GET", product + "/UserInstances", r -> CoreRows.userInstances(estate, r.intParam("userId", 0),
				Boolean.parseBoolean(r.param("includeTagInst"))));
		stub.route("DELETE", product + "/DeleteUserInstances", r -> removeUserRows(estate, "userinstances", List.of(r.intParam("userId", 0))));
		stub.route("PUT", product + "/AddUserInstances", r -> addUserInstances(estate, List.of(r.<Map<String, Object>>body(Map.class))));
		stub.route("DELETE", product + "/DeleteUserGroupInstances", r -> removeUserRows(estate, "userinstances", userIds(r.body(ROWS.getType()))));
		stub.route("PUT", product + "/AddUserGroupInstances", r -> addUserInstances(estate, r.body(ROWS.getType())));
		stub.route("PUT", product + "/AutoAddInstanceAndTagForUser", r -> addGroupGrants(estate, r));

		stub.route("POST", product + "/Filter/SaveFavorite", r -> saveFavorite(estate, r));
		stub.route("GET", product + "/Filter/GetFavorite", r -> favorite(estate, r));

		CoreTags.register(stub, product);
		CoreConfig.register(stub, product);
		CoreDiscovery.register(stub, product);
	}

	// ---- applications and products

	private static CoreApplication application(ServiceStub stub) {
		CoreApplication application = new CoreApplication();
		application.Id = Products.SQL_INVENTORY_MANAGER.getProductCode();
		application.Abbreviation = Products.SQL_INVENTORY_MANAGER.getProductName();
		application.ServiceBaseUrl = stub.productUrl;
		return application;
	}

	/** Managed instances are the registered ones still in service; the others (discovered, removed, decommissioned) are not. */
	private static List<RestCoreInstance> applicationInstances(Estate estate, ServiceStub.Request r) {
		if (Integer.parseInt(r.pathParam) != Products.SQL_INVENTORY_MANAGER.getProductCode()) {
			throw new ServiceStub.Fault(404, "application " + r.pathParam + " not found");
		}
		boolean managed = Boolean.parseBoolean(r.param("managed"));
		List<RestCoreInstance> result = new ArrayList<>();
		for (Map<String, Object> instance : estate.table("instances")) {
			if (isManaged(instance) == managed) {
				RestCoreInstance coreInstance = new RestCoreInstance();
				coreInstance.setId(num(instance, "Id"));
				coreInstance.setName(CoreRows.instanceName(instance));
				result.add(coreInstance);
			}
		}
		return result;
	}

	static boolean isManaged(Map<String, Object> instance) {
		return CoreRows.flag(instance, "IsRegistered") && !CoreRows.flag(instance, "Decommissioned");
	}

	private static List<Product> products(ServiceStub stub, ServiceStub.Request r) {
		Product product = new Product();
		product.setId(Products.SQL_INVENTORY_MANAGER.getProductCode());
		product.setName(Products.SQL_INVENTORY_MANAGER.getProductName());
		product.setInstanceName(PRODUCT_INSTANCE);
		product.setRestUrl(java.net.URI.create(stub.productUrl).getPath());
		product.setLocation("127.0.0.1:" + stub.port());
		List<Product> result = new ArrayList<>();
		if (matches(r.param("name"), product.getName()) && matches(r.param("instanceName"), product.getInstanceName())
				&& matches(r.param("location"), product.getLocation())) {
			result.add(product);
		}
		return result;
	}

	private static boolean matches(String wanted, String value) {
		return wanted == null || wanted.equalsIgnoreCase(value);
	}

	// ---- users and permissions

	static Map<String, Object> userRow(Estate estate, int id) {
		return estate.byId("users", id);
	}

	/** A product or core administrator: sees every instance. */
	static boolean isAdministrator(Estate estate, int userId) {
		Map<String, Object> row = estate.table("users").stream().filter(u -> num(u, "Id") == userId).findFirst().orElse(null);
		if (row == null) {
			return false;
		}
		User user = Estate.as(row, User.class);
		return user.isCoreAdmin() || user.isProductAdmin(Products.SQL_INVENTORY_MANAGER.getProductName(), PRODUCT_INSTANCE);
	}

	private static int nextPermissionId(Estate estate) {
		int max = 0;
		for (Map<String, Object> user : estate.table("users")) {
			for (Permission permission : Estate.as(user, User.class).getPermissions()) {
				max = Math.max(max, permission.getId());
			}
		}
		return max + 1;
	}

	private static Map<String, Object> role(Estate estate, String name) {
		return estate.table("coreroles").stream().filter(role -> name.equalsIgnoreCase(str(role, "RoleName"))).findFirst()
				.orElseThrow(() -> new ServiceStub.Fault(400, "No such role: " + name));
	}

	/**
	 * Creates the user with one permission on the application's product: the first of the requested roles that names
	 * a product role ("Admin", "User", "Guest" give ProductAdministrator, ProductUser, ProductGuest).
	 */
	private static ApplicationUser createUser(Estate estate, ServiceStub.Request r) throws Exception {
		ApplicationUser request = r.body(ApplicationUser.class);
		User user = request.getUser();
		if (user == null || user.getUsername() == null || user.getUsername().trim().isEmpty()) {
			throw new ServiceStub.Fault(400, "A user name is needed");
		}
		if (request.getApplicationId() != Products.SQL_INVENTORY_MANAGER.getProductCode()) {
			throw new ServiceStub.Fault(404, "application " + request.getApplicationId() + " not found");
		}
		boolean taken = estate.table("users").stream().anyMatch(u -> user.getUsername().equalsIgnoreCase(str(u, "Username")));
		if (taken) {
			throw new ServiceStub.Fault(409, "The user " + user.getUsername() + " already exists");
		}
		String roleName = null;
		for (String requested : request.getRoles() == null ? new String[0] : request.getRoles()) {
			String candidate = "Admin".equalsIgnoreCase(requested) ? "ProductAdministrator"
					: "User".equalsIgnoreCase(requested) ? "ProductUser" : "Guest".equalsIgnoreCase(requested) ? "ProductGuest" : null;
			if (candidate != null) {
				roleName = candidate;
				break;
			}
		}
		List<Permission> permissions = new ArrayList<>();
		if (roleName != null) {
			Map<String, Object> role = role(estate, roleName);
			Permission permission = new Permission();
			permission.setId(nextPermissionId(estate));
			permission.setProduct(Products.SQL_INVENTORY_MANAGER.getProductName());
			permission.setInstanceName(PRODUCT_INSTANCE);
			permission.setRole(roleName);
			permission.setRoleid(num(role, "RoleId"));
			permissions.add(permission);
		}
		user.setPermissions(permissions);
		if (user.getUserType() == null) {
			user.setUserType("User");
		}
		user.setEnabled(true);
		Map<String, Object> row = Estate.row(user);
		row.remove("Id");
		estate.insert("users", row);
		request.setUser(Estate.as(row, User.class));
		return request;
	}

	private static Object updateUser(Estate estate, ServiceStub.Request r) throws Exception {
		Map<String, Object> row = userRow(estate, r.pathParam);
		User user = r.body(User.class);
		row.put("Username", user.getUsername());
		row.put("Email", user.getEmail());
		row.put("Enabled", user.isEnabled());
		if (user.getUserType() != null) {
			row.put("UserType", user.getUserType());
		}
		if (!user.getPermissions().isEmpty()) {
			row.put("Permissions", Estate.row(user).get("Permissions"));
		}
		return null;
	}

	private static Map<String, Object> userRow(Estate estate, String id) {
		return userRow(estate, Integer.parseInt(id));
	}

	/** Removes the user with what belongs to him: his grants, preferences, saved filters and group memberships. */
	private static Object deleteUser(Estate estate, ServiceStub.Request r) {
		Map<String, Object> row = userRow(estate, r.pathParam);
		int id = num(row, "Id");
		estate.table("users").remove(row);
		for (String table : List.of("usertags", "userinstances", "preferences", "favoritefilters")) {
			estate.table(table).removeIf(other -> num(other, "UserId") == id);
		}
		estate.table("groups").removeIf(group -> num(group, "Id") == id);
		for (Map<String, Object> group : estate.table("groups")) {
			group.put("MemberIds", memberIds(group).stream().filter(member -> member != id).collect(Collectors.toList()));
		}
		return null;
	}

	/** Changes the role of one permission; the role name follows the role id. */
	@SuppressWarnings("unchecked")
	private static Object updatePermission(Estate estate, ServiceStub.Request r) throws Exception {
		Permission changed = r.body(Permission.class);
		int id = Integer.parseInt(r.pathParam);
		Map<String, Object> role = estate.table("coreroles").stream().filter(row -> num(row, "RoleId") == changed.getRoleId())
				.findFirst().orElseThrow(() -> new ServiceStub.Fault(400, "No such role: " + changed.getRoleId()));
		for (Map<String, Object> user : estate.table("users")) {
			for (Map<String, Object> permission : (List<Map<String, Object>>) user.getOrDefault("Permissions", List.of())) {
				if (num(permission, "Id") == id) {
					permission.put("RoleId", role.get("RoleId"));
					permission.put("Role", role.get("RoleName"));
					if (changed.getInstanceName() != null) {
						permission.put("InstanceName", changed.getInstanceName());
					}
					return null;
				}
			}
		}
		throw new ServiceStub.Fault(404, "permission " + id + " not found");
	}

	// ---- groups (a group is a user of type WindowsGroup; table groups lists its members)

	@SuppressWarnings("unchecked")
	private static List<Integer> memberIds(Map<String, Object> group) {
		return ((List<Number>) group.getOrDefault("MemberIds", List.of())).stream().map(Number::intValue).collect(Collectors.toList());
	}

	private static List<User> groupUsers(Estate estate, String groupName) {
		List<User> result = new ArrayList<>();
		for (Map<String, Object> group : estate.table("groups")) {
			if (String.valueOf(group.get("Name")).equalsIgnoreCase(groupName)) {
				for (Map<String, Object> user : estate.table("users")) {
					if (memberIds(group).contains(num(user, "Id"))) {
						result.add(Estate.as(user, User.class));
					}
				}
			}
		}
		return result;
	}

	/** One entry per asked user (ids and names are comma lists) with the groups he belongs to. */
	private static List<Map<String, Object>> userGroups(Estate estate, ServiceStub.Request r) {
		List<Integer> ids = new ArrayList<>();
		for (String id : String.valueOf(r.param("userIds")).split(",")) {
			if (id.trim().matches("\\d+")) {
				ids.add(Integer.valueOf(id.trim()));
			}
		}
		for (String name : String.valueOf(r.param("userNames")).split(",")) {
			estate.table("users").stream().filter(u -> name.trim().equalsIgnoreCase(str(u, "Username")))
					.forEach(u -> ids.add(num(u, "Id")));
		}
		List<Map<String, Object>> result = new ArrayList<>();
		for (int id : ids.stream().distinct().collect(Collectors.toList())) {
			List<Map<String, Object>> groups = new ArrayList<>();
			for (Map<String, Object> group : estate.table("groups")) {
				if (memberIds(group).contains(id)) {
					groups.add(Map.of("GroupId", group.get("Id"), "Name", group.get("Name")));
				}
			}
			result.add(Map.of("UserId", id, "Groups", groups));
		}
		return result;
	}

	/** Gives the user the tags and instances of the groups (ids in the body) he belongs to. */
	@SuppressWarnings("unchecked")
	private static Object addGroupGrants(Estate estate, ServiceStub.Request r) throws Exception {
		int userId = r.intParam("userId", 0);
		userRow(estate, userId);
		for (String groupId : (List<String>) r.body(new TypeReference<List<String>>() {
		}.getType())) {
			int group = Integer.parseInt(groupId);
			addUserTags(estate, List.of(Map.of("UserId", userId, "TagList", CoreRows.userTagNames(estate, group))));
			addUserInstances(estate, List.of(Map.of("UserId", userId, "InstanceList", CoreRows.userInstanceNames(estate, group))));
		}
		return null;
	}

	// ---- e-mail addresses, preferences, a user's tags and instances

	private static Object setEmail(Estate estate, ServiceStub.Request r) {
		userRow(estate, r.pathParam).put("Email", r.param("email"));
		return null;
	}

	/** The users' e-mail addresses (one user's with userId). */
	private static List<UserEmails> emails(Estate estate, ServiceStub.Request r) {
		Integer userId = r.param("userId") == null ? null : r.intParam("userId", 0);
		List<UserEmails> result = new ArrayList<>();
		for (Map<String, Object> user : estate.table("users")) {
			if (userId == null || userId == num(user, "Id")) {
				UserEmails email = new UserEmails();
				email.setUserId(num(user, "Id"));
				email.setEmail(str(user, "Email"));
				result.add(email);
			}
		}
		return result;
	}

	/** The values stored for the asked keys (all the user's preferences when no key is asked). */
	@SuppressWarnings("unchecked")
	private static List<KeyValue> preferences(Estate estate, ServiceStub.Request r) throws Exception {
		Map<String, Object> request = r.body(Map.class);
		int userId = num(request, "UserID");
		List<String> keys = ((List<Map<String, Object>>) request.getOrDefault("KeyValueList", List.of())).stream()
				.map(keyValue -> str(keyValue, "Key")).collect(Collectors.toList());
		List<KeyValue> result = new ArrayList<>();
		for (Map<String, Object> preference : estate.table("preferences")) {
			if (num(preference, "UserId") == userId && (keys.isEmpty() || keys.contains(str(preference, "Key")))) {
				result.add(new KeyValue(str(preference, "Key"), str(preference, "Value")));
			}
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private static Object updatePreferences(Estate estate, ServiceStub.Request r) throws Exception {
		Map<String, Object> request = r.body(Map.class);
		int userId = num(request, "UserID");
		for (Map<String, Object> keyValue : (List<Map<String, Object>>) request.getOrDefault("KeyValueList", List.of())) {
			String key = str(keyValue, "Key");
			estate.table("preferences").removeIf(p -> num(p, "UserId") == userId && key.equals(str(p, "Key")));
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("UserId", userId);
			row.put("ProductId", request.get("ProductID"));
			row.put("Key", key);
			row.put("Value", str(keyValue, "Value"));
			estate.table("preferences").add(row);
		}
		return null;
	}

	private static List<Integer> userIds(List<Map<String, Object>> rows) {
		return rows.stream().map(row -> num(row, "UserId")).collect(Collectors.toList());
	}

	private static Object removeUserRows(Estate estate, String table, List<Integer> userIds) {
		estate.table(table).removeIf(row -> userIds.contains(num(row, "UserId")));
		return null;
	}

	/** Gives each user (body rows UserTags {"UserId", "TagList": [tag names]}) the named tags. */
	@SuppressWarnings("unchecked")
	private static Object addUserTags(Estate estate, List<Map<String, Object>> rows) {
		for (Map<String, Object> request : rows) {
			for (String name : (List<String>) request.getOrDefault("TagList", List.of())) {
				Map<String, Object> tag = CoreRows.tagByName(estate, name);
				if (tag == null) {
					throw new ServiceStub.Fault(404, "Tag " + name + " not found");
				}
				addLink(estate, "usertags", num(request, "UserId"), "TagId", num(tag, "Id"));
			}
		}
		return null;
	}

	/**
	 * Gives each user (body rows UserInstances {"UserId", "InstanceList": [instance names]}) the named instances. The
	 * name is kept too: a user adding instances is given them before they are added (InstanceId 0 until then).
	 */
	@SuppressWarnings("unchecked")
	private static Object addUserInstances(Estate estate, List<Map<String, Object>> rows) {
		for (Map<String, Object> request : rows) {
			int userId = num(request, "UserId");
			for (String name : (List<String>) request.getOrDefault("InstanceList", List.of())) {
				if (CoreRows.userInstanceNames(estate, userId).stream().noneMatch(name::equalsIgnoreCase)) {
					Map<String, Object> instance = CoreRows.instanceByName(estate, name);
					Map<String, Object> link = new LinkedHashMap<>();
					link.put("UserId", userId);
					link.put("InstanceId", instance == null ? 0 : num(instance, "Id"));
					link.put("InstanceName", name);
					estate.table("userinstances").add(link);
				}
			}
		}
		return null;
	}

	private static void addLink(Estate estate, String table, int userId, String column, int id) {
		if (estate.table(table).stream().noneMatch(link -> num(link, "UserId") == userId && num(link, column) == id)) {
			Map<String, Object> link = new LinkedHashMap<>();
			link.put("UserId", userId);
			link.put(column, id);
			estate.table(table).add(link);
		}
	}

	// ---- saved filters

	private static Object saveFavorite(Estate estate, ServiceStub.Request r) throws Exception {
		FavoriteFilter filter = r.body(FavoriteFilter.class);
		estate.table("favoritefilters").removeIf(row -> num(row, "UserId") == filter.getUserId()
				&& String.valueOf(row.get("FilterName")).equals(filter.getFilterName()));
		estate.insert("favoritefilters", Estate.row(filter));
		return null;
	}

	/** The user's filter of that name, or an empty answer when he saved none. */
	private static FavoriteFilter favorite(Estate estate, ServiceStub.Request r) {
		int userId = r.intParam("userId", 0);
		String name = r.param("filterSetName");
		return estate.table("favoritefilters").stream()
				.filter(row -> num(row, "UserId") == userId && String.valueOf(row.get("FilterName")).equals(name)).findFirst()
				.map(row -> Estate.as(row, FavoriteFilter.class)).orElse(null);
	}

	/** The visible-instance ids for a request that may carry userId (null: all). */
	static Set<Integer> visibleFor(Estate estate, ServiceStub.Request r) {
		return CoreRows.visibleInstanceIds(estate, r.param("userId") == null ? null : r.intParam("userId", 0));
	}
}
