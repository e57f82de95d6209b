/*
 * Renders weighted tags as a cloud of clickable labels whose font size and padding grow with
 * weight. Clicking a tag sends the user to the product's explorer, filtered by that tag.
 * setWidgetData turns the payload into a name-to-weight map, updateTagCloud rebuilds the labels
 * from that map, and the click listener is attached afterwards. An empty map or a rendering
 * failure hides the cloud and shows errorLabel instead.
 */
package com.ixleria.sqlinventorymanager.ui.WidgetComposers;

import com.fasterxml.jackson.core.type.TypeReference;
import com.ixleria.common.dashboard.Composers.DashboardBaseWidgetComposer;
import com.ixleria.core.user.User;
import com.ixleria.cwf.model.Product;
import com.ixleria.dashboard.ui.widget.DashboardWidget;
import com.ixleria.server.web.ELFunctions;
import com.ixleria.server.web.session.SessionUtil;
import com.ixleria.sqlinventorymanager.facade.SQLelementsQueryFacade;
import com.ixleria.sqlinventorymanager.facade.SQLelementsWeightedTag;
import com.ixleria.sqlinventorymanager.server.web.WebUtil;
import com.ixleria.sqlinventorymanager.ui.explorer.ExplorerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zkoss.json.JSONArray;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.select.annotation.Listen;
import org.zkoss.zk.ui.select.annotation.Wire;
import org.zkoss.zkplus.databind.AnnotateDataBinder;
import org.zkoss.zul.Div;
import org.zkoss.zul.Image;
import org.zkoss.zul.Label;
import org.zkoss.zul.Window;

public class TagcloudComposer extends DashboardBaseWidgetComposer  {

	private static final long serialVersionUID = 1L;

    private AnnotateDataBinder binder;
    
    /**
     * Tag name to weight; rebuilt on every data update, and a repeated name keeps the last weight
     * seen.
     */
    private Map<String,Integer> tags = new HashMap<String,Integer>();
    
    // Font and padding params
	private static final int MAX_FONT_SIZE_PT = 18;
	private static final int MIN_FONT_SIZE_PT = 9;
	private static final int MAX_PADDING_PX = 20;
	private static final int MIN_PADDING_PX = 5;
	private List<SQLelementsWeightedTag> taglist;
	
	/**
	 * Static, so every widget instance shares it and each tag click overwrites it with the latest
	 * explorer base path.
	 */
	public static String url = null;

	@Wire
	protected Div tagCloudDiv;
	
	@Wire
	protected Label errorLabel;
	
	@Wire
	protected Image editTagsImage;
	
	private User currentUser;
	private Product currentProduct; 

    @Override
    public void doAfterCompose(DashboardWidget dashboardWidget) throws Exception {
        super.doAfterCompose(dashboardWidget);
        currentUser = SessionUtil.getCurrentUser();
        currentProduct = config.getProduct();
        
        // Product users and guests can view and click tags but get no tag-management button.
        if (currentUser.isProductUser(currentProduct.getName(), currentProduct.getInstanceName()) || 
        	   currentUser.isProductGuest(currentProduct.getName(), currentProduct.getInstanceName()))
        {
        	// Hide the tag management button for these users
        	editTagsImage.setVisible(false);
        }
        
        binder = new AnnotateDataBinder(getSelf()); 
        WebUtil.productForDashboard= this.config.getProduct();
        // Hidden until setWidgetData has rendered tags.
        tagCloudDiv.setVisible(false);
    }
    
    @Override
    public String getDataURI() { 
        return String.format("%s%s", config.getProduct().getRestUrl(), config.getDataURI());
    }

    @Override
    public String getEventName() {
        return String.format("%d:%s",config.getId(),
        		TagcloudComposer.class.getName());
    }

	@Override
	public TypeReference<List<SQLelementsWeightedTag>> getModelType() {
		return new TypeReference<List<SQLelementsWeightedTag>>() {
		};
	}
	

    /**
     * Converts the data object to the weighted tag list and renders the tag cloud.
     *
     * @param data the list of weighted tags, or null when there is nothing to render
     */
    public void setWidgetData(Object data) {
    	if (data != null)
    	{
	        this.taglist = (List<SQLelementsWeightedTag>) data;
	        tags = new HashMap<String, Integer>();
	        for (SQLelementsWeightedTag weighedTag : this.taglist) {
	        	// Blank names are skipped, so a list of only blank tags ends in the no-tags
	        	// message.
	        	if (!weighedTag.getName().trim().isEmpty())
	        	{
	        		tags.put(weighedTag.getName(), weighedTag.getWeight());
	        	}
			}
	        updateTagCloud();
	        // Listeners must be attached after updateTagCloud, which clears and recreates the
	        // labels.
	        setTagOnClickEventListener(getTagOnClickEventListener());
	        // updateTagCloud may have shown errorLabel, and then the cloud stays hidden.
	        tagCloudDiv.setVisible(!errorLabel.isVisible());
    	}
    	else
    	{
    		// Nothing to render
    		tagCloudDiv.setVisible(false);
    	}
    }
    
    private void setTagOnClickEventListener(EventListener<Event> eventListener) {
    	for (Component tagComponent : tagCloudDiv.getChildren()) {
			// Only Label children, the tags created by updateTagCloud, get the link style and the
			// listener.
			if (tagComponent != null && tagComponent instanceof Label)
			{
			   Label tag = (Label) tagComponent;
			   if (eventListener != null) {
				   tag.setSclass("link-no-size");
				   tag.addEventListener("onClick",eventListener);
			   }
			}
		}
    }
    
    private EventListener<Event> getTagOnClickEventListener() {
    	return new EventListener<Event>() {
    		public void onEvent(Event event) throws Exception {
    			if (!(event.getTarget() instanceof Label)) {
    			   return;
    			}
    			ExplorerView.resetSessionFilters();
    			// The clicked tag becomes a one-element JSON array filter, and the explorer is set
    			// to group by instance.
    			SessionUtil.setCurrentUserData("explorer-filter-by-tags-key", JSONArray.toJSONString(Arrays.asList(((Label)event.getTarget()).getValue())));
    			SessionUtil.setCurrentUserData("explorer-group-by-key", SQLelementsQueryFacade.GroupBy.INSTANCE.toString());
    			// Redirect to the explorer of this product instance, filtered by the clicked tag
    			String firstPart = config.getProduct().getRestUrl().toString();
    			// Takes the second "/" segment of the REST URL, so a URL such as "/abc/rest" gives
    			// "abc". The URL must contain at least one "/".
    			firstPart = firstPart.split("/")[1].toLowerCase();
    			url = firstPart+"/"+config.getProduct().getInstanceName().toLowerCase()+"/";
    			Executions.sendRedirect(url+ "explorer");
    		}
    		
    	};
    }

	/**
	 * Redraws the tag cloud by calculating the min and max weights,
	 * and for each tag, the font size, equivalent for padding and spacing
	 */
	private void updateTagCloud() {
		// Any exception while rendering is turned into the error message instead of propagating.
		try {
			if(!tags.isEmpty()) {

				List<Integer> tagWeights = new ArrayList<Integer>();

				for (Map.Entry<String, Integer> tag : tags.entrySet()) {
					tagWeights.add(tag.getValue());
				}

				// Floats, so the scaling below divides without integer truncation.
				float maxTagWeight = Collections.max(tagWeights);
				float minTagWeight = Collections.min(tagWeights);

				// Labels are rebuilt from scratch each time. Their order follows HashMap
				// iteration, not weight.
				tagCloudDiv.getChildren().clear();

				for (Map.Entry<String, Integer> tag : tags.entrySet()) {

					float fontSize = MIN_FONT_SIZE_PT;
					float padding = MIN_PADDING_PX;

					if(tag.getValue() > 0) {
						// Equal min and max weights give measure 0, which avoids dividing by zero.
						// Weights 2, 6, 10 give 6 a measure of 0.5, so 18pt font and 10px padding;
						// 10 gets 27pt and 20px, and 2 gets 9pt and 5px after clamping. Weights of
						// zero or below keep the minimums.
						float measure = maxTagWeight > minTagWeight
								? ((float) tag.getValue() - minTagWeight) / (maxTagWeight - minTagWeight) : 0f;

						fontSize = (measure  * MAX_FONT_SIZE_PT) +  MIN_FONT_SIZE_PT;
						padding = (measure * MAX_PADDING_PX);

						fontSize=fontSize<MIN_FONT_SIZE_PT ? MIN_FONT_SIZE_PT :fontSize;
						padding = padding < MIN_PADDING_PX ? MIN_PADDING_PX : padding;
					}
					
					if(!tag.getKey().trim().isEmpty())
					{
						Label tagLabel = new Label(tag.getKey());
						tagLabel.setStyle(
								"font-size: "+fontSize+"pt;" +
										"line-height: "+fontSize+"pt;" +
										"padding-left: "+padding+"px;" +
										"padding-right: "+padding+"px;" +
										"padding-bottom: 10px;");

						tagCloudDiv.appendChild(tagLabel);
					}
				}
				tagCloudDiv.setVisible(true);
				errorLabel.setVisible(false);
			}
			else {
				handleError("Labels.no-tags-found");
			}
		} catch(Exception x) {
			handleError("Messages.error-occurred-loading-tags");
		}
	}
	
	/**
	 * Handler for the error case
	 * @param i18NMessageKey - key to the message prop file containing the message to be displayed
	 */
	private void handleError(String i18NMessageKey) {
		// Shows the translated message in place of the cloud.
		errorLabel.setValue(ELFunctions.getMessage(i18NMessageKey));		
		tagCloudDiv.setVisible(false);
		errorLabel.setVisible(true);		
	}
	
	@Listen("onClick = #editTagsImage")
	public void showTagManager() {
		// Loads the tag-management dialog from the sqlinventorymanager resources and shows it
		// highlighted.
		Window window = (Window) Executions.createComponents("/~./sqlinventorymanager/dialogs/manageTagsDialogForDashboard.zul", null,null);
		window.doHighlighted();
	}

	
}
