/*
 * Declares lookups of message text by key, with parameters, or for required fields and parameters.
 */
package techne.data.apresentacao.texto;

public interface Mensagem {
	String get(String chave);
	String getCampoObrigatorio(String nomeCampo);
	String getParametroObrigatorio(String nomeParametro);
	String get(String chave, Object[] parametros);
}
