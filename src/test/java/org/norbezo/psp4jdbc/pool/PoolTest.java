/*
 * Tests the pool of each connection through the public wrappers. prepareAndClose prepares
 * statements of different SQL and closes them in order, so each close is a hand-back and the first
 * is the one handed back longest ago. closedOrOpen turns the states of the real statements into a
 * string of C and O, which shows which ones were evicted. The tests cover reuse of one real
 * statement, what makes a different one, the size of each pool, FACTOR eviction and the bound over
 * all pools together.
 */
package org.norbezo.psp4jdbc.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.Test;
import org.norbezo.psp4jdbc.jdbcapi.Connection;
import org.norbezo.psp4jdbc.jdbcapi.DataSource;
import org.norbezo.psp4jdbc.jdbcapi.DataSourceTest;
import org.norbezo.psp4jdbc.jdbcapi.PreparedStatement;

/**
 * Tests of the {@link Pool} of each {@link Connection}, through a {@link DataSource} 
 * wrapping an HSQLDB database in memory.
 */
public class PoolTest {

    /**
     * Prepares on the connection, then closes in that order, statements of different SQL.
     * 
     * @param connection    The {@link Connection} preparing the statements.
     * @param count         An {@code int} that is how many statements to prepare.
     * @return              The real statements, in the order they were closed.
     */
    private static java.sql.PreparedStatement[] prepareAndClose(Connection connection, int count) 
            throws SQLException {
        PreparedStatement[] stmts = new PreparedStatement[count];
        java.sql.PreparedStatement[] reals = new java.sql.PreparedStatement[count];
        for (int i = 0; i < count; i++) {
            // Each statement gets different SQL, so none is reused by another.
            stmts[i] = connection.prepareStatement("VALUES (" + i + ")");
            reals[i] = stmts[i].getRealStatement();
        }
        // Closing in array order makes index 0 the oldest entry, so eviction hits the lowest
        // indices first.
        for (PreparedStatement stmt : stmts) {
            stmt.close();
        }
        return reals;
    }

    /**
     * @param reals The real statements.
     * @return      A {@code String} telling, for each, 'C' if it is closed, 'O' if it is open.
     */
    private static String closedOrOpen(java.sql.PreparedStatement... reals) throws SQLException {
        StringBuilder states = new StringBuilder();
        for (java.sql.PreparedStatement real : reals) {
            states.append(real.isClosed() ? 'C' : 'O');
        }
        return states.toString();
    }

    @Test
    public void preparingAgainReusesThePooledStatementUntilTheConnectionCloses() 
            throws SQLException {
        Connection connection = new DataSource(DataSourceTest.hsqldb()).getConnection();
        String sql = "SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME = ?";
        PreparedStatement stmt = connection.prepareStatement(sql);
        // The statement is run twice with different values before being handed back, to show it
        // stays usable.
        for (String table : new String[] {"TABLES", "NONE"}) {
            stmt.setString(1, table);
            try (ResultSet rs = stmt.executeQuery()) {
                assertTrue(rs.next());
                assertEquals(table.equals("TABLES") ? 1 : 0, rs.getInt(1));
            }
        }
        java.sql.PreparedStatement real = stmt.getRealStatement();
        stmt.close();
        // A second close must not throw, and the real statement must stay pooled and open.
        stmt.close();

        PreparedStatement again = connection.prepareStatement(sql);
        // Preparing the same SQL again must give back the pooled real statement.
        assertSame(real, again.getRealStatement());
        assertFalse(real.isClosed());
        // Run with no parameter set here, it must throw.
        assertThrows(SQLException.class, again::executeQuery);
        // A different result set type, or different SQL, must give a different real statement.
        assertNotSame(real, connection.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, 
                ResultSet.CONCUR_READ_ONLY).getRealStatement());
        assertNotSame(real, connection.prepareStatement(sql + " AND 1 = 1").getRealStatement());
        again.close();

        // This statement is still in use when the connection closes and is closed afterwards,
        // which must not throw.
        PreparedStatement out = connection.prepareStatement("VALUES (0)");
        connection.close();
        // The pooled statement handed back by again.close() is closed for real by the connection's
        // close.
        assertTrue(real.isClosed());
        out.close();
    }

    @Test
    public void evictionHonoursTheSettingsOfTheDataSource() throws SQLException {
        DataSource dataSource = new DataSource(DataSourceTest.hsqldb());
        dataSource.setPspPoolMaxSize(2);
        try (Connection connection = dataSource.getConnection()) {
            // With max size 2, the third hand-back finds the pool full, and LRU evicts index 0,
            // giving COO.
            assertEquals("COO", closedOrOpen(prepareAndClose(connection, 3)));
        }

        dataSource.setPspPoolMaxSize(4);
        // Spaces around the name are accepted here, but lower case is rejected below.
        dataSource.setPspEvictionMethod(" FACTOR ");
        assertEquals(Pool.EvictionMethod.FACTOR, dataSource.getPspEvictionMethod());
        dataSource.setPspEvictionFactor(0.5f);
        try (Connection connection = dataSource.getConnection()) {
            // With max size 4, indices 0 to 3 fill the pool; the fifth hand-back evicts (int)(0.5
            // * 4) = 2, closing indices 0 and 1.
            assertEquals("CCOOO", closedOrOpen(prepareAndClose(connection, 5)));
            // The change applies to the open connection's pool, since room is read at each
            // hand-back.
            dataSource.setPspPoolMaxSize(0);
            // With max size 0, the 3 entries lead to max(1, (int) 1.5) = 1 eviction, which leaves
            // 2, still no room, so the statement is closed itself.
            assertEquals("C", closedOrOpen(prepareAndClose(connection, 1)));
        }
        assertThrows(IllegalArgumentException.class, 
                () -> dataSource.setPspEvictionMethod("factor"));
    }

    @Test
    public void theGlobalSizeBoundsAllPoolsTogether() throws SQLException {
        DataSource dataSource = new DataSource(DataSourceTest.hsqldb());
        dataSource.setPspGlobalMaxSize(1);
        try (Connection first = dataSource.getConnection(); 
                Connection second = dataSource.getConnection()) {
            // The first pool takes the only global room; the second pool is empty, so it evicts
            // nothing and closes its own statement, giving OC.
            java.sql.PreparedStatement[] reals = {prepareAndClose(first, 1)[0], 
                    prepareAndClose(second, 1)[0]};
            assertEquals("OC", closedOrOpen(reals));
        } finally {
            // The global bound is shared by all data sources, so it is reset in finally to keep
            // later tests from being held to 1.
            dataSource.setPspGlobalMaxSize(500);
        }
    }
}
