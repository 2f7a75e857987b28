/*
 * Keeps the idle prepared statements of one connection in an insertion-ordered map, so the first
 * entry is always the one handed back longest ago. take removes a statement for reuse, and
 * handBack puts it back at the end, evicting from the front when this pool or the count shared by
 * all pools is full. Every change to a map and to the static count happens under the one lock on
 * Pool.class, so all pools share that lock. Statements leaving a pool are gathered into a list and
 * closed for real only after the lock is released.
 */
package org.norbezo.psp4jdbc.pool;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.norbezo.psp4jdbc.Properties;
import org.norbezo.psp4jdbc.jdbcapi.PreparedStatement;

/**
 * The pool of the idle prepared statements of one 
 * {@link org.norbezo.psp4jdbc.jdbcapi.Connection Connection}, keyed by their ID. 
 * Its room is read from the {@link Properties} at each hand-back: at most 
 * {@link Properties#getPoolMaxSize()} statements in this pool, and at most 
 * {@link Properties#getGlobalMaxSize()} in all pools together.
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
    
    /**
     * A {@code Logger} of the class. 
     */
    private static final Logger log = LogManager.getLogger(Pool.class.getName());
    
    /**
     * An {@code int} that is the number of statements in all pools together. 
     * It is guarded, like the statements of each pool, by the lock on {@code Pool.class}.
     */
    private static int globalSize = 0;
    
    /**
     * The {@link Properties} configuring this pool.
     */
    private final Properties properties;
    
    /**
     * The idle statements of this pool by their ID, from the least 
     * to the most recently used.
     */
    private final LinkedHashMap<String, PreparedStatement> statements = new LinkedHashMap<>();
    
    /**
     * Constructor accepting the {@link Properties} configuring this pool.
     * 
     * @param properties    The {@link Properties} configuring this pool.
     */
    public Pool(Properties properties) {
        this.properties = properties;
    }
    
    /**
     * Takes the statement with the given ID out of this pool.
     * 
     * @param stmtId    A {@code String} that is the ID of the statement wanted.
     * @return          The {@link PreparedStatement} with that ID, 
     *                  or {@code null} if this pool holds none.
     */
    public PreparedStatement take(String stmtId) {
        log.entry(stmtId);
        synchronized (Pool.class) {
            // The count drops only when an entry really leaves, so it stays equal to the sum of
            // all pool sizes.
            PreparedStatement stmt = this.statements.remove(stmtId);
            if (stmt != null) {
                globalSize--;
            }
            return log.exit(stmt);
        }
    }
    
    /**
     * Hands a statement back to this pool as the most recently used. With no room left, 
     * idle statements are evicted by the {@link EvictionMethod}; if there is still 
     * no room, the statement is closed for real. A statement with the same ID 
     * already in this pool is closed for real.
     * 
     * @param stmt          The {@link PreparedStatement} handed back.
     * @throws SQLException If closing a statement for real failed.
     */
    public void handBack(PreparedStatement stmt) throws SQLException {
        log.entry(stmt);
        // Statements to close are gathered here so the JDBC close calls, which may block or throw,
        // run outside the lock, after both counts are already updated.
        List<PreparedStatement> toClose = new ArrayList<>();
        synchronized (Pool.class) {
            // The old entry is removed rather than overwritten, because put on an existing key
            // keeps its old place in the order and would not drop the count.
            PreparedStatement same = this.statements.remove(stmt.getStmtId());
            if (same != null) {
                globalSize--;
                toClose.add(same);
            }
            if (!this.hasRoom()) {
                int count = 1;
                // With FACTOR, the share is taken of the current size: factor 0.5 on 4 entries
                // gives 2, and on 1 entry (int) 0.5 is 0, raised to 1.
                if (this.properties.getEvictionMethod() == EvictionMethod.FACTOR) {
                    count = Math.max(1, 
                            (int) (this.properties.getEvictionFactor() * this.statements.size()));
                }
                // Only this pool is evicted from, so if the global bound is what is full and this
                // pool is empty, nothing leaves.
                this.evict(count, toClose);
            }
            // Room is checked again because eviction may not have made any, e.g. with a pool max
            // size of 0 or with other pools holding the global room; the handed-back statement is
            // then closed itself.
            if (this.hasRoom()) {
                this.statements.put(stmt.getStmtId(), stmt);
                globalSize++;
            } else {
                toClose.add(stmt);
            }
        }
        closeAll(toClose);
        log.exit();
    }
    
    /**
     * Closes for real all the statements of this pool.
     * 
     * @throws SQLException If closing a statement for real failed.
     */
    public void close() throws SQLException {
        log.entry();
        List<PreparedStatement> toClose = new ArrayList<>();
        synchronized (Pool.class) {
            // Asking for as many as the pool holds empties it and takes each one off the global
            // count.
            this.evict(this.statements.size(), toClose);
        }
        closeAll(toClose);
        log.exit();
    }
    
    /**
     * @return  {@code true} if one more statement fits in this pool and in all pools together.
     */
    private boolean hasRoom() {
        // Both limits are read at each call, so a change to the settings applies from the next
        // hand-back. Example: with a max size of 2 and 2 entries this is false.
        return this.statements.size() < this.properties.getPoolMaxSize() 
                && globalSize < Properties.getGlobalMaxSize();
    }
    
    /**
     * Takes the least recently used statements out of this pool, 
     * to be closed for real once the lock is released.
     * 
     * @param count     An {@code int} that is how many statements to take out, at most.
     * @param toClose   The {@code List} the statements taken out are added to.
     */
    private void evict(int count, List<PreparedStatement> toClose) {
        // The values iterator walks in insertion order, so the statements handed back longest ago
        // come first, and its remove takes each one out of the map.
        Iterator<PreparedStatement> idle = this.statements.values().iterator();
        // A count larger than the pool stops when the iterator runs out.
        for (int i = 0; i < count && idle.hasNext(); i++) {
            toClose.add(idle.next());
            idle.remove();
            globalSize--;
        }
    }
    
    /**
     * Closes for real the given statements.
     * 
     * @param statements    The {@link PreparedStatement}s to close for real.
     * @throws SQLException If closing a statement for real failed.
     */
    private static void closeAll(List<PreparedStatement> statements) throws SQLException {
        for (PreparedStatement stmt : statements) {
            // The real statement is closed, not the wrapper handed back.
            stmt.getRealStatement().close();
        }
    }
}
