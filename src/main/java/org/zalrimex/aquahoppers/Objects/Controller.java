/*
 * Sets up SQLite storage for hopper data: building a Controller immediately builds a SqlManager,
 * which test-opens the database and creates the Grind, Crop and Mob tables if they are missing.
 * Each SqlManager operation opens its own connection through connect and closes it again, so
 * nothing keeps a connection open between calls. Failures are logged to the console in colour and
 * returned as false, null or an empty map. The exception is queryMultipleRows, which rethrows SQL
 * errors unchecked.
 */
package org.zalrimex.aquahoppers.Objects;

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
    public Aqua instance;

    /**
     * instance must be assigned before SqlManager is built, because the SqlManager constructor
     * connects at once and connect reads the data folder from instance.
     */
    public Controller(Aqua pl){
        this.instance = pl;
        this.sqlManager = new SqlManager();
    }
    //makes sure SQL is set up properly at runtime.
    public class SqlManager {
        /**
         * True only when the test connection in the constructor opened; connected() reports it.
         */
        boolean check;
        public SqlManager(){
           Connection conn =  connect();
            // When the connection fails, table creation below is skipped and check stays false.
            if(conn==null){
                check=false;
                return;
            }
            check=true;
            try {
                conn.close();
            } catch (SQLException e) {
                Bukkit.getConsoleSender().sendMessage(c("&8[&cSQL&8]&c "+e.getMessage()));
            }

            // IF NOT EXISTS lets this run on every start without touching existing tables or rows.
            run("CREATE TABLE IF NOT EXISTS Grind (id INTEGER PRIMARY KEY AUTOINCREMENT, name varchar(255), entity varchar(255), loc varchar(255), isAuto BOOLEAN, isGlobal BOOLEAN)");
            run("CREATE TABLE IF NOT EXISTS Crop (id INTEGER PRIMARY KEY AUTOINCREMENT, name varchar(255), loc varchar(255))");
            run("CREATE TABLE IF NOT EXISTS Mob (id INTEGER PRIMARY KEY AUTOINCREMENT, name varchar(255), loc varchar(255))");
        }
        //when running a query we want to initiate a new connection.
        public Boolean run(String sql){
            try (Connection conn = connect()) {
                if(conn==null){

                    Bukkit.getConsoleSender().sendMessage(c("&8[&cSQL&8]&c Failed to run!"));
                    return false;
                }
                Statement stmt = conn.createStatement();
                stmt.executeUpdate(sql);
                stmt.close();
                conn.close();
                return true;
            } catch (SQLException e) {
                Bukkit.getConsoleSender().sendMessage(c("&8[&cSQL&8]&c "+e.getMessage()));
                Bukkit.getConsoleSender().sendMessage(c("&c&l* &7Tried to execute: &c"+sql));
                return false;
            }
        }

        /**
         * Runs statement exactly as given, with no parameters bound, and collects the value of
         * column row from each result row in order. An empty result gives an empty list; a failed
         * connection or query gives null.
         */
        public List<Object> queryRow(String statement, String row){
            Connection conn = null;
            PreparedStatement ps = null;
            ResultSet rs = null;
            ArrayList<Object> objects = new ArrayList<>();
            try {
                conn = connect();
                if(conn==null){

                    Bukkit.getConsoleSender().sendMessage(c("&8[&cSQL&8]&c Failed to query row!"));
                    return null;
                }
                ps = conn.prepareStatement(statement);
                rs = ps.executeQuery();
                while(rs.next()) {
                    objects.add(rs.getObject(row));
                }
                return objects;

            } catch (SQLException e) {
                Bukkit.getConsoleSender().sendMessage(c("&8[&cSQL&8]&c "+e.getMessage()));
                Bukkit.getConsoleSender().sendMessage(c("&c&l* &7Tried to query row: &c"+row+"&7, statement: &c"+statement));
                return null;
            } finally {
                    try {
                        if (ps != null) {
                            ps.close();
                        }
                        if (conn != null) {
                            conn.close();
                        }
                    } catch (SQLException ex) {
                        Bukkit.getConsoleSender().sendMessage(c("&8[&cSQL&8]&c "+ex.getMessage()));
                        Bukkit.getConsoleSender().sendMessage(c("&c&l* &7Tried to execute: &c"+statement));

                    }
            }
        }
        /**
         * Converts & colour codes into Minecraft colour codes, so "&c" becomes red text on the
         * console.
         */
        String c(String text){
            return ChatColor.translateAlternateColorCodes('&', text);
        }
        /**
         * Returns null instead of throwing when the driver class is missing or the file won't
         * open, so every caller checks for null. The file is data.sql inside the plugin's data
         * folder.
         */
        public Connection connect(){
            Connection conn = null;
            try {
                // Loads the SQLite JDBC driver so that DriverManager can resolve the jdbc:sqlite
                // URL.
                Class.forName("org.sqlite.JDBC");
                // create a connection to the database
                conn = DriverManager.getConnection("jdbc:sqlite:"+instance.getDataFolder()+"/data.sql");
            } catch (SQLException e) {
                Bukkit.getConsoleSender().sendMessage(c("&8[&cSQL&8]&c "+e.getMessage()));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            return conn;
        }

        /**
         * Returns a HashMap of the table's columns, and their rows in each line
         *
         * @param tableName The SQL Table
         */
        public HashMap<Integer, HashMap<String, Object>> queryMultipleRows(String tableName) {

            HashMap<Integer, HashMap<String, Object>> ret = new HashMap<>();

            try (
                    Connection conn = connect()) {
                if(conn==null){
                    Bukkit.getConsoleSender().sendMessage(c("&8[&cSQL&8]&c Failed to query rows!"));
                    return ret;
                }
                System.out.println("current " + tableName + " is:");
                try (
                        PreparedStatement selectStmt =
                                conn.prepareStatement("SELECT * from " + tableName,
                                        ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                        ResultSet rs = selectStmt.executeQuery()) {
                    // isBeforeFirst is false for an empty result, so an empty table yields an
                    // empty map.
                    if (!rs.isBeforeFirst()) {
                        System.out.println("no rows found");
                    } else {
                        while (rs.next()) {

                            int id = 0;

                            HashMap<String, Object> hashmap = new HashMap<>();
                            // JDBC columns are 1-based, hence the bound of count + 1. The id
                            // column supplies the key and every other column goes into the row map
                            // under its own name, e.g. a Crop row id=4, name=a, loc=b becomes 4 ->
                            // {name=a, loc=b}.
                            for (int i = 1; i < rs.getMetaData().getColumnCount() + 1; i++) {
                                if (rs.getMetaData().getColumnName(i).equalsIgnoreCase("id")) {
                                    System.out.println("collumn is id!");
                                    System.out.println(hashmap.toString());
                                    if(!hashmap.isEmpty()) {
                                        System.out.println("Hashmap is not empty");
                                        ret.put(id, hashmap);
                                        System.out.println("=:"+hashmap.toString());
                                        hashmap.clear();

                                    }

                                    // The cast only works if the driver returns an Integer for id;
                                    // any other type throws ClassCastException.
                                    id = (int) rs.getObject(i);
                                } else {
                                    System.out.println(rs.getMetaData().getColumnName(i) + "=" + rs.getObject(i));
                                    hashmap.put(rs.getMetaData().getColumnName(i), rs.getObject(i));
                                }
                            }
                            // store the row once all of its columns have been read
                            if (!hashmap.isEmpty()) {
                                // A later row with the same id, or every row of a table without an
                                // id column (all keyed 0), replaces the earlier entry.
                                ret.put(id, hashmap);
                            }
                        }
                    }
                }
            } catch (SQLException ex) {
                // Unlike the other queries, SQL errors here are rethrown unchecked instead of
                // being logged.
                throw new RuntimeException(ex);
            }


            return ret;
        }

        public Boolean connected() {
            return check;
        }
    }
}
