/*
 * Test entity for the cliente table whose id, name and registration date are stored as entries of
 * the Entidade map, each read and written through its getter and setter pair.
 */
package techne.data;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "cliente")
public class Cliente extends Entidade<Cliente> {
	private static final long serialVersionUID = 1L;

	public Cliente() {
	}

	public Cliente(String nome) {
		setNome(nome);
	}

	/**
	 * The database generates the id when the row is inserted, so a new Cliente has a null id until
	 * the repository inserts it.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Integer getId() {
		return (Integer) get("id");
	}

	public void setId(Integer id) {
		put("id", id);
	}

	public String getNome() {
		return (String) get("nome");
	}

	public void setNome(String nome) {
		put("nome", nome);
	}

	public Date getCadastro() {
		return (Date) get("cadastro");
	}

	public void setCadastro(Date cadastro) {
		put("cadastro", cadastro);
	}
}
