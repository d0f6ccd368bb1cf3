package com.lf.commons.database;

import com.lf.commons.core.CommonsCore;
import com.lf.commons.dialog.status.ThreadTab;
import com.lf.commons.util.strategy.PermanentStrategy;
import com.lf.commons.util.FactoryRegistry;
import com.lf.commons.util.CachingFactory;
import com.lf.commons.util.CacheEntry;
import com.lf.commons.util.CacheStrategy;

import java.beans.Beans;
import java.sql.Connection;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;
import java.util.Vector;
import java.util.logging.Level;

/**
 * Cache of JDBC connections; adds connection-specific logic and the cleanup procedure to the base.
 */
public class ConnectionPool extends CachingFactory {
    /** Connector used to create the connections. Parameter */
    private final DatabaseConnector connector;
    /** Id of the handle within the cache */
    private final String factoryId;
    /** Connections which are checked out, i.e. currently in use */
    private final Vector checkedOut = new Vector(0);
    
    /**
     * Bean constructor only sets attributes to null
     */
    public ConnectionPool() throws InstantiationException {
        super();
        // Meant for bean tools only. At runtime this throws, so a live pool always has a
        // connector.
        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
        connector=null;
        factoryId=null;
    }
    
    /** 
     * @param connector parameter
     * @param factoryId parameter
     */
    public ConnectionPool(DatabaseConnector connector, String factoryId) {
        super();
        if (connector==null) {
            throw new NullPointerException("Parameter connector is required");
        }
        this.connector = connector;
        this.factoryId = factoryId;
        
        // Every pool built this way stays in FactoryRegistry until finalize or dispose unregisters
        // it.
        FactoryRegistry.register(this);
    }

    @Override
    protected void finalize() throws Throwable {
        // Unregisters first, then closes every cached connection, including checked-out ones,
        // since entries stay cached while lent out. Afterwards their snapshots are reset to null
        // (not pooled).
        FactoryRegistry.unregister(this);
        
        // Close all pooled connections.
        cacheObjectByID.values().forEach(current -> {
            DbUtils.releaseConnection(this.connector, (Connection) current.object, false);
        });
        
        // Reset the "poolRegistration" status of any remaining checked out connections.
        for (Connection current : (Vector<Connection>) checkedOut) {
            ConnectionSnapshot registration = ConnectionManager.findRegistration(this.connector, current);
            if (registration != null) {
                registration.setPoolRegistered(null);                
            }
        }
        
        checkedOut.removeAllElements();
        super.finalize();
    }

    public synchronized void dispose() {
        try {
            // Runs the same teardown that garbage collection would run. Any Throwable is
            // swallowed.
            finalize();
        } catch (Throwable t) {
            // ignored
        }
    }
    
    @Override
    public String getUniqueFactoryId() {
        return factoryId;
    }

    @Override
    public synchronized Object request(Object factoryParams) {
        // factoryParams is ignored, so every request is a checkout.
        return getConnection();
    }

    public synchronized Connection getConnection() {
        String clz = Connection.class.getName();
        Date now = new Date();
        // Search and insert happen under both this pool's monitor and the map's monitor. Other
        // code locking the map never sees a half-finished checkout.
        synchronized(cacheObjectByID) {
            // If there is a connection available, reuse it.
            CacheEntry entry = cacheObjectByID.values().stream().filter(current -> {
                return !isCheckedOut((Connection) current.object);
            }).findFirst().orElse(null);
                    
            if (entry != null) {
                Connection result = (Connection) entry.object;
                checkedOut.addElement(result);
                // Refreshes lastAccess on every reuse, not only on creation.
                entry.lastAccess = now;
                
                ConnectionSnapshot registration = ConnectionManager.findRegistration(connector, result);
                if (registration != null) {
                    registration.setPoolRegistered(true);
                    registration.setStackTrace(ThreadTab.convertToStringArray(Thread.currentThread().getStackTrace()));                    
                }
                
                String label = connector.getDisplayUrl();
                CommonsCore.logMessage(Level.CONFIG, "Re-used connection from pool "+label+" [conn="+result+"]");
                return result;
            } else {
                // no connection available => open a new connection and register it
                Connection result = null;
                try {
                    result = connector.getConnectionManager().openJdbcConnection(connector);
                    if (result == null) {
                        return null;
                    }
                    checkedOut.addElement(result);
                    
                    // This String is both the map key and the entry id. findEntry matches by
                    // reference, so lookups must pass this same instance.
                    String id = String.valueOf(UUID.randomUUID());
                    CacheStrategy meta = connector.getConnectionManager().getMetadata(connector);
                    CacheEntry newEntry = new CacheEntry(result, id, clz, 
                        meta, now, 0, 0);                
                    cacheObjectByID.put(id, newEntry);

                    ConnectionSnapshot registration = ConnectionManager.findRegistration(connector, result);
                    if (registration != null) {
                        registration.setPoolRegistered(true);    
                        registration.setStackTrace(ThreadTab.convertToStringArray(Thread.currentThread().getStackTrace()));
                    }
                    
                    String label = connector.getDisplayUrl();
                    CommonsCore.logMessage(Level.CONFIG, "Created new connection from pool "+label+" [conn="+result+"]");
                    return result;
                } catch (Exception e) {
                    CommonsCore.logStackTrace(e);
                    checkedOut.removeElement(result);
                    DbUtils.releaseConnection(connector, result, false);
                    return null;
                }
            }
        }
    }   
    
    /**
     * Marks the connection as not longer being in use.
     * 
     * @param conn non-null connection
     * @return whether successful
     */
    public synchronized boolean release(Connection conn) {
        // Unknown or already released connections count as success, so releasing twice is
        // harmless.
        if (!isCheckedOut(conn)) {
            return true;
        }
        
        try {
            // The connection stays open and cached. Only its checkout mark is removed, which makes
            // it reusable.
            checkedOut.removeElement(conn);
            
            ConnectionSnapshot registration = ConnectionManager.findRegistration(connector, conn);
            if (registration != null) {
                registration.setPoolRegistered(false);    
            }
            
            String label = connector.getDisplayUrl();
            CommonsCore.logMessage(Level.CONFIG, "Released connection from pool "+label+" [conn="+conn+"]");
            return true;
        } catch (Exception e) {
            CommonsCore.logStackTrace(e);
            return false;
        }
    }
    
    /**
     * @param conn non-null connection
     * @return whether the connection is present on the object list and not yet returned to the pool
     */
    public boolean isCheckedOut(Connection conn) {
        return this.checkedOut.contains(conn);
    }
    
    /**
     * Prevent releasing active (checked out from the pool) connections. 
     *
     * @param item non-null element of this pool which will be kept if one returns false
     * @return whether the connection of the element is not checked out
     */
    @Override
    public synchronized boolean canRelease(Object item) {
        // item is the entry id (releaseForced passes the map key). An unknown id returns false, so
        // nothing unknown is released.
        final CacheEntry entry = this.findEntry(item);
        if (entry != null) {
            return !isCheckedOut((Connection) entry.object);
        }
        return false;
    }
    
    /**
     * @see com.lf.commons.util.CachingFactory#releaseForced()
     */
    @Override
    public synchronized void releaseForced() {
        Vector releasable = new Vector(0);
        String msg;
        
        Enumeration keys = this.cacheObjectByID.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            CacheEntry current = this.cacheObjectByID.get(key);
            // Kept: empty entries, checked-out connections, entries without a strategy, and
            // permanent ones. Removal waits for the second loop so the map is not changed during
            // enumeration.
            if (current.object == null || !this.canRelease(key) || 
                current.strategy == null || current.strategy instanceof PermanentStrategy) {
                continue;
            }
            releasable.addElement(current);
        }

        for (CacheEntry current : (Vector<CacheEntry>) releasable) {
            msg = current.object != null ? current.object.getClass().getName() : "?";
            CommonsCore.logMessage(Level.CONFIG, "Released object "+msg+" (forced)");
            this.cleanup(current.id);
        }
        releasable.removeAllElements();
    }
    
    /**
     * Release object according to caching strategy of the factory. Prevents releasing open connections.
     */
    @Override
    public synchronized void releaseByStrategy() {
        Vector releasable = new Vector(0);
        String msg, strategy;
        
        Enumeration keys = this.cacheObjectByID.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            CacheEntry current = this.cacheObjectByID.get(key);
            // Same filter as releaseForced, except that the strategy decides instead of the
            // permanent check.
            if (current.object == null || !this.canRelease(key) || 
                current.strategy == null || !current.strategy.shouldRelease(current)) {
                continue;
            }
            msg = current.object != null ? current.object.getClass().getName() : "?";
            strategy = current.strategy != null ? current.strategy.toString() : "?";
            CommonsCore.logMessage(Level.CONFIG, "Released object "+msg+" (strategy "+strategy+")");
            
            releasable.addElement(current);
        }

        for (CacheEntry current : (Vector<CacheEntry>) releasable) {
            msg = current.object != null ? current.object.getClass().getName() : "?";
            strategy = current.strategy != null ? current.strategy.toString() : "?";
            CommonsCore.logMessage(Level.CONFIG, "Released object "+msg+" (strategy "+strategy+")");
            this.cleanup(current.id);
        }
        releasable.removeAllElements();
    }
    
    /** Delete the object, closing its connection and removing it from the cache.
     * 
     * @param id handle of the object to be removed
     */
    @Override
    public synchronized void cleanup(Object id) {
        try {
            // Unknown ids are a no-op. A checked-out connection is also closed and dropped from
            // checkedOut.
            final CacheEntry e = findEntry(id);
            if (e == null) {
                return;
            }
            
            Connection conn = (Connection) e.object;
            // Closing comes first. If it throws, the entry stays cached and the exception is only
            // logged.
            DbUtils.releaseConnection(this.connector, conn, false);
            
            String label = connector.getDisplayUrl();
            CommonsCore.logMessage(Level.CONFIG, "Cleanup for connection from pool "+label+" [conn="+conn+"]");
            this.cacheObjectByID.remove(e.id);
            this.checkedOut.removeElement(conn);
            
            ConnectionSnapshot registration = ConnectionManager.findRegistration(this.connector, conn);
            if (registration != null) {
                registration.setPoolRegistered(null);
            }
        } catch (Exception e) {
            CommonsCore.logStackTrace(e);
        }
    }
    
    /**
     * @param id handle of the entry
     * @return the cache entry with exactly this handle, or null
     */
    private CacheEntry findEntry(Object id) {
        // Compares ids with ==, not equals, so an equal but distinct String does not match.
        return this.cacheObjectByID.values().stream()
            .filter(p -> p.id == id)
            .findFirst().orElse(null);
    }
    
    /**
     * @return the count of elements managed
     */
    public int getSize() {
        return this.cacheObjectByID.size();
    }
    
    /**
     * @return the available connections of this pool
     */ 
    public int getFree() {
        // Counts cached entries not in checkedOut. Connections are not tested for validity.
        return this.cacheObjectByID.values().stream().filter(current -> {
            return !isCheckedOut((Connection) current.object);
        }).toList().size();
    }
    
    /**
     * @return whether all checked out connections are still valid
     */
    public boolean allCheckedOutValid() {
        // Only checked-out connections are tested and idle ones are ignored. An empty pool reports
        // true.
        List invalid = this.cacheObjectByID.values().stream().filter(current -> {
            return isCheckedOut((Connection) current.object) && 
                !connector.isConnectionValid((Connection) current.object);
        }).toList();
        return invalid.isEmpty();
    }
}
