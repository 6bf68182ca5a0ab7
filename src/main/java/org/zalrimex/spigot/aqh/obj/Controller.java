/*
 * Keeps one SQLite connection to data.sql in the plugin data folder and creates the Grind, Crop,
 * Mob and Break tables when built. It also offers helpers that run an update statement, read one
 * column from every row of a query, or load a whole table into maps keyed by id. SqlManager is an
 * inner class, so it shares the outer connection field and plugin instance, and each helper gets
 * its connection through connect(). Most failures are printed to the console as colored messages
 * and reported by returning false, null or an empty map.
 */
package org.zalrimex.spigot.aqh.obj;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.zalrimex.spigot.aqh.Aqua;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class Controller {

    public Controller controller = this;
    public SqlManager sqlManager;
    /**
     * Shared by every SqlManager call and filled lazily by connect(); it stays null until a
     * connection has opened.
     */
    private Connection connection;
    public Aqua instance;

    public Controller(Aqua pl) {
        // This must be set before SqlManager is built, because that constructor calls connect(),
        // which reads the data folder from instance.
        instance = pl;
        sqlManager = new SqlManager();
    }

    public class SqlManager {

        /**
         * Records only whether the connection opened during construction; nothing updates it
         * later.
         */
        boolean check;

        public SqlManager() {
            Connection conn = connect();
            if (conn == null) {
                check = false;
                return;
            }
            check = true;
            // IF NOT EXISTS lets this run on every start without harm, but tables that already
            // exist keep their old columns.
            run("CREATE TABLE IF NOT EXISTS Grind (id INTEGER PRIMARY KEY AUTOINCREMENT, name varchar(255), entity varchar(255), loc varchar(255), isAuto BOOLEAN, isGlobal BOOLEAN)");
            run("CREATE TABLE IF NOT EXISTS Crop (id INTEGER PRIMARY KEY AUTOINCREMENT, name varchar(255), loc varchar(255))");
            run("CREATE TABLE IF NOT EXISTS Mob (id INTEGER PRIMARY KEY AUTOINCREMENT, name varchar(255), loc varchar(255))");
            run("CREATE TABLE IF NOT EXISTS Break (id INTEGER PRIMARY KEY AUTOINCREMENT, name varchar(255), loc varchar(255))");
        }

        /**
         * Executes a statement that returns no rows on the shared connection. It returns true on
         * success, and false when there is no connection or an SQLException occurs, which is
         * logged with the SQL text.
         */
        public Boolean run(String sql) {
            try {
                Connection conn = connect();

                if (conn == null) {
                    Bukkit.getConsoleSender().sendMessage(c("&8[&cSQL&8]&c Failed to run!"));
                    return false;
                }

                // Try-with-resources closes only the Statement; the cached connection stays open
                // for later calls.
                try (Statement stmt = conn.createStatement()) {
                    stmt.executeUpdate(sql);
                }

                return true;

            } catch (SQLException e) {

                Bukkit.getConsoleSender().sendMessage(c("&8[&cSQL&8]&c " + e.getMessage()));
                Bukkit.getConsoleSender().sendMessage(c("&c&l* &7Tried to execute: &c" + sql));

                return false;

            }
        }

        /**
         * Collects the value of the named column from each result row, in cursor order. It returns
         * an empty list when the query matches nothing, and null when there is no connection or
         * the query fails.
         */
        public List<Object> queryRow(String statement, String row) {

            Connection conn = null;
            PreparedStatement ps = null;
            ResultSet rs = null;
            ArrayList<Object> objects = new ArrayList<>();

            try {

                conn = connect();

                if (conn == null) {
                    Bukkit.getConsoleSender().sendMessage(c("&8[&cSQL&8]&c Failed to query row!"));
                    return null;
                }

                // The statement text is prepared as given, with no parameters bound.
                ps = conn.prepareStatement(statement);
                rs = ps.executeQuery();

                while (rs.next()) {
                    objects.add(rs.getObject(row));
                }

                return objects;

            } catch (SQLException e) {
                Bukkit.getConsoleSender().sendMessage(c("&8[&cSQL&8]&c " + e.getMessage()));
                Bukkit.getConsoleSender().sendMessage(c("&c&l* &7Tried to query row: &c" + row + "&7, statement: &c" + statement));
                return null;
            } finally {
                try {

                    if (ps != null) {
                        // Under JDBC, closing the statement also closes its open ResultSet, so rs
                        // needs no separate close.
                        ps.close();
                    }

                    // The connection is cached and shared, so it stays open

                } catch (SQLException ex) {
                    Bukkit.getConsoleSender().sendMessage(c("&8[&cSQL&8]&c " + ex.getMessage()));
                    Bukkit.getConsoleSender().sendMessage(c("&c&l* &7Tried to execute: &c" + statement));
                }
            }

        }

        /**
         * Turns '&' color codes into Minecraft's own codes; for example, "&cFailed" becomes red
         * text.
         */
        String c(String text) {
            return ChatColor.translateAlternateColorCodes('&', text);
        }

        /**
         * Opens the connection on the first call and returns the cached one after that.
         */
        public Connection connect() {

            if (connection == null) {
                Connection conn = null;

                try {
                    // Loads the SQLite JDBC driver class so that DriverManager can resolve the
                    // jdbc:sqlite URL.
                    Class.forName("org.sqlite.JDBC");
                    conn = DriverManager.getConnection("jdbc:sqlite:" + instance.getDataFolder() + "/data.sql");
                } catch (SQLException e) {
                    Bukkit.getConsoleSender().sendMessage(c("&8[&cSQL&8]&c " + e.getMessage()));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                // If opening failed, conn is null and the field stays null, so the next call tries
                // again.
                connection = conn;
                return conn;
            } else {
                return connection;
            }
        }

        /**
         * Values of columns other than id are gathered by column name, and each row's map is stored
         * in the result under its id once its columns are read. SQL errors are rethrown unchecked;
         * without a connection the result is empty.
         */
        public HashMap<Integer, HashMap<String, Object>> queryMultipleRows(String tableName) {

            HashMap<Integer, HashMap<String, Object>> ret = new HashMap<>();

            Connection conn = connect();

            if (conn == null) {
                Bukkit.getConsoleSender().sendMessage(c("&8[&cSQL&8]&c Failed to query rows!"));
                return ret;
            }

            try {
                System.out.println("current " + tableName + " is:");
                // A forward-only, read-only cursor is enough for one pass, and both resources
                // close when the block ends.
                try (PreparedStatement selectStmt = conn.prepareStatement("SELECT * from " + tableName, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                     ResultSet rs = selectStmt.executeQuery();
                ) {
                    // isBeforeFirst() is false only when the result has no rows.
                    if (!rs.isBeforeFirst()) {
                        System.out.println("no rows found");
                    } else {
                        while (rs.next()) {
                            int id = 0;
                            HashMap<String, Object> hashmap = new HashMap<>();
                            // JDBC numbers columns from 1, so i runs from 1 to the column count
                            // inclusive.
                            for (int i = 1; i < rs.getMetaData().getColumnCount() + 1; i++) {
                                if (rs.getMetaData().getColumnName(i).equalsIgnoreCase("id")) {
                                    System.out.println("collumn is id!");
                                    System.out.println(hashmap.toString());
                                    if (!hashmap.isEmpty()) {
                                        System.out.println("Hashmap is not empty");
                                        ret.put(id, hashmap);
                                        System.out.println("=:" + hashmap.toString());
                                        hashmap.clear();
                                    }
                                    id = (Integer) rs.getObject(i);
                                } else {
                                    System.out.println(rs.getMetaData().getColumnName(i) + "=" + rs.getObject(i));
                                    hashmap.put(rs.getMetaData().getColumnName(i), rs.getObject(i));
                                }
                            }
                            ret.put(id, hashmap);
                        }
                    }
                }
                return ret;
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Reports the result of the connection attempt made at construction, not the current
         * state.
         */
        public Boolean connected() {
            return check;
        }

    }

}
