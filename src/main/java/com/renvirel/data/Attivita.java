/*
 * Holds one row read back from the attivita table: its row id, the state code it logged, and when
 * that state was set, as a Calendar.
 */
package com.renvirel.data;

import java.util.Calendar;

public class Attivita {
	private int idAttivita= 0;
	private int idStato = 0;
	private Calendar data = null;

	public int getIdAttivita() {
		return idAttivita;
	}

	public void setIdAttivita(int idAttivita) {
		this.idAttivita = idAttivita;
	}

	public int getIdStato() {
		return idStato;
	}

	public void setIdStato(int idStato) {
		this.idStato = idStato;
	}

	public Calendar getData() {
		return data;
	}

	public void setData(Calendar data) {
		this.data = data;
	}

}
