/*
 * Abstract persistence base that places the configurable section under AbstractSection and makes
 * it Serializable.
 */
package com.talbero.spatial.business.model.configurable;

import com.talbero.spatial.business.model.block.AbstractSection;

import java.io.Serializable;

public abstract class ConfigurableSectionHbr extends AbstractSection
	implements Serializable
{
}
