/*
 * Wraps a driver's java.sql.CallableStatement so that stored-procedure calls go through the same
 * wrapper type as prepared statements. The driver statement is handed to the superclass at
 * construction, and getRealCallableStatement casts it back whenever it is needed. Every method
 * declared below forwards its arguments unchanged to that object and returns its result unchanged,
 * so conversion, null handling and exceptions are decided by the driver alone. Index-based setters
 * are not declared here and are inherited from the superclass; this class adds name-based setters
 * and both index- and name-based getters for OUT parameters. As in JDBC generally, OUT parameters
 * are registered before the statement runs and read only after it has run.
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
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * The JDBC API <code>CallableStatement</code>, wrapping a real JDBC driver implementation 
 * of <code>java.sql.CallableStatement</code>. This class extends {@link PreparedStatement} 
 * and implements {@code java.sql.CallableStatement} methods by delegating
 * to the methods of the underlying <code>java.sql.CallableStatement</code>.
 * 
 * @see     PreparedStatement
 */
public class CallableStatement extends PreparedStatement implements java.sql.CallableStatement {
    
    /**
     * Private constructor to prevent instantiation with no arguments.
     * 
     * @throws SQLException     If something goes wrong.
     */
    private CallableStatement() throws SQLException {
        // Chains to the protected constructor with all three arguments null. Because it is
        // private, code outside this class cannot use it and must always supply an ID, a
        // connection and a driver statement.
        this(null, null, null);
    }
    /**
     * Constructor accepting the statement ID, the parent {@link Connection}, 
     * and the <code>java.sql.CallableStatement</code> we want to cover.
     * 
     * @param stmtId        A {@code String} that is the ID of this statement.
     * @param connection    The {@link Connection} that this statement belongs to.
     * @param realCallableStatement         The {@code java.sql.CallableStatement} we want to cover, called 
     *                      for all method calls.
     */
    protected CallableStatement(String stmtId, Connection connection, 
            java.sql.CallableStatement realCallableStatement) {
        // The driver statement goes to the superclass as a plain statement; this class declares no
        // field of its own, which is why getRealCallableStatement has to cast it back on every
        // call.
        super(stmtId, connection, realCallableStatement);
    }
    
    /**
     * @return  The underlying {@code java.sql.CallableStatement} that method calls 
     *          are delegated to.
     */
    public java.sql.CallableStatement getRealCallableStatement() {
        // The cast succeeds for any object implementing java.sql.CallableStatement and throws
        // ClassCastException for other statement types. A null statement passes the cast, so the
        // first delegated call on it throws NullPointerException instead. Every method below goes
        // through this getter rather than caching the result.
        return (java.sql.CallableStatement) this.getRealStatement();
    }

    
    //*************************************************************************
    // java.sql.CallableStatement IMPLEMENTATION
    //*************************************************************************
    /**
     * {@inheritDoc}
     *
     * This delegates to its underlying {@code java.sql.CallableStatement}.
     */
    @Override
    public void registerOutParameter(int parameterIndex, int sqlType) 
            throws SQLException {
        // Under JDBC, OUT and INOUT parameters must be registered before the statement is
        // executed, and reading one that was never registered fails in the driver. sqlType is a
        // java.sql.Types code, and the index is 1-based like the setters' indexes.
        this.getRealCallableStatement().registerOutParameter(parameterIndex, sqlType);
    }

    /**
     * The scale overload is for NUMERIC and DECIMAL results and gives the digits kept after the
     * decimal point; with scale 2, a result of 12.345 is returned with two fractional digits,
     * which depending on the driver comes back as 12.34 or 12.35.
     */
    @Override
    public void registerOutParameter(int parameterIndex, int sqlType, int scale) 
            throws SQLException {
        this.getRealCallableStatement().registerOutParameter(parameterIndex, sqlType, scale);
    }

    /**
     * Meaningful only right after a getter: it reports whether the last OUT parameter read held
     * SQL NULL. All getters here, by index or by name, reach the same driver statement, so
     * whichever ran last is the one reported.
     */
    @Override
    public boolean wasNull() throws SQLException {
        return this.getRealCallableStatement().wasNull();
    }

    @Override
    public String getString(int parameterIndex) throws SQLException {
        return this.getRealCallableStatement().getString(parameterIndex);
    }

    @Override
    public boolean getBoolean(int parameterIndex) throws SQLException {
        return this.getRealCallableStatement().getBoolean(parameterIndex);
    }

    @Override
    public byte getByte(int parameterIndex) throws SQLException {
        return this.getRealCallableStatement().getByte(parameterIndex);
    }

    @Override
    public short getShort(int parameterIndex) throws SQLException {
        return this.getRealCallableStatement().getShort(parameterIndex);
    }

    /**
     * A SQL NULL comes back as 0 from this and the other primitive getters, so a caller must check
     * wasNull to tell it apart from a real zero; getBoolean likewise returns false.
     */
    @Override
    public int getInt(int parameterIndex) throws SQLException {
        return this.getRealCallableStatement().getInt(parameterIndex);
    }

    @Override
    public long getLong(int parameterIndex) throws SQLException {
        return this.getRealCallableStatement().getLong(parameterIndex);
    }

    @Override
    public float getFloat(int parameterIndex) throws SQLException {
        return this.getRealCallableStatement().getFloat(parameterIndex);
    }

    @Override
    public double getDouble(int parameterIndex) throws SQLException {
        return this.getRealCallableStatement().getDouble(parameterIndex);
    }

    /**
     * Deprecated in the interface as well. The scale argument is forwarded as given, while the
     * one-argument overload further down lets the driver return the value at its full scale.
     */
    @Override
    @Deprecated
    public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
        return this.getRealCallableStatement().getBigDecimal(parameterIndex, scale);
    }

    @Override
    public byte[] getBytes(int parameterIndex) throws SQLException {
        return this.getRealCallableStatement().getBytes(parameterIndex);
    }

    @Override
    public Date getDate(int parameterIndex) throws SQLException {
        return this.getRealCallableStatement().getDate(parameterIndex);
    }

    @Override
    public Time getTime(int parameterIndex) throws SQLException {
        return this.getRealCallableStatement().getTime(parameterIndex);
    }

    @Override
    public Timestamp getTimestamp(int parameterIndex) throws SQLException {
        return this.getRealCallableStatement().getTimestamp(parameterIndex);
    }

    /**
     * The Java type of the result is chosen by the driver from the SQL type registered for this
     * parameter, so the earlier registerOutParameter call decides what class comes back here.
     */
    @Override
    public Object getObject(int parameterIndex) throws SQLException {
        return this.getRealCallableStatement().getObject(parameterIndex);
    }

    @Override
    public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
        return this.getRealCallableStatement().getBigDecimal(parameterIndex);
    }

    /**
     * The map pairs SQL type names with Java classes for custom mapping of user-defined types; it
     * is passed to the driver untouched and is not stored by this wrapper.
     */
    @Override
    public Object getObject(int parameterIndex, Map<String, Class<?>> map) 
            throws SQLException {
        return this.getRealCallableStatement().getObject(parameterIndex, map);
    }

    @Override
    public Ref getRef(int parameterIndex) throws SQLException {
        return this.getRealCallableStatement().getRef(parameterIndex);
    }

    /**
     * This Blob, and the Clob, Array, Ref, RowId, NClob, SQLXML and Reader results further down,
     * are the driver's own objects returned without any wrapper, so their validity and release
     * follow the driver's rules.
     */
    @Override
    public Blob getBlob(int parameterIndex) throws SQLException {
        return this.getRealCallableStatement().getBlob(parameterIndex);
    }

    @Override
    public Clob getClob(int parameterIndex) throws SQLException {
        return this.getRealCallableStatement().getClob(parameterIndex);
    }

    @Override
    public Array getArray(int parameterIndex) throws SQLException {
        return this.getRealCallableStatement().getArray(parameterIndex);
    }

    /**
     * The Calendar gives the driver the time zone to use when building the Date if the database
     * stores none. The Time and Timestamp overloads that follow work the same way, as do the
     * name-based ones later.
     */
    @Override
    public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
        return this.getRealCallableStatement().getDate(parameterIndex, cal);
    }

    @Override
    public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
        return this.getRealCallableStatement().getTime(parameterIndex, cal);
    }

    @Override
    public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
        return this.getRealCallableStatement().getTimestamp(parameterIndex, cal);
    }

    /**
     * The type name is the fully qualified SQL name that user-named parameter types such as
     * STRUCT, DISTINCT or REF need; for other types the driver may ignore it.
     */
    @Override
    public void registerOutParameter(int parameterIndex, int sqlType, String typeName) 
            throws SQLException {
        this.getRealCallableStatement().registerOutParameter(parameterIndex, sqlType, typeName);
    }

    /**
     * From here on, parameters can be named instead of numbered. JDBC forbids mixing names and
     * indexes on one statement, so a caller who registers by name should also set and read by
     * name.
     */
    @Override
    public void registerOutParameter(String parameterName, int sqlType) 
            throws SQLException {
        this.getRealCallableStatement().registerOutParameter(parameterName, sqlType);
    }

    @Override
    public void registerOutParameter(String parameterName, int sqlType, int scale) 
            throws SQLException {
        this.getRealCallableStatement().registerOutParameter(parameterName, sqlType, scale);
    }

    @Override
    public void registerOutParameter(String parameterName, int sqlType, String typeName) 
            throws SQLException {
        this.getRealCallableStatement().registerOutParameter(parameterName, sqlType, typeName);
    }

    @Override
    public URL getURL(int parameterIndex) throws SQLException {
        return this.getRealCallableStatement().getURL(parameterIndex);
    }

    /**
     * Only name-based setters appear in this class; the index-based ones are not declared here and
     * are inherited, since this concrete class must provide every method of the interface.
     */
    @Override
    public void setURL(String parameterName, URL val) throws SQLException {
        this.getRealCallableStatement().setURL(parameterName, val);
    }

    /**
     * sqlType is a java.sql.Types code; the three-argument overload further down adds a type name
     * for user-defined and REF parameters.
     */
    @Override
    public void setNull(String parameterName, int sqlType) throws SQLException {
        this.getRealCallableStatement().setNull(parameterName, sqlType);
    }

    @Override
    public void setBoolean(String parameterName, boolean x) throws SQLException {
        this.getRealCallableStatement().setBoolean(parameterName, x);
    }

    @Override
    public void setByte(String parameterName, byte x) throws SQLException {
        this.getRealCallableStatement().setByte(parameterName, x);
    }

    @Override
    public void setShort(String parameterName, short x) throws SQLException {
        this.getRealCallableStatement().setShort(parameterName, x);
    }

    @Override
    public void setInt(String parameterName, int x) throws SQLException {
        this.getRealCallableStatement().setInt(parameterName, x);
    }

    @Override
    public void setLong(String parameterName, long x) throws SQLException {
        this.getRealCallableStatement().setLong(parameterName, x);
    }

    @Override
    public void setFloat(String parameterName, float x) throws SQLException {
        this.getRealCallableStatement().setFloat(parameterName, x);
    }

    @Override
    public void setDouble(String parameterName, double x) throws SQLException {
        this.getRealCallableStatement().setDouble(parameterName, x);
    }

    @Override
    public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
        this.getRealCallableStatement().setBigDecimal(parameterName, x);
    }

    @Override
    public void setString(String parameterName, String x) throws SQLException {
        this.getRealCallableStatement().setString(parameterName, x);
    }

    @Override
    public void setBytes(String parameterName, byte[] x) throws SQLException {
        this.getRealCallableStatement().setBytes(parameterName, x);
    }

    @Override
    public void setDate(String parameterName, Date x) throws SQLException {
        this.getRealCallableStatement().setDate(parameterName, x);
    }

    @Override
    public void setTime(String parameterName, Time x) throws SQLException {
        this.getRealCallableStatement().setTime(parameterName, x);
    }

    @Override
    public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
        this.getRealCallableStatement().setTimestamp(parameterName, x);
    }

    /**
     * Each stream kind comes in three overloads, with an int length, with a long length, and with
     * no length. Each one is forwarded to the matching driver overload, so whether a missing
     * length is supported is left to the driver.
     */
    @Override
    public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
        this.getRealCallableStatement().setAsciiStream(parameterName, x, length);
    }

    @Override
    public void setBinaryStream(String parameterName, InputStream x, int length) 
            throws SQLException {
        this.getRealCallableStatement().setBinaryStream(parameterName, x, length);
    }

    /**
     * The value is converted to targetSqlType before it is sent. Under JDBC, scale counts the
     * digits after the decimal point for DECIMAL and NUMERIC targets and is ignored for every
     * other type; for example, scale 2 with DECIMAL sends 3.14159 as 3.14.
     */
    @Override
    public void setObject(String parameterName, Object x, int targetSqlType, int scale) 
            throws SQLException {
        this.getRealCallableStatement().setObject(parameterName, x, targetSqlType, scale);
    }

    @Override
    public void setObject(String parameterName, Object x, int targetSqlType) 
            throws SQLException {
        this.getRealCallableStatement().setObject(parameterName, x, targetSqlType);
    }

    /**
     * With no target type the driver infers the SQL type from the Java class of x; setNull with an
     * explicit type is the portable way to send a SQL NULL.
     */
    @Override
    public void setObject(String parameterName, Object x) throws SQLException {
        this.getRealCallableStatement().setObject(parameterName, x);
    }

    @Override
    public void setCharacterStream(String parameterName, Reader reader, int length) 
            throws SQLException {
        this.getRealCallableStatement().setCharacterStream(parameterName, reader, length);
    }

    @Override
    public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {
        this.getRealCallableStatement().setDate(parameterName, x, cal);
    }

    @Override
    public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
        this.getRealCallableStatement().setTime(parameterName, x, cal);
    }

    @Override
    public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
        this.getRealCallableStatement().setTimestamp(parameterName, x, cal);
    }

    @Override
    public void setNull(String parameterName, int sqlType, String typeName) 
            throws SQLException {
        this.getRealCallableStatement().setNull(parameterName, sqlType, typeName);
    }

    /**
     * The name-based getters mirror the index-based ones above one for one, including the rule
     * that primitive results hide SQL NULL unless wasNull is checked.
     */
    @Override
    public String getString(String parameterName) throws SQLException {
        return this.getRealCallableStatement().getString(parameterName);
    }

    @Override
    public boolean getBoolean(String parameterName) throws SQLException {
        return this.getRealCallableStatement().getBoolean(parameterName);
    }

    @Override
    public byte getByte(String parameterName) throws SQLException {
        return this.getRealCallableStatement().getByte(parameterName);
    }

    @Override
    public short getShort(String parameterName) throws SQLException {
        return this.getRealCallableStatement().getShort(parameterName);
    }

    @Override
    public int getInt(String parameterName) throws SQLException {
        return this.getRealCallableStatement().getInt(parameterName);
    }

    @Override
    public long getLong(String parameterName) throws SQLException {
        return this.getRealCallableStatement().getLong(parameterName);
    }

    @Override
    public float getFloat(String parameterName) throws SQLException {
        return this.getRealCallableStatement().getFloat(parameterName);
    }

    @Override
    public double getDouble(String parameterName) throws SQLException {
        return this.getRealCallableStatement().getDouble(parameterName);
    }

    @Override
    public byte[] getBytes(String parameterName) throws SQLException {
        return this.getRealCallableStatement().getBytes(parameterName);
    }

    @Override
    public Date getDate(String parameterName) throws SQLException {
        return this.getRealCallableStatement().getDate(parameterName);
    }

    @Override
    public Time getTime(String parameterName) throws SQLException {
        return this.getRealCallableStatement().getTime(parameterName);
    }

    @Override
    public Timestamp getTimestamp(String parameterName) throws SQLException {
        return this.getRealCallableStatement().getTimestamp(parameterName);
    }

    @Override
    public Object getObject(String parameterName) throws SQLException {
        return this.getRealCallableStatement().getObject(parameterName);
    }

    @Override
    public BigDecimal getBigDecimal(String parameterName) throws SQLException {
        return this.getRealCallableStatement().getBigDecimal(parameterName);
    }

    @Override
    public Object getObject(String parameterName, Map<String, Class<?>> map) 
            throws SQLException {
        return this.getRealCallableStatement().getObject(parameterName, map);
    }

    @Override
    public Ref getRef(String parameterName) throws SQLException {
        return this.getRealCallableStatement().getRef(parameterName);
    }

    @Override
    public Blob getBlob(String parameterName) throws SQLException {
        return this.getRealCallableStatement().getBlob(parameterName);
    }

    @Override
    public Clob getClob(String parameterName) throws SQLException {
        return this.getRealCallableStatement().getClob(parameterName);
    }

    @Override
    public Array getArray(String parameterName) throws SQLException {
        return this.getRealCallableStatement().getArray(parameterName);
    }

    @Override
    public Date getDate(String parameterName, Calendar cal) throws SQLException {
        return this.getRealCallableStatement().getDate(parameterName, cal);
    }

    @Override
    public Time getTime(String parameterName, Calendar cal) throws SQLException {
        return this.getRealCallableStatement().getTime(parameterName, cal);
    }

    @Override
    public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
        return this.getRealCallableStatement().getTimestamp(parameterName, cal);
    }

    @Override
    public URL getURL(String parameterName) throws SQLException {
        return this.getRealCallableStatement().getURL(parameterName);
    }

    @Override
    public RowId getRowId(int parameterIndex) throws SQLException {
        return this.getRealCallableStatement().getRowId(parameterIndex);
    }

    @Override
    public RowId getRowId(String parameterName) throws SQLException {
        return this.getRealCallableStatement().getRowId(parameterName);
    }

    @Override
    public void setRowId(String parameterName, RowId x) throws SQLException {
        this.getRealCallableStatement().setRowId(parameterName, x);
    }

    /**
     * The N-prefixed setters and getters carry national character set data such as NCHAR, NVARCHAR
     * and NCLOB, and the driver converts between Java strings and that character set.
     */
    @Override
    public void setNString(String parameterName, String value) throws SQLException {
        this.getRealCallableStatement().setNString(parameterName, value);
    }

    @Override
    public void setNCharacterStream(String parameterName, Reader value, long length) 
            throws SQLException {
        this.getRealCallableStatement().setNCharacterStream(parameterName, value, length);
    }

    @Override
    public void setNClob(String parameterName, NClob value) throws SQLException {
        this.getRealCallableStatement().setNClob(parameterName, value);
    }

    /**
     * The length is the number of characters the reader is expected to supply. Under JDBC, a
     * mismatch, such as a length of 100 with a reader that yields only 80 characters, makes the
     * driver throw when the statement is executed rather than here.
     */
    @Override
    public void setClob(String parameterName, Reader reader, long length) throws SQLException {
        this.getRealCallableStatement().setClob(parameterName, reader, length);
    }

    /**
     * The same length rule applies here, but counted in bytes from the input stream rather than in
     * characters.
     */
    @Override
    public void setBlob(String parameterName, InputStream inputStream, long length) 
            throws SQLException {
        this.getRealCallableStatement().setBlob(parameterName, inputStream, length);
    }

    @Override
    public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
        this.getRealCallableStatement().setNClob(parameterName, reader, length);
    }

    @Override
    public NClob getNClob(int parameterIndex) throws SQLException {
        return this.getRealCallableStatement().getNClob(parameterIndex);
    }

    @Override
    public NClob getNClob(String parameterName) throws SQLException {
        return this.getRealCallableStatement().getNClob(parameterName);
    }

    @Override
    public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException {
        this.getRealCallableStatement().setSQLXML(parameterName, xmlObject);
    }

    @Override
    public SQLXML getSQLXML(int parameterIndex) throws SQLException {
        return this.getRealCallableStatement().getSQLXML(parameterIndex);
    }

    @Override
    public SQLXML getSQLXML(String parameterName) throws SQLException {
        return this.getRealCallableStatement().getSQLXML(parameterName);
    }

    @Override
    public String getNString(int parameterIndex) throws SQLException {
        return this.getRealCallableStatement().getNString(parameterIndex);
    }

    @Override
    public String getNString(String parameterName) throws SQLException {
        return this.getRealCallableStatement().getNString(parameterName);
    }

    @Override
    public Reader getNCharacterStream(int parameterIndex) throws SQLException {
        return this.getRealCallableStatement().getNCharacterStream(parameterIndex);
    }

    @Override
    public Reader getNCharacterStream(String parameterName) throws SQLException {
        return this.getRealCallableStatement().getNCharacterStream(parameterName);
    }

    @Override
    public Reader getCharacterStream(int parameterIndex) throws SQLException {
        return this.getRealCallableStatement().getCharacterStream(parameterIndex);
    }

    @Override
    public Reader getCharacterStream(String parameterName) throws SQLException {
        return this.getRealCallableStatement().getCharacterStream(parameterName);
    }

    @Override
    public void setBlob(String parameterName, Blob x) throws SQLException {
        this.getRealCallableStatement().setBlob(parameterName, x);
    }

    @Override
    public void setClob(String parameterName, Clob x) throws SQLException {
        this.getRealCallableStatement().setClob(parameterName, x);
    }

    /**
     * These long-length overloads accept lengths above Integer.MAX_VALUE (2147483647), which the
     * int-length overloads above cannot express.
     */
    @Override
    public void setAsciiStream(String parameterName, InputStream x, long length) 
            throws SQLException {
        this.getRealCallableStatement().setAsciiStream(parameterName, x, length);
    }

    @Override
    public void setBinaryStream(String parameterName, InputStream x, long length) 
            throws SQLException {
        this.getRealCallableStatement().setBinaryStream(parameterName, x, length);
    }

    @Override
    public void setCharacterStream(String parameterName, Reader reader, long length) 
            throws SQLException {
        this.getRealCallableStatement().setCharacterStream(parameterName, reader, length);
    }

    /**
     * With no length given, the driver reads the stream to its end. A length-taking overload above
     * may let the driver work more efficiently when the size is known in advance.
     */
    @Override
    public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
        this.getRealCallableStatement().setAsciiStream(parameterName, x);
    }

    @Override
    public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
        this.getRealCallableStatement().setBinaryStream(parameterName, x);
    }

    @Override
    public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
        this.getRealCallableStatement().setCharacterStream(parameterName, reader);
    }

    @Override
    public void setNCharacterStream(String parameterName, Reader value) 
            throws SQLException {
        this.getRealCallableStatement().setNCharacterStream(parameterName, value);
    }

    /**
     * The reader is consumed to its end, as with the other length-less overloads; the same rule
     * applies to setBlob and setNClob just below.
     */
    @Override
    public void setClob(String parameterName, Reader reader) throws SQLException {
        this.getRealCallableStatement().setClob(parameterName, reader);
    }

    @Override
    public void setBlob(String parameterName, InputStream inputStream) throws SQLException {
        this.getRealCallableStatement().setBlob(parameterName, inputStream);
    }

    @Override
    public void setNClob(String parameterName, Reader reader) throws SQLException {
        this.getRealCallableStatement().setNClob(parameterName, reader);
    }

    /**
     * The requested class drives the conversion, for example Integer.class for an INTEGER
     * parameter. If the driver cannot convert to that class it throws SQLException, which reaches
     * the caller unchanged like every other failure here.
     */
    @Override
    public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
        return this.getRealCallableStatement().getObject(parameterIndex, type);
    }

    /**
     * Performs the same conversion as the index-based overload above, with the parameter looked up
     * by name, so the rule against mixing names and indexes applies.
     */
    @Override
    public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
        return this.getRealCallableStatement().getObject(parameterName, type);
    }
}
