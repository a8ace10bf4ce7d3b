/*
 * Walk-through of the repositorio bean from contexto.xml: it inserts three clients, prints them
 * sorted by name in pages of two along with the total, then inserts one more row through native
 * SQL and prints the id that executaInsert returns. The try-with-resources closes the Spring
 * context when main ends.
 */
package techne.data;

import java.util.Collections;

import org.springframework.context.support.ClassPathXmlApplicationContext;

import techne.control.description.PartialList;
import techne.control.description.QueryAttributes;

/**
 * The README's example: the repository over the SQL Server stand-in of stubs/.
 */
public class Exemplo {

	public static void main(String[] args) {
		try (ClassPathXmlApplicationContext contexto = new ClassPathXmlApplicationContext("contexto.xml")) {
			Repositorio repositorio = contexto.getBean("repositorio", Repositorio.class);
			for (String nome : new String[] { "Carla", "Ana", "Bruno" })
				repositorio.inserir(new Cliente(nome));

			QueryAttributes pagina = new QueryAttributes();
			pagina.setSort("nome");
			pagina.setCount(2);
			// start takes 0 and then 2, so with three rows the first page holds two names and the
			// second only the last, while getTotal is 3 both times.
			for (int start = 0; start < 3; start += 2) {
				pagina.setStart(start);
				PartialList<?> clientes = (PartialList<?>) repositorio.buscarJPQL("from Cliente", pagina);
				System.out.println("start " + start + ": " + clientes + ", total " + clientes.getTotal());
			}

			System.out.println("id: " + repositorio.executaInsert("insert into cliente (nome) values (:nome)",
					Collections.<String, Object>singletonMap("nome", "Daniel")));
		}
	}
}
