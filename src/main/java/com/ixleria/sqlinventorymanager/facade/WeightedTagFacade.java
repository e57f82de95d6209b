package com.ixleria.sqlinventorymanager.facade;

import com.ixleria.common.rest.RestException;
import com.ixleria.sqlinventorymanager.rest.SQLInventoryManagerRestClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.CompareToBuilder;

/**
 * Methods to return weighted tag information from the SQLInventoryManager Web Repository.
 *
 */
public class WeightedTagFacade {

	/**
	 * Default constructor.
	 *
	 */
	public WeightedTagFacade() {
		/* NOTHING NEEDED */
	}

	/**
	 * Get the tags associated with all of the managed instances of SQL Server within the
	 * environment.
	 * 
	 * @return List of weighted tags that are used to annotate the SQL Server inventory.
	 * @throws RestException Unexpected error connecting to the web service. 
	 */
	public static List<SQLelementsWeightedTag> getSqlElementsTags() throws RestException {
		// Defaults to false, the value getSqlElementsTags(boolean) documents as whether empty tags
		// are included.
		return getSqlElementsTags(false);
	}

	/**
	 * Get the tags associated with all of the managed instances of SQL Server,
	 * Database within the environment and applies pagination and ordering.
	 *
	 * @param pageIndex Page index
	 * @param pageSize Page size
	 * @param orderBy Order by column
	 * @param order The sort order
	 * @return List of weighted tags that are used to annotate the SQL Server
	 *         inventory.
	 * @throws RestException
	 *             Unexpected error connecting to the web service.
	 */
	public static List<SQLelementsWeightedTag> getSqlElementsTagsPagging(String pageIndex, String pageSize, String orderBy, boolean order) throws RestException {
		
		// Always passes false for that flag, unlike the unpaged overloads.
		return getListOfWeightedTags(new SQLInventoryManagerRestClient().getTags(false, pageIndex, pageSize, orderBy, order));
	}

	/**
	 * Get the tags associated with all of the managed instances of SQL Server within the environment.
	 * 
	 * @param opt_in_out_all_selected Whether empty tags are included.
	 * @return List of weighted tags that are used to annotate the SQL Server inventory.
	 * @throws RestException Unexpected error connecting to the web service. 
	 */
	public static List<SQLelementsWeightedTag> getSqlElementsTags(boolean opt_in_out_all_selected) throws RestException {
		// Page index and size of "0" are sent together with ordering by "Name" ascending for the
		// full tag list.
		String pageIndex ="0";
		String pageSize = "0";
		return getListOfWeightedTags(new SQLInventoryManagerRestClient().getTags(opt_in_out_all_selected, pageIndex, pageSize, "Name", true));
	
	}
	
	/**
	 * Same request shape as getSqlElementsTags(boolean), but against the explorer instance tag
	 * endpoint.
	 */
	public static List<SQLelementsWeightedTag> getSqlElementsExplorerInstanceTags(boolean opt_in_out_all_selected) throws RestException {
		String pageIndex ="0";
		String pageSize = "0";
		return getListOfWeightedTags(new SQLInventoryManagerRestClient().getExplorerInstanceTags(opt_in_out_all_selected, pageIndex, pageSize, "Name", true));
	
	}

	/**
	 * Same request shape, against the explorer database tag endpoint.
	 */
	public static List<SQLelementsWeightedTag> getSqlElementsExplorerDatabaseTags(boolean opt_in_out_all_selected) throws RestException {
		String pageIndex ="0";
		String pageSize = "0";
		return getListOfWeightedTags(new SQLInventoryManagerRestClient().getExplorerDatabaseTags(opt_in_out_all_selected, pageIndex, pageSize, "Name", true));
	
	}
	
	/** Returns top 10 tags. So return empty list if no tags found for 
	 * SQL instances. 
	 * 
	 * @return List of top 10 tags with respected weight.
	 * @throws RestException
	 */

	public static List<SQLelementsWeightedTag> getTop10SqlElementsTags() throws RestException

	{
		List<SQLelementsWeightedTag> top10Tags = new ArrayList<>();
		List<SQLelementsWeightedTag> allSqlElementsTags = getSqlElementsTags();

		// Sorts the list returned by getListOfWeightedTags in place; it is a fresh copy, so the
		// sort does not reach the client's list.
		Collections.sort(allSqlElementsTags, WEIGHTED_TAG_BY_WEIGHT_COMPARATOR);
		// subList is copied into a new list so the result does not depend on the sorted source.
		// Fewer than 11 tags are all returned; none gives an empty list.
		top10Tags.addAll(allSqlElementsTags.size() > 10 ? allSqlElementsTags.subList(0, 10): allSqlElementsTags);
		return top10Tags;
	}

	
	/**
	 * Returns weighted tags associated with the specified instance.
	 *
	 * @param instanceId to return associated weighted tags for.
	 * @return List of weighted tags that are associated with the specified instance.
	 * @throws RestException Unexpected error connecting to the web service. 
	 */
	public static List<SQLelementsWeightedTag> getInstanceTags(int instanceId) throws RestException {
		
		return getListOfWeightedTags(new SQLInventoryManagerRestClient().getInstanceTags(instanceId));
	}
	
	
	/**
	 * Returns weighted tags associated with the user.
	 *
	 * @param userId to return associated weighted tags for.
	 * @return List of weighted tags that are associated with the specified user.
	 * @throws RestException Unexpected error connecting to the web service. 
	 */
	public static List<SQLelementsWeightedTag> getUserTags(int userId) throws RestException {
		
		return getListOfWeightedTags(new SQLInventoryManagerRestClient().getUserTags(userId));
	}

	/**
	 * Returns removed weighted tags associated with the specified instance.
	 *
	 * @param instanceId to return associated weighted tags for.
	 * @return List of weighted tags that are associated with the specified instance.
	 * @throws RestException Unexpected error connecting to the web service. 
	 */
	public static List<SQLelementsWeightedTag> getRemovedInstanceTags(int instanceId) throws RestException {
		
		return getListOfWeightedTags(new SQLInventoryManagerRestClient().getRemovedInstanceTags(instanceId));
	}

	public static List<SQLelementsWeightedTag> getApplicationInstanceTags(int instanceId) throws RestException {
		
		return getListOfWeightedTags(new SQLInventoryManagerRestClient().getApplicationInstanceTags(instanceId));
	}


	/**
	 * Returns weighted tags associated with the specified database.
	 *
	 * @param databaseId to return associated weighted tags for.
	 * @return List of weighted tags that are associated with the specified database.
	 * @throws RestException Unexpected error connecting to the web service. 
	 */
	public static List<SQLelementsWeightedTag> getDatabaseTags(int databaseId) throws RestException {
		
		return getListOfWeightedTags(new SQLInventoryManagerRestClient().getDatabasesTags(databaseId));
	}

	    
    /**
     * Never returns null: a null input becomes an empty list. Duplicates by equals are dropped,
     * keeping first order; contains makes this quadratic in list size.
     */
    private static List<SQLelementsWeightedTag> getListOfWeightedTags(List<SQLelementsWeightedTag> listOfRestWeightedTags) {
    	List<SQLelementsWeightedTag> weightedTags = new ArrayList<>();
    	if(listOfRestWeightedTags == null) {
    		return weightedTags;
    	}
    	for(SQLelementsWeightedTag rwt : listOfRestWeightedTags) {
    		if(!weightedTags.contains(rwt)) {
    			weightedTags.add(rwt);
    		}
    	}
		return weightedTags;
	}
    
    /**
     * Highest weight first; equal weights fall back to case-insensitive name ascending, e.g.
     * weights 5,5,3 with names "b","A" sort as A(5), b(5), then 3.
     */
    public static final Comparator<SQLelementsWeightedTag> WEIGHTED_TAG_BY_WEIGHT_COMPARATOR = new Comparator<SQLelementsWeightedTag>() {
	    public int compare( SQLelementsWeightedTag o1, SQLelementsWeightedTag o2 ) {
	        return new CompareToBuilder().append( o2.getWeight(), o1.getWeight()).append( StringUtils.lowerCase( o1.getName() ), StringUtils.lowerCase( o2.getName() ) ).toComparison();
	    }
    };
	
    /**
     * Same as the weight order but on database weight, descending.
     */
    public static final Comparator<SQLelementsWeightedTag> WEIGHTED_TAG_BY_DATABASE_WEIGHT_COMPARATOR = new Comparator<SQLelementsWeightedTag>() {
	    public int compare( SQLelementsWeightedTag o1, SQLelementsWeightedTag o2 ) {
	        return new CompareToBuilder().append( o2.getDatabaseWeight(), o1.getDatabaseWeight())
	        		.append( StringUtils.lowerCase( o1.getName() ), StringUtils.lowerCase( o2.getName() ) )
	        		.toComparison();
	    }
    };
    
    /**
     * StringUtils.lowerCase keeps null names null, and CompareToBuilder puts null before non-null.
     */
    public static final Comparator<SQLelementsWeightedTag> WEIGHTED_TAG_BY_NAME_COMPARATOR = new Comparator<SQLelementsWeightedTag>() {
	    public int compare( SQLelementsWeightedTag o1, SQLelementsWeightedTag o2 ) {
	        return new CompareToBuilder().append( StringUtils.lowerCase( o1.getName() ), StringUtils.lowerCase( o2.getName() ) ).toComparison();
	    }
    };
    
    /**
     * Arguments are swapped to give descending name order.
     */
    public static final Comparator<SQLelementsWeightedTag> WEIGHTED_TAG_BY_NAME_COMPARATOR_DESC = new Comparator<SQLelementsWeightedTag>() {
	    public int compare( SQLelementsWeightedTag o1, SQLelementsWeightedTag o2 ) {
	        return new CompareToBuilder().append( StringUtils.lowerCase( o2.getName() ), StringUtils.lowerCase( o1.getName() )).toComparison();
	    }
    };
	
    /**
     * Ascending weight, ties by name ascending.
     */
    public static final Comparator<SQLelementsWeightedTag> WEIGHTED_TAG_BY_INSTANCE_COUNT_COMPARATOR_ASC = new Comparator<SQLelementsWeightedTag>() {
	    public int compare( SQLelementsWeightedTag o1, SQLelementsWeightedTag o2 ) {
	        return doCompareWeight( o1.getWeight(), o2.getWeight(), o1.getName(), o2.getName());
	    }
    };
    
    /**
     * Only the weights are swapped for descending order; ties still sort by name ascending.
     */
    public static final Comparator<SQLelementsWeightedTag> WEIGHTED_TAG_BY_INSTANCE_COUNT_COMPARATOR_DESC = new Comparator<SQLelementsWeightedTag>() {
	    public int compare( SQLelementsWeightedTag o1, SQLelementsWeightedTag o2 ) {
	        return doCompareWeight( o2.getWeight(), o1.getWeight(), o1.getName(), o2.getName());
	    }
    };
	
    /**
     * Ascending database weight, ties by name ascending.
     */
    public static final Comparator<SQLelementsWeightedTag> WEIGHTED_TAG_BY_DATABASE_COUNT_COMPARATOR_ASC = new Comparator<SQLelementsWeightedTag>() {
	    public int compare( SQLelementsWeightedTag o1, SQLelementsWeightedTag o2 ) {
	        return doCompareWeight( o1.getDatabaseWeight(), o2.getDatabaseWeight(), o1.getName(), o2.getName());
	    }
    };
    
    /**
     * Descending database weight; ties still by name ascending.
     */
    public static final Comparator<SQLelementsWeightedTag> WEIGHTED_TAG_BY_DATABASE_COUNT_COMPARATOR_DESC = new Comparator<SQLelementsWeightedTag>() {
	    public int compare( SQLelementsWeightedTag o1, SQLelementsWeightedTag o2 ) {
	        return doCompareWeight( o2.getDatabaseWeight(), o1.getDatabaseWeight(), o1.getName(), o2.getName());
	    }
    };
	
    /**
     * false sorts before true, so non-global tags come first, then by name.
     */
    public static final Comparator<SQLelementsWeightedTag> WEIGHTED_TAG_BY_IS_GLOBAL_COMPARATOR_ASC = new Comparator<SQLelementsWeightedTag>() {
	    public int compare( SQLelementsWeightedTag o1, SQLelementsWeightedTag o2 ) {
	        return new CompareToBuilder()
				.append(o1.isGlobal(), o2.isGlobal())
				.append(StringUtils.lowerCase(o1.getName()), StringUtils.lowerCase(o2.getName()))
				.toComparison();
	    }
    };
	
    /**
     * Global tags come first; the name tie-break stays ascending.
     */
    public static final Comparator<SQLelementsWeightedTag> WEIGHTED_TAG_BY_IS_GLOBAL_COMPARATOR_DESC = new Comparator<SQLelementsWeightedTag>() {
	    public int compare( SQLelementsWeightedTag o1, SQLelementsWeightedTag o2 ) {
	        return new CompareToBuilder()
                .append(o2.isGlobal(), o1.isGlobal())
                .append(StringUtils.lowerCase(o1.getName()), StringUtils.lowerCase(o2.getName()))
                .toComparison();
	    }
    };

    /**
     * Shared tie-break rule: the caller chooses direction by argument order for the values, while
     * names always compare ascending and case-insensitive.
     */
    protected static int doCompareWeight( int value1, int value2, String name1, String name2) {
        return new CompareToBuilder()
            .append(value1, value2)
            .append(StringUtils.lowerCase(name1), StringUtils.lowerCase(name2))
            .toComparison();
    }

    /**
     * Keeps the input order and any null names; a null list throws.
     */
    public static List<String> getTagStrings( List<SQLelementsWeightedTag> weightedTags ) {
        List<String> tagStrings = new ArrayList<>();
        for(SQLelementsWeightedTag weightedTag : weightedTags) {
            tagStrings.add(weightedTag.getName());
        }
        return tagStrings;
    }
}
