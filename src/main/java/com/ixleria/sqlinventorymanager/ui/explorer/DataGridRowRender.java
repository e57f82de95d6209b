/*
 * Renders one explorer grid row from a query result wrapper. The row gets a status icon, then a
 * small nested grid holding an optional drill-down link, the name or details link and an optional
 * gear icon, then one label per non-null metric. getHideDetails decides per row whether zero and
 * negative values show as not available. That decision is kept in a field that appendLabel reads,
 * so render sets it before appending any label. getLabelString is static and takes the flag
 * explicitly; it formats numbers and maps placeholder values to localized labels.
 */
package com.ixleria.sqlinventorymanager.ui.explorer;

import com.ixleria.common.DatabaseStatus;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.common.InstanceStatus;
import com.ixleria.sqlinventorymanager.facade.SQLelementsQueryFacade;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;

import java.util.HashMap;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.A;
import org.zkoss.zul.Column;
import org.zkoss.zul.Columns;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Image;
import org.zkoss.zul.Label;
import org.zkoss.zul.Row;
import org.zkoss.zul.RowRenderer;
import org.zkoss.zul.Rows;
import org.zkoss.zul.Window;

public class DataGridRowRender implements RowRenderer<Object> {
	public static final String INSTANCE_COLUMN_WIDTH = "300px";
	public static final String ACTIVITY_COLUMN_WIDTH = "150px";   
	public static final String DB_SIZE_COLUMN_WIDTH = "150px";
	public static final String STATUS_ICON_COLUMN_WIDTH = "50px";
	public static final String STATUS_COLUMN_WIDTH = "100px";
	
	public static final String INSTANCE_DRILL_ICON_WIDTH = "30px";   
	public static final String FILTER_ICON = "/images/chevron-down-16x16.png";
	
	/**
	 * This field outlives a single render call, so it is cleared at the start of each render and
	 * holds only the gear icon made for the current row.
	 */
	protected Image optionImage = null;
	
	/**
	 * Resolved once when the class loads and shared by every gear icon this renderer creates.
	 */
	protected final static String gearIconURL = ELFunctions.getImageURL("gray-gear", "small");

	/**
	 * Set at the start of render and read by appendLabel, so it reflects only the row most
	 * recently passed to render.
	 */
	boolean hideDetails = false;

	@Override
	public void render(Row row, Object obj, int index) throws Exception {
		// Null items and any type other than the wrapper leave the row empty.
		if (obj==null) return;
		if (!(obj instanceof ExplorerView.ElementsQueryResultUIWrapper)) return;
		final ExplorerView.ElementsQueryResultUIWrapper result = (ExplorerView.ElementsQueryResultUIWrapper) obj;
		
		hideDetails = getHideDetails(result);
		optionImage = null;
		
		// The status icon cell exists only when availability is known; otherwise every later cell
		// starts one position earlier.
		if (result!=null && result.getAvailability()!=null) {
			Image statusImage = new Image();
			statusImage.setSrc(ELFunctions.getImageURL(result.getStatus().getIconURL(), "small"));
			statusImage.setTooltiptext(ELFunctions.getLabel(result.getStatus().getState()));
			row.appendChild(statusImage);
		}
			
		if (result.getName()!=null) {
			A drillLink = new A();
			// The chevron link's tooltip names the next level: instance rows lead to databases,
			// and any other grouping leads to instances.
			if (result.isDrillable()) {
				SQLelementsQueryFacade.GroupBy groupBy = result.getMainEntry();
				switch (groupBy) {
				case INSTANCE:
					drillLink.setTooltiptext(ELFunctions.getLabel("Labels.view-databases"));
					break;
				default:
					drillLink.setTooltiptext(ELFunctions.getLabel("Labels.view-instances"));
					break;
				}
				// go to the next level
				drillLink.setImage(FILTER_ICON);
				drillLink.setStyle("text-decoration: none;");
				drillLink.addEventListener("onClick", new EventListener<Event>() {
					@Override
					public void onEvent(Event event) throws Exception {
						// Reads the grouping at click time and asks the wrapper to refilter the
						// screen by this row's name.
						SQLelementsQueryFacade.GroupBy test = result.getMainEntry();
						result.onUpdateScreenByFilter(test, result.getName());
					}
				});
			}
			
			A detailLink = new A();
			if (result.hasDetails()) {
				SQLelementsQueryFacade.GroupBy groupBy = result.getMainEntry();
				// An empty name shows the not-specified label, so a row with a blank name still
				// has a clickable link.
				if (result.getName().isEmpty()) {
					detailLink.setLabel(ELFunctions.getLabel("Labels.not-specified"));
					detailLink.setTooltiptext(ELFunctions.getLabel("Labels.not-specified"));
				} else {
					detailLink.setLabel(result.getName());
					detailLink.setTooltiptext(result.getName());
				}
				detailLink.setSclass("link-no-size");
				switch (groupBy) {	
				case INSTANCE:
					// Instance rows with no ID ignore the click; otherwise the browser is
					// redirected to the details page for that ID.
					detailLink.addEventListener("onClick", new EventListener<Event>() {
						@Override
						public void onEvent(Event event) throws Exception {
							// details view of the instance:
							// link to instance details screen.
							if (result.getInstanceID()==null) return;
							String uri = "instanceDetails?id=" + result.getInstanceID();
							Executions.sendRedirect(uri);
						}
					});
					// The gear icon is made only for instance and database groupings; its click
					// passes the event, ID, grouping and status to the wrapper's action popup.
					optionImage = getOptionImage();
					optionImage.addEventListener("onClick", new EventListener<Event>() {
						@Override
						public void onEvent(Event event) throws Exception {
							result.onDoActionPopup(event, result.getInstanceID(),SQLelementsQueryFacade.GroupBy.INSTANCE, result.getStatus());
						}
					});
					break;
				case DATABASE:
					detailLink.addEventListener("onClick", new EventListener<Event>() {
						@Override
						public void onEvent(Event event) throws Exception {
							// Allows at most one database details dialog per desktop: if a
							// component with that ID already exists, the click does nothing.
							if(WebUtil.getComponentById(Executions.getCurrent().getDesktop(),"databaseDetailsDialog")!=null){
								return;
							}
							//If this dialog is not opened open new
							
							HashMap<String,Object> map = new HashMap<String, Object>();
							// Database rows pass getId, not getInstanceID, to both the dialog and
							// the action popup.
							map.put("databaseId", result.getId());
							Window window = (Window)Executions.createComponents("databaseDetails/databaseDetailsDialog.zul", null,map);
							window.doHighlighted();
						}
					});
					optionImage = getOptionImage();
					optionImage.addEventListener("onClick", new EventListener<Event>() {
						@Override
						public void onEvent(Event event) throws Exception {
							result.onDoActionPopup(event, result.getId(),SQLelementsQueryFacade.GroupBy.DATABASE, result.getStatus());
						}
					});
					break;
				default:
					break;
				}
			}

			Grid detailsGrid = new Grid();
			detailsGrid.setSclass("ixleria-invisible-grid");
			detailsGrid.appendChild(new Columns());
			// Add columns static.
			Column columnOne = new Column();
			Column columnTwo = new Column();
			Column columnThree = new Column();
			columnOne.setAlign("left");
			// columnTwo always comes first. For drillable rows it is narrowed to 30px for the
			// chevron, and columnOne, aligned left, is added to hold the name. Otherwise columnTwo
			// alone holds the name with default settings.
			detailsGrid.getColumns().appendChild(columnTwo);
			if (result.isDrillable()) {
				columnTwo.setAlign("left");
				columnTwo.setWidth("30px");
				// add to UI.
				detailsGrid.getColumns().appendChild(columnOne);
			}
			// links.
			detailsGrid.appendChild(new Rows());
			Row singleRow = new Row();
			if (result.isDrillable()) {
				singleRow.appendChild(drillLink);
			}
			if (result.hasDetails()) {
				singleRow.appendChild(detailLink);
			} else {
				// Rows without details show the name as plain text, with the same not-specified
				// substitution for an empty name.
				Label newLabel = null;
				if (result.getName().isEmpty()) {
					newLabel = new Label(ELFunctions.getLabel("Labels.not-specified"));
				} else {
				    newLabel = new Label(result.getName());
				}
				newLabel.setTooltiptext(newLabel.getValue());
				singleRow.appendChild(newLabel);
			}
			// A third 50px column is added only when a gear icon was made for this row, so the
			// column count matches the cell count.
			if (optionImage!=null) {
				columnThree.setAlign("center");
				columnThree.setWidth("50px");
				detailsGrid.getColumns().appendChild(columnThree);
				singleRow.appendChild(optionImage);
			}
			detailsGrid.getRows().appendChild(singleRow);
			row.appendChild(detailsGrid);
		}
		if (result.getStatus()!=null) {
			// The state is passed as both value and key, so it is looked up as a localized message
			// with itself as the parameter.
			appendLabel(result.getStatus().getState(),result.getStatus().getState(),row);
		}
		// A response time of 0 becomes the less-than-one-millisecond label, unless hideDetails has
		// already turned it into not available.
		appendLabel(result.getResponseTime(),"Labels.mili-seconds",row);
		// Each metric below adds a cell only when its getter returns non-null, so the number of
		// cells varies with the result.
		appendLabel(result.getInstanceCount(),null,row); 
		appendLabel(result.getVersionFriendlyName(),null,row);
		appendLabel(result.getDatabaseCount(),null,row);
		appendLabel(result.getInstanceName(),null,row);
		appendLabel(result.getDatabaseSize(),null,row);
		appendLabel(result.getDataSize(),null,row);
		appendLabel(result.getLogSize(),null,row);
		appendLabel(result.getTotalDatabaseSize(),null,row);
		appendLabel(result.getTotalDataSize(),null,row);
		appendLabel(result.getTotalLogSize(),null,row);
		appendLabel(result.getTransactionsPerSec(),null,row);
		appendLabel(result.getTotalTransactions(),null,row);
		appendLabel(result.getDatabaseName(),null,row);
		
		appendLabel(result.getListener(),null,row);
		appendLabel(result.getPrimaryNode(),null,row);
		appendLabel(result.getSecondaryNode(),null,row);
		appendLabel(result.getOwner(),null,row);
	}
	
	protected void appendLabel(Object value,String i18nKey,Row row){
		if (value==null) return;
		Label tmpLabel = new Label(getLabelString(value, i18nKey, hideDetails));
		tmpLabel.setTooltiptext(tmpLabel.getValue());
		row.appendChild(tmpLabel);
	}
	
	public static String getLabelString(Object value,String i18nKey,boolean hideDetails) {
		if (value==null) return null;
		String valueString =null;
		// Worked example: Long 1234567 becomes "1,234,567" and Float 2.5f becomes "2.5", using the
		// default locale's separators; other types use toString.
		if (value instanceof String) {
			valueString = ((String)value).trim();
		} else if (value instanceof Long) {
			valueString = String.format("%,d", value);
		} else if (value instanceof Float) {
			valueString = String.format("%,.1f", value);
		} else {
			valueString = value.toString();
		}
		String labelString;
		// Order matters. With hideDetails, an empty value, -1, -1.0, 0 or 0.0 all become not
		// available before the milliseconds rule is checked. Without it, only empty and -1 forms
		// do, so a zero count shows as 0.
		if (hideDetails && 
				(valueString.isEmpty() || valueString.equals("-1") || valueString.equals("-1.0")||valueString.equals("0")||valueString.equals("0.0"))) {
			labelString = ELFunctions.getLabel("Labels.n-a");// not available
		}else if("Labels.mili-seconds".equals(i18nKey) && valueString.equals("0")){
			labelString = ELFunctions.getLabel("Labels.less-than-one-mili-seconds");
		} else if (valueString.isEmpty() || valueString.equals("-1") || valueString.equals("-1.0")) {
			labelString = ELFunctions.getLabel("Labels.n-a");// not available
		} else {
			// Without a key the formatted value is used as is; with one it fills the key's
			// message, for example 12 with the milliseconds key.
			labelString = (i18nKey==null)?valueString:ELFunctions.getLabelWithParams(i18nKey, new Object[]{valueString});
		}
		return labelString;
	}
	
	/**
	 * Returns true in three cases. The first is an instance status whose code matches none of the
	 * eight listed states. The second is a disabled database. The third is an owner, tag, location
	 * or version grouping whose database count, total data size, total log size and instance count
	 * are all zero.
	 */
	public static boolean getHideDetails(ExplorerView.ElementsQueryResultUIWrapper result){
		if(result.getStatus() instanceof InstanceStatus 
				&& InstanceStatus.CONNECTED.getCode()!=result.getStatus().getCode()
				&& InstanceStatus.LICENSED.getCode()!=result.getStatus().getCode()
				&& InstanceStatus.SLOW.getCode()!=result.getStatus().getCode()
				&& InstanceStatus.CONNECTION_FAILED.getCode()!=result.getStatus().getCode()
				&& InstanceStatus.CONNECTION_TIMEOUT.getCode()!=result.getStatus().getCode()
				&& InstanceStatus.SERVER_CONNECTION_FAILED.getCode()!=result.getStatus().getCode()
				&& InstanceStatus.SERVER_CONNECTION_TIMEOUT.getCode()!=result.getStatus().getCode()
				&& InstanceStatus.AUTHENTICATION_FAILURE.getCode() != result.getStatus().getCode()){

			return true;
		}
		if(result.getStatus() instanceof DatabaseStatus 
				&& DatabaseStatus.DISABLED.getCode()==result.getStatus().getCode()){

			return true;
		}
		if((SQLelementsQueryFacade.GroupBy.OWNER.equals(result.getMainEntry()) || SQLelementsQueryFacade.GroupBy.TAG.equals(result.getMainEntry())|| SQLelementsQueryFacade.GroupBy.LOCATION.equals(result.getMainEntry()) || SQLelementsQueryFacade.GroupBy.VERSION.equals(result.getMainEntry()))
				&& (result.getDatabaseCount()==0 && result.getTotalDataSize()==0 && result.getTotalLogSize()==0 && result.getInstanceCount()==0)){

			return true;
		}
		return false;
	}

	/**
	 * Returns a new icon on each call because a ZK component can have only one parent, so each row
	 * needs its own.
	 */
	protected Image getOptionImage(){
		Image tmpImage = new Image();
		tmpImage.setSclass("hand-on-mouseover");
		tmpImage.setSrc(gearIconURL);
		return tmpImage;
	}
}
