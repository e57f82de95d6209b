/*
 * Tests two pieces behind the instance details main page without a browser. The first is the
 * time-zone offset a client reports through handleClientInfo. The second is how
 * AlertIndicatorManager rolls active alerts up into a severity for each section. The first test
 * builds a fake ZK session and installs it as current, so the composer and TimeZoneUtil share one
 * attribute map.
 */
package com.ixleria.sqlinventorymanager.ui.instancedetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.rest.InstanceType;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;
import com.ixleria.sqlinventorymanager.rest.alerts.Alert;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertMetrics;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zkoss.zk.ui.Session;
import org.zkoss.zk.ui.event.ClientInfoEvent;
import org.zkoss.zk.ui.sys.SessionsCtrl;

public class InstanceDetailsMainComposerTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	@Test
	public void offsetReportedByTheBrowserIsUsedForTheSession() {
		Map<String, Object> attributes = new HashMap<>();
		// A dynamic proxy backs the Session with a plain map for getAttribute and setAttribute,
		// and every other method returns null. Any Session method with a primitive return type
		// would therefore throw if it were called.
		Session session = (Session) Proxy.newProxyInstance(Session.class.getClassLoader(), new Class<?>[] { Session.class }, (p, m, a) -> {
			switch (m.getName()) {
			case "getAttribute":
				return attributes.get(a[0]);
			case "setAttribute":
				return attributes.put((String) a[0], a[1]);
			default:
				return null;
			}
		});
		// The anonymous subclass answers the section, membership, alert-image and instance-type
		// hooks with empty or fixed values, so handleClientInfo does not need alert data.
		InstanceDetailsMainComposer composer = new InstanceDetailsMainComposer() {
			protected Set<String> getSectionNames() {
				return Collections.emptySet();
			}

			protected Map<String, Set<AlertMetrics>> getSectionMembership() {
				return Collections.emptyMap();
			}

			protected void bindAlertImgBeans() {
			}

			protected InstanceType getInstanceType() {
				return InstanceType.ALL;
			}
		};
		SessionsCtrl.setCurrent(session);
		try {
			// the browser sends its offset in minutes west of UTC: -60 is UTC+1
			composer.handleClientInfo(new ClientInfoEvent("onClientInfo", -60, 0, 0, 0, 0, 0, 0, 0, 1, "", "+01:00", false, ""));
			// An offset of -60 minutes west of UTC is 60 minutes east, and 60 × 60 × 1000 =
			// 3600000 ms is what applyOffset adds to a time of zero.
			assertEquals(3600000L, new TimeZoneUtil().applyOffset(0));
		} finally {
			// Clears the current session so that later code does not run against the fake one.
			SessionsCtrl.setCurrent((Session) null);
		}
	}

	@Test
	public void sectionsTakeTheWorstSeverityOfTheirMetrics() throws Exception {
		List<Alert> alerts = new SQLInventoryManagerRestClient().getActiveAlerts(3, InstanceType.ALL);
		assertFalse("seed instance 3 has active alerts", alerts.isEmpty());
		Alert first = alerts.get(0);
		assertTrue(alerts.stream().allMatch(a -> a.getAlertKey().getInstanceId() == 3));
		Set<String> sections = new LinkedHashSet<>(List.of("alerted", "quiet"));
		// The "alerted" section holds the first alert's metric and the "quiet" section holds none.
		Map<String, Set<AlertMetrics>> membership = Map.of("alerted", Set.of(first.getMetric()), "quiet", Set.of());
		AlertIndicatorManager manager = new AlertIndicatorManager(alerts, sections, membership);
		// The alerted section must be at least as severe as the first alert, compared by ordinal,
		// and a section with no metrics reports OK.
		assertTrue(manager.getSeverityForSection("alerted").ordinal() >= first.getSeverity().ordinal());
		assertEquals(Alert.Severity.OK, manager.getSeverityForSection("quiet"));
	}
}
