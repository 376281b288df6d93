/*
 * Reads sorting, filtering and search options from a list_info JSON object. A missing object is
 * treated as empty, so every getter then returns its default.
 */
package com.calvodex.sdpod.v3api;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListInfo {
    private final JSONObject listInfo;

    public ListInfo(JSONObject listInfo) {
        this.listInfo = listInfo == null ? new JSONObject() : listInfo;
    }

    public String getSortField() {
        // Returns null when sort_field is absent, while getSortOrder falls back to asc.
        return listInfo.optString("sort_field", null);
    }

    public void setSortField(String sortField) {
        // Writes into the wrapped object, so JSON passed to the constructor changes too.
        listInfo.put("sort_field", sortField);
    }

    public String getSortOrder() {
        return listInfo.optString("sort_order", "asc");
    }

    public JSONArray getSortFields() {
        return listInfo.optJSONArray("sort_fields");
    }

    public JSONObject getFilterBy() {
        return listInfo.optJSONObject("filter_by");
    }

    public JSONObject getSearchCriteria() {
        return listInfo.optJSONObject("search_criteria");
    }
}
