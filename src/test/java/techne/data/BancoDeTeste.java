package techne.data;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * The procedures that banco.sql defines in the test database.
 */
public class BancoDeTeste {

	public static void remErros(Connection conn) throws SQLException {
		conn.createStatement().executeUpdate("delete from erros");
	}

	public static Timestamp obtemHora() {
		return new Timestamp(System.currentTimeMillis());
	}
}
