/*
 * Declares the persistence operations the rest of the program uses: entity writes and lifecycle
 * calls, lookups by id or primary key, JPQL and native SQL queries, and direct JDBC access. Query
 * methods come in overload ladders that add named parameters and then QueryAttributes. Each ladder
 * has variants that return raw lists, DataMap rows, DTO instances of a given class, single rows or
 * a single field. createCriteria, applyQueryAttributes and createPartialList work with Hibernate
 * Criteria and with a PartialList built from a list and the same attributes.
 */
package techne.data;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;

import techne.control.description.PartialList;
import techne.control.description.QueryAttributes;

public interface Repositorio {

	/**
	 * Each generic entity operation returns the type it receives, so callers get back a typed
	 * entity without a cast.
	 */
	public <T> T inserir(T entity);

	public <T> T alterar(T entity);

	/**
	 * Takes the edited entity together with its prior state, both of the same type.
	 */
	public <T> T alterar(T newEntity, T oldEntity);

	public void remover(Object entity);

	public void save(Object entity);

	public void merge(Object entity);

	public void detatch(Object entity);

	public void refresh(Object entity);
	
	public void detatchAll();

	public void flush();

	/**
	 * The Class argument fixes the result type. The id can be any Serializable, including
	 * composite key objects such as those Entidade.getPK builds.
	 */
	public <T> T buscarPorId(Serializable id, Class<T> type);

	public <T> T buscarPorPK(Serializable id, Class<T> type);

	public <T> Boolean existePK(Serializable id, Class<T> clazz);

	public <T> Boolean existeId(Serializable id, Class<T> clazz);

	public List<?> buscarJPQL(String jpql);
	
	public List<DataMap> buscarJPQLMap(String jpql);

	public List<?> buscarJPQL(String jpql, QueryAttributes attributes);

	public List<?> buscarJPQL(String jpql, Map<String, Object> params);
	
	public List<DataMap> buscarJPQLMap(String jpql, Map<String, Object> params);

	public List<?> buscarJPQL(String jpql, Map<String, Object> params, QueryAttributes attributes);
	
	public List<DataMap> buscarJPQLMap(String jpql, Map<String, Object> params, QueryAttributes attributes);

	/**
	 * Parameter names and values come as two arrays instead of a map.
	 */
	public List<?> buscarJPQL(String jpql, String[] parameterNames, Object[] parameterValues);

	public List<?> buscarJPQL(String jpql, String[] parameterNames, Object[] parameterValues, QueryAttributes attributes);



	public Criteria createCriteria(Class<?> entityType);

	public void applyQueryAttributes(Criteria criteria, QueryAttributes qa);

	public <T> PartialList<T> createPartialList(List<T> list, QueryAttributes attributes);

	public List<?> buscarSql(String sql);

	public List<?> buscarSql(String sql, Map<String, Object> params);

	public List<?> buscarSql(String sql, Map<String, Object> params, QueryAttributes attributes);

	public List<DataMap> buscarSqlMap(String sql);

	public List<DataMap> buscarSqlMap(String sql, Map<String, Object> params);

	public List<DataMap> buscarSqlMap(String sql, Map<String, Object> params, QueryAttributes attributes);

	public int executaSQL(String sql, Map<String, Object> params);

	public int executaSQL(String sql);

	public DataMap buscaResultadoUnicoSql(String sql);

	public DataMap buscaResultadoUnicoSql(String sql, Map<String, Object> params);

	public DataMap buscaResultadoUnicoSql(String sql, Map<String, Object> params, QueryAttributes attributes);

	public boolean existeRegistro(String sql, String[] parameterNames, Object[] parameterValues);

	public boolean existeRegistro(String sql, Map<String, Object> params);

	public boolean existeRegistroSql(String sql, Map<String, Object> params);

	/**
	 * The only method here that declares SQLException, and it takes its parameters as a list
	 * rather than a name-keyed map.
	 */
	public boolean existeRegistroSqlJdbc(String sql, List<Object> params) throws SQLException;

	public CallableStatement createStoredProcedure(String procedure);

	public Object buscarPrimeiroCampo(String sql, Map<String, Object> params);

	public Object buscarPrimeiroCampo(String sql);

	public Object buscarPrimeiroCampo(String sql, String[] parameterNames, Object[] parameterValues);

	public DataMap buscarResultadoUnicoMap(String sql, Map<String, Object> params);
	
	public DataMap buscarResultadoUnicoMap(String sql);
	
	public DataMap buscarResultadoUnicoMap(String sql, Map<String, Object> params, QueryAttributes attributes);

	public int executeJPQL(String jpql, Map<String, Object> params);

	public List<?> buscarJPQLDTO(String jpql, Map<String, Object> params, Class<?> entityType);

	public <T> T  buscarResultadoUnicoDTO(String jpql, Map<String, Object> params, Class<T> classe);

	/**
	 * Exposes a JDBC Connection, alongside createStoredProcedure, which returns a JDBC
	 * CallableStatement.
	 */
	public Connection getConnection();
	
	public void rollBack();

	public int alteraDeletaSQL(String sql, Map<String, Object> params);

	public Object buscaPrimeiroCampoSql(String sql, Map<String, Object> params);

	public Object buscaPrimeiroCampoSql(String sql);

	public <T> List<T> buscarSQLDTO(String sql, Map<String, Object> params, Class<T> entityType, QueryAttributes attributes);

	public <T> List<T> buscarSQLDTO(String sql, Map<String, Object> params, Class<T> entityType);

	public <T> List<T> buscarSQLDTO(String sql, Class<T> entityType);

	public <T> T buscarResultadoUnicoSQLDTO(String sql, Map<String, Object> params, Class<T> classe);

	/**
	 * Returns a String rather than the int count that executaSQL and alteraDeletaSQL return.
	 */
	public String executaInsert(String sql, Map<String, Object> params);

}
