package com.renvirel.data;

/**
 * A collection state: icona is the name of its drawable, resolved at run time.
 */
public class Stato {
	private int id = 0;
	private String nome = null;
	private String icona = null;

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

	public String getIcona() {
		return icona;
	}

	public void setIcona(String icona) {
		this.icona = icona;
	}

}
