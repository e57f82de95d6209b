// Stand-in for the service's discovery (product REST API): discovery settings, IP ranges, domains, discovery
// credentials, the discovery log, the scheduler's jobs and the search box. Scans need no machines: a job looks the
// seed's network view up (table discovered: {"SQLServerName", "IpAddress", "Domain", "DiscoveredBy": [job kinds]})
// and logs what it found.
package stubs.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.sqlinventorymanager.facade.CheckDomainStatus;
import com.ixleria.sqlinventorymanager.facade.DiscoveryConfiguration;
import com.ixleria.sqlinventorymanager.facade.DiscoveryConfiguration.DomainSettings;
import com.ixleria.sqlinventorymanager.facade.DiscoveryCredential;
import com.ixleria.sqlinventorymanager.facade.DiscoveryIPRange;
import com.ixleria.sqlinventorymanager.facade.DiscoverLogs;
import com.ixleria.sqlinventorymanager.facade.IPRangeValues;
import com.ixleria.sqlinventorymanager.facade.SearchResponseModel;
import com.ixleria.sqlinventorymanager.facade.SearchResultType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static stubs.service.CoreRows.ids;
import static stubs.service.CoreRows.num;
import static stubs.service.CoreRows.str;

/**
 * Binds the discovery routes under the prefix p to handlers over the shared Estate tables. IP
 * ranges are checked by ip(), which turns an IPv4 address into a number (-1 when invalid), and the
 * start may not exceed the end. A domain needs a name that no other row has, ignoring case, or the
 * request fails with 409. Jobs contact no machine: scan walks the discovered table, keeps hosts
 * whose DiscoveredBy lists the job's method and that pass the job's filter, stamps their LastSeen
 * and writes one line through log. Search first collects the counted instances the request may
 * see, then matches only the databases, applications and hosts tied to them.
 */
public class CoreDiscovery {

	private static final TypeReference<List<Map<String, Object>>> ROWS = new TypeReference<List<Map<String, Object>>>() {
	};
	private static final TypeReference<List<Integer>> IDS = new TypeReference<List<Integer>>() {
	};

	static void register(ServiceStub stub, String p) {
		Estate estate = stub.estate;
		String d = p + "/Config/Discovery";
		stub.route("GET", d + "/GetConfiguration", r -> configuration(estate));
		stub.route("PUT", d + "/SetConfiguration", r -> setConfiguration(estate, r.body(Map.class)));
		stub.route("GET", d + "/GetIpRanges", r -> Estate.asList(estate.table("ipranges"), DiscoveryIPRange.class));
		stub.route("GET", d + "/GetIpRangeValues", r -> ipRangePage(estate, r));
		stub.route("POST", d + "/InsertIpRange", r -> Estate.as(insert(estate, "ipranges", checkedRange(r.body(Map.class))), DiscoveryIPRange.class));
		stub.route("PUT", d + "/UpdateIpRange", r -> update(estate, "ipranges", checkedRange(r.body(Map.class))));
		stub.route("PUT", d + "/DeleteIpRanges", r -> delete(estate, "ipranges", r.body(IDS.getType())));
		stub.route("GET", d + "/GetDomains", r -> domainPage(estate, r));
		stub.route("POST", d + "/InsertDomain", r -> Estate.as(insert(estate, "domains", checkedDomain(estate, r.body(Map.class))), DomainSettings.class));
		stub.route("PUT", d + "/UpdateDomain", r -> update(estate, "domains", checkedDomain(estate, r.body(Map.class))));
		stub.route("PUT", d + "/DeleteDomain", r -> delete(estate, "domains", r.body(IDS.getType())));
		stub.route("POST", d + "/CheckDomainStatus", r -> checkDomain(estate, r.body(Map.class)));

		stub.route("POST", p + "/ICredentialService/GetCredentials", r -> credentials(estate, r.body(Map.class)));
		stub.route("POST", p + "/ICredentialService/InsertUpdateCredentials", r -> saveCredentials(estate, r.body(ROWS.getType())));
		stub.route("DELETE", p + "/ICredentialService/RemoveCredentials", r -> delete(estate, "credentials", r.body(IDS.getType())));

		stub.route("GET", p + "/DiscoveryLogService/GetOrderedLogs", r -> logs(estate, r));
		stub.route("POST", p + "/Scheduler/RunJob", r -> runJob(estate, r));
		stub.route("GET", p + "/SearchService/Search", r -> search(estate, r));
	}

	// ---- settings, ranges, domains

	/** The saved settings with the IP ranges of the ranges table. */
	private static DiscoveryConfiguration configuration(Estate estate) {
		Map<String, Object> row = new LinkedHashMap<>(estate.table("discoveryconfig").get(0));
		row.put("IpRanges", estate.table("ipranges"));
		return Estate.as(row, DiscoveryConfiguration.class);
	}

	/** Saves the settings; the ranges are kept in their own table (Insert/Update/DeleteIpRange). */
	private static Object setConfiguration(Estate estate, Map<String, Object> body) {
		Map<String, Object> row = new LinkedHashMap<>(body);
		row.remove("IpRanges");
		Estate.as(row, DiscoveryConfiguration.class);
		// The options page sends the ports as text (StrPorts, ranges allowed), the setup wizard as numbers (Ports):
		// the one that changed sets the other, as the service keeps one port list
		Map<String, Object> old = estate.table("discoveryconfig").isEmpty() ? Map.of() : estate.table("discoveryconfig").get(0);
		if (row.get("StrPorts") != null && !row.get("StrPorts").equals(old.get("StrPorts"))) {
			row.put("Ports", ((List<?>) row.get("StrPorts")).stream().map(String::valueOf).filter(s -> s.matches("\\d+"))
					.map(Integer::valueOf).collect(Collectors.toList()));
		} else if (row.get("Ports") != null && !row.get("Ports").equals(old.get("Ports"))) {
			row.put("StrPorts", ((List<?>) row.get("Ports")).stream().map(String::valueOf).collect(Collectors.toList()));
		}
		estate.table("discoveryconfig").clear();
		estate.table("discoveryconfig").add(row);
		return null;
	}

	private static Map<String, Object> insert(Estate estate, String table, Map<String, Object> row) {
		row.remove("Id");
		row.remove("TotalSize");
		return estate.insert(table, row);
	}

	private static Object update(Estate estate, String table, Map<String, Object> row) {
		Map<String, Object> stored = estate.byId(table, row.get("Id"));
		row.remove("TotalSize");
		stored.putAll(row);
		return null;
	}

	private static Object delete(Estate estate, String table, List<Integer> ids) {
		estate.table(table).removeIf(row -> ids.contains(num(row, "Id")));
		return null;
	}

	/** A range needs two IPv4 addresses, the first not above the second. */
	private static Map<String, Object> checkedRange(Map<String, Object> range) {
		long start = ip(str(range, "StartAddress"));
		long end = ip(str(range, "EndAddress"));
		if (start < 0 || end < 0 || start > end) {
			throw new ServiceStub.Fault(400, "Not a valid IP range: " + range.get("StartAddress") + " - " + range.get("EndAddress"));
		}
		Estate.as(range, DiscoveryIPRange.class);
		return range;
	}

	/** The address as a number, or -1 when it is not an IPv4 address. */
	static long ip(String address) {
		if (address == null || !address.trim().matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
			return -1;
		}
		long value = 0;
		for (String part : address.trim().split("\\.")) {
			int octet = Integer.parseInt(part);
			if (octet > 255) {
				return -1;
			}
			value = value * 256 + octet;
		}
		return value;
	}

	private static Map<String, Object> checkedDomain(Estate estate, Map<String, Object> domain) {
		String name = str(domain, "Name");
		if (name == null || name.trim().isEmpty()) {
			throw new ServiceStub.Fault(400, "A domain needs a name");
		}
		boolean taken = estate.table("domains").stream()
				.anyMatch(other -> name.trim().equalsIgnoreCase(str(other, "Name")) && !CoreRows.sameId(other, "Id", domain.get("Id")));
		if (taken) {
			throw new ServiceStub.Fault(409, "The domain " + name + " is already listed");
		}
		Estate.as(domain, DomainSettings.class);
		return domain;
	}

	private static IPRangeValues ipRangePage(Estate estate, ServiceStub.Request r) {
		List<Map<String, Object>> rows = estate.table("ipranges");
		Map<String, Object> values = new LinkedHashMap<>();
		values.put("DiscoverIpRangeCollection", CoreRows.pageOf(rows, r.intParam("page", 0), r.intParam("pagesize", 0)));
		values.put("TotalSize", rows.size());
		return Estate.as(values, IPRangeValues.class);
	}

	private static List<DomainSettings> domainPage(Estate estate, ServiceStub.Request r) {
		List<Map<String, Object>> rows = new ArrayList<>(estate.table("domains"));
		rows.sort(Comparator.comparing(row -> String.valueOf(row.get("Name")).toLowerCase()));
		List<DomainSettings> page = new ArrayList<>();
		for (Map<String, Object> row : CoreRows.pageOf(rows, r.intParam("page", 0), r.intParam("pagesize", 0))) {
			DomainSettings settings = Estate.as(row, DomainSettings.class);
			settings.setTotalSize(rows.size());
			page.add(settings);
		}
		return page;
	}

	/** Status 0 when the estate knows the domain (a host of the network view is in it), else 1. */
	private static CheckDomainStatus checkDomain(Estate estate, Map<String, Object> domain) {
		String name = String.valueOf(str(domain, "Name")).trim();
		boolean known = estate.table("discovered").stream().anyMatch(host -> inDomain(host, name));
		return Estate.as(Map.of("Status", known ? 0 : 1, "ErrorMessage", ""), CheckDomainStatus.class);
	}

	/** The host's domain is the name or one of its sub-domains (corp.example is in example). */
	private static boolean inDomain(Map<String, Object> host, String domain) {
		String hostDomain = String.valueOf(str(host, "Domain")).toLowerCase();
		String wanted = domain.toLowerCase();
		return hostDomain.equals(wanted) || hostDomain.endsWith("." + wanted) || hostDomain.startsWith(wanted + ".");
	}

	// ---- credentials

	/** The credentials (those of Ids when given) by Order, paged (Page from 0, PageSize 0: all), TotalSize on each. */
	private static List<DiscoveryCredential> credentials(Estate estate, Map<String, Object> request) {
		List<Integer> wanted = ids(request.get("Ids"));
		List<Map<String, Object>> rows = estate.table("credentials").stream()
				.filter(row -> wanted.isEmpty() || wanted.contains(num(row, "Id")))
				.sorted(Comparator.comparing(row -> num(row, "Order"))).collect(Collectors.toList());
		List<DiscoveryCredential> page = new ArrayList<>();
		for (Map<String, Object> row : CoreRows.pageOf(rows, num(request, "Page"), num(request, "PageSize"))) {
			Map<String, Object> copy = new LinkedHashMap<>(row);
			copy.put("TotalSize", rows.size());
			page.add(Estate.as(copy, DiscoveryCredential.class));
		}
		return page;
	}

	/** Adds the credentials without an id (at the end of the order) and updates the others. */
	private static Object saveCredentials(Estate estate, List<Map<String, Object>> credentials) {
		for (Map<String, Object> credential : credentials) {
			Estate.as(credential, DiscoveryCredential.class);
			credential.remove("TotalSize");
			if (num(credential, "Id") <= 0) {
				if (credential.get("Order") == null || num(credential, "Order") <= 0) {
					credential.put("Order", estate.table("credentials").stream().mapToInt(row -> num(row, "Order")).max().orElse(0) + 1);
				}
				credential.remove("Id");
				estate.insert("credentials", credential);
			} else {
				Map<String, Object> stored = estate.byId("credentials", num(credential, "Id"));
				if (credential.get("EncryptedPassword") == null) {
					credential.remove("EncryptedPassword");
				}
				stored.putAll(credential);
			}
		}
		return null;
	}

	// ---- discovery log and jobs

	static void log(Estate estate, String message) {
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("Date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		row.put("Message", message);
		estate.insert("discoverylogs", row);
	}

	/** One page (page from 0) of the log, by sortColumn/sortDirection (newest first when none is given). */
	private static DiscoverLogs logs(Estate estate, ServiceStub.Request r) {
		String column = r.param("sortColumn");
		boolean none = column == null || column.isEmpty() || "null".equals(column);
		String direction = none || "null".equals(r.param("sortDirection")) ? "desc" : r.param("sortDirection");
		List<Map<String, Object>> rows = new ArrayList<>(estate.table("discoverylogs"));
		rows.sort(Comparator.comparing(row -> num(row, "Id")));
		List<Map<String, Object>> sorted = Estate.page(rows, none ? "Id" : column, direction, 0, 0);
		Map<String, Object> logs = new LinkedHashMap<>();
		logs.put("DiscoverLogs", CoreRows.pageOf(sorted, r.intParam("page", 0), r.intParam("pageSize", 0)));
		logs.put("TotalCount", rows.size());
		return Estate.as(logs, DiscoverLogs.class);
	}

	/**
	 * Runs a job on the seed estate. instance_id: collects the instance again. job=DiscoverInstances...: finds the
	 * hosts of the network view the job's method sees (the ranges or domains in the body for network and directory
	 * scans) and logs them.
	 */
	private static Object runJob(Estate estate, ServiceStub.Request r) throws Exception {
		if (r.param("instance_id") != null) {
			Map<String, Object> instance = estate.byId("instances", r.intParam("instance_id", 0));
			log(estate, "Collected the configuration of " + CoreRows.instanceName(instance));
			return null;
		}
		String job = String.valueOf(r.param("job"));
		switch (job) {
		case "DiscoverInstancesNetworkScan":
			for (Integer id : r.<List<Integer>>body(IDS.getType())) {
				Map<String, Object> range = estate.byId("ipranges", id);
				long start = ip(str(range, "StartAddress"));
				long end = ip(str(range, "EndAddress"));
				scan(estate, "Network scan of " + range.get("StartAddress") + " - " + range.get("EndAddress"), "NetworkScan",
						host -> ip(str(host, "IpAddress")) >= start && ip(str(host, "IpAddress")) <= end);
			}
			break;
		case "DiscoverInstancesActiveDirectory":
			for (Integer id : r.<List<Integer>>body(IDS.getType())) {
				Map<String, Object> domain = estate.byId("domains", id);
				scan(estate, "Active Directory scan of " + domain.get("Name"), "ActiveDirectory", host -> inDomain(host, str(domain, "Name")));
			}
			break;
		case "DiscoverInstancesBrowserService":
			scan(estate, "SQL Browser service discovery", "BrowserService", host -> true);
			break;
		case "DiscoverInstancesOdbc":
			scan(estate, "ODBC discovery", "Odbc", host -> true);
			break;
		case "DiscoverInstancesAzureJob":
			scan(estate, "Azure discovery", "Azure", host -> true);
			break;
		case "DiscoverInstancesAmazonJob":
			scan(estate, "Amazon Web Services discovery", "Amazon", host -> true);
			break;
		default:
			throw new ServiceStub.Fault(400, "Unknown job " + job);
		}
		return null;
	}

	private static void scan(Estate estate, String what, String method, Predicate<Map<String, Object>> where) {
		String now = CoreRows.dataContractDate(System.currentTimeMillis());
		List<String> found = new ArrayList<>();
		for (Map<String, Object> host : estate.table("discovered")) {
			if (((List<?>) host.getOrDefault("DiscoveredBy", List.of())).contains(method) && where.test(host)) {
				host.put("LastSeen", now);
				found.add(str(host, "SQLServerName") + " (" + host.get("IpAddress") + ")");
			}
		}
		log(estate, what + ": " + (found.isEmpty() ? "no SQL Server instance found" : found.size() + " SQL Server instance(s) found: "
				+ String.join(", ", found)));
	}

	// ---- search

	/** Instances (by name or alias), databases, applications and hosts whose names hold the predicate, among what the user may see. */
	private static List<SearchResponseModel> search(Estate estate, ServiceStub.Request r) {
		String predicate = String.valueOf(r.param("predicate")).trim().toLowerCase();
		Set<Integer> visible = CoreApi.visibleFor(estate, r);
		List<SearchResponseModel> result = new ArrayList<>();
		Map<Integer, Map<String, Object>> instances = new LinkedHashMap<>();
		for (Map<String, Object> instance : estate.table("instances")) {
			int id = num(instance, "Id");
			if (CoreTags.counted(instance) && (visible == null || visible.contains(id))) {
				instances.put(id, instance);
				if (String.valueOf(CoreRows.instanceName(instance)).toLowerCase().contains(predicate)) {
					result.add(found(id, CoreRows.instanceName(instance), SearchResultType.INSTANCE));
				}
				String alias = str(instance, "Alias");
				if (alias != null && alias.toLowerCase().contains(predicate)) {
					result.add(found(id, alias, SearchResultType.ALIAS));
				}
			}
		}
		for (Map<String, Object> database : estate.table("databases")) {
			if (instances.containsKey(num(database, "InstanceId")) && String.valueOf(database.get("Name")).toLowerCase().contains(predicate)) {
				result.add(found(num(database, "Id"), str(database, "Name"), SearchResultType.DATABASE));
			}
		}
		for (Map<String, Object> application : estate.table("applications")) {
			if (instances.containsKey(num(application, "InstanceId")) && String.valueOf(application.get("Name")).toLowerCase().contains(predicate)) {
				result.add(found(num(application, "InstanceId"), str(application, "Name"), SearchResultType.APPLICATION));
			}
		}
		Set<Integer> hosts = instances.values().stream().map(instance -> num(instance, "HostID")).collect(Collectors.toSet());
		for (Map<String, Object> server : estate.table("servers")) {
			if (hosts.contains(num(server, "ID")) && String.valueOf(server.get("Name")).toLowerCase().contains(predicate)) {
				result.add(found(num(server, "ID"), str(server, "Name"), SearchResultType.SERVER));
			}
		}
		return result;
	}

	private static SearchResponseModel found(int id, String name, SearchResultType type) {
		SearchResponseModel model = new SearchResponseModel();
		model.setItemId(id);
		model.setName(name);
		model.setResultType(type);
		return model;
	}
}
