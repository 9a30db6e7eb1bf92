// Stand-in for the Talbero framework's Style: how a list entry's labels are shown.
package com.talbero.framework.presentation.lovs;

public enum Style {
    STYLE_DEFAULT, LABEL1_PAREN_LABEL2
}
