package techne;

import java.util.ArrayList;
import java.util.List;

/**
 * Application error that can collect several messages before being thrown.
 */
public class TechneApplicationException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private List<String> mensagens = new ArrayList<String>();

	public TechneApplicationException() {
	}

	public TechneApplicationException(String mensagem) {
		addMessage(mensagem);
	}

	public TechneApplicationException(String mensagem, Throwable causa) {
		super(causa);
		addMessage(mensagem);
	}

	public void addMessage(String mensagem) {
		mensagens.add(mensagem);
	}

	public boolean isEmpty() {
		return mensagens.isEmpty();
	}

	/**
	 * The collected messages, one a line; null while there are none.
	 */
	@Override
	public String getMessage() {
		return isEmpty() ? null : String.join("\n", mensagens);
	}
}
