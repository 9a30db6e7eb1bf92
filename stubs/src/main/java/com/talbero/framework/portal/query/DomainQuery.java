// Stand-in for the Talbero framework's DomainQuery: a query on one entity by field paths, run as HQL on the
// current session. Compound paths are left-outer-joined; with setFullLeftOuterJoin(true) an entity query
// returns Object[] rows whose [0] is the entity and the rest the joined ones.
package com.talbero.framework.portal.query;

import com.talbero.framework.business.atoms.LifeCycleStateEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HibernatingEntity;
import com.talbero.framework.persistence.hibernate.PersistenceUtils;
import com.talbero.framework.portal.Ordering;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.persister.entity.AbstractEntityPersister;
import org.hibernate.type.EntityType;
import org.hibernate.type.Type;

public class DomainQuery {

    private static final int ENTITIES = 0, KEYS = 1, VALUES = 2, COUNT = 3;

    private final String _entityName;
    private final List<PredicateIntf> _predicates = new ArrayList<PredicateIntf>();
    private final List<MetafieldId> _fields = new ArrayList<MetafieldId>();
    private final List<Ordering> _orderings = new ArrayList<Ordering>();
    private PredicateIntf _filter;
    private boolean _fullLeftOuterJoin;

    // state of one rendering
    private final Map<String, String> _joinAliases = new LinkedHashMap<String, String>();
    private final StringBuilder _joins = new StringBuilder();
    private final List<Object[]> _params = new ArrayList<Object[]>();
    private Type _lastType;

    public DomainQuery(String inEntityName) {
        _entityName = inEntityName;
    }

    public DomainQuery addDqPredicate(PredicateIntf inPredicate) {
        _predicates.add(inPredicate);
        return this;
    }

    public DomainQuery addDqField(MetafieldId inField) {
        _fields.add(inField);
        return this;
    }

    public DomainQuery addDqFields(MetafieldIdList inFields) {
        _fields.addAll(inFields);
        return this;
    }

    public DomainQuery addDqOrdering(Ordering inOrdering) {
        _orderings.add(inOrdering);
        return this;
    }

    public void setFilter(PredicateIntf inFilter) {
        _filter = inFilter;
    }

    public void setFullLeftOuterJoin(boolean inFullLeftOuterJoin) {
        _fullLeftOuterJoin = inFullLeftOuterJoin;
    }

    public String getEntityName() {
        return _entityName;
    }

    public List<MetafieldId> getFields() {
        return _fields;
    }

    private AbstractEntityPersister persister() {
        return PersistenceUtils.getPersister(_entityName);
    }

    /**
     * The HQL expression of a field path, joining the associations on its way. With inKeyOfAssociation a path
     * ending at an association gives the associated entity's key.
     */
    public String path(MetafieldId inField, boolean inKeyOfAssociation) {
        String[] nodes = inField.getFieldId().split("\\.");
        String expression = "e";
        String prefix = "";
        AbstractEntityPersister persister = persister();
        for (int i = 0; i < nodes.length; i++) {
            _lastType = persister.toType(nodes[i]);
            prefix += "." + nodes[i];
            if (i < nodes.length - 1) {
                String alias = _joinAliases.get(prefix);
                if (alias == null) {
                    alias = "j" + _joinAliases.size();
                    _joinAliases.put(prefix, alias);
                    _joins.append(" left join ").append(expression).append('.').append(nodes[i]).append(' ').append(alias);
                }
                expression = alias;
                persister = PersistenceUtils.getPersister(((EntityType) _lastType).getAssociatedEntityName());
            } else {
                expression += "." + nodes[i];
            }
        }
        if (inKeyOfAssociation && _lastType.isEntityType()) {
            _lastType = PersistenceUtils.getPersister(((EntityType) _lastType).getAssociatedEntityName()).getIdentifierType();
            expression += ".id";
        }
        return expression;
    }

    /** The HQL expression of the entity's key. */
    public String keyPath() {
        _lastType = persister().getIdentifierType();
        return "e.id";
    }

    /** The HQL expression of the entity's life-cycle state, or null if it has none. */
    public String lifeCycleStatePath() {
        AbstractEntityPersister persister = persister();
        for (int i = 0; i < persister.getPropertyNames().length; i++) {
            if (persister.getPropertyTypes()[i].getReturnedClass() == LifeCycleStateEnum.class) {
                _lastType = persister.getPropertyTypes()[i];
                return "e." + persister.getPropertyNames()[i];
            }
        }
        return null;
    }

    /** A parameter of the type of the path rendered last; a collection binds as a list. */
    public String param(Object inValue) {
        String name = "p" + _params.size();
        _params.add(new Object[]{name, inValue, _lastType});
        return ":" + name;
    }

    private static Object convert(Object inValue, Type inType) {
        Class target = inType.getReturnedClass();
        if (inValue instanceof HibernatingEntity && !target.isInstance(inValue)) {
            return ((HibernatingEntity) inValue).getPrimaryKey();
        }
        if (inValue instanceof Number && !target.isInstance(inValue)) {
            Number number = (Number) inValue;
            if (target == Long.class) {
                return number.longValue();
            } else if (target == Integer.class) {
                return number.intValue();
            } else if (target == Double.class) {
                return number.doubleValue();
            }
        }
        return inValue;
    }

    private Query build(Session inSession, int inKind) {
        _joinAliases.clear();
        _joins.setLength(0);
        _params.clear();
        StringBuilder select = new StringBuilder(inKind == KEYS || inKind == VALUES ? "e.id" : inKind == COUNT ? "count(e)" : "e");
        if (inKind == VALUES) {
            for (MetafieldId field : _fields) {
                select.append(", ").append(path(field, true));
            }
        }
        StringBuilder where = new StringBuilder();
        List<PredicateIntf> predicates = new ArrayList<PredicateIntf>(_predicates);
        if (_filter != null) {
            predicates.add(_filter);
        }
        for (PredicateIntf predicate : predicates) {
            where.append(where.length() == 0 ? " where " : " and ").append(predicate.toHql(this));
        }
        StringBuilder order = new StringBuilder();
        if (inKind != COUNT) {
            for (Ordering ordering : _orderings) {
                order.append(order.length() == 0 ? " order by " : ", ").append(path(ordering.getField(), true))
                        .append(ordering.isAscending() ? " asc" : " desc");
            }
        }
        if (inKind == ENTITIES && _fullLeftOuterJoin) {
            for (String alias : _joinAliases.values()) {
                select.append(", ").append(alias);
            }
        }
        Query query = inSession.createQuery("select " + select + " from " + _entityName + " e" + _joins + where + order);
        for (Object[] param : _params) {
            Type type = (Type) param[2];
            if (param[1] instanceof Collection) {
                List values = new ArrayList();
                for (Object value : (Collection) param[1]) {
                    values.add(convert(value, type));
                }
                query.setParameterList((String) param[0], values, type);
            } else {
                query.setParameter((String) param[0], convert(param[1], type), type);
            }
        }
        return query;
    }

    public List listEntities(Session inSession) {
        List rows = build(inSession, ENTITIES).list();
        if (_fullLeftOuterJoin && _joinAliases.isEmpty()) {
            List wrapped = new ArrayList(rows.size());
            for (Object row : rows) {
                wrapped.add(new Object[]{row});
            }
            return wrapped;
        }
        return rows;
    }

    public List listKeys(Session inSession) {
        return build(inSession, KEYS).list();
    }

    /** Rows of the key followed by the value of each field. */
    public List<Object[]> listValues(Session inSession) {
        List<Object[]> rows = new ArrayList<Object[]>();
        for (Object row : build(inSession, VALUES).list()) {
            rows.add(row instanceof Object[] ? (Object[]) row : new Object[]{row});
        }
        return rows;
    }

    public int count(Session inSession) {
        return ((Number) build(inSession, COUNT).uniqueResult()).intValue();
    }
}
