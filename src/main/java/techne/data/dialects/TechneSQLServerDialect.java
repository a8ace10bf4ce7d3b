/*
 * Extends Hibernate's SQL Server dialect so mappings can use national character column types and
 * queries can call several database functions by short names.
 */
package techne.data.dialects;

import java.sql.Types;

import org.hibernate.Hibernate;
import org.hibernate.dialect.SQLServerDialect;
import org.hibernate.dialect.function.StandardSQLFunction;
import org.hibernate.type.StandardBasicTypes;

public class TechneSQLServerDialect extends SQLServerDialect {

	public TechneSQLServerDialect() {

		// $l is replaced by the column length, and this nvarchar form is used for lengths up to
		// 255.
		registerColumnType(Types.NVARCHAR, 255, "nvarchar($l)");
		registerHibernateType(Types.NVARCHAR, Hibernate.STRING.getName());

		registerColumnType(Types.LONGNVARCHAR, "ntext");
		registerHibernateType(Types.LONGNVARCHAR, Hibernate.STRING.getName());

		registerColumnType(Types.NCHAR, "nchar");
		registerHibernateType(Types.NCHAR, Hibernate.STRING.getName());
		
		registerFunction("datediff", new StandardSQLFunction("datediff", StandardBasicTypes.INTEGER));
		// Each query name maps to a function in the dbo schema, and its declared type tells
		// Hibernate how to read the result.
		registerFunction("obtem_hora", new StandardSQLFunction("dbo.OBTEM_HORA", StandardBasicTypes.TIMESTAMP));
		registerFunction("to_number", new StandardSQLFunction("dbo.TO_NUMBER", StandardBasicTypes.BIG_DECIMAL));
		registerFunction("is_numeric", new StandardSQLFunction("dbo.IS_NUMERIC", StandardBasicTypes.INTEGER));
		registerFunction("busca_descricao", new StandardSQLFunction("dbo.BUSCA_DESCRICAO", StandardBasicTypes.TEXT));
		registerFunction("busca_descricao_servico", new StandardSQLFunction("dbo.Busca_Descricao_Servico", StandardBasicTypes.TEXT));
		
	}

	@Override
	public String appendIdentitySelectToInsert(String insertSQL) {
		// SCOPE_IDENTITY() returns the identity generated in the same scope, so the new key comes
		// back with the insert.
		return insertSQL + " select SCOPE_IDENTITY() ";
	}
}
