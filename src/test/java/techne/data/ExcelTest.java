/*
 * Round-trips one order row through Excel.gerar and Excel.ler. Scalar values fill the first row in
 * put order, and the nested list of items becomes a table of its own to the right of them, with
 * its header on the order's row and each item on a row below.
 */
package techne.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ExcelTest {

	@Test
	public void gerarELer() throws Exception {
		ExMap item = new ExMap();
		item.put("produto", "Caneta");
		ArrayList<ExMap> itens = new ArrayList<ExMap>();
		itens.add(item);

		ExMap pedido = new ExMap();
		pedido.put("cliente", "Ana");
		pedido.put("quantidade", 42);
		pedido.put("valor", new BigDecimal("1234"));
		pedido.put("data", Timestamp.valueOf("2024-02-29 00:00:00"));
		pedido.put("itens", itens);
		List<ExMap> lista = new ArrayList<ExMap>();
		lista.add(pedido);

		List<DataMap> linhas = Excel.ler(new ByteArrayInputStream(Excel.gerar(lista)));

		// One row for the order and one more for its single item.
		assertEquals(2, linhas.size());
		DataMap primeira = linhas.get(0);
		// ler gives each header as nomecolunaN and the cell under it as colunaN, numbered from 1
		// in the order the keys were put.
		assertEquals("cliente", primeira.get("nomecoluna1"));
		assertEquals("data", primeira.get("nomecoluna4"));
		assertEquals("Ana", primeira.get("coluna1"));
		assertEquals("42", primeira.get("coluna2"));
		// Values come back as formatted text: the BigDecimal 1234 reads as 1,234.00 and the
		// timestamp as a short month/day/year string.
		assertEquals("1,234.00", primeira.get("coluna3"));
		assertEquals("2/29/24", primeira.get("coluna4"));
		// The nested table starts in column 5 with its header on the order's row, and the item's
		// value lands one row below it.
		assertEquals("produto", primeira.get("coluna5"));
		assertEquals("Caneta", linhas.get(1).get("coluna5"));
	}

	@Test
	public void gerarListaVazia() throws Exception {
		// An empty list yields no workbook, so gerar returns null rather than empty bytes.
		assertNull(Excel.gerar(new ArrayList<ExMap>()));
	}
}
