/*
 * Tests the Validacoes helpers: emptiness and numeric checks, e-mail and document number checks,
 * list membership, and required-field checks that either throw at once or gather their messages
 * into one TechneApplicationException thrown later.
 */
package techne.data.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import techne.TechneApplicationException;

public class ValidacoesTest {

	@Test
	public void ehNullOuVazioEhNumerico() {
		assertTrue(Validacoes.ehNullOuVazio(null));
		assertTrue(Validacoes.ehNullOuVazio("  "));
		assertTrue(Validacoes.ehNullOuVazio(new ArrayList<Object>()));
		// An empty array is not counted as empty, unlike null, blank text or an empty collection.
		assertFalse(Validacoes.ehNullOuVazio(new Object[0]));
		assertTrue(Validacoes.ehNumerico("1,5"));
		// One comma is read as the decimal separator; a second comma makes the text non-numeric.
		assertFalse(Validacoes.ehNumerico("1,000,5"));
		assertFalse(Validacoes.ehNumerico(null));
	}

	@Test
	public void validaEmail() {
		assertTrue(Validacoes.validaEmail("Fulano.Silva@Empresa.com.br"));
		// Two addresses in one string fail, so the whole text must be a single address.
		assertFalse(Validacoes.validaEmail("a@b.com, c@d.com"));
		assertFalse(Validacoes.validaEmail(null));
	}

	@Test
	public void validaDocumentos() {
		assertTrue(Validacoes.validaCPF("52998224725"));
		// Changing only the last digit fails the check, as do all zeros, ten digits and null.
		assertFalse(Validacoes.validaCPF("52998224724"));
		assertFalse(Validacoes.validaCPF("00000000000"));
		assertFalse(Validacoes.validaCPF("5299822472"));
		assertFalse(Validacoes.validaCPF(null));

		assertTrue(Validacoes.validaPisPasep("76122202970"));
		assertTrue(Validacoes.validaPisPasep("12056412545"));
		assertFalse(Validacoes.validaPisPasep("12056412547"));
		assertFalse(Validacoes.validaPisPasep("1205641254x"));

		assertTrue(Validacoes.validaCnpj("11222333000181"));
		assertFalse(Validacoes.validaCnpj("11222333000182"));
		// Both the fourteen-digit and the eight-digit forms are accepted when their digits check,
		// while twelve digits are refused.
		assertTrue(Validacoes.validaCnpj("11222338"));
		assertFalse(Validacoes.validaCnpj("11222334"));
		assertFalse(Validacoes.validaCnpj("00000000000000"));
		assertFalse(Validacoes.validaCnpj("112223330001"));
	}

	@Test
	public void hasItemHasItems() {
		assertTrue(Validacoes.hasItem("B", Arrays.asList("A", null, "B")));
		// A null item is never found, even in a list that holds null.
		assertFalse(Validacoes.hasItem(null, Arrays.asList("A", null)));
		assertTrue(Validacoes.hasItems(new Object[] { "A", "C" }, Arrays.asList("A", "B", "C")));
		assertFalse(Validacoes.hasItems(new Object[] { "A", "D" }, Arrays.asList("A", "B", "C")));
		// An empty array of items gives false rather than true.
		assertFalse(Validacoes.hasItems(new Object[0], Arrays.asList("A")));
	}

	@Test
	public void camposObrigatorios() {
		try {
			Validacoes.validarCampoObrigatorio(" ", "nome");
			fail();
		} catch (TechneApplicationException e) {
			assertEquals(Validacoes.getCampoObrigatorio("nome"), e.getMessage());
		}
		Validacoes.validarCampoObrigatorio("Maria", "nome");

		TechneApplicationException excecao = new TechneApplicationException();
		Validacoes.validarCampoObrigatorio("Maria", "nome", excecao);
		// The exception holds no messages yet, so this call does not throw; it throws only once
		// messages were added.
		Validacoes.lancarTechneApplicationException(excecao);
		Validacoes.validarCampoObrigatorio(null, "nome", excecao);
		Validacoes.validarCampoObrigatorio("", "cpf", excecao);
		try {
			Validacoes.lancarTechneApplicationException(excecao);
			fail();
		} catch (TechneApplicationException e) {
			// Both missing fields are reported together, one per line, in the order they were
			// checked.
			assertEquals(Validacoes.getCampoObrigatorio("nome") + "\n" + Validacoes.getCampoObrigatorio("cpf"), e.getMessage());
		}
	}
}
