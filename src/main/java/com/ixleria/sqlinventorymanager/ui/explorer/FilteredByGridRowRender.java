/*
 * Renders each row of the "filtered by" grid: a bold label naming the filter type, then a div
 * holding one clickable chip per active filter value, each with a small remove icon. Clicking a
 * chip calls back onRemoveItemClick on the row's FilteredByObject with the filter type and the
 * chip's tooltip text. Row objects of any other type render nothing.
 */
package com.ixleria.sqlinventorymanager.ui.explorer;

import com.ixleria.server.web.ELFunctions;
import com.ixleria.sqlinventorymanager.facade.FilterTypes;
import com.ixleria.sqlinventorymanager.model.filters.MinorVersionFilter;
import com.ixleria.sqlinventorymanager.rest.KeyValue;

import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.A;
import org.zkoss.zul.Div;
import org.zkoss.zul.Label;
import org.zkoss.zul.Row;
import org.zkoss.zul.RowRenderer;

public class FilteredByGridRowRender implements RowRenderer<Object> {

	@Override
	public void render(Row row, Object obj, int index) throws Exception {

		if(obj instanceof ExplorerView.FilteredByObject) {
			final ExplorerView.FilteredByObject tmp =(ExplorerView.FilteredByObject) obj;

			//column 1 ..creating label
			Label title =new Label(ELFunctions.getLabel(tmp.getFilterTypes().getI18nKey()));
			title.setSclass("H4 bold");
			title.setStyle("color: #363636; white-space: nowrap");
			row.appendChild(title);

			Div cover= new Div();
			// traverse all filters placed in order
			for(Object filter:tmp.getFilterList()) {

				//making A tag according to filter
				A removeItem= new A();
				Label label= initializeLabel(filter);
				removeItem.appendChild(label);
				// The tooltip copies the label text, and the click handler reads it back to
				// identify the value to remove. An empty value is therefore reported as the
				// not-specified text.
				removeItem.setTooltiptext(label.getValue());
				removeItem.setImage(ELFunctions.getImageURLWithoutSize("x-gray-10x10"));
				removeItem.setSclass("item-list-spacing padding-lr-4");
				removeItem.addEventListener(Events.ON_CLICK, new EventListener<Event>(){

					@Override
					public void onEvent(Event event) throws Exception {
						// The filter type is read from the captured row object at click time, not
						// from the event.
						FilterTypes filterType = tmp.getFilterTypes();
						A item= (A) event.getTarget();
						if(item!=null) {
							// The target is the chip the listener was attached to.
							tmp.onRemoveItemClick(filterType,item.getTooltiptext());
						} else {
							return;
						}

					}
				});
				cover.appendChild(removeItem);
			}

			//column 2 filters
			row.appendChild(cover);
			row.setAlign("left");
		}
	}

	//method to create label according to object type
	private Label initializeLabel(Object filter) {
		// Chooses the label text by runtime type: String, MinorVersionFilter or KeyValue. An empty
		// string, minor version or name shows the localized not-specified label. Any other type
		// leaves the label empty.
		Label label = new Label();
		if(filter instanceof String) {
			if(!((String) filter).isEmpty() ) {
				label.setValue((String) filter);
			} else {
				label.setValue(ELFunctions.getLabel("Labels.not-specified"));
			}

		}
		if(filter instanceof MinorVersionFilter) {
			if(filter == null || ((MinorVersionFilter) filter).getMinorVersion().isEmpty()) {
				label.setValue(ELFunctions.getLabel("Labels.not-specified"));
			} else {
				label.setValue( ((MinorVersionFilter) filter).getMinorVersion() );
			}
		}
		if(filter instanceof KeyValue) {
			if(filter != null &&  ! ((KeyValue) filter).getName().isEmpty() ) {
				label.setValue(((KeyValue) filter).getName());
			} else {
				label.setValue(ELFunctions.getLabel("Labels.not-specified"));
			}
		}
		return label;
	}
}
