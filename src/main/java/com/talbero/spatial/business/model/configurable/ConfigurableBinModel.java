/*
 * Represents the root of a configurable bin hierarchy, a bin model at level 1, which is found by
 * its model code or created on demand. The shared constants name the bin context and the four bin
 * type ids that the block, section and stack classes also use. The levels run from 1 for the model
 * down to 4 for the stack.
 */
package com.talbero.spatial.business.model.configurable;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.ObsoletableFilterFactory;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.spatial.business.api.IBinModel;
import com.talbero.spatial.business.model.BinContext;
import com.talbero.spatial.business.model.BinType;
import com.talbero.spatial.business.model.block.BinModelHelper;

import org.jetbrains.annotations.Nullable;

public class ConfigurableBinModel extends ConfigurableBinModelHbr implements IBinModel {

    /**
     * Context under which all four configurable bin types in this package are found or created.
     */
    public static final String BIN_CONTEXT = "STOWAGE_BINABLES";

    public static final String BIN_TYPE_ID_MODEL = "CBM_MODEL";

    public static final String BIN_TYPE_ID_BLOCK = "CBM_BLOCK";

    public static final String BIN_TYPE_ID_SECTION = "CBM_SECTION";

    public static final String BIN_TYPE_ID_STACK = "CBM_STACK";





    @Override
    public long getBinLevel() {
        return 1L; // bin level for bin model
    }

    /**
     * Looks the model up by its code. Only when none is found does it make sure the shared context
     * and the model bin type exist, then saves a new model named with the code and with no parent.
     * The level is set to 1 on every call, whether the model was found or new.
     */
    public static ConfigurableBinModel findOrCreateConfigurableBinModel(String inCode) {

        ConfigurableBinModel configurableBinModel = ConfigurableBinModel.findConfigurableBinModelFromCode(inCode);

        if (configurableBinModel == null) {
            BinContext binContext = BinContext.findOrCreateBinContext(BIN_CONTEXT, true, BIN_CONTEXT, true);
            BinType binType = BinType.findOrCreateBinType(BIN_TYPE_ID_MODEL, true, BIN_TYPE_ID_MODEL, 1L, binContext, true);

            configurableBinModel = new ConfigurableBinModel();
            configurableBinModel.updateName(inCode);
            configurableBinModel.setAbnBinType(binType);
            HibernateApi.getInstance().save(configurableBinModel);
        }

        configurableBinModel.setAbnBinLevel(configurableBinModel.getBinLevel());

        return configurableBinModel;

    }




    @Nullable
    public static ConfigurableBinModel findConfigurableBinModelFromCode(String inCode) {

        // Matches on the model code meta field, and the show-active filter limits which models can
        // be returned.
        DomainQuery dq = QueryUtils.createDomainQuery("ConfigurableBinModel")
                .addDqPredicate(PredicateFactory.eq(BinModelHelper.getModelCodeMetaFieldId(), inCode));

        dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());

        return  (ConfigurableBinModel) Roastery.getHibernateApi().getUniqueEntityByDomainQuery(dq);

    }
}
