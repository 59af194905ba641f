/*
 * Test helper: points the platform stand-in at a fresh in-memory H2 database of the given name,
 * with the module's schema and no sample data, and runs the given statements in it.
 */
package kd.scm.pssc.webapi.controller;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import kd.bos.db.StubDatabase;

final class TestDb {

    private TestDb() {
    }

    static void use(String name, String... statements) throws Exception {
        String url = "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:db/schema.sql'";
        System.setProperty(StubDatabase.URL_PROPERTY, url);
        try (Connection connection = DriverManager.getConnection(url); Statement statement = connection.createStatement()) {
            for (String sql : statements) {
                statement.execute(sql);
            }
        }
    }
}
