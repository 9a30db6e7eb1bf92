package com.talbero.spatial.portal;

import com.talbero.framework.portal.UserContext;
import com.talbero.framework.util.message.MessageCollector;

/**
 * @see SpatialBinProcessor
 */
public interface ISpatialBinProcessor {

	/**
	 * The string name for this business service accessed via the ServiceFactory
	 */
	static final String BEAN_ID = "spatialBinProcessor";

	/**
	 * Iterate over all bins in the system and make sure that their
	 * bin polygons are valid.  If a given polygon is invalid, it will
	 * be repaired and saved back to the database (as well as updating
	 * the in-memory runtime objects).
	 *
	 * @param inUserContext context for this request
	 * @param inMessageCollector where to put warnings and errors
	 * @return the number of bins whose polygons were updated
	 */
	int countAndFixAllInvalidBinPolygonsInDb(
			UserContext inUserContext, MessageCollector inMessageCollector);

	/**
	 * Iterate over the bin and all its bin descendents and make sure that their
	 * bin polygons are valid.  If a given polygon is invalid, it will
	 * be repaired and saved back to the database (as well as updating
	 * the in-memory runtime objects).
	 *
	 * @param inUserContext context for this request
	 * @param inMessageCollector where to put warnings and errors
	 * @param inBinGkey the gkey of the bin to iterate over
	 * @return the number of bins whose polygons were updated
	 */
	int countAndFixAllInvalidBinPolygonsInDescendants(
			UserContext inUserContext, MessageCollector inMessageCollector, long inBinGkey);
}
