package com.ixleria.sqlinventorymanager.ui.instancedetails;

import static org.junit.Assert.assertEquals;

import com.ixleria.sqlinventorymanager.facade.SQLelementsInstance;
import com.ixleria.sqlinventorymanager.rest.InstanceType;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertMetrics;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.zkoss.zk.ui.Session;
import org.zkoss.zk.ui.event.ClientInfoEvent;
import org.zkoss.zk.ui.sys.SessionsCtrl;

public class TimeZoneUtilTest {

	@Test
	public void offsetIsAddedAndRemoved() {
		TimeZoneUtil util = new TimeZoneUtil(19800000);
		assertEquals(19800000L, util.applyOffset(0));
		assertEquals(0L, util.removeOffset(util.applyOffset(0)));
		Date date = new Date(1000);
		assertEquals(date, util.convertClientTimeZoneDateToUtc(util.convertDateToClientTimeZone(date)));
	}

	@Test
	public void offsetReportedByTheBrowserIsUsedForTheSession() {
		Map<String, Object> attributes = new HashMap<>();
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
			assertEquals(3600000L, new TimeZoneUtil().applyOffset(0));
		} finally {
			SessionsCtrl.setCurrent((Session) null);
		}
	}
}
