package com.ixleria.sqlinventorymanager.server.web;

import ar.com.fdvs.dj.core.DynamicJasperHelper;
import ar.com.fdvs.dj.core.layout.ClassicLayoutManager;
import ar.com.fdvs.dj.domain.DynamicReport;
import ar.com.fdvs.dj.domain.Style;
import ar.com.fdvs.dj.domain.builders.ColumnBuilder;
import ar.com.fdvs.dj.domain.builders.DynamicReportBuilder;
import ar.com.fdvs.dj.domain.builders.FastReportBuilder;
import ar.com.fdvs.dj.domain.constants.HorizontalAlign;
import ar.com.fdvs.dj.domain.constants.ImageScaleMode;
import ar.com.fdvs.dj.domain.constants.Page;

import com.ixleria.server.web.ELFunctions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.export.SimpleXlsReportConfiguration;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.zkoss.zul.Filedownload;

/**
 * A tabular export: subclasses give the rows (column key -> cell value) and the columns (column key
 * -> properties, in display order); this class renders them with DynamicJasper as PDF or XLS, or
 * as plain XML, and sends the file to the browser named after the report.
 *
 * The subtitle goes into the report as the text of a Java string literal, so a "\\n" written by a
 * caller becomes a line break there; values put into it must go through translateToExportableList.
 */
public abstract class BaseReport {

	private static final int COLUMN_WIDTH = 100;
	private static final int FIXED_COLUMN_WIDTH = 20;
	private static final int SUBTITLE_LINE_HEIGHT = 14;

	private final ReportType reportType;
	private final String reportTitle;
	private final String reportName;
	protected String reportSubTitle;

	public static class ColumnProperties {
		private final String titleKey;
		private boolean fixedWidth;
		private HorizontalAlign horizontalAlign = HorizontalAlign.LEFT;

		public ColumnProperties(String titleKey) {
			this.titleKey = titleKey;
		}

		public void setFixedWidth(boolean fixedWidth) {
			this.fixedWidth = fixedWidth;
		}

		public void setHorizontalAlign(HorizontalAlign horizontalAlign) {
			this.horizontalAlign = horizontalAlign;
		}
	}

	public BaseReport(String reportTitle, String reportSubTitle, String reportName) {
		this(ReportType.INSTANCES_REPORT, reportTitle, reportSubTitle, reportName);
	}

	public BaseReport(ReportType reportType, String reportTitle, String reportSubTitle, String reportName) {
		this.reportType = reportType;
		this.reportTitle = reportTitle;
		this.reportSubTitle = reportSubTitle;
		this.reportName = reportName;
	}

	abstract public List<LinkedHashMap<String, Object>> getData();

	abstract protected LinkedHashMap<String, ColumnProperties> getColumns();

	public void setReportSubTitle(String reportSubTitle) {
		this.reportSubTitle = reportSubTitle;
	}

	/** The label key of the text shown instead of the table when there are no rows. */
	protected String getMessageWhenNoData() {
		return "Labels.sqlinventorymanager.no-data-to-export";
	}

	protected void addValidValueToMap(Object value, String key, String i18nKey, Map<String, Object> row, boolean addColumn) {
		addValidValueToMap(value, key, i18nKey, row, addColumn, false);
	}

	/**
	 * Puts the value under key, and registers the column titled i18nKey when addColumn is set. A
	 * null or blank value is left out, column included, unless addWhenEmpty is set: then the cell
	 * is null (printed blank) and the column is kept, so optional fields keep their column even
	 * when the first row lacks them.
	 */
	protected void addValidValueToMap(Object value, String key, String i18nKey, Map<String, Object> row, boolean addColumn,
			boolean addWhenEmpty) {
		// Whitespace-only strings count as blank; a value of any other type is valid whenever it
		// is non-null.
		boolean valid = value != null && !(value instanceof String && ((String) value).trim().isEmpty());
		if (!valid && !addWhenEmpty) {
			return;
		}
		row.put(key, valid ? value : null);
		if (addColumn) {
			// Putting a key that is already there replaces its properties but keeps its display
			// position in the LinkedHashMap.
			getColumns().put(key, new ColumnProperties(i18nKey));
		}
	}

	/**
	 * Copies the rows, turning each String cell that is a whole number in the default locale
	 * ("1,234" from a grid label) into a Long or Double, so spreadsheets get numeric cells.
	 */
	protected List<LinkedHashMap<String, Object>> translateFromStringToNativeType(List<LinkedHashMap<String, Object>> data) {
		List<LinkedHashMap<String, Object>> result = new ArrayList<LinkedHashMap<String, Object>>();
		NumberFormat format = NumberFormat.getNumberInstance();
		for (LinkedHashMap<String, Object> row : data) {
			LinkedHashMap<String, Object> nativeRow = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, Object> cell : row.entrySet()) {
				Object value = cell.getValue();
				if (value instanceof String && !((String) value).isEmpty()) {
					ParsePosition position = new ParsePosition(0);
					Number number = format.parse((String) value, position);
					// The whole text must be consumed: "12 GB" parses to 12 with the position at
					// 2, not 5, so it stays a String. NumberFormat gives a Long when the value
					// fits one, else a Double, as for "1.5".
					if (number != null && position.getIndex() == ((String) value).length()) {
						value = number;
					}
				}
				nativeRow.put(cell.getKey(), value);
			}
			result.add(nativeRow);
		}
		return result;
	}

	/**
	 * One column per entry of getColumns(), in order, typed by the class its cells share (Number
	 * for mixed numbers, else Object when they differ); InputStream cells make an image column.
	 * ignorePagination gives one long page, as spreadsheets want.
	 */
	protected JasperPrint getJasperPrint(List<LinkedHashMap<String, Object>> data, boolean ignorePagination) throws JRException {
		DynamicReportBuilder builder = new FastReportBuilder();
		builder.setTitle(reportTitle);
		builder.setSubtitle(reportSubTitle);
		// The pattern matches a backslash followed by n, the escaped line break the subtitle
		// holds, not a real newline. The limit -1 keeps trailing empty parts, so every break adds
		// a line: "Tags: A\nOwner: B" as typed gives 2 lines, a height of 28. The subtitle must
		// not be null here.
		builder.setSubtitleHeight(SUBTITLE_LINE_HEIGHT * reportSubTitle.split("\\\\n", -1).length);
		builder.setPageSizeAndOrientation(Page.Page_A4_Landscape());
		builder.setUseFullPageWidth(true);
		builder.setIgnorePagination(ignorePagination);
		builder.setPrintBackgroundOnOddRows(true);
		builder.setWhenNoData(ELFunctions.getLabel(getMessageWhenNoData()), null, true, false);
		builder.setReportName(reportName);
		// DynamicJasper's default styles name Arial, which servers often lack: measure with the
		// JVM's fallback font instead of failing (PDF output uses the styles' Helvetica).
		builder.setProperty("net.sf.jasperreports.awt.ignore.missing.font", "true");

		for (Map.Entry<String, ColumnProperties> column : getColumns().entrySet()) {
			ColumnProperties properties = column.getValue();
			// A column with no non-null cell, or a report with no rows, is typed String.
			Class<?> valueClass = null;
			for (Map<String, Object> row : data) {
				Object value = row.get(column.getKey());
				if (value != null) {
					// Any InputStream subclass counts as InputStream, so streams of different
					// kinds still make one image column.
					Class<?> cellClass = value instanceof InputStream ? InputStream.class : value.getClass();
					// Classes are compared by identity, not assignability: Integer and Long cells
					// make Number, Integer and String make Object. Once Object, the column stays
					// Object, since Number is not assignable from Object.
					if (valueClass == null || valueClass == cellClass) {
						valueClass = cellClass;
					} else {
						valueClass = Number.class.isAssignableFrom(valueClass) && value instanceof Number ? Number.class : Object.class;
					}
				}
			}
			Style style = new Style();
			style.setHorizontalAlign(properties.horizontalAlign);
			ColumnBuilder columnBuilder = ColumnBuilder.getNew()
					.setColumnProperty(column.getKey(), valueClass == null ? String.class : valueClass)
					.setTitle(ELFunctions.getLabel(properties.titleKey))
					.setWidth(properties.fixedWidth ? FIXED_COLUMN_WIDTH : COLUMN_WIDTH)
					.setFixedWidth(properties.fixedWidth)
					.setStyle(style);
			if (valueClass == InputStream.class) {
				columnBuilder.setColumnType(ColumnBuilder.COLUMN_TYPE_IMAGE).setImageScaleMode(ImageScaleMode.FILL_PROPORTIONALLY);
			}
			builder.addColumn(columnBuilder.build());
		}
		DynamicReport report = builder.build();
		return DynamicJasperHelper.generateJasperPrint(report, new ClassicLayoutManager(),
				new JRMapCollectionDataSource(new ArrayList<Map<String, ?>>(data)));
	}

	public void generatePDF() throws JRException, IOException {
		Filedownload.save(JasperExportManager.exportReportToPdf(getJasperPrint(getData(), false)), "application/pdf", reportName + ".pdf");
	}

	public void generateXLSReport() throws JRException, IOException {
		// Only the XLS export gets converted cells; the PDF prints the strings as given.
		// ignorePagination yields a single page, hence a single sheet.
		saveXls(getJasperPrint(translateFromStringToNativeType(getData()), true));
	}

	/** Exports an already built print (ChartReport merges one per chart), one sheet per page. */
	protected void generateXSLReportForChartData(JasperPrint jasperPrint) throws JRException, IOException {
		saveXls(jasperPrint);
	}

	private void saveXls(JasperPrint jasperPrint) throws JRException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		SimpleXlsReportConfiguration configuration = new SimpleXlsReportConfiguration();
		configuration.setOnePagePerSheet(true);
		// Cell type detection lets the Long and Double cells land in the sheet as numbers.
		configuration.setDetectCellType(true);
		configuration.setRemoveEmptySpaceBetweenRows(true);
		configuration.setWhitePageBackground(false);
		JRXlsExporter exporter = new JRXlsExporter();
		exporter.setExporterInput(new SimpleExporterInput(jasperPrint));
		exporter.setExporterOutput(new SimpleOutputStreamExporterOutput(out));
		exporter.setConfiguration(configuration);
		exporter.exportReport();
		Filedownload.save(out.toByteArray(), "application/vnd.ms-excel", reportName + ".xls");
	}

	/**
	 * The rows as XML: the root is named after the report type and carries title and subtitle;
	 * each row holds one element per column (named after its key), images left out.
	 */
	public void generateXMLReport() throws JRException, IOException, TransformerException, ParserConfigurationException {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = document.createElement(reportType.name());
		root.setAttribute("title", reportTitle);
		// Undoes the string-literal escapes in one pass: \n is a line break, \x is x.
		root.setAttribute("subtitle", Pattern.compile("\\\\(.)").matcher(reportSubTitle)
				.replaceAll(m -> "n".equals(m.group(1)) ? "\n" : Matcher.quoteReplacement(m.group(1))));
		document.appendChild(root);
		for (Map<String, Object> row : getData()) {
			Element rowElement = document.createElement("row");
			for (String key : getColumns().keySet()) {
				Object value = row.get(key);
				if (value != null && !(value instanceof InputStream)) {
					// XML names allow only some characters: any other becomes '_', and a name
					// starting with a digit, '.' or '-' gets a leading '_', so "2nd key" becomes
					// "_2nd_key".
					Element cell = document.createElement(key.replaceAll("[^A-Za-z0-9_.-]", "_").replaceFirst("^([^A-Za-z_])", "_$1"));
					cell.setTextContent(value.toString());
					rowElement.appendChild(cell);
				}
			}
			root.appendChild(rowElement);
		}
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		transformer.transform(new DOMSource(document), new StreamResult(out));
		Filedownload.save(out.toByteArray(), "text/xml", reportName + ".xml");
	}

	/**
	 * Escapes each value for the report subtitle (which is compiled as a Java string literal), so a
	 * name like SERVER\INSTANCE or one holding a quote shows as typed.
	 */
	public static List<String> translateToExportableList(List<String> values) {
		List<String> result = new ArrayList<String>();
		for (String value : values) {
			// Backslashes are doubled before quotes are escaped; the other order would double the
			// backslash just put before each quote. SERVER\INSTANCE becomes SERVER\\INSTANCE, and
			// a"b becomes a\"b.
			result.add(value.replace("\\", "\\\\").replace("\"", "\\\""));
		}
		return result;
	}
}
