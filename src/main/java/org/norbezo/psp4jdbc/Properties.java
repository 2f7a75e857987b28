/*
 * Keeps the settings of the statement pools in volatile fields with plain getters and setters, so
 * a value set by one thread is seen by the next read in any other, and no setter checks what it
 * stores. The global maximum is static and so is one value for the whole class, while the other
 * settings belong to one instance, which each Connection hands to the Pool it builds.
 */
package org.norbezo.psp4jdbc;

import org.norbezo.psp4jdbc.pool.Pool;

/**
 * The configuration of the statement pools, set through a 
 * {@link org.norbezo.psp4jdbc.jdbcapi.DataSource DataSource} and shared by 
 * all the {@link org.norbezo.psp4jdbc.jdbcapi.Connection Connection}s it creates. 
 * The values may change at any time, so the pools read them each time they need them.
 */
public class Properties {
    /**
     * An {@code int} that is the maximum capacity of all pools together, 
     * shared by every {@code Properties}.
     */
    private static volatile int globalMaxSize = 500;
    
    /**
     * A {@code String} that is the full name of the JDBC Driver to wrap.
     */
    private volatile String driverClassName;
    
    /**
     * An {@code int} that is the maximum size of each pool.
     */
    private volatile int poolMaxSize = 20;
    
    /**
     * The {@code EvictionMethod} used when a pool has no room left.
     */
    private volatile Pool.EvictionMethod evictionMethod = Pool.EvictionMethod.LRU;
    
    /**
     * A {@code float} that is the share of a pool evicted at once 
     * by {@link Pool.EvictionMethod#FACTOR}.
     */
    private volatile float evictionFactor = 0.25f;
    
    /**
     * @return  an {@code int} that is the maximum capacity of all pools together.
     */
    public static int getGlobalMaxSize() {
        // Read without locking; because the field is volatile, a value set by another thread is
        // seen on the next call.
        return globalMaxSize;
    }
    /**
     * @param globalMaxSize an {@code int} that is the maximum capacity of all pools together.
     */
    public static void setGlobalMaxSize(int globalMaxSize) {
        // The field is static, so this changes the limit for every Properties instance at once;
        // zero or negative values are stored as given.
        Properties.globalMaxSize = globalMaxSize;
    }
    
    /**
     * @return  the {@code String} that is the full name of the JDBC Driver to wrap.
     */
    public String getDriverClassName() {
        // Null until setDriverClassName is called; nothing here loads or checks the class.
        return driverClassName;
    }
    /**
     * @param driverClassName   the {@code String} that is the full name of the JDBC Driver to wrap.
     */
    public void setDriverClassName(String driverClassName) {
        // Stored as given, with no check that the name is a loadable class.
        this.driverClassName = driverClassName;
    }
    
    /**
     * @return  an {@code int} that is the maximum size of each pool.
     */
    public int getPoolMaxSize() {
        return poolMaxSize;
    }
    /**
     * @param poolMaxSize   an {@code int} that is the maximum size of each pool.
     */
    public void setPoolMaxSize(int poolMaxSize) {
        // The limit counts per connection, since every Connection builds its own Pool from this
        // object; ten connections with the default 20 each have their own limit of 20.
        this.poolMaxSize = poolMaxSize;
    }
    
    /**
     * @return  the {@code EvictionMethod} used when a pool has no room left.
     */
    public Pool.EvictionMethod getEvictionMethod() {
        return evictionMethod;
    }
    /**
     * @param evictionMethod    the {@code EvictionMethod} used when a pool has no room left.
     */
    public void setEvictionMethod(Pool.EvictionMethod evictionMethod) {
        // A null value is stored as given; until this is called the default is LRU.
        this.evictionMethod = evictionMethod;
    }
    
    /**
     * @return  a {@code float} that is the share of a pool evicted at once 
     *          by {@link Pool.EvictionMethod#FACTOR}.
     */
    public float getEvictionFactor() {
        return evictionFactor;
    }
    /**
     * @param evictionFactor    a {@code float} that is the share of a pool evicted at once 
     *                          by {@link Pool.EvictionMethod#FACTOR}.
     */
    public void setEvictionFactor(float evictionFactor) {
        // Not range-checked; with the default factor 0.25 and the default pool size 20, the share
        // is 0.25 × 20 = 5 statements.
        this.evictionFactor = evictionFactor;
    }
}
