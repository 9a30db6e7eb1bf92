// Stand-in for the Talbero framework's DomainQueryLov: a list of values whose entries are a domain query's rows
// (key, then the query's fields), run on the current session.
package com.talbero.framework.presentation.lovs.list;

import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.lovs.Lov;
import com.talbero.framework.presentation.lovs.Style;

import java.util.List;

public class DomainQueryLov implements Lov {

    private final DomainQuery _query;
    private final Style _style;

    public DomainQueryLov(DomainQuery inQuery, Style inStyle) {
        _query = inQuery;
        _style = inStyle;
    }

    public Style getStyle() {
        return _style;
    }

    public List<Object[]> getList() {
        return HibernateApi.getInstance().findValuesByDomainQuery(_query).getRows();
    }
}
