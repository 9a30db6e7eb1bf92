/*
 * Metafield ids for the asnRowIndex and astColIndex properties, each made once by
 * MetafieldIdFactory.valueOf.
 */
package com.talbero.spatial;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;

public interface BlockField {

	/*
	 * Abstract Section
	 */
	public static final MetafieldId ASN_ROW_INDEX = MetafieldIdFactory.valueOf("asnRowIndex");

	/*
	 * Abstract Stack
	 */
	public static final MetafieldId AST_COL_INDEX = MetafieldIdFactory.valueOf("astColIndex");
}
