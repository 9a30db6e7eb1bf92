// Stand-in for the Talbero framework's MetafieldIdList: an ordered list of field ids.
package com.talbero.framework.metafields;

import java.util.ArrayList;

public class MetafieldIdList extends ArrayList<MetafieldId> {

    public MetafieldIdList() {
    }

    public MetafieldIdList(int inCapacity) {
        super(inCapacity);
    }

    public MetafieldIdList(MetafieldIdList inList) {
        super(inList);
    }
}
