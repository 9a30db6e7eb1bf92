/*
 * Abstract persistence base that places the configurable block under AbstractBlock and makes it
 * Serializable.
 */
package com.talbero.spatial.business.model.configurable;

import com.talbero.spatial.business.model.block.AbstractBlock;

import java.io.Serializable;

public abstract class ConfigurableBlockHbr extends AbstractBlock
	implements Serializable
{
}
