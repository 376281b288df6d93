// Stand-in for the outside persistence library (com.adventnet.persistence), which no registry serves.
// The JDBC URL is the system property sdp.jdbc.url; by default an in-memory H2 that runs the schema.
package com.adventnet.persistence;

import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataAccess {
    private static Connection connection;

    private static Connection connection() throws SQLException {
        if (connection == null || connection.isClosed()) {
            connection = DriverManager.getConnection(System.getProperty("sdp.jdbc.url",
                    "jdbc:h2:mem:sdp;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:schema.sql'"));
        }
        return connection;
    }

    private static PreparedStatement prepare(String sql, List<Object> params, int keys) throws SQLException {
        PreparedStatement ps = connection().prepareStatement(sql, keys);
        for (int i = 0; i < params.size(); i++) {
            ps.setObject(i + 1, params.get(i));
        }
        return ps;
    }

    public static synchronized DataObject get(SelectQuery query) throws SQLException {
        List<Object> params = new ArrayList<>();
        String sql = query.toSQL(params);
        DataObject dob = new DataObject();
        try (PreparedStatement ps = prepare(sql, params, Statement.NO_GENERATED_KEYS); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                Map<String, Row> rows = new LinkedHashMap<>();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    rows.computeIfAbsent(md.getTableName(i), Row::new).set(md.getColumnName(i), rs.getObject(i));
                }
                rows.values().forEach(dob::addRow);
            }
        }
        return dob;
    }

    public static synchronized Long add(String table, Map<String, Object> values) throws SQLException {
        String sql = "INSERT INTO " + table + " (" + String.join(", ", values.keySet()) + ") VALUES ("
                + String.join(", ", Collections.nCopies(values.size(), "?")) + ")";
        try (PreparedStatement ps = prepare(sql, new ArrayList<>(values.values()), Statement.RETURN_GENERATED_KEYS)) {
            ps.executeUpdate();
            ResultSet keys = ps.getGeneratedKeys();
            return keys.next() ? keys.getLong(1) : null;
        }
    }

    public static synchronized int update(String table, Map<String, Object> values, Criteria criteria) throws SQLException {
        List<Object> params = new ArrayList<>(values.values());
        String sql = "UPDATE " + table + " SET " + String.join(" = ?, ", values.keySet()) + " = ?" + " WHERE " + criteria.toSQL(params);
        try (PreparedStatement ps = prepare(sql, params, Statement.NO_GENERATED_KEYS)) {
            return ps.executeUpdate();
        }
    }

    public static synchronized int delete(String table, Criteria criteria) throws SQLException {
        List<Object> params = new ArrayList<>();
        try (PreparedStatement ps = prepare("DELETE FROM " + table + " WHERE " + criteria.toSQL(params), params, Statement.NO_GENERATED_KEYS)) {
            return ps.executeUpdate();
        }
    }
}
