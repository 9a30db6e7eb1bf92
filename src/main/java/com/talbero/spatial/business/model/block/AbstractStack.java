package com.talbero.spatial.business.model.block;

import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.spatial.BinField;
import com.talbero.spatial.BlockField;
import com.talbero.spatial.business.api.BinCompoundField;
import com.talbero.spatial.business.api.BlockCompoundField;
import com.talbero.spatial.business.atoms.BinNameTypeEnum;
import com.talbero.spatial.business.model.AbstractBin;
import com.talbero.spatial.business.model.BinNameTable;
import com.talbero.spatial.util.GeoPoint;
import com.vividsolutions.jts.geom.Point;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * A stack of a section: one column, from its first to its last tier.
 */
public abstract class AbstractStack extends AbstractStackHbr {

    public AbstractSection getSection() {
        return (AbstractSection) HibernateApi.getInstance().downcast(getAbnParentBin(), AbstractSection.class);
    }

    /**
     * @return the column name of this stack from its section's column name table, shifted by the section's offset
     */
    @Nullable
    public String getColumnName(BinNameTypeEnum inNameType) {
        AbstractSection section = getSection();
        BinNameTable table = section.getAsnConvIdCol();
        if (table == null || getAstColIndex() == null) {
            return null;
        }
        long offset = section.getAsnColTableOffset() == null ? 0L : section.getAsnColTableOffset();
        return table.getBinName(getAstColIndex() + offset);
    }

    /**
     * @return the section's name followed by the column name; without a column name, the name the stack has
     */
    @Override
    public String computeInternalBinName(BinNameTypeEnum inNameType) {
        String columnName = getColumnName(inNameType);
        return columnName == null ? super.computeInternalBinName(inNameType) : getSection().computeInternalBinName(inNameType) + columnName;
    }

    @Override
    public boolean hasNamingScheme() {
        return true;
    }

    /**
     * A stack is identified by its block's name, its section's row index and its column index, not by its computed
     * name, which changes with the name of a copied block or section.
     */
    @Override
    public List<MetafieldId> getKeyFields() {
        List<MetafieldId> naturalKeyFields = new ArrayList<MetafieldId>();
        naturalKeyFields.add(BinField.ABN_SUB_TYPE);
        naturalKeyFields.add(MetafieldIdFactory.getCompoundMetafieldId(BinCompoundField.ABN_GRANDPARENT_BIN, BinField.ABN_NAME));
        naturalKeyFields.add(BlockCompoundField.AST_ROW_INDEX);
        naturalKeyFields.add(BlockField.AST_COL_INDEX);
        return naturalKeyFields;
    }

    /**
     * @return the tier index of an internal slot string (A01354.2): the index of its tier name in the block's
     * tier name table, else the tier name as a number
     */
    public long getTierIndexFromInternalSlotString(String inSlotString) {
        String tierName = inSlotString.substring(inSlotString.indexOf('.') + 1);
        BinNameTable tierTable = getSection().getBlock().getAblConvIdTier();
        Integer index = tierTable == null ? null : tierTable.getBinNameIndex(tierName);
        return index != null ? index : Long.parseLong(tierName);
    }

    /**
     * @return the stacks of the same section in the columns next to this one
     */
    public List<AbstractStack> findAdjacentStacks() {
        List<AbstractStack> stacks = new ArrayList<AbstractStack>();
        for (AbstractStack stack : findStacksOf(getSection())) {
            if (Math.abs(stack.getAstColIndex() - getAstColIndex()) == 1) {
                stacks.add(stack);
            }
        }
        return stacks;
    }

    /**
     * @return the stack of this stack's column in the row this stack's section is paired into
     */
    public List<AbstractStack> findStacksOverhungByThisStack() {
        AbstractSection section = getSection();
        return findStacksOfThisColumn(section.findSiblingSectionAtRow(section.getAsnRowPairedInto()));
    }

    /**
     * @return the stack of this stack's column in the row this stack's section is paired from
     */
    public List<AbstractStack> findStacksOverhangingThisStack() {
        AbstractSection section = getSection();
        return findStacksOfThisColumn(section.findSiblingSectionAtRow(section.getAsnRowPairedFrom()));
    }

    private List<AbstractStack> findStacksOfThisColumn(@Nullable AbstractSection inSection) {
        List<AbstractStack> stacks = new ArrayList<AbstractStack>();
        for (AbstractStack stack : findStacksOf(inSection)) {
            if (stack.getAstColIndex().equals(getAstColIndex())) {
                stacks.add(stack);
            }
        }
        return stacks;
    }

    private static List<AbstractStack> findStacksOf(@Nullable AbstractSection inSection) {
        List<AbstractStack> stacks = new ArrayList<AbstractStack>();
        if (inSection != null) {
            for (AbstractBin bin : inSection.findOwnedBins(null)) {
                if (bin instanceof AbstractStack) {
                    stacks.add((AbstractStack) bin);
                }
            }
        }
        return stacks;
    }

    /**
     * @return the centre of this stack's polygon in its model's XY (cm), or null if it has no polygon
     */
    @Nullable
    public Point getXYPoint() {
        return getAbnPolygon() == null ? null : getAbnPolygon().getCentroid();
    }

    /**
     * @return the geodetic point of the centre of this stack, through its model's geodetic anchor
     */
    @Nullable
    public GeoPoint getGeoPoint() {
        Point xy = getXYPoint();
        return xy == null ? null : findAncestorBinAtLevel(1L).getGeoPointFromXYPoint(xy);
    }
}
