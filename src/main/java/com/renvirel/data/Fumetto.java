/*
 * Serializable bean for one comic, holding its title, release date, price, cover address, codes,
 * reading state, note and rating. Every field starts at a default until a setter replaces it.
 * MioDBClass fills these objects from the fumetto table and writes them back, and the static
 * comparator orders them by release date.
 */
package com.renvirel.data;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Comparator;

public class Fumetto implements Serializable {

	private String NOME ="Titolo";
	/**
	 * Null until set; MioDBClass.insertComic calls getTimeInMillis on it, so it must be set before
	 * a comic is inserted.
	 */
	private Calendar USCITA =null;
    private double COSTO = 3.5;
    private String COPERTINA="http://www.paninicomics.it/nsnegozio/html/images/nonDisponibile.jpg";
    /**
     * Volume code; MioDBClass stores it in the codice column and matches on it for every update,
     * delete and activity row.
     */
    private int IDV = 0;
    private int IDED = 0;
    private int STATO = 0;
    private String NOTE =null;
    private int VOTO = 0;

    public String getNOME() {
        return NOME;
    }

    public void setNOME(String NOME) {
        this.NOME = NOME;
    }

    public Calendar getUSCITA() {
        return USCITA;
    }

    public void setUscita(Calendar uscita) {
        this.USCITA = uscita;
    }

    public double getCosto() {
        return COSTO;
    }

    public void setCosto(double costo) {
        this.COSTO = costo;
    }

    public String getCopertina() {
        return COPERTINA;
    }

    public void setCopertina(String copertina) {
        this.COPERTINA = copertina;
    }

    public int getIded() {
        return  IDED;
    }

    public void setIded(int ided) {
        this.IDED = ided;
    }
    public int getIdv() {
        return  IDV;
    }

    public void setIdv(int idv) {
        this.IDV = idv;
    }
    public int getStato() {
        return STATO;
    }
    public void setStato(int stato) {
        this.STATO = stato;
    }
    public String getNote() {
        return NOTE;
    }
    public void setNote( String note) {
    this.NOTE=note;
    }
    public int getVoto() {
        return VOTO;
    }
    public void setVoto( int voto) {
    this.VOTO=voto;
    }

	/**
	 * Orders comics by release date, earliest first, through Calendar.compareTo; both comics need
	 * a non-null release date.
	 */
	public static Comparator<Fumetto> fumettoUscitaComparator = new Comparator<Fumetto>() {

		public int compare(Fumetto fumetto1, Fumetto fumetto2) {

			Calendar uscita1 = fumetto1.getUSCITA();
			Calendar uscita2 = fumetto2.getUSCITA();

			// ascending order		
			return uscita1.compareTo(uscita2);

		}

	};
}
