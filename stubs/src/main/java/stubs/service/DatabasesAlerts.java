// Stand-in for the product REST service's alert routes (/Alerts/*, /Instances/GetInstanceRecommendations): health
// check metadata, thresholds, alerts shown as recommendations, and alert e-mail subscriptions.
//
// Tables (stubs/data): alertmetadata (AlertMetaData rows, Id = AlertMetrics ordinal, plus DefaultSeverity for checks
// without levels), alertthresholds (AlertThreshold rows; no InstanceID/DatabaseID = the global level of a metric,
// with DatabaseID = a database override, e.g. an excluded database; disabled with ResourceType Volume = an excluded
// drive), alerts (Alert rows; Metric as its number; "Dismissed" marks alerts cleared by a user), subscriptions
// (UserAlertSubscription rows). Database health checks are evaluated on the estate at start, on
// RefreshAlertConfiguration and, for the given alerts, on RefreshAlerts; instance checks come from the seed only.
package stubs.service;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import static stubs.service.DatabasesApi.b;
import static stubs.service.DatabasesApi.d;
import static stubs.service.DatabasesApi.date;
import static stubs.service.DatabasesApi.i;
import static stubs.service.DatabasesApi.key;
import static stubs.service.DatabasesApi.millis;

public class DatabasesAlerts {

	static final String[] SEVERITIES = {"OK", "INFORMATIONAL", "WARNING", "CRITICAL"};
	static final int STALE_BACKUP = 2, DATA_FULL = 3, LOG_FULL = 4, AUTO_SHRINK = 7, CHECK_DB_LONG_TIME = 8,
			CHECK_DB_NEVER = 9, NEVER_BACKUP = 10, DATABASE_STATE = 11;
	static final Set<Integer> DATABASE_METRICS = Set.of(STALE_BACKUP, DATA_FULL, LOG_FULL, AUTO_SHRINK, CHECK_DB_LONG_TIME,
			CHECK_DB_NEVER, NEVER_BACKUP, DATABASE_STATE);
	static final String[] THRESHOLD_FIELDS = {"MetricId", "InstanceID", "DatabaseID", "ResourceID", "ResourceType", "Type",
			"SeverityValueType", "Informational", "Warning", "Critical", "IsEnabled"};

	static void register(ServiceStub stub, String p, long now) {
		Estate e = stub.estate;
		DatabasesApi.materialize(e.table("alerts"), now);
		evaluate(e, null);

		stub.route("GET", p + "/Alerts/GetAlertMetaData", r -> {
			int metric = r.intParam("metric_id", 0);
			boolean template = Boolean.parseBoolean(r.param("template"));
			return e.where("alertmetadata", m -> metric == 0 || i(m.get("Id")) == metric).stream().map(m -> {
				Map<String, Object> v = new LinkedHashMap<>(m);
				if (!template) {
					v.remove("AlertTemplate");
					v.remove("Links");
				}
				return v;
			}).collect(Collectors.toList());
		});
		stub.route("PUT", p + "/Alerts/SetAlertEnabled", r -> setEnabled(e, r.intParam("metric_id", 0), true));
		stub.route("PUT", p + "/Alerts/SetAlertDisabled", r -> setEnabled(e, r.intParam("metric_id", 0), false));

		stub.route("GET", p + "/Alerts/GetAlertThreshold", r -> {
			int metric = r.intParam("metric_id", 0);
			int instance = r.intParam("instance_id", 0);
			int database = r.intParam("database_id", 0);
			int resource = r.intParam("resource_id", 0);
			String resourceType = r.param("resource_type");
			return e.where("alertthresholds", t -> (metric == 0 || i(t.get("MetricId")) == metric)
					&& (instance == 0 || t.get("InstanceID") == null || i(t.get("InstanceID")) == instance)
					&& (database == 0 || t.get("DatabaseID") == null || i(t.get("DatabaseID")) == database)
					&& (resource == 0 || t.get("ResourceID") == null || i(t.get("ResourceID")) == resource)
					&& (resourceType == null || resourceType.equals("null") || t.get("ResourceType") == null
							|| resourceType.equalsIgnoreCase((String) t.get("ResourceType"))))
					.stream().sorted(Comparator.comparing((Map<String, Object> t) -> i(t.get("MetricId")))
							.thenComparing(t -> specificity(t)).thenComparing(t -> i(t.get("Id"))))
					.collect(Collectors.toList());
		});
		stub.route("POST", p + "/Alerts/InsertUpdateAlertThresholds", r -> {
			List<Map<String, Object>> saved = new ArrayList<>();
			for (Object item : (List<?>) r.body(List.class)) {
				saved.add(saveThreshold(e, castMap(item), 0));
			}
			return saved;
		});
		stub.route("PUT", p + "/Alerts/UpdateAlertThreshold", r -> {
			saveThreshold(e, r.body(Map.class), r.intParam("id", 0));
			return null;
		});
		stub.route("POST", p + "/Alerts/DeleteAlertThresholds", r -> {
			List<Map<String, Object>> deleted = new ArrayList<>();
			for (Object item : (List<?>) r.body(List.class)) {
				Map<String, Object> threshold = findThreshold(e, castMap(item), 0);
				if (threshold != null && specificity(threshold) > 0) {
					e.table("alertthresholds").remove(threshold);
					deleted.add(threshold);
				}
			}
			return deleted;
		});
		stub.route("POST", p + "/Alerts/RefreshAlertConfiguration", r -> {
			evaluate(e, null);
			return null;
		});
		stub.route("GET", p + "/Alerts/GetExcludedDriveInstanceCount", r ->
				e.where("alertthresholds", t -> i(t.get("MetricId")) == 5 && t.get("InstanceID") != null && !b(t.get("IsEnabled"), true))
						.stream().map(t -> i(t.get("InstanceID"))).distinct().count());

		stub.route("GET", p + "/Alerts/GetActionItemData", r -> recommendations(e, r));
		stub.route("GET", p + "/Instances/GetInstanceRecommendations", r -> {
			boolean includeCleared = Boolean.parseBoolean(r.param("include_cleared"));
			String instance = r.param("instance_id");
			return e.table("alerts").stream().filter(a -> (includeCleared || !b(a.get("IsCleared"), false))
					&& (instance == null || String.valueOf(key(a).get("InstanceID")).equals(instance)) && shown(e, a))
					.map(a -> view(e, a, "DETAIL")).collect(Collectors.toList());
		});
		stub.route("GET", p + "/Alerts/GetActiveAlerts", r -> {
			int instance = r.intParam("instance_Id", 0);
			return activeAlerts(e).stream().filter(a -> instance == 0 || i(key(a).get("InstanceID")) == instance)
					.map(a -> view(e, a, null)).collect(Collectors.toList());
		});
		stub.route("GET", p + "/Alerts/GetHistoricalAlerts", r -> {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long from = format.parse(r.param("start_date")).getTime();
			long to = format.parse(r.param("end_date")).getTime();
			return e.table("alerts").stream().filter(a -> millis(a.get("UTCStarted")) <= to && millis(a.get("UTCUpdated")) >= from)
					.sorted(Comparator.comparing((Map<String, Object> a) -> -millis(a.get("UTCStarted"))))
					.map(a -> view(e, a, null)).collect(Collectors.toList());
		});
		stub.route("PUT", p + "/Alerts/ClearAlerts", r -> {
			Set<Integer> ids = ids(r.body(List.class));
			for (Map<String, Object> alert : e.table("alerts")) {
				if (ids.contains(i(alert.get("AlertId"))) && !b(alert.get("IsCleared"), false)) {
					alert.put("IsCleared", true);
					alert.put("Dismissed", true);
					alert.put("UTCUpdated", date(System.currentTimeMillis()));
				}
			}
			return null;
		});
		stub.route("PUT", p + "/Alerts/RefreshAlerts", r -> {
			evaluate(e, ids(r.body(List.class)));
			return null;
		});

		stub.route("GET", p + "/Alerts/GetSubscriptions", r -> {
			String user = r.param("user_id");
			return e.where("subscriptions", s -> user == null || String.valueOf(s.get("UserId")).equals(user));
		});
		stub.route("PUT", p + "/Alerts/SetSubscriptions", r -> {
			Map<String, Object> body = r.body(Map.class);
			int user = i(body.get("UserId"));
			Map<String, Object> row = e.table("subscriptions").stream().filter(s -> i(s.get("UserId")) == user
					&& (user != 0 || Objects.equals(s.get("Email"), body.get("Email")))
					&& Objects.equals(s.get("InstanceId"), body.get("InstanceId"))).findFirst().orElse(null);
			if (row == null) {
				row = new LinkedHashMap<>();
				e.table("subscriptions").add(row);
			}
			row.put("UserId", user);
			for (String name : new String[] {"Email", "InstanceId", "ServiceType", "InstanceSubscriptions"}) {
				if (body.get(name) != null) {
					row.put(name, body.get(name));
				}
			}
			for (String name : new String[] {"DefaultOptIn", "Critical", "Warning"}) {
				row.put(name, b(body.get(name), false));
			}
			return null;
		});
	}

	// ---- alerts and recommendations

	static List<Map<String, Object>> activeAlerts(Estate e) {
		return e.where("alerts", a -> !b(a.get("IsCleared"), false) && shown(e, a));
	}

	/** Left out: alerts of disabled health checks and of databases that are gone or decommissioned. */
	static boolean shown(Estate e, Map<String, Object> alert) {
		if (!b(metadata(e, i(alert.get("Metric"))).get("IsEnabled"), true)) {
			return false;
		}
		int database = i(key(alert).get("DatabaseID"));
		return database == 0 || e.table("databases").stream().anyMatch(db -> i(db.get("Id")) == database && !DatabasesApi.decommissioned(db));
	}

	/** The alert as Alert / SQLRecommendation read it (type: null for a plain alert). */
	static Map<String, Object> view(Estate e, Map<String, Object> alert, String type) {
		Map<String, Object> v = new LinkedHashMap<>(alert);
		v.remove("Dismissed");
		Map<String, Object> instance = DatabasesApi.instance(e, i(key(alert).get("InstanceID")));
		v.put("InstanceName", instance.get("SQLServerName"));
		int database = i(key(alert).get("DatabaseID"));
		e.table("databases").stream().filter(db -> i(db.get("Id")) == database).findFirst().ifPresent(db -> v.put("DatabaseName", db.get("Name")));
		if (type != null) {
			v.put("Type", type);
		}
		return v;
	}

	/** GetActionItemData: DETAIL (and ACTION_ITEM) lists each active alert, SUMMARY one row per metric and severity. */
	static List<Map<String, Object>> recommendations(Estate e, ServiceStub.Request r) {
		String instance = r.param("instance_id");
		String metric = r.param("metric_id");
		String severity = r.param("severity_id");
		Set<String> types = r.param("filter_Ids") == null ? null : new HashSet<>(DatabasesApi.split(r.param("filter_Ids")));
		Set<Integer> visible = DatabasesApi.visibleInstances(e, r.param("userId"));
		List<Map<String, Object>> alerts = activeAlerts(e).stream().filter(a -> {
			int instanceId = i(key(a).get("InstanceID"));
			return (instance == null || String.valueOf(instanceId).equals(instance))
					&& (metric == null || String.valueOf(a.get("Metric")).equals(metric))
					&& (severity == null || SEVERITIES[Integer.parseInt(severity)].equals(a.get("Severity")))
					&& (visible == null || visible.contains(instanceId))
					&& (types == null || types.contains(String.valueOf(instanceTypeId(e, DatabasesApi.instance(e, instanceId)))));
		}).sorted(Comparator.comparing((Map<String, Object> a) -> i(metadata(e, i(a.get("Metric"))).get("Rank")))
				.thenComparing(a -> i(a.get("AlertId")))).collect(Collectors.toList());
		if (!"SUMMARY".equals(r.param("type"))) {
			return alerts.stream().map(a -> view(e, a, r.param("type"))).collect(Collectors.toList());
		}
		Map<String, List<Map<String, Object>>> groups = alerts.stream().collect(Collectors.groupingBy(
				a -> a.get("Metric") + "/" + a.get("Severity"), LinkedHashMap::new, Collectors.toList()));
		List<Map<String, Object>> summary = new ArrayList<>();
		for (List<Map<String, Object>> group : groups.values()) {
			Map<String, Object> v = view(e, group.get(0), "SUMMARY");
			v.put("Value", group.size());
			// {0} of the plural templates is the count; a single object's title shows its own value, as its DETAIL row does
			v.put("ValueTranslated", group.size() > 1 ? String.valueOf(group.size()) : MessageFormat.format("{0}", d(group.get(0).get("Value"))));
			summary.add(v);
		}
		return summary;
	}

	/** The instance's instance_type_id in cloudinstancetypes, found by its type name; Virtual is 2, anything else 1 (on-premises). */
	static int instanceTypeId(Estate e, Map<String, Object> instance) {
		String type = String.valueOf(instance.get("InstanceType"));
		return e.table("cloudinstancetypes").stream().filter(t -> type.equalsIgnoreCase(String.valueOf(t.get("instance_type_name"))))
				.map(t -> i(t.get("instance_type_id"))).findFirst()
				.orElse(type.equalsIgnoreCase("Virtual") ? 2 : type.equalsIgnoreCase("Azure VM") ? 7 : 1);
	}

	/**
	 * Runs the database health checks. alertIds null: every check on every database (opens, updates and clears
	 * alerts); otherwise re-checks only those alerts (instance checks are just marked as seen).
	 */
	static void evaluate(Estate e, Collection<Integer> alertIds) {
		long now = System.currentTimeMillis();
		Map<String, Map<String, Object>> findings = new LinkedHashMap<>();
		for (Map<String, Object> db : e.table("databases")) {
			for (Map<String, Object> finding : check(e, db, now)) {
				findings.put(finding.get("Metric") + "/" + db.get("Id"), finding);
			}
		}
		List<Map<String, Object>> alerts = e.table("alerts");
		Set<String> seen = new HashSet<>();
		for (Map<String, Object> alert : alerts) {
			int metric = i(alert.get("Metric"));
			String id = metric + "/" + key(alert).get("DatabaseID");
			if (alertIds != null && !alertIds.contains(i(alert.get("AlertId")))) {
				seen.add(id);
				continue;
			}
			if (!DATABASE_METRICS.contains(metric) || i(key(alert).get("DatabaseID")) == 0) {
				if (alertIds != null && !b(alert.get("IsCleared"), false)) {
					alert.put("UTCUpdated", date(now));
				}
				continue;
			}
			Map<String, Object> finding = findings.get(id);
			if (finding == null) {
				alert.remove("Dismissed");
				if (!b(alert.get("IsCleared"), false)) {
					alert.put("IsCleared", true);
					alert.put("UTCUpdated", date(now));
				}
			} else if (!b(alert.get("IsCleared"), false)) {
				alert.put("Severity", finding.get("Severity"));
				alert.put("Value", finding.get("Value"));
				alert.put("ResourceName", finding.get("ResourceName"));
				alert.put("UTCUpdated", date(now));
				seen.add(id);
			} else if (b(alert.get("Dismissed"), false)) {
				seen.add(id);
			}
		}
		if (alertIds != null) {
			return;
		}
		int next = alerts.stream().mapToInt(a -> i(a.get("AlertId"))).max().orElse(0);
		for (Map.Entry<String, Map<String, Object>> entry : findings.entrySet()) {
			if (seen.contains(entry.getKey())) {
				continue;
			}
			Map<String, Object> alert = new LinkedHashMap<>();
			alert.put("AlertId", ++next);
			alert.putAll(entry.getValue());
			alert.put("UTCStarted", date(now));
			alert.put("UTCUpdated", date(now));
			alert.put("IsCleared", false);
			alerts.add(alert);
		}
	}

	/** The failing health checks of one database. */
	static List<Map<String, Object>> check(Estate e, Map<String, Object> db, long now) {
		List<Map<String, Object>> findings = new ArrayList<>();
		int instance = i(db.get("InstanceId"));
		if (DatabasesApi.decommissioned(db) || !b(db.get("Enabled"), true)
				|| !DatabasesApi.instanceEnabled(DatabasesApi.instance(e, instance))) {
			return findings;
		}
		int state = i(db.get("Availability"));
		if (state != 0) {
			String label = state > 0 && state < DatabasesApi.STATES.length ? DatabasesApi.STATES[state] : "Unknown";
			finding(e, findings, db, DATABASE_STATE, state >= 3 && state <= 5 ? "CRITICAL" : "WARNING", state, label);
			return findings;
		}
		boolean tempdb = "tempdb".equalsIgnoreCase((String) db.get("Name"));
		Long fullBackup = millis(db.get("LastFullBackup"));
		Long checkDb = millis(db.get("LastDbccCheckdb"));
		if (!tempdb) {
			if (fullBackup == null) {
				finding(e, findings, db, NEVER_BACKUP, null, 0, null);
			} else {
				levels(e, findings, db, STALE_BACKUP, days(now - fullBackup), true);
			}
			if (checkDb == null) {
				finding(e, findings, db, CHECK_DB_NEVER, null, 0, null);
			} else {
				levels(e, findings, db, CHECK_DB_LONG_TIME, days(now - checkDb), true);
			}
		}
		if (b(db.get("IsAutoShrink"), false)) {
			finding(e, findings, db, AUTO_SHRINK, null, 1, null);
		}
		space(e, findings, db, DATA_FULL, "Data");
		space(e, findings, db, LOG_FULL, "Log");
		return findings;
	}

	/** Data or log space: percent used (percentage thresholds) or free MB (flat thresholds) of capped files. */
	static void space(Estate e, List<Map<String, Object>> findings, Map<String, Object> db, int metric, String fileType) {
		double used = 0;
		double capacity = 0;
		for (Map<String, Object> file : e.where("databasefiles", f -> i(f.get("DatabaseId")) == i(db.get("Id")) && fileType.equals(f.get("Type")))) {
			double max = d(file.get("MaxSizeMB"));
			boolean grows = b(file.get("IsAutoGrow"), false);
			if (grows && max <= 0) {
				return;
			}
			used += d(file.get("UsedMB"));
			capacity += grows ? max : d(file.get("SizeMB"));
		}
		if (capacity == 0) {
			return;
		}
		Map<String, Object> threshold = threshold(e, metric, i(db.get("InstanceId")), i(db.get("Id")));
		if (threshold != null && i(threshold.get("SeverityValueType")) == 1) {
			levels(e, findings, db, metric, capacity - used, false);
		} else {
			levels(e, findings, db, metric, Math.round(used * 1000 / capacity) / 10d, true);
		}
	}

	/** Rates the value against the metric's threshold levels (more is worse, or less is worse). */
	static void levels(Estate e, List<Map<String, Object>> findings, Map<String, Object> db, int metric, double value, boolean moreIsWorse) {
		Map<String, Object> threshold = threshold(e, metric, i(db.get("InstanceId")), i(db.get("Id")));
		if (threshold == null || !b(threshold.get("IsEnabled"), true)) {
			return;
		}
		double critical = d(threshold.get("Critical"));
		double warning = d(threshold.get("Warning"));
		String severity = moreIsWorse ? (value >= critical ? "CRITICAL" : value >= warning ? "WARNING" : null)
				: (value <= critical ? "CRITICAL" : value <= warning ? "WARNING" : null);
		if (severity != null) {
			finding(e, findings, db, metric, severity, value, null);
		}
	}

	static void finding(Estate e, List<Map<String, Object>> findings, Map<String, Object> db, int metric, String severity,
			double value, String resourceName) {
		Map<String, Object> meta = metadata(e, metric);
		if (!b(meta.get("IsEnabled"), true)) {
			return;
		}
		Map<String, Object> key = new LinkedHashMap<>();
		key.put("InstanceID", i(db.get("InstanceId")));
		key.put("DatabaseID", i(db.get("Id")));
		key.put("ResourceID", 0);
		key.put("ResourceType", "Database");
		Map<String, Object> finding = new LinkedHashMap<>();
		finding.put("AlertKey", key);
		finding.put("Metric", metric);
		finding.put("Severity", severity != null ? severity : meta.getOrDefault("DefaultSeverity", "WARNING"));
		finding.put("Value", value);
		finding.put("ResourceName", resourceName);
		finding.put("JobType", metric == DATA_FULL || metric == LOG_FULL ? "GATHER_INSTANCE_CAPACITY" : "GATHER_INSTANCE_CONFIGURATION");
		findings.add(finding);
	}

	static double days(long millis) {
		return Math.round(millis / 8640000d) / 10d;
	}

	// ---- thresholds and metadata

	static Map<String, Object> metadata(Estate e, int metric) {
		return e.table("alertmetadata").stream().filter(m -> i(m.get("Id")) == metric).findFirst().orElse(Map.of());
	}

	/** The most specific threshold for the database: its own, its instance's, or the global one. */
	static Map<String, Object> threshold(Estate e, int metric, int instance, int database) {
		return e.where("alertthresholds", t -> i(t.get("MetricId")) == metric && t.get("ResourceID") == null
				&& (t.get("InstanceID") == null || i(t.get("InstanceID")) == instance)
				&& (t.get("DatabaseID") == null || i(t.get("DatabaseID")) == database))
				.stream().max(Comparator.comparing(DatabasesAlerts::specificity)).orElse(null);
	}

	static int specificity(Map<String, Object> threshold) {
		return (threshold.get("InstanceID") != null ? 1 : 0) + (threshold.get("DatabaseID") != null ? 2 : 0)
				+ (threshold.get("ResourceID") != null ? 2 : 0);
	}

	/** The stored threshold with the given (or the body's) Id, else the one for the same metric and object. */
	static Map<String, Object> findThreshold(Estate e, Map<String, Object> body, int id) {
		int wanted = id != 0 ? id : i(body.get("Id"));
		if (wanted != 0) {
			return e.where("alertthresholds", t -> i(t.get("Id")) == wanted).stream().findFirst().orElse(null);
		}
		return e.where("alertthresholds", t -> i(t.get("MetricId")) == i(body.get("MetricId"))
				&& Objects.equals(t.get("InstanceID"), body.get("InstanceID")) && Objects.equals(t.get("DatabaseID"), body.get("DatabaseID"))
				&& Objects.equals(t.get("ResourceID"), body.get("ResourceID"))).stream().findFirst().orElse(null);
	}

	static Map<String, Object> saveThreshold(Estate e, Map<String, Object> body, int id) {
		Map<String, Object> threshold = findThreshold(e, body, id);
		if (threshold == null) {
			threshold = e.insert("alertthresholds", new LinkedHashMap<>());
		}
		for (String name : THRESHOLD_FIELDS) {
			if (body.containsKey(name) && (body.get(name) != null || !name.equals("ResourceID"))) {
				threshold.put(name, body.get(name));
			}
		}
		threshold.values().removeIf(Objects::isNull);
		return threshold;
	}

	static Object setEnabled(Estate e, int metric, boolean enabled) {
		Map<String, Object> meta = e.where("alertmetadata", m -> i(m.get("Id")) == metric).stream().findFirst()
				.orElseThrow(() -> new ServiceStub.Fault(404, "No health check " + metric));
		meta.put("IsEnabled", enabled);
		e.where("alertthresholds", t -> i(t.get("MetricId")) == metric && specificity(t) == 0).forEach(t -> t.put("IsEnabled", enabled));
		return null;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> castMap(Object item) {
		return (Map<String, Object>) item;
	}

	static Set<Integer> ids(List<?> list) {
		return list == null ? Set.of() : list.stream().map(DatabasesApi::i).collect(Collectors.toSet());
	}
}
