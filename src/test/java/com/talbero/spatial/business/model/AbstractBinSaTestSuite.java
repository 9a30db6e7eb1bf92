/*
 * Tests AbstractBin.findDescendantBinByNameAndType. The first transaction creates a bin context,
 * three bin types, a parent bin and a child "X" that has an alternate name, and returns the
 * parent's gkey. A second transaction reloads the parent and checks the search. A descendant is
 * found by its name or its alternate name only when the requested bin type matches, and a type
 * mismatch returns null.
 */
package com.talbero.spatial.business.model;

import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.persistence.hibernate.PersistenceTemplate;
import com.talbero.framework.test.ManualHibernateTestCase;
import com.talbero.spatial.business.model.configurable.ConfigurableBin;

import org.junit.Test;

/**
 * This test suite contains all the unit tests related to methods in abstract bin.
 *
 */
public class AbstractBinSaTestSuite extends ManualHibernateTestCase {

	static final String BIN_CONTEXT_ID = "ZL5NzAkB";
	static final String BIN_TYPE_A = "BTYPEA";
	static final String BIN_TYPE_B = "BTYPEB";
	static final String BIN_TYPE_C = "BTYPEC";

	public AbstractBinSaTestSuite(String inS) {
		super(inS);
	}

	@Test
	public void testFindDescendantBinGkeyByNameAndType() {

		// The setup runs in its own transaction and hands only the gkey out. The lookups in the
		// second transaction therefore read persisted rows rather than objects from the setup
		// session.
		Long parentBinGkey = (Long) new PersistenceTemplate(getTestUserContext()).throwIfError().invokeCallable(() -> {

			BinContext binContext = BinContext.findOrCreateBinContext(BIN_CONTEXT_ID, false, "description", true);
			BinType binTypeA = BinType.findOrCreateBinType(BIN_TYPE_A, false, "description", 1L, binContext, true);
			BinType binTypeB = BinType.findOrCreateBinType(BIN_TYPE_B, false, "description", 2L, binContext, true);
			// Type C gets no bins, so it serves only the negative cases below.
			BinType.findOrCreateBinType(BIN_TYPE_C, false, "description", 2L, binContext, true);

			ConfigurableBin parentBin = ConfigurableBin.findOrCreateConfigurableBin(null, "parent", binTypeA);
			// Ancestors are generated for each bin before the search in the next transaction.
			parentBin.generateBinAncestors();
			ConfigurableBin binX = ConfigurableBin.findOrCreateConfigurableBin(parentBin, "X", binTypeB);
			binX.updateNameAlt("X-alt");
			binX.generateBinAncestors();
			return parentBin.getAbnGkey();
		}).getResult();

		new PersistenceTemplate(getTestUserContext()).throwIfError().invokeRunnable(() -> {
			// The parent is reloaded by gkey in the new session before its descendants are
			// searched.
			AbstractBin parentBin = (AbstractBin) HibernateApi.getInstance().get(AbstractBin.class, parentBinGkey);
			BinContext binContext = BinContext.findBinContext(BIN_CONTEXT_ID);
			BinType binTypeB = BinType.findBinType(BIN_TYPE_B);
			BinType binTypeC = BinType.findBinType(BIN_TYPE_C);

			AbstractBin result;

			// match for exact name, same binType
			result = parentBin.findDescendantBinByNameAndType("X", binContext, binTypeB);
			assertEquals("X", result.getAbnName());

			// match for alternate name, same binType
			result = parentBin.findDescendantBinByNameAndType("X-alt", binContext, binTypeB);
			// The alternate name resolves to the same bin, whose primary name is still "X".
			assertEquals("X", result.getAbnName());

			// no match for exact name, different binType
			result = parentBin.findDescendantBinByNameAndType("X", binContext, binTypeC);
			// A name that matches under the wrong bin type gives null rather than an exception.
			assertNull(result);

			// no match for alternate name, different binType
			result = parentBin.findDescendantBinByNameAndType("X-alt", binContext, binTypeC);
			assertNull(result);
		});

	}
}
