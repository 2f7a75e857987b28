package org.norbezo.psp4jdbc.jdbcapi;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.norbezo.psp4jdbc.Properties;
import org.norbezo.psp4jdbc.pool.Pool;

/**
 * The JDBC API <code>DataSource</code>, represented by <code>javax.sql.DataSource</code>. 
 * This class wraps a real <code>javax.sql.DataSource</code>, and allows to configure 
 * the pool properties, see {@link org.norbezo.psp4jdbc.Properties Properties}, through 
 * dedicated delegating methods. 
 * 
 * @see javax.sql.DataSource
 */
public class DataSource implements javax.sql.DataSource {
    /**
     * A {@code Logger} of the class. 
     */
    private static final Logger log = LogManager.getLogger(DataSource.class.getName());
    
    /**
     * A {@code javax.sql.DataSource} used to represent the actual underlying 
     * JDBC driver implementation
     */
    private javax.sql.DataSource realDataSource;
    
    /**
     * A {@code Properties} containing the configuration of this datasource
     */
    private final Properties properties;
    
    /**
     * Private constructor to prevent instantiation without any arguments.
     */
    private DataSource() {
        // This builds a wrapper around null. Until setRealDataSource is called, every delegating
        // method throws NullPointerException, including both getConnection methods.
        this(null);
    }
    /**
     * Simple constructor, providing the {@code javax.sql.DataSource} 
     * that this object should wrap, and towards which are 
     * delegated method calls.
     *
     * @param realDataSource  the {@code javax.sql.DataSource} that this 
     *                        object wraps, or {@code null} if this constructor
     *                        is being called by another constructor to act as
     *                        a dummy datasource.
     */
    public DataSource(javax.sql.DataSource realDataSource) {
        log.entry(realDataSource);
        
        // This goes through the public setter, which later calls can use to swap the real data
        // source. Connections already created keep the driver connection they were built from.
        this.setRealDataSource(realDataSource);
        // Each DataSource owns one Properties object, and both getConnection methods pass that
        // same object to every Connection they create.
        this.properties = new Properties();
        
        log.exit();
    }
    
    /**
     * Attempt to establish a database connection.<br>
     * <br>
     * This method gets a connection from the underlying {@code javax.sql.DataSource}
     * and wraps it into a {@link org.norbezo.psp4jdbc.jdbcapi.Connection Connection}.
     * 
     * @return  A {@link org.norbezo.psp4jdbc.jdbcapi.Connection Connection} 
     *           to the database.
     * @throws SQLException     if a problem occurred while attempting 
     *                          to establish a connection.
     * @see javax.sql.DataSource#getConnection()
     */
    @Override
    public Connection getConnection() throws SQLException {
        log.entry();

        log.trace("Gettng a Connection from the real DataSource {}", 
                this.getRealDataSource());
        // log.exit returns its argument, so the new Connection is logged and returned in one step.
        // If the real data source throws, no exit is logged and the SQLException propagates.
        return log.exit(new Connection(this.getRealDataSource().getConnection(), properties));
    }
    
    /**
     * Attempt to establish a database connection.<br>
     * <br>
     * This method gets a connection from the underlying {@code javax.sql.DataSource}
     * and wraps it into a {@link org.norbezo.psp4jdbc.jdbcapi.Connection Connection}.
     *
     * @param username  the database user on whose behalf the connection is
     *                  being made
     * @param password  the user's password
     * @return          A {@link org.norbezo.psp4jdbc.jdbcapi.Connection Connection} 
     *                  to the database.
     * @throws SQLException     if a problem occurred while attempting 
     *                          to establish a connection.
     * @see javax.sql.DataSource#getConnection(String, String)
     */
    @Override
    public Connection getConnection(String username, String password) 
            throws SQLException {
        log.entry();

        log.trace("Gettng a Connection from the real DataSource {}", 
                this.getRealDataSource());
        // log.entry() is called with no arguments, so the user name and password never reach the
        // trace log.
        return log.exit(new Connection(this.getRealDataSource().getConnection(
                username, password), properties));
    }

    /**
     * @return the {@code javax.sql.DataSource} representing the actual underlying 
     *         JDBC driver implementation that this {@code DataSource} delegate to.
     */
    private javax.sql.DataSource getRealDataSource() {
        return realDataSource;
    }
    /**
     * @param realDataSource the {@code javax.sql.DataSource} representing the actual
     *                	     underlying JDBC driver implementation that this 
     *                		 {@code DataSource} delegate to.
     */
    public void setRealDataSource(javax.sql.DataSource realDataSource) {
        this.realDataSource = realDataSource;
    }
    /**
     * @return the {@code String}, corresponding to the full name of the JDBC Driver 
     *         to wrap, configuring the datasource of this {@code DataSource}
     */
    private String getPspDriverClassName() {
        return properties.getDriverClassName();
    }
    /**
     * @param underlyingDriver  the {@code String}, corresponding to the full name 
     *                          of the JDBC Driver to wrap, configuring the datasource 
     *                          of this {@code DataSource}
     */
    private void setPspDriverClassName(String underlyingDriver) {
        this.properties.setDriverClassName(underlyingDriver);
    }
    
    /**
     * @return an {@code int} that is the maximum size of each connection pool 
     *         initialized by this {@code DataSource}. 
     */
    public int getPspPoolMaxSize() {
        return this.properties.getPoolMaxSize();
    }

    /**
     * @param poolMaxSize  An {@code int} that is the maximum size of each connection pool.
     */
    public void setPspPoolMaxSize(int poolMaxSize) {
        // The size is stored in this instance's Properties, with no range check here.
        this.properties.setPoolMaxSize(poolMaxSize);
    }

    /**
     * @return an {@code int} that is the maximum capacity of all connection pools. 
     */
    public int getPspGlobalMaxSize() {
        return Properties.getGlobalMaxSize();
    }

    /**
     * @param globalMaxSize  An {@code int} that is the maximum capacity of 
     *                       all connection pools.
     */
    public void setPspGlobalMaxSize(int globalMaxSize) {
        // The global maximum is static in Properties. Setting it through any DataSource therefore
        // changes it for every DataSource, unlike the per-instance pool size above.
        Properties.setGlobalMaxSize(globalMaxSize);
    }

    /**
     * @return the {@code EvictionMethod} specifying what method to use to  
     *         evict {@code Connection}s from the pool, see
     *         {@link Properties#getEvictionMethod()}.
     */
    public Pool.EvictionMethod getPspEvictionMethod() {
        return properties.getEvictionMethod();
    }
    /**
     * @param evictionMethod    the {@code EvictionMethod} specifying what method to use 
     *                          to evict {@code Connection}s from the pool, see
     *                          {@link Properties#setEvictionMethod(Pool.EvictionMethod)}.
     */
    public void setPspEvictionMethod(Pool.EvictionMethod evictionMethod) {
        this.properties.setEvictionMethod(evictionMethod);
    }
    /**
     * @param evictionMethod    the {@code String} specifying what method to use to evict 
     *                          {@code Connection}s from the pool, see
     *                          {@link Properties#setEvictionMethod(Pool.EvictionMethod)}.
     */
    public void setPspEvictionMethod(String evictionMethod) {
        // The name is trimmed and then matched case-sensitively against the enum constants.
        // " FACTOR " selects FACTOR, but "factor" makes valueOf throw IllegalArgumentException. A
        // null argument throws NullPointerException before valueOf is reached.
        this.properties.setEvictionMethod(Pool.EvictionMethod.valueOf(evictionMethod.trim()));
    }
    
    /**
     * @return  the {@code float} to use when the eviction method 
     *          {@link Pool.EvictionMethod#FACTOR} is the one selected.
     */
    public float getPspEvictionFactor() {
        return properties.getEvictionFactor();
    }
    /**
     * @param evictionFactor  the {@code float} to use when the eviction method 
     *                        {@link Pool.EvictionMethod#FACTOR} is the one selected.
     */
    public void setPspEvictionFactor(float evictionFactor) {
        properties.setEvictionFactor(evictionFactor);
    }

    
    //*************************************************************************
    // javax.sql.DataSource IMPLEMENTATION
    //*************************************************************************
    /**
     * {@inheritDoc}
     *
     * This delegates to its underlying {@code javax.sql.DataSource}.
     */
    @Override
    public PrintWriter getLogWriter() throws SQLException {
        return this.getRealDataSource().getLogWriter();
    }
    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // unwrap and isWrapperFor are answered by the real data source alone, so they describe the
        // driver's object, never this wrapper class.
        return this.getRealDataSource().unwrap(iface);
    }

    /**
     * {@inheritDoc}
     *
     * This delegates to its underlying {@code javax.sql.DataSource}.
     */
    @Override
    public void setLogWriter(PrintWriter out) throws SQLException {
        this.getRealDataSource().setLogWriter(out);
    }
    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return this.getRealDataSource().isWrapperFor(iface);
    }

    /**
     * {@inheritDoc}
     *
     * This delegates to its underlying {@code javax.sql.DataSource}.
     */
    @Override
    public void setLoginTimeout(int seconds) throws SQLException {
        this.getRealDataSource().setLoginTimeout(seconds);
    }

    /**
     * {@inheritDoc}
     *
     * This delegates to its underlying {@code javax.sql.DataSource}.
     */
    @Override
    public int getLoginTimeout() throws SQLException {
        return this.getRealDataSource().getLoginTimeout();
    }

    /**
     * {@inheritDoc}
     *
     * This delegates to its underlying {@code javax.sql.DataSource}.
     */
    @Override
    public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
        return this.getRealDataSource().getParentLogger();
    }
}
