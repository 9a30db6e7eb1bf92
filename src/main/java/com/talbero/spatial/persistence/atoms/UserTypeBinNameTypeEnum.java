/*
 * Binds BinNameTypeEnum to the shared EnumUserType mapping by handing its class to the parent
 * constructor.
 */
package com.talbero.spatial.persistence.atoms;

import com.talbero.framework.persistence.util.EnumUserType;
import com.talbero.spatial.business.atoms.BinNameTypeEnum;

public class UserTypeBinNameTypeEnum
        extends EnumUserType
{
	public UserTypeBinNameTypeEnum()
    {
        super(BinNameTypeEnum.class);
    }
}
