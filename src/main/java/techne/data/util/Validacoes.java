/*
 * Static checks for blank values, numeric text, e-mail syntax, CPF, PIS/PASEP and CNPJ check
 * digits, list membership and required fields. The document checks reject text that Long.parseLong
 * cannot read and check the length. They then recompute check digits from weighted digit sums,
 * reading single digits with Formatador.mid at 1-based positions. Required-field checks either
 * throw at once or add messages to a caller's exception, which lancarTechneApplicationException
 * throws later, so all missing fields can be reported together.
 */
package techne.data.util;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;

import techne.TechneApplicationException;

public class Validacoes {

	/**
	 * Blank means null, a String that is empty after trim, or an empty Collection; any other type,
	 * arrays included, counts as filled.
	 */
	public static boolean ehNullOuVazio(Object aTestar) {
		if (aTestar == null)
			return true;
		
		if (aTestar instanceof String && ((String)aTestar).trim().isEmpty()) 
			return true;
		
		if (aTestar instanceof Collection)
			return ((Collection<?>) aTestar).isEmpty();
		
		return false;
		
	}
	
	public static Boolean ehNumerico(String s) {
		Boolean ehNumerico = false;

		if (s != null) {

			// Only the first comma becomes a point, so "1,5" passes while "1,000,5" becomes
			// "1.000,5" and fails; BigDecimal also accepts signs and exponents such as "1e3".
			if (s.contains(","))
				s = s.replaceFirst(",", "\\.");

			try {
				new BigDecimal(s);
				ehNumerico = true;
			} catch (NumberFormatException ex) {
			}

		}

		return ehNumerico;
	}

	public static boolean validaEmail(String emails) {
		if (emails == null)
			return false;
		return emails.toLowerCase().matches(
				"[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?");
	}

	public static boolean validaCPF(String cpf) {
		try {
			Long.parseLong(cpf);
		} catch (NumberFormatException nfe) {
			return false;
		}

		if (cpf.length() != 11)
			return false;

		if (cpf.equals("00000000000"))
			return false;

		String numDig = cpf.substring(0, 9);
		// The last two characters must equal the digits recomputed from the first nine; for
		// example, "11144477735" yields "35" and passes.
		return calcDigVerif(numDig).equals(cpf.substring(9, 11));
	}


	public static Boolean validaPisPasep(String pisPasep) {
		try {
			Long.parseLong(pisPasep);
		} catch (NumberFormatException nfe) {
			return false;
		}

		if (pisPasep.length() != 11)
			return false;

		String pesos = "3298765432";
		Integer total = 0;

		// Each of the first ten digits is multiplied by the weight at the same 1-based position;
		// "12345678900" totals 231, with remainder 0, so its last digit 0 matches.
		for (Short i = 1; i <= 10; i++)
			total += Integer.parseInt(Formatador.mid(pisPasep, i, Short.valueOf("1"))) * Integer.parseInt(Formatador.mid(pesos, i, Short.valueOf("1")));

		// The check digit is 11 minus the remainder, or 0 when the remainder is 0 or 1.
		Integer resto = total % 11;
		if (resto > 1)
			resto = 11 - resto;
		else
			resto = 0;
		return resto == Integer.parseInt(pisPasep.substring(pisPasep.length() - 1, pisPasep.length()));
	}

	public static Boolean validaCnpj(String cnpj) {
		try {
			Long.parseLong(cnpj);
		} catch (NumberFormatException nfe) {
			return false;
		}

		if (Long.parseLong(cnpj) <= 0)
			return false;

		if (cnpj.length() == 14) {
			Integer peso = 2;
			Integer soma = 0;
			Integer digVer1;
			Integer digVer2;

			// Weights start at 2 on digit 12 and rise to 9 moving left, then restart at 2; a
			// result of 10 or 11 below becomes 0.
			for (Short i = 12; i >= 1; i--) {
				soma = soma + peso * Integer.parseInt(Formatador.mid(cnpj, i, Short.valueOf("1")));
				peso = (peso < 9) ? peso + 1 : 2;
			}
			digVer1 = 11 - soma % 11;
			if (digVer1 >= 10)
				digVer1 = 0;

			peso = 2;
			soma = 0;
			for (Short i = 13; i >= 1; i--) {
				soma = soma + peso * Integer.parseInt(Formatador.mid(cnpj, i, Short.valueOf("1")));
				peso = (peso < 9) ? peso + 1 : 2;
			}
			digVer2 = 11 - soma % 11;
			if (digVer2 >= 10)
				digVer2 = 0;
			// Positions 13 and 14 are read as one two-digit number; for "11222333000181" the sums
			// are 102 and 120, giving digits 8 and 1, so 81 matches.
			return Integer.parseInt(Formatador.mid(cnpj, Short.valueOf("13"), Short.valueOf("2"))) == digVer1 * 10 + digVer2;

		} else if (cnpj.length() == 8) {
			Integer digito = 0;
			Integer soma = 0;
			Integer dig1 = 0;

			// For an eight-digit base, digits at odd positions are doubled and a two-digit product
			// adds its digits, so "12345674" sums to 26 and expects 10 - 6 = 4.
			for (Short i = 1; i <= 7; i++) {
				digito = Integer.parseInt(Formatador.mid(cnpj, i, Short.valueOf("1")));

				if (i % 2 != 0)
					digito = digito * 2;

				if (digito > 9)
					soma = soma + digito / 10 + digito % 10;
				else
					soma = soma + digito;
			}

			dig1 = (soma % 10 != 0) ? 10 - (soma % 10) : 0;

			return dig1 == Integer.parseInt(Formatador.mid(cnpj, Short.valueOf("8"), Short.valueOf("1")));
		} else
			return false;
	}

	private static String calcDigVerif(String num) {
		// Pesos decrescendo de 10 a 2
		int soma = 0;
		int peso = 10;
		for (int i = 0; i < num.length(); i++) {
			soma += Integer.parseInt(num.substring(i, i + 1)) * peso--;
		}
		int primDig;
		if (soma % 11 == 0 | soma % 11 == 1) {
			primDig = 0;
		} else {
			primDig = 11 - (soma % 11);
		}

		// Pesos iguais da função anterior, acrescidos de um 11
		// e considerando o primeiro digito multiplicado por dois
		soma = 0;
		peso = 11;
		for (int i = 0; i < num.length(); i++) {
			// The weights now run from 11 down to 3 over the same nine digits, and the first check
			// digit is added with weight 2 as the tenth term.
			soma += Integer.parseInt(num.substring(i, i + 1)) * peso--;
		}
		soma += primDig * 2;
		int segDig;
		if (soma % 11 == 0 | soma % 11 == 1) {
			segDig = 0;
		} else {
			segDig = 11 - (soma % 11);
		}

		return "" + primDig + segDig;

	}

	
	
	/**
	 * Verifica se está contido em alguma das opções (A, ou B, ou C)
	 * @param item
	 * @param list
	 * @return
	 */
	public static boolean hasItem(Object item, List<?> list) {

		// Matching uses item.equals, and a null item or a null or empty list gives false.
		if (list == null || list.isEmpty())
			return false;

		if (item == null)
			return false;

		boolean encontrou = false;

		for (Object obj : list) {
			if (item.equals(obj)) {
				encontrou = true;
				break;
			}
		}

		if (!encontrou)
			return false;

		return true;
	}
	
	/**
	 * Verifica se possui todos os itens (A e B e C)
	 * @param items
	 * @param list
	 * @return
	 */
	public static boolean hasItems(Object[] items, List<?> list) {

		if (list == null || list.isEmpty())
			return false;

		if (items == null || items.length == 0)
			return false;

		// Each wanted item needs only one equal element, so duplicates can match the same element,
		// and the first missing item ends the check.
		for (Object item : items) {
			boolean encontrou = false;
			for (Object obj : list) {
				if (item.equals(obj)) {
					encontrou = true;
					break;
				}
			}
			if (!encontrou)
				return false;
		}

		return true;
	}

	public static void validarCampoObrigatorio(Object aValidar, String nomeCampo) {

		// Throws on the first failure; only null and whitespace-only Strings count as missing, so
		// empty collections pass here, unlike in ehNullOuVazio.
		if (aValidar == null)
			throw new TechneApplicationException(getCampoObrigatorio(nomeCampo));

		if (aValidar instanceof String && ((String) aValidar).trim().isEmpty())
			throw new TechneApplicationException(getCampoObrigatorio(nomeCampo));
	}

	public static void validarCampoObrigatorio(Object aValidar, String nomeCampo, TechneApplicationException excecao) {

		// Adds the message instead of throwing, so one exception can collect every missing field
		// before it is thrown.
		if (aValidar == null)
			excecao.addMessage(getCampoObrigatorio(nomeCampo));

		if (aValidar instanceof String && ((String) aValidar).trim().isEmpty())
			excecao.addMessage(getCampoObrigatorio(nomeCampo));
	}

	/**
	 * Retorna mensagem de erro para campo obrigatório
	 * 
	 * @param campoObrigatorio
	 * @return
	 */
	public static String getCampoObrigatorio(final String campoObrigatorio) {
		String mensagem = "N\u00e3o foi informado o campo obrigat\u00f3rio ";

		mensagem += campoObrigatorio;

		return mensagem != null ? mensagem : campoObrigatorio;
	}


	public static void lancarTechneApplicationException(TechneApplicationException excecao) {
		if (excecao != null && !excecao.isEmpty())
			throw excecao;
	}
}
