/*
 * Wraps a driver connection so that prepared statements are reused. Each prepareStatement or
 * prepareCall overload builds a text ID from its own signature and arguments, asks this
 * connection's Pool for an idle statement under that ID, and calls the real connection only when
 * the pool has none. Wrapped statements keep a reference back to this Connection, and their
 * close() hands them to getPool() instead of closing the driver statement, so the Pool is state
 * shared by the two classes. Plain Statements and every other call go straight to the real
 * connection. close() closes the pool first and then the real connection.
 */
package org.norbezo.psp4jdbc.jdbcapi;

import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.norbezo.psp4jdbc.pool.Pool;

/**
 * The JDBC API <code>Connection</code>, wrapping a real JDBC driver implementation 
 * of <code>java.sql.Connection</code>. This class implements {@code java.sql.Connection} 
 * methods by delegating to the methods of the underlying <code>java.sql.Connection</code>, 
 * except that the statements it prepares are wrapped into {@link PreparedStatement}s 
 * and {@link CallableStatement}s, and kept in its {@link Pool} once closed, 
 * to be handed out again when the same statement is prepared.
 * 
 * @see     DataSource
 */
public class Connection implements java.sql.Connection {
    /**
     * A {@code Logger} of the class. 
     */
    private static final Logger log = LogManager.getLogger(Connection.class.getName());
    
    /**
     * The {@code java.sql.Connection} used to represent the actual underlying 
     * JDBC driver implementation.
     */
    private final java.sql.Connection realConnection;
    
    /**
     * The {@link Pool} of the idle statements of this connection.
     */
    private final Pool pool;
    
    /**
     * Constructor accepting the <code>java.sql.Connection</code> we want to cover, 
     * and the {@link org.norbezo.psp4jdbc.Properties Properties} of the 
     * {@link DataSource} that created it.
     * 
     * @param realConnection    The {@code java.sql.Connection} we want to cover, 
     *                          called for all method calls.
     * @param properties        The {@link org.norbezo.psp4jdbc.Properties Properties} 
     *                          configuring the pool of this connection.
     */
    public Connection(java.sql.Connection realConnection, 
            org.norbezo.psp4jdbc.Properties properties) {
        log.entry(realConnection, properties);
        
        this.realConnection = realConnection;
        // Each wrapper gets a new Pool, so a statement is only reused within the connection that
        // prepared it.
        this.pool = new Pool(properties);
        
        log.exit();
    }
    
    /**
     * @return  The underlying {@code java.sql.Connection} that method calls 
     *          are delegated to.
     */
    public java.sql.Connection getRealConnection() {
        // Work done on the returned object bypasses the pool: statements prepared on it are
        // neither wrapped nor handed back.
        return this.realConnection;
    }
    
    /**
     * Builds the ID of a statement, so that two statements prepared differently 
     * never share one.
     * 
     * @param methodAndArgs The signature of the method preparing the statement, 
     *                      followed by all of its arguments.
     * @return              A {@code String} that is the ID of the statement.
     */
    private static String stmtId(Object... methodAndArgs) {
        // Arrays.deepToString renders nested arrays by content, so an int[] or String[] argument
        // counts by its values and not by its identity. For example,
        // stmtId("prepareStatement(String, int[])", "SELECT a FROM t", new int[]{1, 2}) gives
        // "[prepareStatement(String, int[]), SELECT a FROM t, [1, 2]]". A null argument appears as
        // the text null.
        return Arrays.deepToString(methodAndArgs);
    }
    
    /**
     * @return  The {@link Pool} of the idle statements of this connection.
     */
    Pool getPool() {
        // Package-private so that PreparedStatement.close can hand a statement back to the pool of
        // the connection it belongs to.
        return this.pool;
    }
    
    /**
     * Takes the statement with the given ID out of the pool of this connection.
     * 
     * @param stmtId    A {@code String} that is the ID of the statement wanted.
     * @return          The {@link PreparedStatement} with that ID, 
     *                  or {@code null} if the pool holds none.
     */
    private PreparedStatement takePooled(String stmtId) {
        // A null result means the pool holds no idle statement with this ID, and the caller then
        // prepares a new one.
        PreparedStatement stmt = this.pool.take(stmtId);
        if (stmt != null) {
            // Clearing the flag lets a later close() hand the statement back again; while the flag
            // stays true, close() does nothing.
            stmt.setClosed(false);
        }
        return stmt;
    }
    
    //*************************************************************************
    // java.sql.Connection IMPLEMENTATION
    //*************************************************************************
    /**
     * {@inheritDoc}
     *
     * The statement with the same ID, built from this method and all of its arguments, 
     * is taken out of the pool of this connection if it holds one; else it is 
     * prepared by the underlying {@code java.sql.Connection} and wrapped into 
     * a {@link PreparedStatement}. 
     * The same goes for all the {@code prepareStatement} methods below.
     */
    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        log.entry(sql);
        // Each overload writes out its own signature text, so the same SQL prepared through
        // another overload or method gets a different ID and a separate pooled statement.
        String stmtId = stmtId("prepareStatement(String)", sql);
        PreparedStatement stmt = this.takePooled(stmtId);
        // log.exit returns the value passed to it, which is why the result is wrapped in the call.
        // If the real prepareStatement throws, the SQLException leaves this method and nothing is
        // added to the pool.
        return log.exit(stmt != null ? stmt : new PreparedStatement(stmtId, this, 
                this.getRealConnection().prepareStatement(sql)));
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, 
            int resultSetConcurrency) throws SQLException {
        log.entry(sql, resultSetType, resultSetConcurrency);
        // The int constants go into the ID as numbers, so the same SQL asked for with
        // TYPE_FORWARD_ONLY and with TYPE_SCROLL_INSENSITIVE gives two IDs and two separate
        // statements.
        String stmtId = stmtId("prepareStatement(String, int, int)", 
                sql, resultSetType, resultSetConcurrency);
        PreparedStatement stmt = this.takePooled(stmtId);
        return log.exit(stmt != null ? stmt : new PreparedStatement(stmtId, this, 
                this.getRealConnection().prepareStatement(sql, resultSetType, 
                        resultSetConcurrency)));
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, 
            int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        log.entry(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
        // Holdability also goes into the ID, so statements that differ only in holdability are
        // never swapped for each other.
        String stmtId = stmtId("prepareStatement(String, int, int, int)", 
                sql, resultSetType, resultSetConcurrency, resultSetHoldability);
        PreparedStatement stmt = this.takePooled(stmtId);
        return log.exit(stmt != null ? stmt : new PreparedStatement(stmtId, this, 
                this.getRealConnection().prepareStatement(sql, resultSetType, 
                        resultSetConcurrency, resultSetHoldability)));
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) 
            throws SQLException {
        log.entry(sql, autoGeneratedKeys);
        String stmtId = stmtId("prepareStatement(String, int)", sql, autoGeneratedKeys);
        PreparedStatement stmt = this.takePooled(stmtId);
        return log.exit(stmt != null ? stmt : new PreparedStatement(stmtId, this, 
                this.getRealConnection().prepareStatement(sql, autoGeneratedKeys)));
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) 
            throws SQLException {
        log.entry(sql, columnIndexes);
        // The array is rendered by content, so a new int[] holding the same indexes, built on each
        // call, still finds the pooled statement.
        String stmtId = stmtId("prepareStatement(String, int[])", sql, columnIndexes);
        PreparedStatement stmt = this.takePooled(stmtId);
        return log.exit(stmt != null ? stmt : new PreparedStatement(stmtId, this, 
                this.getRealConnection().prepareStatement(sql, columnIndexes)));
    }

    @Override
    public PreparedStatement prepareStatement(String sql, String[] columnNames) 
            throws SQLException {
        log.entry(sql, columnNames);
        // Column names are compared as text inside the ID, so case and order count: {"ID"} and
        // {"id"} give different IDs.
        String stmtId = stmtId("prepareStatement(String, String[])", sql, columnNames);
        PreparedStatement stmt = this.takePooled(stmtId);
        return log.exit(stmt != null ? stmt : new PreparedStatement(stmtId, this, 
                this.getRealConnection().prepareStatement(sql, columnNames)));
    }

    /**
     * {@inheritDoc}
     *
     * The statement with the same ID, built from this method and all of its arguments, 
     * is taken out of the pool of this connection if it holds one; else it is 
     * prepared by the underlying {@code java.sql.Connection} and wrapped into 
     * a {@link CallableStatement}. 
     * The same goes for all the {@code prepareCall} methods below.
     */
    @Override
    public CallableStatement prepareCall(String sql) throws SQLException {
        log.entry(sql);
        // No prepareStatement overload builds an ID that starts with prepareCall, so a statement
        // filed under these IDs was made here as a CallableStatement; the cast relies on that.
        String stmtId = stmtId("prepareCall(String)", sql);
        CallableStatement stmt = (CallableStatement) this.takePooled(stmtId);
        return log.exit(stmt != null ? stmt : new CallableStatement(stmtId, this, 
                this.getRealConnection().prepareCall(sql)));
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, 
            int resultSetConcurrency) throws SQLException {
        log.entry(sql, resultSetType, resultSetConcurrency);
        String stmtId = stmtId("prepareCall(String, int, int)", 
                sql, resultSetType, resultSetConcurrency);
        // The cast relies on the same prefix rule as prepareCall(String), and here both ints are
        // part of the ID as well.
        CallableStatement stmt = (CallableStatement) this.takePooled(stmtId);
        return log.exit(stmt != null ? stmt : new CallableStatement(stmtId, this, 
                this.getRealConnection().prepareCall(sql, resultSetType, 
                        resultSetConcurrency)));
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, 
            int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        log.entry(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
        String stmtId = stmtId("prepareCall(String, int, int, int)", 
                sql, resultSetType, resultSetConcurrency, resultSetHoldability);
        // All three ints are in the ID, so only a call with the same type, concurrency and
        // holdability gets this pooled statement back.
        CallableStatement stmt = (CallableStatement) this.takePooled(stmtId);
        return log.exit(stmt != null ? stmt : new CallableStatement(stmtId, this, 
                this.getRealConnection().prepareCall(sql, resultSetType, resultSetConcurrency, 
                        resultSetHoldability)));
    }

    /**
     * {@inheritDoc}
     *
     * The statements pooled by this connection are closed for real, 
     * then the underlying {@code java.sql.Connection}.
     */
    @Override
    public void close() throws SQLException {
        log.entry();
        // The pool is closed while the real connection is still open, so its statements are dealt
        // with before their connection goes. If pool.close throws, the real connection is left
        // open.
        this.pool.close();
        // After this call isClosed reports true, and PreparedStatement.close then no longer hands
        // anything back to the pool.
        this.getRealConnection().close();
        log.exit();
    }

    /**
     * {@inheritDoc}
     *
     * This delegates to its underlying {@code java.sql.Connection}, 
     * as do all the methods below.
     */
    @Override
    public Statement createStatement() throws SQLException {
        // Plain statements are returned as the driver's own objects, not wrapped, so they are
        // never pooled and their getConnection gives the real connection.
        return this.getRealConnection().createStatement();
    }

    @Override
    public String nativeSQL(String sql) throws SQLException {
        return this.getRealConnection().nativeSQL(sql);
    }

    @Override
    public void setAutoCommit(boolean autoCommit) throws SQLException {
        this.getRealConnection().setAutoCommit(autoCommit);
    }

    @Override
    public boolean getAutoCommit() throws SQLException {
        return this.getRealConnection().getAutoCommit();
    }

    @Override
    public void commit() throws SQLException {
        this.getRealConnection().commit();
    }

    @Override
    public void rollback() throws SQLException {
        this.getRealConnection().rollback();
    }

    @Override
    public boolean isClosed() throws SQLException {
        // PreparedStatement.close checks this state before handing a statement back, so once the
        // real connection is closed, closing a wrapped statement does nothing.
        return this.getRealConnection().isClosed();
    }

    @Override
    public DatabaseMetaData getMetaData() throws SQLException {
        return this.getRealConnection().getMetaData();
    }

    @Override
    public void setReadOnly(boolean readOnly) throws SQLException {
        this.getRealConnection().setReadOnly(readOnly);
    }

    @Override
    public boolean isReadOnly() throws SQLException {
        return this.getRealConnection().isReadOnly();
    }

    @Override
    public void setCatalog(String catalog) throws SQLException {
        this.getRealConnection().setCatalog(catalog);
    }

    @Override
    public String getCatalog() throws SQLException {
        return this.getRealConnection().getCatalog();
    }

    @Override
    public void setTransactionIsolation(int level) throws SQLException {
        this.getRealConnection().setTransactionIsolation(level);
    }

    @Override
    public int getTransactionIsolation() throws SQLException {
        return this.getRealConnection().getTransactionIsolation();
    }

    @Override
    public SQLWarning getWarnings() throws SQLException {
        return this.getRealConnection().getWarnings();
    }

    @Override
    public void clearWarnings() throws SQLException {
        this.getRealConnection().clearWarnings();
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency) 
            throws SQLException {
        // Also returned unwrapped; the result-set arguments are not recorded anywhere here.
        return this.getRealConnection().createStatement(resultSetType, resultSetConcurrency);
    }

    @Override
    public Map<String, Class<?>> getTypeMap() throws SQLException {
        return this.getRealConnection().getTypeMap();
    }

    @Override
    public void setTypeMap(Map<String, Class<?>> map) throws SQLException {
        this.getRealConnection().setTypeMap(map);
    }

    @Override
    public void setHoldability(int holdability) throws SQLException {
        this.getRealConnection().setHoldability(holdability);
    }

    @Override
    public int getHoldability() throws SQLException {
        return this.getRealConnection().getHoldability();
    }

    @Override
    public Savepoint setSavepoint() throws SQLException {
        return this.getRealConnection().setSavepoint();
    }

    @Override
    public Savepoint setSavepoint(String name) throws SQLException {
        return this.getRealConnection().setSavepoint(name);
    }

    @Override
    public void rollback(Savepoint savepoint) throws SQLException {
        this.getRealConnection().rollback(savepoint);
    }

    @Override
    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
        this.getRealConnection().releaseSavepoint(savepoint);
    }

    @Override
    public Statement createStatement(int resultSetType, int resultSetConcurrency, 
            int resultSetHoldability) throws SQLException {
        return this.getRealConnection().createStatement(resultSetType, resultSetConcurrency, 
                resultSetHoldability);
    }

    @Override
    public Clob createClob() throws SQLException {
        return this.getRealConnection().createClob();
    }

    @Override
    public Blob createBlob() throws SQLException {
        return this.getRealConnection().createBlob();
    }

    @Override
    public NClob createNClob() throws SQLException {
        return this.getRealConnection().createNClob();
    }

    @Override
    public SQLXML createSQLXML() throws SQLException {
        return this.getRealConnection().createSQLXML();
    }

    @Override
    public boolean isValid(int timeout) throws SQLException {
        // Asks the driver about the real connection only; the pool is not consulted.
        return this.getRealConnection().isValid(timeout);
    }

    @Override
    public void setClientInfo(String name, String value) throws SQLClientInfoException {
        this.getRealConnection().setClientInfo(name, value);
    }

    @Override
    public void setClientInfo(Properties properties) throws SQLClientInfoException {
        this.getRealConnection().setClientInfo(properties);
    }

    @Override
    public String getClientInfo(String name) throws SQLException {
        return this.getRealConnection().getClientInfo(name);
    }

    @Override
    public Properties getClientInfo() throws SQLException {
        return this.getRealConnection().getClientInfo();
    }

    @Override
    public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
        return this.getRealConnection().createArrayOf(typeName, elements);
    }

    @Override
    public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
        return this.getRealConnection().createStruct(typeName, attributes);
    }

    @Override
    public void setSchema(String schema) throws SQLException {
        this.getRealConnection().setSchema(schema);
    }

    @Override
    public String getSchema() throws SQLException {
        return this.getRealConnection().getSchema();
    }

    @Override
    public void abort(Executor executor) throws SQLException {
        // Goes straight to the driver and leaves the pool alone, unlike close().
        this.getRealConnection().abort(executor);
    }

    @Override
    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
        this.getRealConnection().setNetworkTimeout(executor, milliseconds);
    }

    @Override
    public int getNetworkTimeout() throws SQLException {
        return this.getRealConnection().getNetworkTimeout();
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // The driver cannot know this wrapper, so it is never the object returned here.
        return this.getRealConnection().unwrap(iface);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return this.getRealConnection().isWrapperFor(iface);
    }
}
