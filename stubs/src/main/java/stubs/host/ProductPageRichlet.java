// Stand-in for the host web application's page router: serves each product view at /sqlinventorymanager/<page>
// from ~./sqlinventorymanager/<page>.zul, so relative dialog paths resolve to the product's views.
package stubs.host;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.GenericRichlet;
import org.zkoss.zk.ui.Page;

public class ProductPageRichlet extends GenericRichlet {

	public static final String VIEWS = "~./sqlinventorymanager/";

	@Override
	public void service(Page page) {
		String path = page.getDesktop().getRequestPath();
		String view = path.replaceAll("^/+|/+$", "");
		// A path under the product's instance (/<instance>/<page>, as the host's widgets link) opens the same page.
		if (view.contains("/") && ProductPageRichlet.class.getClassLoader().getResource("web/sqlinventorymanager/" + view + ".zul") == null) {
			view = view.substring(view.indexOf('/') + 1);
		}
		if (view.isEmpty() || view.equals("index")) {
			view = "dashboard";
		}
		page.getDesktop().setCurrentDirectory("/" + VIEWS);
		page.setTitle("SQL Inventory Manager");
		Executions.createComponents(VIEWS + view + ".zul", null, null);
	}
}
