package com.lf.commons.config.handler;

import com.lf.commons.config.ConfigFactory;
import com.lf.commons.config.TypeHandler;
import com.lf.commons.core.CommonsCore;
import com.lf.commons.database.CompressedProperties;
import com.lf.commons.database.ConnectionManager;
import com.lf.commons.database.DataSetFilter;
import com.lf.commons.database.DatabaseConnector;
import com.lf.commons.util.ClassUtils;

import java.beans.Beans;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * This type handler is initialized for the properties to be stored in
 * databases.
 * 
 */
public class JDBCConfigurationHandler implements TypeHandler {

	// ---------------------------------------------------------------
	// Business objects
	// The connection informations
	private ConnectionManager manager = null;

	/**
	 * Default constructor not allowed
	 */
	public JDBCConfigurationHandler() throws InstantiationException { // NOPMD
		// At run time this constructor always throws; a ConnectionManager is needed to resolve
		// connectors when deserializing.
		if (!Beans.isDesignTime()) {
			throw new InstantiationException("Do not use this constructor!");
		}
	}

	/**
	 * Initializes the database connection informations required to locate the
	 * database.
	 * 
	 * @param manager
	 *            the manager used to get the database informations
	 */
	public JDBCConfigurationHandler(final ConnectionManager manager) {
		// The manager is required because deserialize looks up the stored connector name among its
		// connectors.
		if (manager == null) {
			throw new NullPointerException();
		}
		this.manager = manager;
	}

	// ---------------------------------------------------------------

	/**
	 * Gets the variables type managed by this type handler.
	 * 
	 * @return the managed variables type
	 */
	@Override
	public String getType() {
		return CompressedProperties.class.getName();
	}

	/**
	 * Gets the class managed by this type handler.
	 * 
	 * @return the managed class type
	 */
	@Override
	public Class getClassType() {
		return CompressedProperties.class;
	}

	/**
	 * Converts the serializable object into string.
	 * 
	 * @param object
	 *            the object to serialize
	 * @return the corresponding string
	 */
	@Override
	public String serialize(final Object object) {
		try {

			// Serialize the Properties content into bytes
			final CompressedProperties p = (CompressedProperties) object;
			// The compression and encoding of p are changed during the write and restored in the
			// finally block; holding the lock keeps other code synchronized on p from seeing the
			// temporary values.
			synchronized (p) {
				final String compression = p.getCompression();
				final String encoding = p.getEncoding();
				String ret = null;
				try {
					// The stored form is always gzipped UTF-8, whatever settings the object
					// carried.
					p.setCompression(CompressedProperties.GZIPPED);
					p.setEncoding("UTF-8");
					// Connector name, table, insert statement and updater class are written as
					// extra entries keyed by the class name plus a suffix, for example
					// "com.lf.commons.database.CompressedProperties.table"; deserialize reads them
					// back and removes them.
					if (p.getConnector() != null) {
						p.setObject(CompressedProperties.class.getName()
								+ ".connector", p.getConnector().getName());
					}
					if (p.getTableName() != null) {
						p.setObject(CompressedProperties.class.getName()
								+ ".table", p.getTableName());
					}
					if (p.getSqlInsert() != null) {
						p.setObject(CompressedProperties.class.getName()
								+ ".sqlinsert", p.getSqlInsert());
					}
					// Only the updater's class name is kept; deserialize builds a new instance
					// from it with no arguments.
					if (p.getUpdater() != null) {
						p.setObject(CompressedProperties.class.getName()
								+ ".updater", p.getUpdater().getClass()
								.getName());
					}
					final ByteArrayOutputStream baos = new ByteArrayOutputStream();
					p.write(baos);
					final TypeHandler handler = ConfigFactory
							.createTypeHandler(byte[].class);
					ret = handler.serialize(baos.toByteArray());
					baos.close();
				} catch (Exception ex) {
					CommonsCore.logStackTrace(ex);
				} finally {
					// The extra entries are taken out again, so the caller's object keeps only its
					// own data.
					p.remove(CompressedProperties.class.getName() + ".connector");
					p.remove(CompressedProperties.class.getName() + ".table");
					p.remove(CompressedProperties.class.getName() + ".sqlinsert");
					p.remove(CompressedProperties.class.getName() + ".updater");
					// A null original setting is not restored, so p then keeps GZIPPED or UTF-8.
					if (compression != null) {
						p.setCompression(compression);
					}
					if (encoding != null) {
						try {
							p.setEncoding(encoding);
						} catch (Exception ex) {
						}
					}
				}
				if (ret != null) {
					return ret;
				}
			}

		} catch (Exception ex) {
		}
		throw new IllegalArgumentException();
	}

	/**
	 * Converts the serialized object as string back to an object.
	 * 
	 * @param serialized
	 *            the string to convert back to object fields
	 * @return the deserialized object
	 */
	@Override
	public Object deserialize(final String serialized) {
		try {
			// Deserialize the Properties content and rebuild the file from
			// bytes
			final TypeHandler handler = ConfigFactory
					.createTypeHandler(byte[].class);
			final byte[] data = (byte[]) handler.deserialize(serialized);
			final ByteArrayInputStream bais = new ByteArrayInputStream(data);
			final CompressedProperties p = new CompressedProperties();
			p.read(bais);
			bais.close();
			final String connectorName = (String) p.getObject(
					CompressedProperties.class.getName() + ".connector",
					String.class, null);
			if (connectorName != null) {
				// The connector is matched by name; when no connector of the manager matches, none
				// is set.
				for (DatabaseConnector conn : manager.getConnectors()) {
					if (conn.getName().equals(connectorName)) {
						p.setConnector(conn);
						break;
					}
				}
			}
			final String table = (String) p.getObject(
					CompressedProperties.class.getName() + ".table",
					String.class, null);
			if (table != null) {
				p.setTableName(table);
			}
			final String sqlInsert = (String) p.getObject(
					CompressedProperties.class.getName() + ".sqlinsert",
					String.class, null);
			if (sqlInsert != null) {
				p.setSqlInsert(sqlInsert);
			}
			final String updater = (String) p.getObject(
					CompressedProperties.class.getName() + ".updater",
					String.class, null);
			if (updater != null) {
				final DataSetFilter filter = (DataSetFilter) ClassUtils.newInstance(
						true, updater, null, new Object[] {});
				// A null instance leaves the updater unset.
				if (filter != null) {
					p.setUpdater(filter);
				}
			}
			// The extra entries are dropped only after being applied, so the result holds just the
			// stored properties.
			p.remove(CompressedProperties.class.getName() + ".connector");
			p.remove(CompressedProperties.class.getName() + ".table");
			p.remove(CompressedProperties.class.getName() + ".sqlinsert");
			p.remove(CompressedProperties.class.getName() + ".updater");
			return p;
		} catch (Exception ex) {
			CommonsCore.logStackTrace(ex);
			throw new IllegalArgumentException();
		}
	}
}
