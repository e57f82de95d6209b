package com.ixleria.sqlinventorymanager.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixleria.sqlinventorymanager.ServiceStandIn;
import com.ixleria.sqlinventorymanager.ui.dialogs.CoreFactorTableDialog.CoreFactorsView;

import org.junit.BeforeClass;
import org.junit.Test;

public class CoreFactorFacadeTest {

	@BeforeClass
	public static void startService() {
		ServiceStandIn.start();
	}

	// J32: the core factor table is read page by page (pages from 0), each row carrying the total
	@Test
	public void coreFactorTableIsPaged() throws Exception {
		CoreFactorsView all = CoreFactorFacade.getCoreFactorTableView("0", "100");
		int total = all.getCoreFactors().size();
		assertEquals(total, all.getCoreFactors().get(0).getTotalSize());
		CoreFactorsView first = CoreFactorFacade.getCoreFactorTableView("0", "2");
		CoreFactorsView second = CoreFactorFacade.getCoreFactorTableView("1", "2");
		assertEquals(Math.min(2, total), first.getCoreFactors().size());
		assertEquals(total - first.getCoreFactors().size(), second.getCoreFactors().size());
		assertEquals(all.getCoreFactors().get(0).getId(), first.getCoreFactors().get(0).getId());
		assertNotNull(CoreFactorFacade.getCoreFactorOverrideTableModel().getCoreFactors());
	}
}
