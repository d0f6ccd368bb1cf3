/*
 * STAND-IN, part of the Oracle stand-in driver (oracle.jdbc.OracleDriver in stubs/drivers); not in the
 * real ojdbc11. It wraps the driver's H2 connection in a proxy whose class lies in oracle.jdbc.driver,
 * the package of the real driver's connections, by which the library tells a connection's database.
 */
package oracle.jdbc.driver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;

public final class StandInConnection {

  /** Package-private, so that the proxy class is made in this package. */
  interface OracleConnection extends Connection {
  }

  private StandInConnection() {
  }

  /** The connection behind a proxy of this package; equals and hashCode are the proxy's own. */
  public static Connection wrap(final Connection c) {
    return (Connection) Proxy.newProxyInstance(StandInConnection.class.getClassLoader(), new Class<?>[] { OracleConnection.class }, (proxy, m, args) -> {
      switch (m.getName()) {
      case "equals":
        return proxy == args[0];
      case "hashCode":
        return System.identityHashCode(proxy);
      default:
        try {
          return m.invoke(c, args);
        } catch (InvocationTargetException e) {
          throw e.getCause();
        }
      }
    });
  }
}
