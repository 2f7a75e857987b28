package org.norbezo.psp4jdbc.pool;

/**
 * The pool of the idle prepared statements of one 
 * {@link org.norbezo.psp4jdbc.jdbcapi.Connection Connection}.
 */
public class Pool {
    /**
     * The methods to evict idle statements from a pool that has no room left.
     */
    public enum EvictionMethod {
        /**
         * Evicts the least recently used statement.
         */
        LRU,
        /**
         * Evicts the least recently used share of the pool given by 
         * {@link org.norbezo.psp4jdbc.Properties#getEvictionFactor()}, at least one statement.
         */
        FACTOR
    }
}
