package techne.data.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import techne.TechneApplicationException;

public class Formatador {
	/**
	 * Replace de mid do vb
	 * @param valor
	 * @param inicioIndexVb
	 * @param tamanhoRetorno
	 * @return
	 */
	public static String mid(String valor, Short inicioIndexVb, Short tamanhoRetorno) {
		// Mid with VB's 1-based start: mid("abcdef", 2, 3) gives "bcd" (substring 1 to 4). A null
		// argument or length 0 yields "". Positions past the end throw
		// StringIndexOutOfBoundsException.
		if (valor == null 
				|| inicioIndexVb == null 
				|| tamanhoRetorno == null 
				|| tamanhoRetorno == 0)
			return "";
		Integer inicioIndex = inicioIndexVb - 1;
		Integer fimIndex = tamanhoRetorno + inicioIndexVb - 1;
		return valor.substring(inicioIndex, fimIndex);
	}
	
	public static Date obterDataDeString(String data) {
		// A new formatter on every call, because SimpleDateFormat keeps state while parsing.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

		try {
			return sdf.parse(data);
		} catch (ParseException e) {
			throw new TechneApplicationException();
		}
	}
	
	/**
	 * Retorna valor boleano que corresponde ao caractere passado
	 * 
	 * Se caractere for S(sim), retorna true; caso contrário, retorna false
	 * @param caracterSN
	 * @return
	 */
	public static Boolean charToBoolean(Character caracterSN) {
		// A null Character gives false.
		if (Validacoes.ehNullOuVazio(caracterSN))
			return false;
		return "S".equalsIgnoreCase(""+caracterSN);
	}
}
