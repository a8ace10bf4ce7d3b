/*
 * Static helpers that close a JDBC result set or statement, doing nothing for null and letting any
 * SQLException propagate to the caller.
 */
package techne.data;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class ConnectionBase {

	public static void closeResultSet(ResultSet rs) throws SQLException {
		if (rs != null)
			rs.close();
	}

	public static void closeStatement(Statement stmt) throws SQLException {
		if (stmt != null)
			stmt.close();
	}
}
