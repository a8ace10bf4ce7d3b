package sqlserver;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Stand-in for SQL Server, which can't be had on these machines: a DataSource over an in-memory H2
 * database in MSSQLServer mode, whose names keep their case and whose default schema is dbo. Every
 * statement goes on to H2, with SQL Server's @@IDENTITY written as H2's SCOPE_IDENTITY(). H2 runs
 * one statement at a time, so an insert followed by that select, as TechneSQLServerDialect writes
 * it, runs as the insert and then the select, whose rows are the statement's result.
 */
public class SqlServerDataSource extends DriverManagerDataSource {
	private static final Pattern IDENTITY = Pattern.compile("@@IDENTITY", Pattern.CASE_INSENSITIVE);
	private static final Pattern INSERT_IDENTITY = Pattern.compile("(?is)\\s*(insert\\s.*?)\\s+(select\\s+SCOPE_IDENTITY\\(\\))\\s*");

	public SqlServerDataSource(String banco) {
		setUrl("jdbc:h2:mem:" + banco + ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;DB_CLOSE_DELAY=-1"
				+ ";INIT=CREATE SCHEMA IF NOT EXISTS dbo\\;SET SCHEMA dbo");
	}

	@Override
	protected Connection getConnectionFromDriver(Properties props) throws SQLException {
		Connection conn = super.getConnectionFromDriver(props);
		return proxy(Connection.class, (p, method, args) -> {
			if (method.getName().startsWith("prepare") && args[0] instanceof String) {
				args[0] = IDENTITY.matcher((String) args[0]).replaceAll("SCOPE_IDENTITY()");
				Matcher insert = INSERT_IDENTITY.matcher((String) args[0]);
				if (insert.matches()) {
					args[0] = insert.group(1);
					return insertIdentity((PreparedStatement) invoke(method, conn, args), conn, insert.group(2));
				}
			}
			return invoke(method, conn, args);
		});
	}

	private static PreparedStatement insertIdentity(PreparedStatement insert, Connection conn, String select) {
		ResultSet[] identity = new ResultSet[1];
		return proxy(PreparedStatement.class, (p, method, args) -> {
			if (method.getName().equals("execute") && args == null) {
				insert.executeUpdate();
				identity[0] = conn.prepareStatement(select).executeQuery();
				return true;
			}
			if (method.getName().equals("getResultSet"))
				return identity[0];
			if (method.getName().equals("close") && identity[0] != null)
				identity[0].getStatement().close();
			return invoke(method, insert, args);
		});
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, InvocationHandler handler) {
		return (T) Proxy.newProxyInstance(SqlServerDataSource.class.getClassLoader(), new Class<?>[] { type }, handler);
	}

	private static Object invoke(Method method, Object target, Object[] args) throws Throwable {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
