// Stand-in for the Talbero yard module's YardBinModel: the facility's active bin model is the one the host
// was told about.
package com.talbero.yard.business.model;

import com.talbero.framework.persistence.HibernateApi;
import com.talbero.spatial.business.model.AbstractBin;

public class YardBinModel {

    private static Long _activeBinModelGkey;

    public static void setContextFacilityActiveYardBinModel(Long inBinModelGkey) {
        _activeBinModelGkey = inBinModelGkey;
    }

    public static AbstractBin getContextFacilityActiveYardBinModel() {
        return _activeBinModelGkey == null ? null : (AbstractBin) HibernateApi.getInstance().get(AbstractBin.class, _activeBinModelGkey);
    }
}
