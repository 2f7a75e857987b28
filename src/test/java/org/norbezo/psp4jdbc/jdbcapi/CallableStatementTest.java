/*
 * Checks that a wrapped callable statement passes IN and OUT parameters to an HSQLDB procedure,
 * first by index and then by name, and that it reports the wrapping connection as its own.
 */
package org.norbezo.psp4jdbc.jdbcapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.sql.SQLException;
import java.sql.Types;

import org.junit.Test;

/**
 * Tests of {@link CallableStatement}, on a stored procedure of an HSQLDB database in memory.
 */
public class CallableStatementTest {

    @Test
    public void inAndOutParametersByIndexAndByName() throws SQLException {
        try (Connection connection = new DataSource(DataSourceTest.hsqldb()).getConnection()) {
            connection.createStatement().execute("CREATE PROCEDURE add_up(IN a INT, IN b INT, "
                    + "OUT s INT) BEGIN ATOMIC SET s = a + b; END");
            try (CallableStatement call = connection.prepareCall("{call add_up(?, ?, ?)}")) {
                // The call must report the wrapper, not the driver's connection.
                assertSame(connection, call.getConnection());
                call.setInt(1, 2);
                call.setInt(2, 3);
                call.registerOutParameter(3, Types.INTEGER);
                call.execute();
                assertEquals(5, call.getInt(3));

                // The unquoted names a, b and s are folded to upper case by SQL, so they are
                // addressed as A, B and S.
                call.setInt("A", 10);
                call.setInt("B", 20);
                call.registerOutParameter("S", Types.INTEGER);
                call.execute();
                assertEquals(30, call.getInt("S"));
            }
        }
    }
}
