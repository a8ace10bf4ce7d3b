/*
 * Exercises the repository through the repositorio bean of contexto.xml: entity lifecycle, lookups
 * by id and key, JPQL, native SQL, Criteria paging, JDBC and stored procedures, rollback, the
 * session interceptor and the dialect. iniciar builds the context unrefreshed so that an
 * interceptor recording every Session can be registered before refresh wires the beans. Most tests
 * run their body through emTransacao, whose transaction is marked rollback-only, so rows they
 * insert never outlive the test. Helpers insert named clients and read a stored name back by
 * native SQL.
 */
package techne.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.UnexpectedRollbackException;
import org.springframework.transaction.support.TransactionTemplate;

import techne.TechneApplicationException;
import techne.control.description.PartialList;
import techne.control.description.QueryAttributes;
import techne.data.dialects.TechneSQLServerDialect;

/**
 * The repository as an application gets it: the "repositorio" bean of contexto.xml, over the SQL
 * Server stand-in. Each test runs in a transaction of its own that is rolled back at the end.
 */
public class RepositorioImplTest {

	/**
	 * Plain bean with one property, used as the target class when query rows are mapped by alias;
	 * the alias nome fills setNome.
	 */
	public static class Nome {
		private String nome;

		public String getNome() {
			return nome;
		}

		public void setNome(String nome) {
			this.nome = nome;
		}
	}

	/**
	 * Built once in iniciar, shared by every test and closed in fechar.
	 */
	private static ClassPathXmlApplicationContext contexto;
	private static Repositorio repositorio;
	/**
	 * Template over the context's transaction manager; each execute runs its callback in a
	 * transaction.
	 */
	private static TransactionTemplate transacao;
	/**
	 * Every Session the registered interceptor is handed is appended here;
	 * interceptorRecebeAsSessoes clears it and then inspects it.
	 */
	private static List<Session> sessoes = new ArrayList<Session>();

	@BeforeClass
	public static void iniciar() {
		// Passing false keeps the context from refreshing, so the post-processor below can be
		// added before any bean exists.
		contexto = new ClassPathXmlApplicationContext(new String[] { "contexto.xml" }, false);
		// Registers the lambda, which adds each Session it gets to sessoes, as the singleton named
		// interceptor, ahead of the beans that refresh creates.
		contexto.addBeanFactoryPostProcessor(fabrica -> fabrica.registerSingleton("interceptor", (RepositorioInterceptor) sessoes::add));
		contexto.refresh();
		repositorio = contexto.getBean("repositorio", Repositorio.class);
		transacao = new TransactionTemplate(contexto.getBean(PlatformTransactionManager.class));
	}

	@AfterClass
	public static void fechar() {
		contexto.close();
	}

	/**
	 * The body runs after the transaction is marked rollback-only, so the end of execute rolls
	 * back instead of committing and none of the body's writes remain; an exception from the body
	 * also rolls back and propagates.
	 */
	private static void emTransacao(Runnable teste) {
		transacao.execute(status -> {
			status.setRollbackOnly();
			teste.run();
			return null;
		});
	}

	/**
	 * Returns a mutable HashMap, so callers can add further parameters to it, as jpqlComParametros
	 * and sqlNativo do.
	 */
	private static Map<String, Object> parametro(String nome, Object valor) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(nome, valor);
		return params;
	}

	/**
	 * Reads the stored name by native SQL; gives null when no row has that id.
	 */
	private static Object nomeNoBanco(Integer id) {
		return repositorio.buscaPrimeiroCampoSql("select nome from cliente where id = :id", parametro("id", id));
	}

	/**
	 * Inserts one Cliente per name in the given order and returns the generated ids in that same
	 * order.
	 */
	private static Integer[] inserirClientes(String... nomes) {
		Integer[] ids = new Integer[nomes.length];
		for (int i = 0; i < nomes.length; i++)
			ids[i] = repositorio.inserir(new Cliente(nomes[i])).getId();
		return ids;
	}

	/**
	 * Walks one Cliente through insert, reload, refresh, both forms of alterar, merge, save,
	 * detaching and removal, checking after each step what the table holds.
	 */
	@Test
	public void entidades() {
		emTransacao(() -> {
			Cliente ana = repositorio.inserir(new Cliente("Ana"));
			assertEquals("Ana", nomeNoBanco(ana.getId()));

			// With everything detached, the next lookup loads a new instance instead of returning
			// the one already in the session.
			repositorio.detatchAll();
			Cliente lida = repositorio.buscarPorId(ana.getId(), Cliente.class);
			assertNotSame(ana, lida);
			assertFalse(lida.isChanged());
			lida.setNome("Ana Lima");
			// refresh reloads the row and discards the unsaved name change.
			repositorio.refresh(lida);
			assertEquals("Ana", lida.getNome());

			Cliente velho = repositorio.buscarPorPK(ana.getId(), Cliente.class);
			Cliente novo = new Cliente("Ana Maria");
			novo.setId(ana.getId());
			// alterar with the old entity applies the new one's values and returns a result
			// carrying the new name.
			assertEquals("Ana Maria", repositorio.alterar(novo, velho).getNome());
			// The flush pushes the pending update to the table before the native query reads the
			// row back.
			repositorio.flush();
			assertEquals("Ana Maria", nomeNoBanco(ana.getId()));

			novo.setNome("Ana Souza");
			repositorio.alterar(novo);
			repositorio.flush();
			assertEquals("Ana Souza", nomeNoBanco(ana.getId()));
			velho.setNome("Ana Costa");
			repositorio.merge(velho);
			repositorio.flush();
			assertEquals("Ana Costa", nomeNoBanco(ana.getId()));

			Cliente bruno = new Cliente("Bruno");
			// After save the instance is managed, so a later change to it is written on flush
			// without another call.
			repositorio.save(bruno);
			bruno.setNome("Bruno Alves");
			repositorio.flush();
			assertEquals("Bruno Alves", nomeNoBanco(bruno.getId()));
			// Once detached, its changes are ignored: the flush below leaves the stored name as it
			// was.
			repositorio.detatch(bruno);
			bruno.setNome("Bruno Dias");
			repositorio.flush();
			assertEquals("Bruno Alves", nomeNoBanco(bruno.getId()));

			lida = repositorio.buscarPorId(ana.getId(), Cliente.class);
			// detatchAll also detaches instances loaded earlier in the transaction, so this change
			// is not written either.
			repositorio.detatchAll();
			lida.setNome("Ana Ramos");
			repositorio.flush();
			assertEquals("Ana Costa", nomeNoBanco(ana.getId()));

			// remover gets a managed instance from buscarPorId; afterwards the row is gone and
			// nomeNoBanco gives null.
			repositorio.remover(repositorio.buscarPorId(bruno.getId(), Cliente.class));
			assertNull(nomeNoBanco(bruno.getId()));
		});
	}

	/**
	 * Checks both existence tests with a real id and with -1, and that buscarPorPK gives null for
	 * a missing row.
	 */
	@Test
	public void buscaPorIdEPK() {
		emTransacao(() -> {
			Integer id = inserirClientes("Carla")[0];
			assertTrue(repositorio.existeId(id, Cliente.class));
			assertTrue(repositorio.existePK(id, Cliente.class));
			assertFalse(repositorio.existeId(-1, Cliente.class));
			assertFalse(repositorio.existePK(-1, Cliente.class));
			assertNull(repositorio.buscarPorPK(-1, Cliente.class));

			// The name stays as inserted after the flush, so changes to what buscarPorPK returns
			// are not tracked by the session.
			Cliente carla = repositorio.buscarPorPK(id, Cliente.class);
			carla.setNome("Carla Reis");
			repositorio.flush();
			assertEquals("Carla", nomeNoBanco(id));
		});
	}

	@Test
	public void jpqlComParametros() {
		emTransacao(() -> {
			Integer[] ids = inserirClientes("Ana", "Bruno", "Carla");
			// A collection bound to :ids expands into the in list; the first and third ids give
			// two rows, sorted by name.
			List<?> lista = repositorio.buscarJPQL("from Cliente c where c.id in (:ids) order by c.nome",
					parametro("ids", Arrays.asList(ids[0], ids[2])));
			assertEquals(2, lista.size());
			assertEquals("Carla", ((Cliente) lista.get(1)).getNome());
			// Rows loaded by a query come back with no field marked changed.
			assertFalse(((Cliente) lista.get(1)).isChanged());

			String jpql = "select c.nome from Cliente c where c.id = :id";
			// The array overload pairs names and values by position.
			assertEquals(Arrays.asList("Bruno"), repositorio.buscarJPQL(jpql, new String[] { "id" }, new Object[] { ids[1] }));
			assertEquals("Bruno", repositorio.buscarPrimeiroCampo(jpql, new String[] { "id" }, new Object[] { ids[1] }));
			assertEquals("Bruno", repositorio.buscarPrimeiroCampo(jpql, parametro("id", ids[1])));
			// With no matching row buscarPrimeiroCampo gives null rather than throwing.
			assertNull(repositorio.buscarPrimeiroCampo("select c.nome from Cliente c where c.id = -1"));
			assertTrue(repositorio.existeRegistro(jpql, new String[] { "id" }, new Object[] { ids[1] }));
			assertFalse(repositorio.existeRegistro(jpql, parametro("id", -1)));
			// Three invalid pairs: null names, null values, and one name with two values; each
			// must fail with a message that includes the JPQL text.
			for (Object[] invalido : new Object[][] { { null, new Object[] { 1 } }, { new String[] { "id" }, null },
					{ new String[] { "id" }, new Object[] { 1, 2 } } }) {
				try {
					repositorio.buscarJPQL(jpql, (String[]) invalido[0], (Object[]) invalido[1]);
					fail();
				} catch (RuntimeException e) {
					assertTrue(e.getMessage().contains(jpql));
				}
			}

			// Starts from the mutable map so a second parameter can be added; executeJPQL returns
			// the number of rows updated, here 1.
			Map<String, Object> params = parametro("id", ids[1]);
			params.put("nome", "Bia");
			assertEquals(1, repositorio.executeJPQL("update Cliente c set c.nome = :nome where c.id = :id", params));
			assertEquals("Bia", nomeNoBanco(ids[1]));
		});
	}

	@Test
	public void jpqlPaginado() {
		emTransacao(() -> {
			inserirClientes("Carla", "Ana", "Bruno");
			QueryAttributes pagina = new QueryAttributes();
			pagina.setSort("nome");
			pagina.setSortDescending(true);
			// Sorted descending by name, start 1 with count 1 selects the middle of the three,
			// while getStart and getTotal report 1 and 3.
			pagina.setStart(1);
			pagina.setCount(1);
			PartialList<?> lista = (PartialList<?>) repositorio.buscarJPQL("from Cliente", pagina);
			assertEquals(1, lista.size());
			assertEquals("Bruno", ((Cliente) lista.get(0)).getNome());
			assertEquals(1, lista.getStart());
			assertEquals(3, lista.getTotal());

			// Count 0 sets no page limit and a negative start is reported as 0, so all three names
			// come back in descending order.
			pagina.setCount(0);
			pagina.setStart(-1);
			// The cast selects the map overload; a null parameter map is accepted.
			lista = (PartialList<?>) repositorio.buscarJPQL("select c.nome from Cliente c", (Map<String, Object>) null, pagina);
			assertEquals(Arrays.asList("Carla", "Bruno", "Ana"), lista);
			assertEquals(0, lista.getStart());

			// A sort value that is not a plain property name is refused with
			// IllegalArgumentException.
			pagina.setSort("nome; delete from Cliente");
			try {
				repositorio.buscarJPQL("from Cliente", pagina);
				fail();
			} catch (IllegalArgumentException e) {
			}
		});
	}

	@Test
	public void jpqlEmMapasEDTOs() {
		emTransacao(() -> {
			Integer id = inserirClientes("Ana")[0];
			String jpql = "select c.id as Id, c.nome as nome from Cliente c where c.id = :id";
			List<DataMap> mapas = repositorio.buscarJPQLMap(jpql, parametro("id", id));
			// Aliases become lower-case map keys, so the alias Id is read back as id.
			assertEquals(id, mapas.get(0).get("id"));
			assertEquals("Ana", mapas.get(0).get("nome"));
			assertEquals("Ana", repositorio.buscarResultadoUnicoMap(jpql, parametro("id", id)).get("nome"));
			// A unique-result lookup with no match gives null, for maps and for DTOs alike.
			assertNull(repositorio.buscarResultadoUnicoMap(jpql, parametro("id", -1)));

			String dto = "select c.nome as nome from Cliente c where c.id = :id";
			// Each alias is set onto the DTO property of the same name.
			assertEquals("Ana", ((Nome) repositorio.buscarJPQLDTO(dto, parametro("id", id), Nome.class).get(0)).getNome());
			assertEquals("Ana", repositorio.buscarResultadoUnicoDTO(dto, parametro("id", id), Nome.class).getNome());
			assertNull(repositorio.buscarResultadoUnicoDTO(dto, parametro("id", -1), Nome.class));
		});
	}

	@Test
	public void sqlNativo() {
		emTransacao(() -> {
			Integer[] ids = inserirClientes("Ana", "Bruno");
			String sql = "select nome, id from cliente where id in (:ids) order by nome";
			Map<String, Object> params = parametro("ids", Arrays.asList(ids));
			// buscarSql returns DataMap rows; with the rows ordered by name, the second one
			// belongs to the second client inserted.
			assertEquals("Bruno", ((DataMap) repositorio.buscarSql(sql, params).get(1)).get("nome"));
			assertEquals(ids[1], repositorio.buscarSqlMap(sql, params).get(1).get("id"));
			// With two matching rows, the unique-row and first-field lookups both answer from the
			// first row, and the first field is the first column selected.
			assertEquals("Ana", repositorio.buscaResultadoUnicoSql(sql, params).get("nome"));
			assertEquals("Ana", repositorio.buscaPrimeiroCampoSql(sql, params));
			assertNull(repositorio.buscaResultadoUnicoSql("select nome from cliente where id = -1"));
			assertTrue(repositorio.existeRegistroSql(sql, params));
			assertFalse(repositorio.existeRegistroSql("select nome from cliente where id = :id", parametro("id", -1)));

			// Native rows can fill an entity class as well, and the entities come back with no
			// field marked changed.
			List<Cliente> clientes = repositorio.buscarSQLDTO(sql, params, Cliente.class);
			assertEquals("Bruno", clientes.get(1).getNome());
			assertFalse(clientes.get(1).isChanged());
			assertEquals("Ana", repositorio.buscarSQLDTO("select nome as nome from cliente order by nome", Nome.class).get(0).getNome());
			assertEquals("Bruno", repositorio.buscarResultadoUnicoSQLDTO("select nome as nome from cliente where id = :id",
					parametro("id", ids[1]), Nome.class).getNome());

			// The ids list stays in the map, so both rows get the new name and executaSQL returns
			// 2.
			params.put("nome", "X");
			assertEquals(2, repositorio.executaSQL("update cliente set nome = :nome where id in (:ids)", params));
			// Deleting the first client by id leaves one row named X, which the unparameterised
			// delete then removes.
			assertEquals(1, repositorio.alteraDeletaSQL("delete from cliente where id = :id", parametro("id", ids[0])));
			assertEquals(1, repositorio.executaSQL("delete from cliente where nome = 'X'"));
			assertFalse(repositorio.existeRegistroSql(sql, parametro("ids", Arrays.asList(ids))));

			// executaInsert returns the generated key as a String, hence the conversion to Integer
			// before the row is read back.
			String id = repositorio.executaInsert("insert into cliente (nome) values (:nome)", parametro("nome", "Carla"));
			assertEquals("Carla", nomeNoBanco(Integer.valueOf(id)));
		});
	}

	@Test
	public void criteria() {
		emTransacao(() -> {
			inserirClientes("Carla", "Ana", "Bruno");
			QueryAttributes qa = new QueryAttributes();
			qa.setStart(1);
			qa.setSort("nome");
			qa.setSortDescending(true);
			Criteria criteria = repositorio.createCriteria(Cliente.class);
			// Start 1 with no count skips the first of the three rows in descending name order,
			// leaving two.
			repositorio.applyQueryAttributes(criteria, qa);
			List<?> clientes = criteria.list();
			assertEquals(2, clientes.size());
			assertEquals("Bruno", ((Cliente) clientes.get(0)).getNome());

			qa.setStart(40);
			qa.setCount(1);
			// Count 1 keeps one row, and the total is start plus the list size, 40 + 2 = 42.
			PartialList<?> pagina = repositorio.createPartialList(clientes, qa);
			assertEquals(1, pagina.size());
			assertEquals(40, pagina.getStart());
			assertEquals(42, pagina.getTotal());
			qa.setCount(0);
			pagina = repositorio.createPartialList(clientes, qa);
			// Count 0 keeps every row; with null attributes the start is 0, so the total is just
			// the size, 2.
			assertEquals(clientes, pagina);
			assertEquals(42, pagina.getTotal());
			assertEquals(2, repositorio.createPartialList(clientes, null).getTotal());
		});
	}

	@Test
	public void jdbcEProcedures() {
		emTransacao(() -> {
			try {
				Integer id = inserirClientes("Ana")[0];
				// The list values are bound to the ? markers in order.
				assertTrue(repositorio.existeRegistroSqlJdbc("select 1 from cliente where nome = ?", Arrays.<Object>asList("Ana")));
				assertTrue(repositorio.existeRegistroSqlJdbc("select 1 from cliente where id = ?", Arrays.<Object>asList(id)));
				assertFalse(repositorio.existeRegistroSqlJdbc("select 1 from cliente where nome = ?", Arrays.<Object>asList("Zé")));

				Connection conn = repositorio.getConnection();
				// Within one transaction getConnection returns the same connection on each call.
				assertSame(conn, repositorio.getConnection());
				conn.createStatement().executeUpdate("insert into erros (mensagem) values ('falha')");
				// The call escape runs REMERROS through a CallableStatement, closed by the try;
				// the check after it finds erros empty.
				try (CallableStatement remErros = repositorio.createStoredProcedure("{call REMERROS()}")) {
					remErros.execute();
				}
				assertFalse(repositorio.existeRegistroSql("select 1 from erros", null));

				conn.createStatement().executeUpdate("insert into erros (mensagem) values ('falha')");
				// SPErros.RemErros clears erros in the same way, directly on the connection it is
				// given.
				SPErros.RemErros(conn);
				assertFalse(repositorio.existeRegistroSql("select 1 from erros", null));
			} catch (java.sql.SQLException e) {
				throw new RuntimeException(e);
			}
		});
	}

	/**
	 * Runs without emTransacao: rollBack marks the caller's own transaction, so the template's
	 * commit throws UnexpectedRollbackException and the inserted row is not kept.
	 */
	@Test
	public void rollBackDesfazATransacaoDoChamador() {
		try {
			transacao.execute(status -> {
				repositorio.inserir(new Cliente("Desfeito"));
				repositorio.rollBack();
				return null;
			});
			fail();
		} catch (UnexpectedRollbackException e) {
		}
		// Read after the transaction has ended, so only committed rows can match.
		assertFalse(repositorio.buscarSqlMap("select id from cliente where nome = :nome", parametro("nome", "Desfeito")).size() > 0);
	}

	@Test
	public void interceptorRecebeAsSessoes() {
		emTransacao(() -> {
			sessoes.clear();
			repositorio.buscarJPQL("from Cliente");
			// The one query handed the interceptor exactly the transaction's current Session,
			// once.
			assertEquals(Collections.singletonList(contexto.getBean(SessionFactory.class).getCurrentSession()), sessoes);
		});
	}

	/**
	 * A closed connection makes the procedure call fail; the exception thrown must carry the
	 * database's message, the same text as its cause.
	 */
	@Test
	public void spErrosDevolveAMensagemDoBanco() throws Exception {
		Connection fechada = contexto.getBean(DataSource.class).getConnection();
		fechada.close();
		try {
			SPErros.RemErros(fechada);
			fail();
		} catch (TechneApplicationException e) {
			assertNotNull(e.getMessage());
			assertEquals(e.getCause().getMessage(), e.getMessage());
		}
	}

	@Test
	public void dialeto() {
		TechneSQLServerDialect dialeto = new TechneSQLServerDialect();
		// The dialect gives the national character JDBC types their column names, with the length
		// for nvarchar, and reports nvarchar to Hibernate as string.
		assertEquals("nvarchar(40)", dialeto.getTypeName(Types.NVARCHAR, 40, 0, 0));
		assertEquals("ntext", dialeto.getTypeName(Types.LONGNVARCHAR));
		assertEquals("nchar", dialeto.getTypeName(Types.NCHAR));
		assertEquals("string", dialeto.getHibernateTypeName(Types.NVARCHAR));

		emTransacao(() -> {
			Cliente ana = new Cliente("Ana");
			// Three days earlier: 3 × 24 × 60 × 60 × 1000 = 259,200,000 milliseconds before now.
			ana.setCadastro(new Timestamp(System.currentTimeMillis() - 3L * 24 * 60 * 60 * 1000));
			repositorio.inserir(ana);
			// After inserir the object carries the generated id, which is the highest in the
			// table.
			assertEquals(repositorio.buscaPrimeiroCampoSql("select max(id) from cliente"), ana.getId());
			// A select of two items returns each row as an Object array, and buscarPrimeiroCampo
			// gives the first row.
			Object[] linha = (Object[]) repositorio.buscarPrimeiroCampo(
					"select datediff(day, c.cadastro, obtem_hora()), obtem_hora() from Cliente c where c.id = :id", parametro("id", ana.getId()));
			// The day difference from the registration time to obtem_hora is 3, and obtem_hora
			// yields a Timestamp.
			assertEquals(3, linha[0]);
			assertTrue(linha[1] instanceof Timestamp);
		});
	}
}
