package com.talbero.spatial.business.model.block;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.spatial.BinField;

/**
 * Fields of bin models.
 */
public class BinModelHelper {

    private BinModelHelper() {
    }

    /**
     * @return the field holding a bin model's code: its name
     */
    public static MetafieldId getModelCodeMetaFieldId() {
        return BinField.ABN_NAME;
    }
}
