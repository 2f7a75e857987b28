/*
 * Gives each test a data source on its own HSQLDB database in memory, with a counter making each
 * URL new, then checks the wrapping DataSource. Both forms of getConnection must reach the same
 * database, a rollback must undo an insert, and the login timeout, unwrap and isWrapperFor must
 * pass through to the real data source.
 */
package org.norbezo.psp4jdbc.jdbcapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.hsqldb.jdbc.JDBCDataSource;
import org.junit.Test;

/**
 * Tests of {@link DataSource}, wrapping an HSQLDB database in memory.
 */
public class DataSourceTest {
    /**
     * Counts the databases made, so that each test has one of its own.
     */
    private static int databases = 0;

    /**
     * @return  A new HSQLDB {@code javax.sql.DataSource} on a new database in memory.
     */
    public static JDBCDataSource hsqldb() {
        JDBCDataSource real = new JDBCDataSource();
        // The counter makes each URL new, so tables made by one test are never seen by another
        // test run in the same JVM.
        real.setUrl("jdbc:hsqldb:mem:test" + (++databases));
        real.setUser("SA");
        real.setPassword("");
        return real;
    }

    @Test
    public void bothGetConnectionFormsGiveWorkingConnections() throws SQLException {
        DataSource dataSource = new DataSource(hsqldb());
        try (Connection connection = dataSource.getConnection();
                Statement statement = connection.createStatement()) {
            statement.execute("CREATE TABLE t (id INT)");
            // Auto-commit is turned off only after CREATE TABLE, so the table stays while the
            // insert is undone by the rollback.
            connection.setAutoCommit(false);
            statement.executeUpdate("INSERT INTO t VALUES (1)");
            connection.rollback();
        }
        // The second form, with user and password, must reach the same database, where the table
        // is found empty.
        try (Connection connection = dataSource.getConnection("SA", "");
                ResultSet rs = connection.createStatement().executeQuery("SELECT COUNT(*) FROM t")) {
            assertTrue(rs.next());
            assertEquals(0, rs.getInt(1));
            assertEquals("SA", connection.getMetaData().getUserName());
        }
    }

    @Test
    public void loginTimeoutAndUnwrapReachTheRealDataSource() throws SQLException {
        JDBCDataSource real = hsqldb();
        DataSource dataSource = new DataSource(real);
        // The timeout set on the wrapper must show up on the real data source.
        dataSource.setLoginTimeout(7);
        assertEquals(7, real.getLoginTimeout());
        assertSame(real, dataSource.unwrap(JDBCDataSource.class));
        assertTrue(dataSource.isWrapperFor(JDBCDataSource.class));
        // isWrapperFor answers for the wrapped object only, so the wrapper's own class gives
        // false.
        assertFalse(dataSource.isWrapperFor(DataSource.class));
    }
}
