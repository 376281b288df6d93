/*
 * Serves every request on one entity and dispatches it from process: allowed values of a reference
 * field, named operations, add, update, delete, a single read and a list. All reads go through
 * entityQuery, which selects the entity's table plus its optional join. They then go through
 * beans, which turns each row into a bean by way of the entity. Writes follow a fixed order:
 * authorize, check the changed references, run the entity's validator, then store the row and read
 * it back. That last step makes the answer show the row as stored. Each request's ExecutionResult,
 * request.er, carries the answer data.
 */
package com.calvodex.sdpod.v3api.handlerimpl;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.Row;
import com.adventnet.servicedesk.utils.DataAccessUtil;
import com.adventnet.servicedesk.utils.ServiceDeskUtil;
import com.calvodex.sdpod.v3api.APIRequest;
import com.calvodex.sdpod.v3api.APIResult;
import com.calvodex.sdpod.v3api.AuthInfo;
import com.calvodex.sdpod.v3api.ListInfo;
import com.calvodex.sdpod.v3api.SDPAPIException;
import com.calvodex.sdpod.v3api.bean.EntityBeanObject;
import com.calvodex.sdpod.v3api.entity.Entity;
import com.calvodex.sdpod.v3api.entity.Field;
import com.calvodex.sdpod.v3api.message.ExecutionResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The generic flow of each request on an entity. Subclasses change it through the hooks:
 * isAuthorized, applyScopingRulesForSelectQuery, getCriteriaForFilter, handleSortField,
 * modifyCriteriaForReferEntityAllowedValues and handleOperation.
 */
public class DefaultEntityHandler {
    protected static Logger LOGGER = Logger.getLogger(DefaultEntityHandler.class.getName());
    /**
     * Condition names accepted in search JSON, mapped to the comparator numbers that Criteria
     * takes. The same numbers appear literally elsewhere, for example 0 in keyCriteria.
     */
    private static final Map<String, Integer> COMPARATORS = Map.of("eq", 0, "neq", 1, "contains", 2, "lt", 3, "gte", 4, "lte", 5);
    protected Entity entity;

    public DefaultEntityHandler(Entity entity) {
        this.entity = entity;
    }

    /**
     * The checks run in order. An allowed-values request wins over a named operation, which wins
     * over the plain operation, so a request that sets several of these is answered by the first
     * one.
     */
    public APIResult process(APIRequest request) throws Exception {
        if (request.allowedValuesField != null) {
            return allowedValues(request);
        }
        if (request.convenienceOperationName != null) {
            // Named operations are authorized without a bean, so isAuthorized sees null for eob.
            authorize(request, null);
            return handleOperation(request);
        }
        switch (request.operation) {
            case ADD:
                return add(request);
            case UPDATE:
                return update(request);
            case DELETE:
                // Fetching first makes a missing id fail with 4007 before authorization or
                // deletion, and it gives isAuthorized the stored row to judge.
                EntityBeanObject stored = fetch(request.entityId);
                authorize(request, stored);
                DataAccess.delete(entity.getTable(), keyCriteria(entity, request.entityId));
                return new APIResult(request.er);
            default:
                // Every other operation is a read. With no id it lists; otherwise it fetches,
                // authorizes against the stored bean and answers with that bean.
                return request.entityId == null ? list(request) : answer(request, authorize(request, fetch(request.entityId)));
        }
    }

    private APIResult add(APIRequest request) throws Exception {
        // Only the keys sent under the entity's name become tracked. A body without that key makes
        // getJSONObject throw.
        EntityBeanObject bean = new EntityBeanObject().putTracked(request.inputData.getInputJSON().getJSONObject(entity.getName()));
        authorize(request, bean);
        checkReferences(request, bean, null);
        entity.getValidator().validateAndPreProcess(null, bean);
        // The value that DataAccess.add returns is used as the new row's id, and the row is read
        // back so the answer holds what was stored.
        return answer(request, fetch(DataAccess.add(entity.getTable(), entity.toColumnValues(bean))));
    }

    private APIResult update(APIRequest request) throws Exception {
        EntityBeanObject stored = fetch(request.entityId);
        // The bean is built from the stored bean, and then the sent keys are put on it as tracked.
        // The diff and the reference checks therefore look only at the keys the caller sent.
        EntityBeanObject bean = new EntityBeanObject(stored).putTracked(request.inputData.getInputJSON().getJSONObject(entity.getName()));
        // The stored row is kept on authInfo so that overrides of isAuthorized can compare it with
        // the incoming bean.
        request.authInfo.oldBean = stored;
        authorize(request, bean);
        checkReferences(request, bean, stored);
        entity.getValidator().validateAndPreProcess(stored, bean);
        // entity.toColumnValues receives the whole merged bean, and the row is matched on the
        // entity's key column.
        DataAccess.update(entity.getTable(), entity.toColumnValues(bean), keyCriteria(entity, request.entityId));
        return answer(request, fetch(request.entityId));
    }

    private APIResult list(APIRequest request) throws Exception {
        authorize(request, null);
        // list_info may be absent; optJSONObject then hands null to ListInfo.
        ListInfo listInfo = new ListInfo(request.inputData.getInputJSON().optJSONObject("list_info"));
        SelectQuery query = entityQuery(entity, null);
        // A filter is looked up only when filter_by is present. getCriteriaForFilter may answer
        // either Criteria or a JSON rule.
        Object filter = listInfo.getFilterBy() == null ? null : getCriteriaForFilter(listInfo.getFilterBy(), entity.getName());
        for (Object criteria : new Object[]{filter, listInfo.getSearchCriteria()}) {
            if (criteria != null) {
                // The filter and the search criteria are ANDed onto the query in that order, and a
                // JSON rule is first built by searchCriteria. Example: filter status eq open plus
                // search subject contains x gives status AND subject.
                Criteria crit = criteria instanceof Criteria ? (Criteria) criteria : searchCriteria((JSONObject) criteria);
                query.setCriteria(query.getCriteria() == null ? crit : query.getCriteria().and(crit));
            }
        }
        // Scoping runs after the user's criteria are set, so the hook sees the query with them
        // already in place.
        applyScopingRulesForSelectQuery(query, request);
        handleSortField(listInfo, query);
        request.er.setData(beans(entity, query));
        return new APIResult(request.er);
    }

    private APIResult allowedValues(APIRequest request) throws Exception {
        authorize(request, null);
        Field field = entity.getField(request.allowedValuesField);
        // Only a field that refers to another entity has allowed values. An unknown field name or
        // a plain field ends in 4001 naming the field.
        Entity referred = field == null || field.getReferredEntity() == null ? null : Entity.get(field.getReferredEntity());
        if (referred == null) {
            throw new SDPAPIException(4001, request.allowedValuesField);
        }
        // The hook starts from null criteria, so without an override every row of the referred
        // entity is listed. No referring id, bean or current value exists in this path.
        Criteria criteria = modifyCriteriaForReferEntityAllowedValues(null, referred, null, field, null, new ArrayList<>(), request);
        // The answer carries a new result for the referred entity, not request.er.
        APIResult result = new APIResult(new ExecutionResult(referred));
        result.er.setData(beans(referred, entityQuery(referred, criteria)));
        return result;
    }

    /** Each reference that the request sets anew must be among the allowed values of its field. */
    private void checkReferences(APIRequest request, EntityBeanObject bean, EntityBeanObject stored) throws Exception {
        for (Field field : entity.getFields()) {
            JSONObject value = bean.optJSONObject(field.getName());
            JSONObject storedValue = stored == null ? null : stored.optJSONObject(field.getName());
            // Skips plain fields, values without an id, keys the request did not send, and ids
            // that equal the stored one. Ids are compared as strings, so 5 and "5" match.
            if (field.getReferredEntity() == null || value == null || !value.has("id") || !bean.getTrackedJSONKeys().contains(field.getName())
                    || (storedValue != null && String.valueOf(storedValue.opt("id")).equals(String.valueOf(value.opt("id"))))) {
                continue;
            }
            Entity referred = Entity.get(field.getReferredEntity());
            // The stored id is handed to the hook in currentValueInDB; on add the list stays
            // empty.
            ArrayList<Long> currentValueInDB = new ArrayList<>();
            if (storedValue != null) {
                currentValueInDB.add(storedValue.getLong("id"));
            }
            // The criteria start by matching the sent id on the referred entity's key column, and
            // the hook can narrow them further.
            Criteria criteria = keyCriteria(referred, value.opt("id"));
            criteria = modifyCriteriaForReferEntityAllowedValues(criteria, referred, request.entityId, field, value, currentValueInDB, request);
            // When no row is left, the id is either unknown or excluded by the hook; both give
            // 4001 naming the field.
            if (beans(referred, entityQuery(referred, criteria)).isEmpty()) {
                throw new SDPAPIException(4001, field.getName());
            }
        }
    }

    private EntityBeanObject authorize(APIRequest request, EntityBeanObject bean) throws Exception {
        // The check uses the entity's configured roles and whatever bean the caller passed, which
        // may be null, new or stored.
        if (!isAuthorized(request.authInfo, entity.getRoles(), bean, request)) {
            throw new SDPAPIException(4002);
        }
        // The bean is returned so the read path can call this inline.
        return bean;
    }

    private APIResult answer(APIRequest request, EntityBeanObject bean) {
        request.er.setData(bean);
        return new APIResult(request.er);
    }

    private EntityBeanObject fetch(Long id) throws Exception {
        // No row for the id gives 4007 naming "id"; otherwise the first row's bean is answered.
        JSONArray beans = beans(entity, entityQuery(entity, keyCriteria(entity, id)));
        if (beans.isEmpty()) {
            throw new SDPAPIException(4007, "id");
        }
        return (EntityBeanObject) beans.get(0);
    }

    private static Criteria keyCriteria(Entity entity, Object id) {
        // Comparator 0 is the number that COMPARATORS maps from "eq".
        return new Criteria(Column.getColumn(entity.getTable(), entity.getKeyColumn()), id, 0);
    }

    private static SelectQuery entityQuery(Entity entity, Criteria criteria) {
        SelectQuery query = new SelectQueryImpl(Table.getTable(entity.getTable()));
        // Selects every column of the entity's table.
        query.addSelectColumn(Column.getColumn(entity.getTable(), "*"));
        JSONObject join = entity.getJoin();
        if (join != null) {
            // The join links the entity's key column to the named column of the join table.
            query.addJoin(new Join(Table.getTable(entity.getTable()), Table.getTable(join.getString("table")),
                    new String[]{entity.getKeyColumn()}, new String[]{join.getString("column")}, 2));
        }
        query.setCriteria(criteria);
        return query;
    }

    private static JSONArray beans(Entity entity, SelectQuery query) throws Exception {
        JSONArray beans = new JSONArray();
        // Only rows of the entity's own table become beans, even when a join is set.
        Iterator<Row> rows = DataAccessUtil.getInstance().get(query).getRows(entity.getTable());
        while (rows.hasNext()) {
            beans.put(entity.toBean(rows.next()));
        }
        return beans;
    }

    /**
     * Maps an API field name to its column. An unknown name fails with 4001 naming the field, so
     * search and sort can use only defined fields.
     */
    private Column column(String fieldName) throws SDPAPIException {
        String column = entity.getColumn(fieldName);
        if (column == null) {
            throw new SDPAPIException(4001, fieldName);
        }
        return Column.getColumn(entity.getTable(), column);
    }

    /** {field, condition, value}, with children joined by their logical_operator (and, or). */
    private Criteria searchCriteria(JSONObject json) throws SDPAPIException {
        // A missing condition means "eq". A condition not in the map, such as "gt", fails with
        // 4001 naming "condition".
        Integer comparator = COMPARATORS.get(json.optString("condition", "eq"));
        if (comparator == null) {
            throw new SDPAPIException(4001, "condition");
        }
        Object value = json.opt("value");
        // A JSON null value becomes a Java null in the criteria.
        Criteria criteria = new Criteria(column(json.optString("field")), value == JSONObject.NULL ? null : value, comparator);
        JSONArray children = json.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) {
            JSONObject child = children.getJSONObject(i);
            // A child may carry children of its own, and those are combined first by the same
            // recursion.
            Criteria childCriteria = searchCriteria(child);
            // Children fold from left to right onto the result so far. Example: root A with
            // children B (or) and C (and) gives (A or B) and C. Any operator other than "or",
            // including a missing one, means and.
            criteria = "or".equalsIgnoreCase(child.optString("logical_operator")) ? criteria.or(childCriteria) : criteria.and(childCriteria);
        }
        return criteria;
    }

    /** True when the entity names no roles, or the caller holds one of them. */
    public boolean isAuthorized(AuthInfo info, JSONArray definedRoles, EntityBeanObject eob, APIRequest apiRequest) throws Exception {
        // A null or empty role list leaves the entity open to every caller.
        if (definedRoles == null || definedRoles.isEmpty()) {
            return true;
        }
        for (int i = 0; i < definedRoles.length(); i++) {
            // The role check is made for the current user through ServiceDeskUtil, and holding any
            // one role is enough.
            if (ServiceDeskUtil.getInstance().isUserContainsRole(definedRoles.getString(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Without an override no scoping applies, so a list returns every row that matches the
     * criteria.
     */
    public void applyScopingRulesForSelectQuery(SelectQuery query, APIRequest apiRequest) throws Exception {
    }

    /** A named filter of the list as {field, condition, value}, or as Criteria; null for none. */
    protected Object getCriteriaForFilter(JSONObject filterBy, String module) {
        // Null means list applies no filter for filter_by.
        return null;
    }

    protected void handleSortField(ListInfo input, SelectQuery query) throws Exception {
        JSONArray sortFields = input.getSortFields();
        // sort_fields wins. Otherwise a single sort field is wrapped into the same shape; for
        // example, field "name" with order "desc" becomes [{"field": "name", "order": "desc"}].
        if (sortFields == null || sortFields.isEmpty()) {
            if (input.getSortField() == null) {
                return;
            }
            sortFields = new JSONArray().put(new JSONObject().put("field", input.getSortField()).put("order", input.getSortOrder()));
        }
        for (int i = 0; i < sortFields.length(); i++) {
            JSONObject sort = sortFields.getJSONObject(i);
            // Any order other than "desc", including none, sorts ascending. Columns are added in
            // array order, and an unknown field fails in column.
            query.addSortColumn(column(sort.getString("field")), !"desc".equalsIgnoreCase(sort.optString("order")));
        }
    }

    protected Criteria modifyCriteriaForReferEntityAllowedValues(Criteria baseCrit, Entity referEnt, Long referringEntityId, Field referringField,
            JSONObject referEntJSON, ArrayList<Long> currentValueInDB, APIRequest apiRequest) throws Exception {
        // By default the criteria are kept, so the sent id, or every row when the criteria are
        // null, counts as allowed.
        return baseCrit;
    }

    public APIResult handleOperation(APIRequest apiRequest) throws Exception {
        // Answers the request's result as it stands; this method sets no data.
        return new APIResult(apiRequest.er);
    }
}
