package com.renvirel.data;

/**
 * A publisher of the release feed: id is the number in the feed URL and in lista_editori.
 */
public class Editore {
	private int id = 0;
	private String nome = null;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

}
