package com.ixleria.sqlinventorymanager.server.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertMetaData;
import com.ixleria.sqlinventorymanager.rest.alerts.AlertMetrics;

import org.junit.BeforeClass;
import org.junit.Test;

public class AlertMetaDataCacheTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	@Test
	public void metadataWithTemplatesIsFetchedOnceAndKeptByMetric() {
		AlertMetaData down = AlertMetaDataCache.getMetaDataForMetric(AlertMetrics.INSTANCE_DOWN);
		assertEquals("Instance down", down.getName());
		assertEquals("{1} could not be reached by the last availability check.", down.getAlertTemplate().getPreview());
		// assertSame shows that the second call is served from the cache and not fetched again.
		assertSame(down, AlertMetaDataCache.getMetaDataForMetric(AlertMetrics.INSTANCE_DOWN));
		// The cached entry's id equals the numeric value of the metric that AlertMetrics.get(2)
		// returns.
		assertEquals(AlertMetrics.get(2).getValue(), (int) AlertMetaDataCache.getMetaDataForMetric(AlertMetrics.get(2)).getId());
	}
}
