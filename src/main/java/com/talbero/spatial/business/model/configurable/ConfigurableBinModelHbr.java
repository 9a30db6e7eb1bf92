/*
 * Abstract persistence base that places the configurable bin model under AbstractBin and makes it
 * Serializable.
 */
package com.talbero.spatial.business.model.configurable;

import com.talbero.spatial.business.model.AbstractBin;

import java.io.Serializable;

public abstract class ConfigurableBinModelHbr
	extends AbstractBin
	implements Serializable
{
}
