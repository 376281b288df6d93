// Stand-in for the outside persistence library (com.adventnet.ds.query), which no registry serves.
// The ON clause joins baseAlias to refTable under refAlias; type 2 is an inner join, 1 a left outer join.
package com.adventnet.ds.query;

public class Join {
    private final String refTable;
    private final String[] baseCols;
    private final String[] refCols;
    private final String baseAlias;
    private final String refAlias;
    private final int type;

    public Join(String baseTable, String refTable, String[] baseCols, String[] refCols, String baseAlias, String refAlias, int type) {
        this.refTable = refTable;
        this.baseCols = baseCols;
        this.refCols = refCols;
        this.baseAlias = baseAlias;
        this.refAlias = refAlias;
        this.type = type;
    }

    public Join(Table baseTable, Table refTable, String[] baseCols, String[] refCols, int type) {
        this(baseTable.name, refTable.name, baseCols, refCols, baseTable.name, refTable.name, type);
    }

    void sql(StringBuilder sb) {
        sb.append(type == 2 ? " INNER JOIN " : " LEFT OUTER JOIN ").append(refTable).append(' ').append(refAlias).append(" ON ");
        for (int i = 0; i < baseCols.length; i++) {
            sb.append(i > 0 ? " AND " : "").append(baseAlias).append('.').append(baseCols[i])
              .append(" = ").append(refAlias).append('.').append(refCols[i]);
        }
    }
}
