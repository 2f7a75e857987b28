/*
 * Wraps one driver PreparedStatement together with the ID it was prepared under and the Connection
 * wrapper that made it. Every JDBC call is passed straight to the real statement, except
 * getConnection, which returns the wrapper, and close, which clears the bound parameters and hands
 * this object to the connection's pool instead of closing the driver statement. The closed flag
 * ties the two classes together: close sets it, Connection.takePooled clears it when the statement
 * is taken out again, and while it is set a repeated close does nothing. The same real statement,
 * with any settings made on it, can therefore serve many callers in turn.
 */
package org.norbezo.psp4jdbc.jdbcapi;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLType;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The JDBC API <code>PreparedStatement</code>, wrapping a real JDBC driver implementation 
 * of <code>java.sql.PreparedStatement</code>. This class implements 
 * {@code java.sql.PreparedStatement} methods by delegating to the methods 
 * of the underlying <code>java.sql.PreparedStatement</code>, except 
 * {@link #getConnection()}, that gives the {@link Connection} it belongs to.
 * 
 * @see     Connection
 */
public class PreparedStatement implements java.sql.PreparedStatement {
    /**
     * A {@code Logger} of the class. 
     */
    private static final Logger log = LogManager.getLogger(PreparedStatement.class.getName());
    
    /**
     * A {@code String} that is the ID of this statement, built from the method 
     * that prepared it and all of its arguments.
     */
    private final String stmtId;
    
    /**
     * The {@link Connection} that this statement belongs to.
     */
    private final Connection connection;
    
    /**
     * The {@code java.sql.PreparedStatement} used to represent the actual underlying 
     * JDBC driver implementation.
     */
    private final java.sql.PreparedStatement realStatement;
    
    /**
     * A {@code boolean} that is {@code true} from the time this statement 
     * is closed until it is taken out of its connection's pool again.
     */
    private boolean closed = false;
    
    /**
     * Constructor accepting the statement ID, the parent {@link Connection}, 
     * and the <code>java.sql.PreparedStatement</code> we want to cover.
     * 
     * @param stmtId        A {@code String} that is the ID of this statement.
     * @param connection    The {@link Connection} that this statement belongs to.
     * @param realStatement The {@code java.sql.PreparedStatement} we want to cover, called 
     *                      for all method calls.
     */
    protected PreparedStatement(String stmtId, Connection connection, 
            java.sql.PreparedStatement realStatement) {
        log.entry(stmtId, connection, realStatement);
        
        // The ID is kept as Connection built it, so the statement can be filed under the same text
        // it will later be looked up by.
        this.stmtId = stmtId;
        this.connection = connection;
        // The real statement is never replaced, so every reuse through the pool runs on this same
        // driver object. The closed field starts false, so the first close() hands the statement
        // to the pool.
        this.realStatement = realStatement;
        
        log.exit();
    }
    
    /**
     * @return  A {@code String} that is the ID of this statement.
     */
    public String getStmtId() {
        // Two statements have equal IDs only when Connection built them from the same signature
        // text and the same arguments as rendered by Arrays.deepToString.
        return this.stmtId;
    }
    
    /**
     * @return  The underlying {@code java.sql.PreparedStatement} that method calls 
     *          are delegated to.
     */
    public java.sql.PreparedStatement getRealStatement() {
        // Closing the returned object closes the driver statement itself; nothing is handed back
        // to the pool that way.
        return this.realStatement;
    }
    
    /**
     * @return  The {@link Connection} that this statement belongs to, 
     *          not the real connection of the real statement.
     */
    @Override
    public Connection getConnection() {
        // Returning the wrapper keeps callers who work through stmt.getConnection() on the pooled
        // path, whereas the real statement's getConnection would give the driver connection.
        return this.connection;
    }
    
    /**
     * @param closed    A {@code boolean} that is {@code true} when this statement is closed, 
     *                  {@code false} when it is taken out of its connection's pool again.
     */
    void setClosed(boolean closed) {
        // Package-private; Connection.takePooled calls it with false, while close() sets the field
        // directly.
        this.closed = closed;
    }
    
    /**
     * Leaves the underlying {@code java.sql.PreparedStatement} open: its parameters 
     * are cleared, and it is handed back to the pool of its {@link Connection}, 
     * that may close it for real. Closing it again, or after its connection 
     * was closed, has no effect.
     * 
     * @throws SQLException If clearing the parameters or closing a statement for real failed.
     */
    @Override
    public void close() throws SQLException {
        log.entry();
        // Both tests guard the pool: a second close() finds closed already true, and once the real
        // connection reports closed, nothing is handed back.
        if (!this.closed && !this.getConnection().isClosed()) {
            // The flag is set before the driver call. If clearParameters throws, the statement
            // stays marked closed, is not handed back, and later close() calls do nothing.
            this.closed = true;
            // Clearing the bound values keeps the next caller who is given this statement under
            // the same ID from seeing the previous caller's parameters. Batches, fetch size, max
            // rows and other settings are not reset here.
            this.getRealStatement().clearParameters();
            // From here the pool holds this object and can give it to another caller preparing the
            // same ID, so the caller should not use it after close().
            this.getConnection().getPool().handBack(this);
        }
        log.exit();
    }

    
    //*************************************************************************
    // java.sql.PreparedStatement IMPLEMENTATION
    //*************************************************************************
    /**
     * {@inheritDoc}
     *
     * This delegates to its underlying {@code java.sql.PreparedStatement}, 
     * as do all the methods below.
     */
    @Override
    public ResultSet executeQuery() throws SQLException {
        // No delegating method reads the closed flag, so this and every call below still reach the
        // real statement after close().
        return this.getRealStatement().executeQuery();
    }

    @Override
    public int executeUpdate() throws SQLException {
        return this.getRealStatement().executeUpdate();
    }

    @Override
    public void setNull(int parameterIndex, int sqlType) throws SQLException {
        this.getRealStatement().setNull(parameterIndex, sqlType);
    }

    @Override
    public void setBoolean(int parameterIndex, boolean x) throws SQLException {
        this.getRealStatement().setBoolean(parameterIndex, x);
    }

    @Override
    public void setByte(int parameterIndex, byte x) throws SQLException {
        this.getRealStatement().setByte(parameterIndex, x);
    }

    @Override
    public void setShort(int parameterIndex, short x) throws SQLException {
        this.getRealStatement().setShort(parameterIndex, x);
    }

    @Override
    public void setInt(int parameterIndex, int x) throws SQLException {
        // A value bound here stays on the real statement until clearParameters runs, which close()
        // does before the statement is pooled.
        this.getRealStatement().setInt(parameterIndex, x);
    }

    @Override
    public void setLong(int parameterIndex, long x) throws SQLException {
        this.getRealStatement().setLong(parameterIndex, x);
    }

    @Override
    public void setFloat(int parameterIndex, float x) throws SQLException {
        this.getRealStatement().setFloat(parameterIndex, x);
    }

    @Override
    public void setDouble(int parameterIndex, double x) throws SQLException {
        this.getRealStatement().setDouble(parameterIndex, x);
    }

    @Override
    public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
        this.getRealStatement().setBigDecimal(parameterIndex, x);
    }

    @Override
    public void setString(int parameterIndex, String x) throws SQLException {
        // A null string is passed to the driver as given; nothing here changes it.
        this.getRealStatement().setString(parameterIndex, x);
    }

    @Override
    public void setBytes(int parameterIndex, byte[] x) throws SQLException {
        this.getRealStatement().setBytes(parameterIndex, x);
    }

    @Override
    public void setDate(int parameterIndex, Date x) throws SQLException {
        this.getRealStatement().setDate(parameterIndex, x);
    }

    @Override
    public void setTime(int parameterIndex, Time x) throws SQLException {
        this.getRealStatement().setTime(parameterIndex, x);
    }

    @Override
    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
        this.getRealStatement().setTimestamp(parameterIndex, x);
    }

    @Override
    public void setAsciiStream(int parameterIndex, InputStream x, int length) 
            throws SQLException {
        this.getRealStatement().setAsciiStream(parameterIndex, x, length);
    }

    @Override
    @Deprecated
    public void setUnicodeStream(int parameterIndex, InputStream x, int length) 
            throws SQLException {
        // Passed on as is; whether the driver supports this deprecated call is up to the driver.
        this.getRealStatement().setUnicodeStream(parameterIndex, x, length);
    }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream x, int length) 
            throws SQLException {
        this.getRealStatement().setBinaryStream(parameterIndex, x, length);
    }

    @Override
    public void clearParameters() throws SQLException {
        // This is the same driver call close() makes, but here it only clears values and the
        // statement stays with the caller.
        this.getRealStatement().clearParameters();
    }

    @Override
    public void setObject(int parameterIndex, Object x, int targetSqlType) 
            throws SQLException {
        this.getRealStatement().setObject(parameterIndex, x, targetSqlType);
    }

    @Override
    public void setObject(int parameterIndex, Object x) throws SQLException {
        this.getRealStatement().setObject(parameterIndex, x);
    }

    @Override
    public boolean execute() throws SQLException {
        // Runs with whatever parameters are bound at the time, including none if the statement was
        // just taken from the pool.
        return this.getRealStatement().execute();
    }

    @Override
    public void addBatch() throws SQLException {
        // clearParameters in close() leaves the batch alone, so parameter sets added here and
        // never executed stay on the real statement when it is pooled.
        this.getRealStatement().addBatch();
    }

    @Override
    public void setCharacterStream(int parameterIndex, Reader reader, int length) 
            throws SQLException {
        this.getRealStatement().setCharacterStream(parameterIndex, reader, length);
    }

    @Override
    public void setRef(int parameterIndex, Ref x) throws SQLException {
        this.getRealStatement().setRef(parameterIndex, x);
    }

    @Override
    public void setBlob(int parameterIndex, Blob x) throws SQLException {
        this.getRealStatement().setBlob(parameterIndex, x);
    }

    @Override
    public void setClob(int parameterIndex, Clob x) throws SQLException {
        this.getRealStatement().setClob(parameterIndex, x);
    }

    @Override
    public void setArray(int parameterIndex, Array x) throws SQLException {
        this.getRealStatement().setArray(parameterIndex, x);
    }

    @Override
    public ResultSetMetaData getMetaData() throws SQLException {
        // Describes the real statement's results; the same object serves every reuse under this
        // ID.
        return this.getRealStatement().getMetaData();
    }

    @Override
    public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
        this.getRealStatement().setDate(parameterIndex, x, cal);
    }

    @Override
    public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
        this.getRealStatement().setTime(parameterIndex, x, cal);
    }

    @Override
    public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) 
            throws SQLException {
        this.getRealStatement().setTimestamp(parameterIndex, x, cal);
    }

    @Override
    public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
        this.getRealStatement().setNull(parameterIndex, sqlType, typeName);
    }

    @Override
    public void setURL(int parameterIndex, URL x) throws SQLException {
        this.getRealStatement().setURL(parameterIndex, x);
    }

    @Override
    public ParameterMetaData getParameterMetaData() throws SQLException {
        // Read from the driver statement, so it is the same for every caller given this statement
        // under the same ID.
        return this.getRealStatement().getParameterMetaData();
    }

    @Override
    public void setRowId(int parameterIndex, RowId x) throws SQLException {
        this.getRealStatement().setRowId(parameterIndex, x);
    }

    @Override
    public void setNString(int parameterIndex, String value) throws SQLException {
        this.getRealStatement().setNString(parameterIndex, value);
    }

    @Override
    public void setNCharacterStream(int parameterIndex, Reader value, long length) 
            throws SQLException {
        this.getRealStatement().setNCharacterStream(parameterIndex, value, length);
    }

    @Override
    public void setNClob(int parameterIndex, NClob value) throws SQLException {
        this.getRealStatement().setNClob(parameterIndex, value);
    }

    @Override
    public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
        this.getRealStatement().setClob(parameterIndex, reader, length);
    }

    @Override
    public void setBlob(int parameterIndex, InputStream inputStream, long length) 
            throws SQLException {
        this.getRealStatement().setBlob(parameterIndex, inputStream, length);
    }

    @Override
    public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
        this.getRealStatement().setNClob(parameterIndex, reader, length);
    }

    @Override
    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
        this.getRealStatement().setSQLXML(parameterIndex, xmlObject);
    }

    @Override
    public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) 
            throws SQLException {
        this.getRealStatement().setObject(parameterIndex, x, targetSqlType, scaleOrLength);
    }

    @Override
    public void setAsciiStream(int parameterIndex, InputStream x, long length) 
            throws SQLException {
        this.getRealStatement().setAsciiStream(parameterIndex, x, length);
    }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream x, long length) 
            throws SQLException {
        this.getRealStatement().setBinaryStream(parameterIndex, x, length);
    }

    @Override
    public void setCharacterStream(int parameterIndex, Reader reader, long length) 
            throws SQLException {
        this.getRealStatement().setCharacterStream(parameterIndex, reader, length);
    }

    @Override
    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
        this.getRealStatement().setAsciiStream(parameterIndex, x);
    }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
        this.getRealStatement().setBinaryStream(parameterIndex, x);
    }

    @Override
    public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
        this.getRealStatement().setCharacterStream(parameterIndex, reader);
    }

    @Override
    public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
        this.getRealStatement().setNCharacterStream(parameterIndex, value);
    }

    @Override
    public void setClob(int parameterIndex, Reader reader) throws SQLException {
        this.getRealStatement().setClob(parameterIndex, reader);
    }

    @Override
    public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
        this.getRealStatement().setBlob(parameterIndex, inputStream);
    }

    @Override
    public void setNClob(int parameterIndex, Reader reader) throws SQLException {
        this.getRealStatement().setNClob(parameterIndex, reader);
    }

    @Override
    public void setObject(int parameterIndex, Object x, SQLType targetSqlType, int scaleOrLength) 
            throws SQLException {
        this.getRealStatement().setObject(parameterIndex, x, targetSqlType, scaleOrLength);
    }

    @Override
    public void setObject(int parameterIndex, Object x, SQLType targetSqlType) 
            throws SQLException {
        this.getRealStatement().setObject(parameterIndex, x, targetSqlType);
    }

    @Override
    public long executeLargeUpdate() throws SQLException {
        return this.getRealStatement().executeLargeUpdate();
    }

    
    //*************************************************************************
    // java.sql.Statement IMPLEMENTATION
    //*************************************************************************

    @Override
    public ResultSet executeQuery(String sql) throws SQLException {
        // The SQL given here runs on the real statement directly and plays no part in this
        // statement's ID.
        return this.getRealStatement().executeQuery(sql);
    }

    @Override
    public int executeUpdate(String sql) throws SQLException {
        return this.getRealStatement().executeUpdate(sql);
    }

    @Override
    public int getMaxFieldSize() throws SQLException {
        return this.getRealStatement().getMaxFieldSize();
    }

    @Override
    public void setMaxFieldSize(int max) throws SQLException {
        this.getRealStatement().setMaxFieldSize(max);
    }

    @Override
    public int getMaxRows() throws SQLException {
        return this.getRealStatement().getMaxRows();
    }

    @Override
    public void setMaxRows(int max) throws SQLException {
        // The limit stays on the real statement after close(), so a later caller who takes this
        // statement from the pool under the same ID gets it too.
        this.getRealStatement().setMaxRows(max);
    }

    @Override
    public void setEscapeProcessing(boolean enable) throws SQLException {
        this.getRealStatement().setEscapeProcessing(enable);
    }

    @Override
    public int getQueryTimeout() throws SQLException {
        return this.getRealStatement().getQueryTimeout();
    }

    @Override
    public void setQueryTimeout(int seconds) throws SQLException {
        // Like max rows, the timeout is not reset by close() and is carried over to the next
        // caller.
        this.getRealStatement().setQueryTimeout(seconds);
    }

    @Override
    public void cancel() throws SQLException {
        // Acts on the driver statement, whichever caller currently holds this wrapper.
        this.getRealStatement().cancel();
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        return this.getRealStatement().getWarnings();
    }

    @Override
    public void clearWarnings() throws SQLException {
        this.getRealStatement().clearWarnings();
    }

    @Override
    public void setCursorName(String name) throws SQLException {
        // The cursor name is set on the driver statement and close() does not clear it.
        this.getRealStatement().setCursorName(name);
    }

    @Override
    public boolean execute(String sql) throws SQLException {
        return this.getRealStatement().execute(sql);
    }

    @Override
    public ResultSet getResultSet() throws SQLException {
        return this.getRealStatement().getResultSet();
    }

    @Override
    public int getUpdateCount() throws SQLException {
        return this.getRealStatement().getUpdateCount();
    }

    @Override
    public boolean getMoreResults() throws SQLException {
        return this.getRealStatement().getMoreResults();
    }

    @Override
    public void setFetchDirection(int direction) throws SQLException {
        this.getRealStatement().setFetchDirection(direction);
    }

    @Override
    public int getFetchDirection() throws SQLException {
        return this.getRealStatement().getFetchDirection();
    }

    @Override
    public void setFetchSize(int rows) throws SQLException {
        // The fetch size is also left as it is by close() and carries over when the statement is
        // reused.
        this.getRealStatement().setFetchSize(rows);
    }

    @Override
    public int getFetchSize() throws SQLException {
        return this.getRealStatement().getFetchSize();
    }

    @Override
    public int getResultSetConcurrency() throws SQLException {
        return this.getRealStatement().getResultSetConcurrency();
    }

    @Override
    public int getResultSetType() throws SQLException {
        return this.getRealStatement().getResultSetType();
    }

    @Override
    public void addBatch(String sql) throws SQLException {
        this.getRealStatement().addBatch(sql);
    }

    @Override
    public void clearBatch() throws SQLException {
        // close() does not call this, so a caller who wants an empty batch for the next user must
        // clear it before closing.
        this.getRealStatement().clearBatch();
    }

    @Override
    public int[] executeBatch() throws SQLException {
        // Runs every parameter set added so far, including any left by an earlier caller of the
        // same pooled statement.
        return this.getRealStatement().executeBatch();
    }

    @Override
    public boolean getMoreResults(int current) throws SQLException {
        return this.getRealStatement().getMoreResults(current);
    }

    @Override
    public ResultSet getGeneratedKeys() throws SQLException {
        // Generated keys come from the last execution on the driver statement, whichever caller
        // ran it.
        return this.getRealStatement().getGeneratedKeys();
    }

    @Override
    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        return this.getRealStatement().executeUpdate(sql, autoGeneratedKeys);
    }

    @Override
    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
        return this.getRealStatement().executeUpdate(sql, columnIndexes);
    }

    @Override
    public int executeUpdate(String sql, String[] columnNames) throws SQLException {
        return this.getRealStatement().executeUpdate(sql, columnNames);
    }

    @Override
    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
        return this.getRealStatement().execute(sql, autoGeneratedKeys);
    }

    @Override
    public boolean execute(String sql, int[] columnIndexes) throws SQLException {
        return this.getRealStatement().execute(sql, columnIndexes);
    }

    @Override
    public boolean execute(String sql, String[] columnNames) throws SQLException {
        return this.getRealStatement().execute(sql, columnNames);
    }

    @Override
    public int getResultSetHoldability() throws SQLException {
        return this.getRealStatement().getResultSetHoldability();
    }

    @Override
    public boolean isClosed() throws SQLException {
        // This reports the real statement's state, not the closed flag, so it reads false after
        // close() as long as the driver statement stays open.
        return this.getRealStatement().isClosed();
    }

    @Override
    public void setPoolable(boolean poolable) throws SQLException {
        // The flag goes to the driver only; close() hands the statement to the pool whatever its
        // value.
        this.getRealStatement().setPoolable(poolable);
    }

    @Override
    public boolean isPoolable() throws SQLException {
        return this.getRealStatement().isPoolable();
    }

    @Override
    public void closeOnCompletion() throws SQLException {
        // Set on the driver statement; close() here neither reads nor clears it.
        this.getRealStatement().closeOnCompletion();
    }

    @Override
    public boolean isCloseOnCompletion() throws SQLException {
        return this.getRealStatement().isCloseOnCompletion();
    }

    @Override
    public long getLargeUpdateCount() throws SQLException {
        return this.getRealStatement().getLargeUpdateCount();
    }

    @Override
    public void setLargeMaxRows(long max) throws SQLException {
        // Like setMaxRows, this limit is left in place by close().
        this.getRealStatement().setLargeMaxRows(max);
    }

    @Override
    public long getLargeMaxRows() throws SQLException {
        return this.getRealStatement().getLargeMaxRows();
    }

    @Override
    public long[] executeLargeBatch() throws SQLException {
        // Runs the batch as it stands on the real statement, which close() does not clear.
        return this.getRealStatement().executeLargeBatch();
    }

    @Override
    public long executeLargeUpdate(String sql) throws SQLException {
        return this.getRealStatement().executeLargeUpdate(sql);
    }

    @Override
    public long executeLargeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
        return this.getRealStatement().executeLargeUpdate(sql, autoGeneratedKeys);
    }

    @Override
    public long executeLargeUpdate(String sql, int[] columnIndexes) throws SQLException {
        return this.getRealStatement().executeLargeUpdate(sql, columnIndexes);
    }

    @Override
    public long executeLargeUpdate(String sql, String[] columnNames) throws SQLException {
        return this.getRealStatement().executeLargeUpdate(sql, columnNames);
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // The driver cannot know this wrapper, so it is never the object returned here.
        return this.getRealStatement().unwrap(iface);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // Answered by the driver from the real statement's point of view, not by this wrapper.
        return this.getRealStatement().isWrapperFor(iface);
    }
}
