/*
 * Abstract persistence base that places the configurable stack under AbstractStack and makes it
 * Serializable.
 */
package com.talbero.spatial.business.model.configurable;

import com.talbero.spatial.business.model.block.AbstractStack;

import java.io.Serializable;

public abstract class ConfigurableStackHbr extends AbstractStack
	implements Serializable
{
}
