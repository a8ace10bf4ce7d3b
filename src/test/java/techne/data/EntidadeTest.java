/*
 * Tests the map behaviour and primary-key lookup of Entidade. The first test checks that keys
 * match regardless of case, that declared properties count as present before being set, that each
 * put marks its field changed until clearDirty, and that copyFrom carries only changed fields. The
 * second checks that getPK returns the single id value, builds an IdClass instance from several
 * @Id getters, and gives null for an entity with no id.
 */
package techne.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;

import javax.persistence.Id;
import javax.persistence.IdClass;

import org.junit.Test;

public class EntidadeTest {

	public static class ItemPK implements Serializable {
		private static final long serialVersionUID = 1L;
		private Integer pedido;
		private Integer linha;

		public Integer getPedido() {
			return pedido;
		}

		public void setPedido(Integer pedido) {
			this.pedido = pedido;
		}

		public Integer getLinha() {
			return linha;
		}

		public void setLinha(Integer linha) {
			this.linha = linha;
		}
	}

	@IdClass(ItemPK.class)
	public static class Item extends Entidade<Item> {
		private static final long serialVersionUID = 1L;

		@Id
		public Integer getPedido() {
			return (Integer) get("pedido");
		}

		@Id
		public Integer getLinha() {
			return (Integer) get("linha");
		}
	}

	@Test
	public void chavesEMarcas() {
		Cliente p = new Cliente();
		p.put("Nome", "Ana");
		assertEquals("Ana", p.get("NOME"));
		assertEquals("Ana", p.getNome());
		assertTrue(p.containsKey("NoMe"));
		// The id was never put, yet it is reported as present and appears in keySet, so the
		// declared properties count as keys too; a non-String key such as 1 is never matched.
		assertTrue(p.containsKey("id"));
		assertFalse(p.containsKey(1));
		assertTrue(p.isChanged("nome"));
		assertTrue(p.keySet().containsAll(java.util.Arrays.asList("nome", "id")));

		p.clearDirty();
		assertFalse(p.isChanged());
		p.setId(7);

		Cliente copia = new Cliente();
		copia.copyFrom(p);
		assertEquals(7, copia.get("id"));
		// The name was marked clean by clearDirty before setId ran, so copyFrom carries only the
		// id and leaves the name null in the copy.
		assertNull(copia.get("nome"));
		assertTrue(copia.isChanged("id"));
	}

	@Test
	public void getPK() {
		Cliente p = new Cliente();
		p.setId(3);
		assertEquals(3, p.getPK());

		Item i = new Item();
		i.put("pedido", 10);
		i.put("linha", 2);
		ItemPK pk = (ItemPK) i.getPK();
		assertEquals(Integer.valueOf(10), pk.getPedido());
		assertEquals(Integer.valueOf(2), pk.getLinha());

		assertNull(new Entidade<Object>().getPK());
	}
}
