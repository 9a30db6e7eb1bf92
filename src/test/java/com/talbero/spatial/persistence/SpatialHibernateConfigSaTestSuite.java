/*
 * Runs the common Hibernate mapping checks limited to spatial mappings. It skips any class whose
 * name lacks "spatial" and any table whose name does not start with it.
 */
package com.talbero.spatial.persistence;

import com.talbero.framework.persistence.HibernateMappingSaCommonTestSuite;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.jetbrains.annotations.NotNull;

public class SpatialHibernateConfigSaTestSuite extends HibernateMappingSaCommonTestSuite
{
	public SpatialHibernateConfigSaTestSuite(String inName)
	{
		super(inName);
	}

	public static Test suite()
	{
		return new TestSuite(SpatialHibernateConfigSaTestSuite.class);
	}

	@Override
	protected boolean isClassHasToBeSkipped(@NotNull String inClassName)
	{
		return !inClassName.contains("spatial");
	}

	public boolean isTableHasToBeSkipped(@NotNull String inTableName)
	{
		// This is a case-sensitive prefix test, so upper-case table names are skipped.
		return !inTableName.startsWith("spatial");
	}
}
