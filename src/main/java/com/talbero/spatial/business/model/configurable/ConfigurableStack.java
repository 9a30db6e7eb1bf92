/*
 * Represents a stack, the level 4 bin under a configurable section, identified by its parent
 * section and column index. updateOrCreateConfigurableStack looks the stack up through
 * findConfigurableStackFromSectionAndColumnIndex and creates and saves one of type CBM_STACK when
 * none is found. Then, on every call, it resets the stack's level and its tier range.
 */
package com.talbero.spatial.business.model.configurable;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.ObsoletableFilterFactory;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.spatial.BinField;
import com.talbero.spatial.BlockField;
import com.talbero.spatial.business.model.BinContext;
import com.talbero.spatial.business.model.BinType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConfigurableStack extends ConfigurableStackHbr {

    @Override
    public long getBinLevel() {
        return 4L; //bin level for stack
    }


    /**
     * The tier arguments are copied straight into the minimum and maximum Z index, so first tier 1
     * and last tier 5 give a range of 1 to 5. Nothing here checks that the first tier is at or
     * below the last.
     */
    public static ConfigurableStack updateOrCreateConfigurableStack(ConfigurableSection inParentSection, long inColumnIndex,
                                                                    long inFirstTier, long inLastTier) {

        ConfigurableStack configurableStack = findConfigurableStackFromSectionAndColumnIndex(inParentSection, inColumnIndex);

        if (configurableStack == null) {

            // The context and the stack type are ensured only on the create path, so a stack that
            // is found keeps its existing type.
            BinContext binContext = BinContext.findOrCreateBinContext(ConfigurableBinModel.BIN_CONTEXT, true, ConfigurableBinModel.BIN_CONTEXT, true);
            BinType binType = BinType.findOrCreateBinType(ConfigurableBinModel.BIN_TYPE_ID_STACK, true, ConfigurableBinModel.BIN_TYPE_ID_STACK, 4L, binContext, true);

            configurableStack = new ConfigurableStack();
            configurableStack.setParentBin(inParentSection);
            configurableStack.setAstColIndex(inColumnIndex);
            configurableStack.setAbnBinType(binType);
            HibernateApi.getInstance().save(configurableStack);

        }

        configurableStack.setAbnBinLevel(configurableStack.getBinLevel());
        configurableStack.setAbnZIndexMin(inFirstTier);
        configurableStack.setAbnZIndexMax(inLastTier);
        return configurableStack;

    }


    @Nullable
    public static ConfigurableStack findConfigurableStackFromSectionAndColumnIndex(@NotNull ConfigurableSection inParentSection,
                                                                                   long inColumnIndex) {

        // The section must be non-null. Its key scopes the column index, so the same column
        // numbers can repeat across sections.
        long parentGkey = inParentSection.getAbnGkey();

        DomainQuery dq = QueryUtils.createDomainQuery("ConfigurableStack")
                .addDqPredicate(PredicateFactory.eq(BinField.ABN_PARENT_BIN, parentGkey))
                .addDqPredicate(PredicateFactory.eq(BlockField.AST_COL_INDEX, inColumnIndex));
        dq.setFilter(ObsoletableFilterFactory.createShowActiveFilter());

        return  (ConfigurableStack) Roastery.getHibernateApi().getUniqueEntityByDomainQuery(dq);

    }




}
