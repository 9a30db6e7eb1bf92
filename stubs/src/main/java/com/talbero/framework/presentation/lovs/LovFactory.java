// Stand-in for the Talbero framework's LovFactory: makes the lists of values of a module.
package com.talbero.framework.presentation.lovs;

import com.talbero.framework.presentation.context.RequestContext;
import com.talbero.framework.presentation.lovs.key.LovKey;

public interface LovFactory {

    Lov fetchLov(LovKey inLovKey, RequestContext inRequestContext);
}
