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

/**
 * The JDBC API <code>Connection</code>, wrapping a real JDBC driver implementation 
 * of <code>java.sql.Connection</code>. This class implements {@code java.sql.Connection} 
 * methods by delegating to the methods of the underlying <code>java.sql.Connection</code>, 
 * except that the statements it prepares are wrapped into {@link PreparedStatement}s 
 * and {@link CallableStatement}s.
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
        
        log.exit();
    }
    
    /**
     * @return  The underlying {@code java.sql.Connection} that method calls 
     *          are delegated to.
     */
    public java.sql.Connection getRealConnection() {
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
        return Arrays.deepToString(methodAndArgs);
    }
    
    /**
     * Wraps a statement prepared by the real connection into a {@link PreparedStatement}.
     * 
     * @param stmtId        A {@code String} that is the ID of the statement.
     * @param realStatement The {@code java.sql.PreparedStatement} to wrap.
     * @return              The {@link PreparedStatement} wrapping it.
     */
    private PreparedStatement prepared(String stmtId, java.sql.PreparedStatement realStatement) {
        return log.exit(new PreparedStatement(stmtId, this, realStatement));
    }
    
    /**
     * Wraps a statement prepared by the real connection into a {@link CallableStatement}.
     * 
     * @param stmtId        A {@code String} that is the ID of the statement.
     * @param realStatement The {@code java.sql.CallableStatement} to wrap.
     * @return              The {@link CallableStatement} wrapping it.
     */
    private CallableStatement callable(String stmtId, java.sql.CallableStatement realStatement) {
        return log.exit(new CallableStatement(stmtId, this, realStatement));
    }

    
    //*************************************************************************
    // java.sql.Connection IMPLEMENTATION
    //*************************************************************************
    /**
     * {@inheritDoc}
     *
     * The statement is prepared by the underlying {@code java.sql.Connection} 
     * and wrapped into a {@link PreparedStatement}, as by all the 
     * {@code prepareStatement} methods below.
     */
    @Override
    public PreparedStatement prepareStatement(String sql) throws SQLException {
        log.entry(sql);
        return this.prepared(stmtId("prepareStatement(String)", sql), 
                this.getRealConnection().prepareStatement(sql));
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, 
            int resultSetConcurrency) throws SQLException {
        log.entry(sql, resultSetType, resultSetConcurrency);
        return this.prepared(stmtId("prepareStatement(String, int, int)", 
                sql, resultSetType, resultSetConcurrency), 
                this.getRealConnection().prepareStatement(sql, resultSetType, 
                        resultSetConcurrency));
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int resultSetType, 
            int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        log.entry(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
        return this.prepared(stmtId("prepareStatement(String, int, int, int)", 
                sql, resultSetType, resultSetConcurrency, resultSetHoldability), 
                this.getRealConnection().prepareStatement(sql, resultSetType, 
                        resultSetConcurrency, resultSetHoldability));
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) 
            throws SQLException {
        log.entry(sql, autoGeneratedKeys);
        return this.prepared(stmtId("prepareStatement(String, int)", sql, autoGeneratedKeys), 
                this.getRealConnection().prepareStatement(sql, autoGeneratedKeys));
    }

    @Override
    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) 
            throws SQLException {
        log.entry(sql, columnIndexes);
        return this.prepared(stmtId("prepareStatement(String, int[])", sql, columnIndexes), 
                this.getRealConnection().prepareStatement(sql, columnIndexes));
    }

    @Override
    public PreparedStatement prepareStatement(String sql, String[] columnNames) 
            throws SQLException {
        log.entry(sql, columnNames);
        return this.prepared(stmtId("prepareStatement(String, String[])", sql, columnNames), 
                this.getRealConnection().prepareStatement(sql, columnNames));
    }

    /**
     * {@inheritDoc}
     *
     * The statement is prepared by the underlying {@code java.sql.Connection} 
     * and wrapped into a {@link CallableStatement}, as by all the 
     * {@code prepareCall} methods below.
     */
    @Override
    public CallableStatement prepareCall(String sql) throws SQLException {
        log.entry(sql);
        return this.callable(stmtId("prepareCall(String)", sql), 
                this.getRealConnection().prepareCall(sql));
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, 
            int resultSetConcurrency) throws SQLException {
        log.entry(sql, resultSetType, resultSetConcurrency);
        return this.callable(stmtId("prepareCall(String, int, int)", 
                sql, resultSetType, resultSetConcurrency), 
                this.getRealConnection().prepareCall(sql, resultSetType, resultSetConcurrency));
    }

    @Override
    public CallableStatement prepareCall(String sql, int resultSetType, 
            int resultSetConcurrency, int resultSetHoldability) throws SQLException {
        log.entry(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
        return this.callable(stmtId("prepareCall(String, int, int, int)", 
                sql, resultSetType, resultSetConcurrency, resultSetHoldability), 
                this.getRealConnection().prepareCall(sql, resultSetType, 
                        resultSetConcurrency, resultSetHoldability));
    }

    /**
     * {@inheritDoc}
     *
     * This delegates to its underlying {@code java.sql.Connection}.
     */
    @Override
    public void close() throws SQLException {
        log.entry();
        this.getRealConnection().close();
        log.exit();
    }

    /**
     * {@inheritDoc}
     *
     * This delegates to its underlying {@code java.sql.Connection}, 
     * as do all the methods below.
     */
    public Statement createStatement() throws SQLException {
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
        return this.getRealConnection().unwrap(iface);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return this.getRealConnection().isWrapperFor(iface);
    }
}
