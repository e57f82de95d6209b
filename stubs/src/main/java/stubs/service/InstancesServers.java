// Stand-in for the service's Servers and InstanceHost controllers: the hosts of the instances (details, volumes,
// configuration) and the virtualization hosts (vCenter / Hyper-V) the user adds, tests, deletes and links VMs to.
// Server rows: Computer JSON ("ID", "Name", "TypeHost", "VhsId" = the virtualization host a VM runs on) plus
// "Configuration" (ComputerConfiguration) and "Volumes" (ComputerVolume).
package stubs.service;

import com.ixleria.sqlinventorymanager.facade.Computer;
import com.ixleria.sqlinventorymanager.facade.ComputerConfiguration;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static stubs.service.InstancesData.*;

/**
 * Every route reads or edits rows of the estate's in-memory server table: adding a server,
 * deleting it and linking a VM to a virtualization host only change those rows, and the connection
 * tests only look up stored addresses and credentials there.
 */
final class InstancesServers {

	private InstancesServers() {
	}

	static void register(ServiceStub stub) {
		Estate e = stub.estate;
		String p = URI.create(stub.productUrl).getPath();

		stub.route("GET", p + "/Servers/GetServerDetails", r -> details(e, existing(e, r.intParam("server_id", 0))));
		stub.route("GET", p + "/Servers/GetServers", r -> hosts(e));
		stub.route("GET", p + "/Servers/GetServersSencha", r -> {
			List<Map<String, Object>> hosts = hosts(e);
			return withTotal(page(hosts, r.param("orderName"), r.param("orderType"), r.intParam("limit", 0), r.intParam("offset", 1)),
					"TotalRecord", hosts.size());
		});
		stub.route("POST", p + "/Servers/InsertAndUpdateServer", r -> {
			String serverId = r.param("server_id");
			Map<String, Object> server = serverId == null || serverId.isEmpty() || "null".equals(serverId) ? null : server(e, Integer.parseInt(serverId));
			if (server == null) {
				server = new LinkedHashMap<>();
				server.put("ID", e.table(SERVERS).stream().mapToInt(s -> num(s, "ID")).max().orElse(0) + 1);
				server.put("VhsId", 0);
				server.put("UserAdd", r.user == null ? "" : r.user);
				server.put("Configuration", new LinkedHashMap<>(Map.of("IsVirtual", false)));
				server.put("Volumes", new ArrayList<>());
				e.table(SERVERS).add(server);
			}
			server.put("Name", r.param("server_name"));
			server.put("DnsHostName", r.param("host_name"));
			server.put("Domain", r.param("domain_name"));
			server.put("UsernameServer", r.param("server_user_name"));
			server.put("PasswordServer", r.param("server_password"));
			server.put("TypeHost", r.param("server_type"));
			// Each saved server is marked Connected at once, with no connection attempted, so a
			// host saved with wrong credentials still shows as Connected and only fails the later
			// lookup in test.
			server.put("StatusHost", "Connected");
			return null;
		});
		stub.route("POST", p + "/Servers/TestServerConnectionForVSphere", r ->
				test(e, r.param("server_address"), "vCenter", r.param("user_name_login"), r.param("password_login")));
		stub.route("POST", p + "/Servers/TestServerConnectionForHyperV", r -> {
			String domain = r.param("domain_login");
			String user = domain == null || domain.isEmpty() ? r.param("user_name_login") : domain + "\\" + r.param("user_name_login");
			return test(e, r.param("server_address"), "Hyper-V", user, r.param("password_login"))
					|| test(e, r.param("server_address"), "Hyper-V", r.param("user_name_login"), r.param("password_login"));
		});
		stub.route("POST", p + "/Servers/DeleteServer", r -> {
			Map<String, Object> server = existing(e, r.intParam("server_id", 0));
			int serverId = num(server, "ID");
			if (e.table(INSTANCES).stream().anyMatch(i -> num(i, "HostID") == serverId)) {
				throw new ServiceStub.Fault(409, "Server " + str(server, "Name") + " hosts SQL Server instances");
			}
			e.table(SERVERS).stream().filter(s -> num(s, "VhsId") == serverId).forEach(s -> s.put("VhsId", 0));
			e.table(SERVERS).remove(server);
			return null;
		});
		stub.route("POST", p + "/InstanceHost/SaveInstanceHost", r -> {
			Map<String, Object> server = existing(e, r.intParam("server_id", 0));
			int hostId = r.intParam("host_id", 0);
			if (hostId > 0) {
				existing(e, hostId);
			}
			server.put("VhsId", hostId);
			return null;
		});
	}

	static Map<String, Object> existing(Estate e, int serverId) {
		Map<String, Object> server = server(e, serverId);
		if (server == null) {
			throw new ServiceStub.Fault(404, "Server " + serverId + " not found");
		}
		return server;
	}

	static Map<String, Object> computer(Estate e, Map<String, Object> server) {
		Map<String, Object> computer = shape(server, Computer.class);
		int serverId = num(server, "ID");
		computer.put("Vms", String.valueOf(e.table(SERVERS).stream().filter(s -> num(s, "VhsId") == serverId).count()));
		return computer;
	}

	/** The virtualization hosts (servers with a TypeHost). */
	static List<Map<String, Object>> hosts(Estate e) {
		return e.table(SERVERS).stream().filter(s -> str(s, "TypeHost") != null && !str(s, "TypeHost").isEmpty()).map(s -> computer(e, s))
				.collect(Collectors.toList());
	}

	static Map<String, Object> details(Estate e, Map<String, Object> server) {
		int serverId = num(server, "ID");
		List<Map<String, Object>> instances = new ArrayList<>();
		for (Map<String, Object> i : e.where(INSTANCES, i -> flag(i, "IsRegistered") && num(i, "HostID") == serverId)) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("SQLServerName", str(i, "SQLServerName"));
			row.put("ActiveServerName", str(server, "Name"));
			row.put("ActiveServerID", serverId);
			row.put("PassiveServerName", "");
			row.put("PassiveServerID", 0);
			row.put("IsSqlAlias", !list(val(i, "Aliases")).isEmpty());
			row.put("Aliases", list(val(i, "Aliases")));
			instances.add(row);
		}
		Map<String, Object> details = new LinkedHashMap<>();
		details.put("Server", computer(e, server));
		details.put("ServerConfiguration", shape(configuration(server), ComputerConfiguration.class));
		details.put("Volumes", InstancesApi.volumes(server));
		details.put("Instances", instances);
		details.put("NetworkAdapterCount", num(server, "NetworkAdapterCount"));
		return details;
	}

	/** A connection test on the seed estate: the host must be known, of that type, with those credentials. */
	static boolean test(Estate e, String address, String type, String user, String password) {
		return e.table(SERVERS).stream().anyMatch(s -> (same(str(s, "DnsHostName"), address) || same(str(s, "Name"), address))
				&& str(s, "TypeHost") != null && str(s, "TypeHost").replace("-", "").equalsIgnoreCase(type.replace("-", ""))
				&& same(str(s, "UsernameServer"), user) && String.valueOf(password).equals(str(s, "PasswordServer")));
	}
}
