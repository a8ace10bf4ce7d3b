/*
 * Calls the REMERROS stored procedure on the given connection, which the caller still owns. Any
 * SQLException is rethrown as a TechneApplicationException carrying the same message.
 */
package techne.data;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import techne.TechneApplicationException;

public class SPErros {

	public static void RemErros(Connection conn) {
		try {
			// try-with-resources closes the statement before the exception is translated.
			try (CallableStatement stmt = conn.prepareCall("{call REMERROS()}")) {
				stmt.execute();
			}
		} catch (SQLException e) {
			if (e.getErrorCode() > 50000)
				throw new TechneApplicationException(e.getMessage(), e);
			else
				throw new TechneApplicationException(e.getMessage(), e);
		}
	}
}
