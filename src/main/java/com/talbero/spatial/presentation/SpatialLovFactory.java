/*
 * Builds two pick lists for the spatial module: active graph vertex ids, and active bins showing
 * name, level and type. fetchLov maps each of the two keys to its domain query and display style.
 * The two query builders are public static and can be called on their own.
 */
package com.talbero.spatial.presentation;

import com.talbero.framework.portal.Ordering;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.ObsoletableFilterFactory;
import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.lovs.Lov;
import com.talbero.framework.presentation.lovs.LovFactory;
import com.talbero.framework.presentation.lovs.Style;
import com.talbero.framework.presentation.lovs.key.LovKey;
import com.talbero.framework.presentation.lovs.key.LovKeyFactory;
import com.talbero.framework.presentation.lovs.list.DomainQueryLov;
import com.talbero.spatial.BinField;
import com.talbero.spatial.GraphField;

public class SpatialLovFactory implements LovFactory {

	public static final LovKey ALL_VERTICES = LovKeyFactory.valueOf("spatialLov.activeVertices");
	public static final LovKey ANCESTORS = LovKeyFactory.valueOf("spatialLov.ancestors");

	@Override
	public Lov fetchLov(final LovKey inLovKey, final RequestContext inRequestContext) {

		DomainQuery dq;
		// Keys are compared with equals, so any key other than these two falls through to the null
		// return.
		if (ALL_VERTICES.equals(inLovKey)) {
			dq = getVerticesDomainQuery();
			return new DomainQueryLov(dq, Style.STYLE_DEFAULT);
		} else if (ANCESTORS.equals(inLovKey)) {
			dq = getAncestorsDomainQuery();
			return new DomainQueryLov(dq, Style.LABEL1_PAREN_LABEL2);
		}
		// An unknown key yields null rather than an exception, so callers must check the result.
		return null;
	}

	public static DomainQuery getVerticesDomainQuery()
	{
		DomainQuery dq = QueryUtils.createDomainQuery("GraphVertex")
				.addDqField(GraphField.GRV_ID)
				.addDqOrdering(Ordering.asc(GraphField.GRV_ID));
		dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
		return dq;
	}

	public static DomainQuery getAncestorsDomainQuery()
	{
		// Fetches name, level and type for each bin, ordered by name ascending, with the same
		// show-active filter as the vertex list.
		DomainQuery dq = QueryUtils.createDomainQuery("AbstractBin")
				.addDqField(BinField.ABN_NAME)
				.addDqField(BinField.ABN_BIN_LEVEL)
				.addDqField(BinField.ABN_BIN_TYPE)
				.addDqOrdering(Ordering.asc(BinField.ABN_NAME));
		dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());
		return dq;
	}
}
