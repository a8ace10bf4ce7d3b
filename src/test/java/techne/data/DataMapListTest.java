/*
 * Checks that a DataMapList wraps the list it is given instead of copying it: adds reach the
 * backing list, rows added to that list show up in its size, and getDataMapList returns the very
 * same instance.
 */
package techne.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DataMapListTest {

	@Test
	public void envolveALista() {
		List<DataMap> linhas = new ArrayList<DataMap>();
		DataMapList lista = new DataMapList(linhas);
		DataMap m = new DataMap();
		m.put("id", 1);
		lista.add(m);
		assertEquals(1, linhas.size());
		assertSame(m, lista.get(0));
		assertEquals("1", lista.get(0).getString("id"));
		linhas.add(new DataMap());
		assertEquals(2, lista.size());
		assertSame(linhas, lista.getDataMapList());
	}
}
