package com.ixleria.sqlinventorymanager.ui;

import com.ixleria.sqlinventorymanager.server.web.BaseReport;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperPrint;

/**
 * Reaches the protected parts of a BaseReport that the exports use (columns, subtitle, the JasperPrint), so tests can
 * check a report without the ZK download that generatePDF/XLS/XML end in.
 */
public final class ReportAccess {

	private ReportAccess() {
	}

	public static JasperPrint print(BaseReport report) throws Exception {
		// getDeclaredMethod sees only methods declared on the class itself, so the lookup is made
		// on BaseReport, where getJasperPrint lives.
		Method method = BaseReport.class.getDeclaredMethod("getJasperPrint", List.class, boolean.class);
		method.setAccessible(true);
		return (JasperPrint) method.invoke(report, report.getData(), false);
	}

	@SuppressWarnings("unchecked")
	public static Map<String, BaseReport.ColumnProperties> columns(BaseReport report) throws Exception {
		// Looked up on the report's own class because each report declares getColumns itself; an
		// inherited-only method would not be found this way.
		Method method = report.getClass().getDeclaredMethod("getColumns");
		method.setAccessible(true);
		return (Map<String, BaseReport.ColumnProperties>) method.invoke(report);
	}

	public static String subTitle(BaseReport report) throws Exception {
		// The field is declared on BaseReport, so it is looked up there rather than on the
		// subclass.
		Field field = BaseReport.class.getDeclaredField("reportSubTitle");
		field.setAccessible(true);
		return (String) field.get(report);
	}
}
