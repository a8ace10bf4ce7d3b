/*
 * Spring repository over a Hibernate SessionFactory: it saves, merges, deletes and evicts
 * entities, runs HQL and native SQL queries, maps rows to DataMap, DTO or Entidade objects, and
 * exposes the session's JDBC connection. Every method gets its session through getCurrentSession,
 * so an optional interceptor sees each session before it is used. Most query methods bind named
 * parameters, set a result transformer and then call executarQuery. executarQuery pages the rows,
 * caps them at MAX_RESULTS, clears the dirty mark on loaded Entidade rows and wraps them in a
 * PartialList. Sorting is added to HQL only after getOrderBy has checked that it is made of dotted
 * identifier paths.
 */
package techne.data;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Order;
import org.hibernate.transform.AliasToBeanResultTransformer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionInterceptor;

import techne.control.description.PartialList;
import techne.control.description.QueryAttributes;

@Repository("repositorio")
public class RepositorioImpl implements Repositorio {

	/**
	 * Also serves as the page size when QueryAttributes gives a count of zero or less, and
	 * createPartialList compares against it to decide whether to copy the list.
	 */
	private static final int MAX_RESULTS = 10000;  // limite máximo de registros retornados em uma pesquisa
	/**
	 * Used by applyQueryAttributes as the row cap, whatever count the QueryAttributes holds.
	 */
	private static final int FETCH_MAX = 100;  // limite máximo de registros retornados em uma pesquisa por Criteria
	
	/**
	 * Stays null when no interceptor bean exists, because the setter is not required.
	 */
	private RepositorioInterceptor repositorioInterceptor;

	@Autowired
	private SessionFactory sessionFactory;
	
	@SuppressWarnings("unused")
	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	@Autowired(required=false)
	public void setRepositorioInterceptor(RepositorioInterceptor repositorioInterceptor) {
		this.repositorioInterceptor = repositorioInterceptor;
	}

	protected Session getCurrentSession() {
		Session s = sessionFactory.getCurrentSession();
		if (repositorioInterceptor != null) {
			repositorioInterceptor.afterGetCurrentSession(s);
		}
		return s;
	}

	@Override
	public void flush() {
		getCurrentSession().flush();
	}
	
	/**
	 * Flushing at once runs the insert inside this call, so generated ids and constraint errors
	 * show up here rather than at commit; the same instance is returned.
	 */
	@Override
	@Transactional
	public <T> T inserir(T t) {
		getCurrentSession().save(t);
		flush();
		return t;
	}

	/**
	 * Only marks the current transaction; it still ends when the outermost transactional call
	 * returns, and at that point it is rolled back instead of committed.
	 */
	@Override
	@Transactional
	public void rollBack() {
		TransactionInterceptor.currentTransactionStatus().setRollbackOnly();
	}
		
	@Override
	@Transactional
	public void remover(Object t) {
		getCurrentSession().delete(t);
		flush();
	}

	/**
	 * Unlike inserir there is no flush, so the SQL may wait until the next flush or commit.
	 */
	@Override
	@Transactional
	public void save(Object t) {
		getCurrentSession().save(t);
	}

	@Override
    @Transactional
    public void merge(Object t){
	   getCurrentSession().merge( t);
	}

	@Override
	@Transactional
	public void detatch(Object t) {
		getCurrentSession().evict(t);
	}
		
	@Override
	@Transactional
	public void refresh(Object t) {
		getCurrentSession().refresh(t);
	}

	@Override
	@Transactional
	public void detatchAll() {
		getCurrentSession().clear();
	}

	/**
	 * Runs an HQL update or delete and returns the number of rows affected.
	 */
	@Override
	@Transactional
	public int executeJPQL(String jpql, Map<String, Object> parameters) {
		Query qry = getCurrentSession().createQuery(jpql);
		if (parameters != null && parameters.size() > 0) {
			for (String key : parameters.keySet()) {
				// A List value is bound with setParameterList, which expands it into an IN list
				// such as (:ids) -> (?, ?, ?); any other value is bound as one parameter. The
				// other query methods bind parameters the same way.
				if (parameters.get(key) instanceof java.util.List<?>)
					qry.setParameterList(key, (java.util.List<?>)parameters.get(key));
				else 
					qry.setParameter(key, parameters.get(key));
			}
		}
		return qry.executeUpdate();
	}
	
	@Override
	@Transactional
	public <T> T alterar(T t) {
		return (T)getCurrentSession().merge(t);
	}

	@Override
	@Transactional
	public <T> T alterar(T novo, T velho) {
		return (T)getCurrentSession().merge(novo);
	}

	@SuppressWarnings("unchecked")
	@Override
	@Transactional(readOnly = true)	
	public <T> T buscarPorId(Serializable id, Class<T> type) {
		// get returns null when no row matches, and instanceof is false for null, so a missing id
		// comes back as null.
		T ret = (T)getCurrentSession().get(type, id);
		if (ret instanceof Entidade) // limpa a marca de alteração da entidade carregada
			((Entidade<?>)ret).clearDirty(); 
		return ret;
	}

	@Override
	@Transactional(readOnly = true)
	public <T> Boolean existeId(Serializable id, Class<T> type){
		// Tests existence by loading the whole entity.
		return buscarPorId(id,type) != null;
	}
		
	@Override
	@Transactional
	public List<?> buscarSql(String sql) {
		return buscarSql(sql, null, null);
	}

	@Override
	@Transactional
	public List<?> buscarSql(String sql, Map<String, Object> parameters) {
		return buscarSql(sql, parameters, null);
	}

	@Override
	@Transactional
	@SuppressWarnings("unchecked")
	public List<?> buscarSql(String sql, Map<String, Object> parameters, QueryAttributes queryAttributes) {
		SQLQuery qry = getCurrentSession().createSQLQuery(sql);
		if (parameters != null && parameters.size() > 0) {
			for (String key : parameters.keySet()) {			
				if (parameters.get(key) instanceof java.util.List<?>)
					qry.setParameterList(key, (java.util.List<?>)parameters.get(key));
				else 
					qry.setParameter(key, parameters.get(key));
			}
		}
		qry.setResultTransformer(DataMapTransformer.INSTANCE);
		return executarQuery(qry, queryAttributes);
	}
	
	@Override
	@Transactional
	public List<DataMap> buscarSqlMap(String sql) {
		return buscarSqlMap(sql, null, null);
	}

	@Override
	@Transactional
	public List<DataMap> buscarSqlMap(String sql, Map<String, Object> parameters) {
		return buscarSqlMap(sql, parameters, null);
	}

	@Override
	@Transactional
	@SuppressWarnings("unchecked")
	public List<DataMap> buscarSqlMap(String sql, Map<String, Object> parameters, QueryAttributes queryAttributes) {
		SQLQuery qry = getCurrentSession().createSQLQuery(sql);
		if (parameters != null && parameters.size() > 0) {
			for (String key : parameters.keySet()) {			
				if (parameters.get(key) instanceof java.util.List<?>)
					qry.setParameterList(key, (java.util.List<?>)parameters.get(key));
				else 
					qry.setParameter(key, parameters.get(key));
			}
		}
		qry.setResultTransformer(DataMapTransformer.INSTANCE);
		return (List<DataMap>)executarQuery(qry, queryAttributes);
	}
	
	@Override
	@Transactional
	public int executaSQL(String sql, Map<String, Object> parameters) {
		SQLQuery qry = getCurrentSession().createSQLQuery(sql);
		if (parameters != null && parameters.size() > 0) {
			for (String key : parameters.keySet()) {			
				if (parameters.get(key) instanceof java.util.List<?>)
					qry.setParameterList(key, (java.util.List<?>)parameters.get(key));
				else 
					qry.setParameter(key, parameters.get(key));
			}
		}
		qry.setResultTransformer(DataMapTransformer.INSTANCE);
		return qry.executeUpdate();
	}
	
	@Override
	@Transactional
	public int executaSQL(String sql) {
		SQLQuery qry = getCurrentSession().createSQLQuery(sql);
		qry.setResultTransformer(DataMapTransformer.INSTANCE);
		return qry.executeUpdate();
	}
	
	@Override
	@Transactional
	public DataMap buscaResultadoUnicoSql(String sql) {
		List<DataMap> resultado=buscarSqlMap(sql,null);
		if (resultado != null && resultado.isEmpty() == false)
			return resultado.get(0);
		else
			return null;
	}

	@Override
	@Transactional
	public Object buscaPrimeiroCampoSql(String sql, Map<String, Object> params) {
		List<DataMap> resultado=buscarSqlMap(sql,params);
		if (resultado != null && resultado.isEmpty() == false){
			DataMap map=resultado.get(0);
			// Takes the value under the first key in the row map's key order; a row with no
			// columns throws an index exception.
			Object[] keySet = map.keySet().toArray();
			return map.get(keySet[0]);
		}
		else
			return null;
	}
		
	@Override
	@Transactional
	public Object buscaPrimeiroCampoSql(String sql) {
		List<DataMap> resultado=buscarSqlMap(sql);
		if (resultado != null && resultado.isEmpty() == false){
			DataMap map=resultado.get(0);
			Object[] keySet = map.keySet().toArray();
			return map.get(keySet[0]);
		}
		else
			return null;
	}
	
	@Override
	@Transactional
	public DataMap buscaResultadoUnicoSql(String sql, Map<String, Object> parameters) {
		List<DataMap> resultado=buscarSqlMap(sql,parameters);
		if (resultado != null && resultado.isEmpty() == false)
			return resultado.get(0);
		else
			return null;
	}
		
	@Override
	@Transactional
	public DataMap buscaResultadoUnicoSql(String sql, Map<String, Object> parameters, QueryAttributes queryAttributes) {
		List<DataMap> resultado=buscarSqlMap(sql,parameters, queryAttributes);
		if (resultado != null && resultado.isEmpty() == false)
			return resultado.get(0);
		else
			return null;
	}
		
	
	@SuppressWarnings("unchecked")
	@Override
	@Transactional(readOnly = true)			
	public List<?> buscarJPQL(String jpql) {
		Query qry = createQuery(jpql);
		return executarQuery(qry, null);
	}

	@SuppressWarnings("unchecked")
	@Override
	@Transactional(readOnly = true)			
	public List<DataMap> buscarJPQLMap(String jpql) {
		Query qry = createQuery(jpql);
		qry.setResultTransformer(DataMapTransformer.INSTANCE);
		return (List<DataMap>)executarQuery(qry, null);
	}
	
	@Override
	@Transactional(readOnly = true)			
	public List<?> buscarJPQL(String jpql, QueryAttributes queryAttributes) {
		Query qry = createQuery(jpql, queryAttributes);
		return executarQuery(qry,queryAttributes);
	}

	@Override
	@Transactional(readOnly = true)			
	public List<?> buscarJPQL(String jpql, Map<String, Object> parameters) {
		return buscarJPQL(jpql, parameters, null);
	}

	@Override
	@Transactional(readOnly = true)			
	public List<?> buscarJPQLDTO(String jpql, Map<String, Object> parameters, Class<?> type) {
		return buscarJPQLDTO(jpql, parameters, type, null);
		}

	
	@Override
	@Transactional(readOnly = true)			
	public <T> List<T> buscarSQLDTO(String jpql, Map<String, Object> parameters, Class<T> type) {
		return buscarSQLDTO(jpql, parameters, type, null);
	}

	@Override
	@Transactional(readOnly = true)			
	public <T> List<T> buscarSQLDTO( String jpql, Class<T> type) {
		return buscarSQLDTO(jpql, null, type, null);
	}	
	
	@Override
	@Transactional(readOnly = true)			
	public List<DataMap> buscarJPQLMap(String jpql, Map<String, Object> parameters) {
		return buscarJPQLMap(jpql, parameters, null);
	}

	@Override
	@Transactional(readOnly = true)			
	public List<?> buscarJPQL(String jpql, Map<String, Object> parameters, QueryAttributes queryAttributes) {
		Query qry = createQuery(jpql, queryAttributes);
		if (parameters != null && parameters.size() > 0) {
			for (String key : parameters.keySet()) {			
				if (parameters.get(key) instanceof java.util.List<?>)
					qry.setParameterList(key, (java.util.List<?>)parameters.get(key));
				else 
					qry.setParameter(key, parameters.get(key));
			}
		}
		return executarQuery(qry,queryAttributes);
	}
	
	public <T> List<T> buscarJPQLDTO(String jpql, Map<String, Object> parameters, Class<T> type, QueryAttributes queryAttributes) {
		Query qry = createQuery(jpql, queryAttributes);
		if (parameters != null && parameters.size() > 0) {
			for (String key : parameters.keySet()) {			
				if (parameters.get(key) instanceof java.util.List<?>)
					qry.setParameterList(key, (java.util.List<?>)parameters.get(key));
				else 
					qry.setParameter(key, parameters.get(key));
			}
		}	
		// AliasToBeanResultTransformer fills each result by setting the property of type whose
		// name matches each select alias, so the HQL must alias its columns.
		qry.setResultTransformer(new AliasToBeanResultTransformer(type));
		return (List<T>)executarQuery(qry,queryAttributes);
		
	}
		

	@Override
	public <T> List<T> buscarSQLDTO(String sql, Map<String, Object> parameters, Class<T> type, QueryAttributes queryAttributes) {
		SQLQuery qry = getCurrentSession().createSQLQuery(sql);
		if (parameters != null && parameters.size() > 0) {
			for (String key : parameters.keySet()) {			
				if (parameters.get(key) instanceof java.util.List<?>)
					qry.setParameterList(key, (java.util.List<?>)parameters.get(key));
				else 
					qry.setParameter(key, parameters.get(key));
			}
		}	
		// Entidade subclasses are built by EntidadeTransformer, and any other type goes through
		// alias-to-bean mapping.
		if(Entidade.class.isAssignableFrom(type)){
			qry.setResultTransformer(new EntidadeTransformer(type));
		}else {		
			qry.setResultTransformer(new AliasToBeanResultTransformer(type));
		}	
		return (List<T>)executarQuery(qry,queryAttributes);
		
	}
	
	@Override
	public <T> T buscarResultadoUnicoDTO(String jpql, Map<String, Object> parameters, Class<T> type) {
		List<T> result = buscarJPQLDTO(jpql, parameters, type, null);
		if(!result.isEmpty())
			return result.get(0);
		
		return null;
	}
	
	@Override 
	@Transactional(readOnly = true)			
	public List<DataMap> buscarJPQLMap(String jpql, Map<String, Object> parameters, QueryAttributes queryAttributes) {
		Query qry = createQuery(jpql, queryAttributes);
		if (parameters != null && parameters.size() > 0) {
			for (String key : parameters.keySet()) {			
				if (parameters.get(key) instanceof java.util.List<?>)
					qry.setParameterList(key, (java.util.List<?>)parameters.get(key));
				else 
					qry.setParameter(key, parameters.get(key));
			}
		}
		qry.setResultTransformer(DataMapTransformer.INSTANCE);
		return (List<DataMap>)executarQuery(qry,queryAttributes);
	}

	@Override
	@Transactional(readOnly = true)			
	public List<?> buscarJPQL(String jpql, String[] nomes, Object[] valores) {
		return buscarJPQL(jpql, nomes, valores, null);
	}		
		
	@Override
	@Transactional(readOnly = true)			
	public List<?> buscarJPQL(String jpql, String[] nomes, Object[] valores, QueryAttributes queryAttributes) {
		Query qry = createQuery(jpql, queryAttributes);
		if (nomes == null && valores != null)
			throw new RuntimeException("Os nomes dos parâmetros não foram informados para a consulta '" + jpql + "'.");
		else if (nomes != null && valores == null)
			throw new RuntimeException("Os valores dos parâmetros não foram informados para a consulta '" + jpql + "'.");
		else if (nomes != null && valores != null) {
			if (nomes.length != valores.length)
				throw new RuntimeException("A quantidade de nomes e valores de parâmetos para a consulta '" + jpql + "' não é a mesma.");
			for (int i = 0; i < nomes.length; i++) {
				qry.setParameter(nomes[i], valores[i]);
			}
		}
		return executarQuery(qry,queryAttributes);

	}

	/**
	 * Example: sort " nome, cliente.id " with descending set gives " order by nome, cliente.id
	 * desc"; in HQL the desc applies only to the last item. The sort text is joined into the
	 * query, so it is checked first.
	 */
	private String getOrderBy(QueryAttributes queryAttributes) {
		if (queryAttributes != null && queryAttributes.getSort() != null && queryAttributes.getSort().trim().length() != 0) {
			String sort = queryAttributes.getSort().trim();
			if (!isPropertyPath(sort))
				throw new IllegalArgumentException("Campo de ordenação inválido: '" + sort + "'.");
			return " order by " + sort + (queryAttributes.isSortDescending() ? " desc" : "");
		}
		return "";
	}

	/**
	 * Each comma item must be a dotted path whose parts start with a letter, _ or $ and go on with
	 * letters, digits, _ or $. "p.nome" passes, while "nome desc", "a," and "a..b" fail; the -1
	 * limit keeps the trailing empty pieces that make the last two fail.
	 */
	private static boolean isPropertyPath(String sort) {
		for (String item : sort.split(",", -1)) {
			String path = item.trim();
			if (path.isEmpty())
				return false;
			for (String part : path.split("\\.", -1)) {
				if (part.isEmpty())
					return false;
				char first = part.charAt(0);
				if (!(Character.isLetter(first) || first == '_' || first == '$'))
					return false;
				for (int i = 1; i < part.length(); i++) {
					char c = part.charAt(i);
					if (!(Character.isLetterOrDigit(c) || c == '_' || c == '$'))
						return false;
				}
			}
		}
		return true;
	}

	@Transactional(readOnly = true)			
	protected List<?> executarQuery(Query qry, QueryAttributes queryAttributes) {
		// The database fetch is always capped here, even when count is larger.
		qry.setMaxResults(MAX_RESULTS);	
		int start = 0;
		int queryLimit = MAX_RESULTS;
		if (queryAttributes != null) {
			start = queryAttributes.getStart();
			if (start < 0)
				start = 0;
			queryLimit = queryAttributes.getCount();
			if (queryLimit <= 0)
				queryLimit = MAX_RESULTS;
		}
		qry.setFirstResult(start);
		
		@SuppressWarnings("rawtypes")
		List records = qry.list();
		// total counts only the rows that were fetched, so it never exceeds start + MAX_RESULTS.
		int total = records.size() + start;
				
		List<?> recs;
		if (queryLimit >= 0 && records.size() > queryLimit)
			recs = records.subList(0, queryLimit);
		else
			recs = records;
				
		// Only the first row's type is checked; every row is then cast to Entidade.
		if (recs.size() > 0 && recs.get(0) instanceof Entidade<?>) {
			for (Object o : recs) {
				((Entidade<?>)o).clearDirty();
			}
		}
		
		return new PartialList<Object>((List<Object>)recs, start, total);
	}

	@Transactional(readOnly = true)			
	protected Query createQuery(String jpql, QueryAttributes queryAttributes) {
		// With QueryAttributes present but no sort, getOrderBy adds nothing.
		if (queryAttributes == null)
			return getCurrentSession().createQuery(jpql);
		else
			return getCurrentSession().createQuery(jpql + getOrderBy(queryAttributes));		
	}
	
	@Transactional(readOnly = true)			
	protected Query createQuery(String jpql) {
		return getCurrentSession().createQuery(jpql);		
	}

		
	@Override
	@Transactional(readOnly = true)			
	public Criteria createCriteria(Class<?> clazz) {
		return getCurrentSession().createCriteria(clazz);
	}

	
	@Override
	public void applyQueryAttributes(Criteria criteria, QueryAttributes queryAttributes) {
		if (queryAttributes != null) {
			criteria.setFirstResult(queryAttributes.getStart());
			criteria.setMaxResults(FETCH_MAX);
			String sort = queryAttributes.getSort();
			if (sort != null) 
				if (queryAttributes.isSortDescending())
					criteria.addOrder(Order.desc(sort));
				else
					criteria.addOrder(Order.asc(sort));
		}
	}

	@Override
	public <T> PartialList<T> createPartialList(List<T> list, QueryAttributes queryAttributes) {
		int start = 0;
		int queryLimit = MAX_RESULTS;
		if (queryAttributes != null) {
			start = queryAttributes.getStart();
			if (start < 0)
				start = 0;
			queryLimit = queryAttributes.getCount();
			if (queryLimit <= 0)
				queryLimit = MAX_RESULTS;
			if (queryLimit > list.size())
				queryLimit = list.size();
		}
		
		// When queryLimit is still MAX_RESULTS, the whole list is wrapped with start 0, whatever
		// start was asked for.
		if (queryLimit < MAX_RESULTS) {
			ArrayList<T> temp = new ArrayList<T>();
			for (int i = 0; i < queryLimit; i++) {
				temp.add(list.get(i));
			}
			return new PartialList<T>(temp, start, (start + list.size()));
		}
		else 
			return new PartialList<T>(list, 0, list.size());
	}
		
	@Override
	public boolean existeRegistro(String sql, String nomes[], Object valores[]){
		// Runs the full query (up to MAX_RESULTS rows) just to see whether it is empty.
		List<?> list=buscarJPQL(sql, nomes, valores);
		if(list!=null && !list.isEmpty() ){
			return true;
		}
		else
		return false;
	}
	
	@Override
    public boolean existeRegistro(String sql,Map<String,Object> parameters){
		List<?> list=buscarJPQL(sql, parameters);
		if(list!=null && !list.isEmpty() ){
			return true;
		}
		else
		return false;
	}
	
	@Override
    public boolean existeRegistroSql(String sql,Map<String,Object> parameters){
		List<?> list=buscarSqlMap(sql, parameters);
		return list!=null && !list.isEmpty();
	}
	
	@Override
	public boolean existeRegistroSqlJdbc(String sql, List<Object> pars) throws SQLException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean retorno = false;
		try {
			stmt = getConnection().prepareStatement(sql);
			int i = 1;
			for (Object o : pars) {
				if (o instanceof String) {
					// The String is encoded with the platform default charset, and its byte count
					// is passed as the stream length.
					ByteArrayInputStream b = new ByteArrayInputStream(((String)o).getBytes());
					stmt.setAsciiStream(i, b, ((String)o).getBytes().length);
				}
				else
					stmt.setObject(i, o);
				i++;
			}
			try {
				rs = stmt.executeQuery();
				retorno = rs.next();
			}
			finally {
				// The nested finally blocks close the result set and then the statement; the
				// connection belongs to the session and stays open.
				ConnectionBase.closeResultSet(rs);
			}
		} 
		finally {
			ConnectionBase.closeStatement(stmt);
		}

		return retorno;
	}
	

	@Override
	public Object buscarPrimeiroCampo(String sql, Map<String, Object> parameters) {
		List<?> list=buscarJPQL(sql, parameters);
		if(list==null || list.size()==0) 
			return null;
		else
			return list.get(0);
	}
	
	@Override
	public Object buscarPrimeiroCampo(String sql) {
		List<?> list=buscarJPQL(sql);
		if(list==null || list.size()==0) 
			return null;
		else
			return list.get(0);
	}
	
	
	@Override
	public Object buscarPrimeiroCampo(String sql, String nomes[], Object valores[]) {
		List<?> list=buscarJPQL(sql, nomes, valores);
		if(list==null || list.size()==0) 
			return null;
		else
			return list.get(0);
	}	
	
	
	@Override
	@Transactional(readOnly = true)
	public DataMap buscarResultadoUnicoMap(String jpql, Map<String, Object> parameters, QueryAttributes queryAttributes) {
		Query qry = createQuery(jpql, queryAttributes);
		if (parameters != null && parameters.size() > 0) {
			for (String key : parameters.keySet()) {			
				if (parameters.get(key) instanceof java.util.List<?>)
					qry.setParameterList(key, (java.util.List<?>)parameters.get(key));
				else 
					qry.setParameter(key, parameters.get(key));
			}
		}
		
		qry.setResultTransformer(DataMapTransformer.INSTANCE);
		
		@SuppressWarnings("unchecked")
		List<DataMap> resultado = (List<DataMap>) executarQuery(qry, queryAttributes);
		
		if (!resultado.isEmpty()) {
			return resultado.get(0);
		}
		
		return null;
	
	}
	
	@Override
	@Transactional(readOnly = true)
	public DataMap buscarResultadoUnicoMap(String jpql) {
		Query qry = createQuery(jpql);
		qry.setResultTransformer(DataMapTransformer.INSTANCE);
		
		@SuppressWarnings("unchecked")
		List<DataMap> resultado = (List<DataMap>) executarQuery(qry, null);
		
		if (!resultado.isEmpty()) {
			return resultado.get(0);
		}
		
		return null;
	
	}	

	@Override
	@Transactional(readOnly = true)
	public DataMap buscarResultadoUnicoMap(String jpql, Map<String, Object> parameters) {
		return buscarResultadoUnicoMap(jpql, parameters, null);
	}
	
	/**
	 * Cria uma procedure do tipo storedprocedure para execução. 
	 */
	@Override
	@Transactional(readOnly = false)
	public CallableStatement createStoredProcedure(String sql) {
		try {
			// The statement is opened on the session's JDBC connection and not closed here, so the
			// caller must close it; any SQLException is rethrown unchecked.
			return getCurrentSession().connection().prepareCall(sql);
		} catch (SQLException ex) {
			throw new RuntimeException(ex);
		}
		
	}

	@Override
	public Connection getConnection() {
		// The connection is owned by the session, so callers close only what they open on it.
		return getCurrentSession().connection();
	}

	@Override
	@Transactional
	public int alteraDeletaSQL(String sql, Map<String, Object> parameters) {
		SQLQuery qry = getCurrentSession().createSQLQuery(sql);
		if (parameters != null && parameters.size() > 0) {
			for (String key : parameters.keySet()) {			
				if (parameters.get(key) instanceof java.util.List<?>)
					qry.setParameterList(key, (java.util.List<?>)parameters.get(key));
				else 
					qry.setParameter(key, parameters.get(key));
			}
		}
		return qry.executeUpdate();
	}

	@Override
	public <T> T buscarPorPK(Serializable pk, Class<T> type) {
		T ret = buscarPorId(pk, type);
        // Evicting makes the returned instance detached, so later changes to it are not flushed by
        // this session.
        detatch(ret);
		return ret;
	}

	@Override
	public <T> Boolean existePK(Serializable pk, Class<T> type) {
		// Loads the entity, checks it a second time through existeId, then evicts the loaded copy
		// so the check leaves nothing attached.
		T t = buscarPorId(pk, type);
        boolean retorno = existeId(pk, type);
        detatch(t);
		return retorno;
	}

	@Override
	public <T> T buscarResultadoUnicoSQLDTO(String sql, Map<String, Object> parameters, Class<T> type) {
		List<T> result = buscarSQLDTO(sql, parameters, type, null);
		if(!result.isEmpty())
			return result.get(0);
		
		return null;
	}

	@Override
	@Transactional
	public String executaInsert(String sql, Map<String, Object> parameters) {
		executaSQL(sql, parameters);
		// @@IDENTITY reads the last identity value generated on the connection, and it is returned
		// as text through the id alias.
		return buscaResultadoUnicoSql("select @@IDENTITY as id").getString("id");
	}
}
