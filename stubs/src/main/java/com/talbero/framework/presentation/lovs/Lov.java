// Stand-in for the Talbero framework's Lov: a list of values offered to a user.
package com.talbero.framework.presentation.lovs;

import java.util.List;

public interface Lov {

    /** Each entry: its key, then its labels. */
    List<Object[]> getList();
}
