// Stand-in for the service's SQLServerImport controller: registers the instances a CSV file lists. The file has a
// header row naming its columns (any order, case and spacing ignored): InstanceName (or "SQL Server Name", "Instance",
// "Name", "Server") and optionally Owner, Location, Comments; a file whose first row names no known column is read as
// InstanceName, Owner, Location, Comments. Fields may be quoted ("a, b" and "" for a quote). An upload is parsed at
// once: errors fail it (State 4), rows naming instances that are already registered hold it as VALIDATED (1) with
// warnings until ForceImport, otherwise it is imported (3). Status answers UploadInstancesResponse by guid.
package stubs.service;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import static stubs.service.InstancesData.*;

final class InstancesImport {

	static final int VALIDATED = 1;
	static final int IMPORTED = 3;
	static final int FAILED = 4;
	static final int INVALID_GUID = 5;

	private static final List<String> COLUMNS = List.of("InstanceName", "Owner", "Location", "Comments");

	private InstancesImport() {
	}

	static void register(ServiceStub stub) {
		Estate e = stub.estate;
		String p = URI.create(stub.productUrl).getPath() + "/SQLServerImport";

		stub.route("POST", p + "/UploadCsvFile", r -> upload(e, r.body, r.param("fileType")));
		stub.route("GET", p + "/Status", r -> {
			Map<String, Object> item = find(e.table("imports"), r.param("guid"));
			if (item == null) {
				return response(INVALID_GUID, List.of("No import with id " + r.param("guid")), List.of(), List.of());
			}
			return item.get("Response");
		});
		stub.route("POST", p + "/ForceImport", r -> {
			String guid = r.body(String.class);
			Map<String, Object> item = get(e.table("imports"), guid, "Import");
			Map<String, Object> response = map(item.get("Response"));
			if (num(response, "State") == VALIDATED) {
				run(e, item);
			}
			return null;
		});
	}

	/** Parses the file, keeps it as an import item and runs it unless it needs a confirmation; answers its guid. */
	@SuppressWarnings("unchecked")
	static String upload(Estate e, String csv, String fileType) {
		List<String> errors = new ArrayList<>();
		List<String> parseWarnings = new ArrayList<>();
		List<String> warnings = new ArrayList<>();
		List<Map<String, String>> rows = new ArrayList<>();
		List<List<String>> lines = parse(csv == null ? "" : csv.replace("\uFEFF", ""), errors);
		List<String> columns = COLUMNS;
		int first = 0;
		if (!lines.isEmpty() && lines.get(0).stream().map(InstancesImport::column).anyMatch(COLUMNS::contains)) {
			columns = lines.get(0).stream().map(InstancesImport::column).toList();
			first = 1;
			if (!columns.contains("InstanceName")) {
				errors.add("The header has no instance name column (InstanceName).");
			}
		}
		for (int n = first; n < lines.size() && errors.isEmpty(); n++) {
			List<String> cells = lines.get(n);
			if (cells.stream().allMatch(String::isBlank)) {
				continue;
			}
			Map<String, String> row = new LinkedHashMap<>();
			for (int c = 0; c < cells.size(); c++) {
				if (c < columns.size() && COLUMNS.contains(columns.get(c))) {
					row.put(columns.get(c), cells.get(c).trim());
				} else if (!cells.get(c).isBlank()) {
					parseWarnings.add("Line " + (n + 1) + ": value \"" + cells.get(c).trim() + "\" is in no known column and was ignored.");
				}
			}
			String name = row.getOrDefault("InstanceName", "");
			if (name.isEmpty()) {
				parseWarnings.add("Line " + (n + 1) + ": the instance name is empty; the line was skipped.");
			} else if (rows.stream().anyMatch(other -> other.get("InstanceName").equalsIgnoreCase(name))) {
				parseWarnings.add("Line " + (n + 1) + ": " + name + " is listed twice; the line was skipped.");
			} else {
				rows.add(row);
				Map<String, Object> instance = instance(e, name);
				if (instance != null && flag(instance, "IsRegistered")) {
					warnings.add(name + " is already registered; its owner, location and comments will be replaced.");
				}
			}
		}
		if (errors.isEmpty() && rows.isEmpty()) {
			errors.add("The file lists no instances.");
		}
		Map<String, Object> item = new LinkedHashMap<>();
		String guid = UUID.randomUUID().toString();
		item.put("Id", guid);
		item.put("FileType", fileType);
		item.put("Rows", rows);
		Map<String, Object> response;
		if (!errors.isEmpty()) {
			response = response(FAILED, errors, parseWarnings, warnings);
		} else {
			response = response(warnings.isEmpty() ? IMPORTED : VALIDATED, errors, parseWarnings, warnings);
		}
		item.put("Response", response);
		e.table("imports").add(item);
		if (num(response, "State") == IMPORTED) {
			run(e, item);
		}
		return guid;
	}

	static Map<String, Object> response(int state, List<String> errors, List<String> parseWarnings, List<String> warnings) {
		Map<String, Object> response = new LinkedHashMap<>();
		response.put("State", state);
		response.put("HasErrors", !errors.isEmpty());
		response.put("HasWarnings", !parseWarnings.isEmpty() || !warnings.isEmpty());
		response.put("ErrorList", errors);
		response.put("ParseWarningList", parseWarnings);
		response.put("WarningsList", warnings);
		return response;
	}

	/** Registers every row (known instances keep their details, others are added) and marks the item imported. */
	@SuppressWarnings("unchecked")
	static void run(Estate e, Map<String, Object> item) {
		Map<String, Object> response = map(item.get("Response"));
		List<String> warnings = new ArrayList<>(strings(response.get("WarningsList")));
		warnings.removeIf(w -> w.endsWith("will be replaced."));
		String type = str(item, "FileType");
		for (Object value : list(item.get("Rows"))) {
			Map<String, Object> row = map(value);
			String name = str(row, "InstanceName");
			Map<String, Object> template = new LinkedHashMap<>();
			for (String column : List.of("Owner", "Location", "Comments")) {
				if (str(row, column) != null && !str(row, column).isEmpty()) {
					template.put(column, str(row, column));
				}
			}
			Map<String, Object> instance = instance(e, name);
			if (instance == null) {
				template.put("IsCloudInstance", "AWS".equalsIgnoreCase(type) || "Azure".equalsIgnoreCase(type));
				instance = InstancesApi.newInstance(e, name, template);
				instance.put("InstanceType", "AWS".equalsIgnoreCase(type) ? "Amazon EC2" : "Azure".equalsIgnoreCase(type) ? "Azure VM" : "Private");
				instance.put("DiscoveryMethods", List.of("CSV Import"));
				warnings.add(name + ": " + InstancesApi.NETWORK_ERROR);
			}
			InstancesApi.register(instance, template);
		}
		response.put("State", IMPORTED);
		response.put("WarningsList", warnings);
		response.put("HasWarnings", !warnings.isEmpty() || !strings(response.get("ParseWarningList")).isEmpty());
	}

	/** The canonical column a header cell names, or the cell itself. */
	static String column(String header) {
		String key = header.replaceAll("[^A-Za-z]", "").toLowerCase(Locale.ROOT);
		switch (key) {
			case "instancename": case "instance": case "sqlservername": case "sqlserver": case "name": case "server": case "servername":
				return "InstanceName";
			case "owner":
				return "Owner";
			case "location":
				return "Location";
			case "comments": case "comment": case "description":
				return "Comments";
			default:
				return header.trim();
		}
	}

	/** CSV lines into cells (commas or semicolons between cells, double quotes around cells). */
	static List<List<String>> parse(String text, List<String> errors) {
		List<List<String>> lines = new ArrayList<>();
		char separator = text.indexOf(',') < 0 && text.indexOf(';') >= 0 ? ';' : ',';
		List<String> cells = new ArrayList<>();
		StringBuilder cell = new StringBuilder();
		boolean quoted = false;
		int line = 1;
		for (int k = 0; k < text.length(); k++) {
			char c = text.charAt(k);
			if (quoted) {
				if (c == '"' && k + 1 < text.length() && text.charAt(k + 1) == '"') {
					cell.append('"');
					k++;
				} else if (c == '"') {
					quoted = false;
				} else {
					cell.append(c);
				}
			} else if (c == '"' && cell.toString().isBlank()) {
				cell.setLength(0);
				quoted = true;
			} else if (c == separator) {
				cells.add(cell.toString());
				cell.setLength(0);
			} else if (c == '\n' || c == '\r') {
				if (c == '\r' && k + 1 < text.length() && text.charAt(k + 1) == '\n') {
					k++;
				}
				cells.add(cell.toString());
				lines.add(cells);
				cells = new ArrayList<>();
				cell.setLength(0);
				line++;
			} else {
				cell.append(c);
			}
		}
		if (quoted) {
			errors.add("Line " + line + ": a quoted value is not closed.");
		}
		if (cell.length() > 0 || !cells.isEmpty()) {
			cells.add(cell.toString());
			lines.add(cells);
		}
		return lines;
	}
}
