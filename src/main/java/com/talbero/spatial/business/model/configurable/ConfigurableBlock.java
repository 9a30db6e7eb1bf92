/*
 * Represents a block, the level 2 bin under a configurable bin model, keyed by its parent model
 * and its block code. updateOrCreateConfigurableBlock looks the block up through
 * findConfigurableBlock and creates and saves one of type CBM_BLOCK when none is found. It then
 * refreshes the level and the three bin name table references on every call, so repeated calls
 * update an existing block in place instead of adding a new one.
 */
package com.talbero.spatial.business.model.configurable;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.ObsoletableFilterFactory;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.spatial.BinField;
import com.talbero.spatial.business.model.BinContext;
import com.talbero.spatial.business.model.BinType;
import com.talbero.spatial.business.model.block.AbstractBlock;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConfigurableBlock extends ConfigurableBlockHbr {


    @Override
    public long getBinLevel() {
        return 2L; //bin level for block
    }


    /**
     * The two row convention ids and the tier convention id are handed to setBinNameTableRefs
     * whether the block was found or created, so they always overwrite the block's current
     * references.
     */
    public static ConfigurableBlock updateOrCreateConfigurableBlock(ConfigurableBinModel inBinModel, String inBlockCode,
                                                                    int inRowConvId20, int inRowConvId40, int inTierConvId) {

        ConfigurableBlock configurableBlock = ConfigurableBlock.findConfigurableBlock(inBinModel, inBlockCode);

        if (configurableBlock == null) {

            // The shared context and the block type are ensured only on the create path, so
            // existing blocks keep whatever type they already have.
            BinContext binContext = BinContext.findOrCreateBinContext(ConfigurableBinModel.BIN_CONTEXT, true, ConfigurableBinModel.BIN_CONTEXT, true);
            BinType binType = BinType.findOrCreateBinType(ConfigurableBinModel.BIN_TYPE_ID_BLOCK, true, ConfigurableBinModel.BIN_TYPE_ID_BLOCK, 2L, binContext, true);

            configurableBlock = new ConfigurableBlock();
            configurableBlock.updateName(inBlockCode);
            configurableBlock.setParentBin(inBinModel);
            configurableBlock.setAbnBinType(binType);
            HibernateApi.getInstance().save(configurableBlock);

        }

        configurableBlock.setAbnBinLevel(configurableBlock.getBinLevel());
        configurableBlock.setBinNameTableRefs(inRowConvId20, inRowConvId40, inTierConvId);

        return configurableBlock;

    }


    @Nullable
    public static ConfigurableBlock findConfigurableBlock(@NotNull ConfigurableBinModel inBinModel, String inBlockCode) {

        // The model must be non-null. Its key scopes the block code, so the same code can exist
        // under different models.
        long parentGkey = inBinModel.getAbnGkey();

        DomainQuery dq = QueryUtils.createDomainQuery("ConfigurableBlock")
                .addDqPredicate(PredicateFactory.eq(BinField.ABN_PARENT_BIN, parentGkey))
                .addDqPredicate(PredicateFactory.eq(AbstractBlock.getBlockCodeMetaFieldId(), inBlockCode));
        dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());

        return  (ConfigurableBlock) Roastery.getHibernateApi().getUniqueEntityByDomainQuery(dq);

    }
}
