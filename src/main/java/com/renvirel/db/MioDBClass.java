/*
 * Data-access layer over the SQLite database built by MioDbHelper, covering the fumetto table of
 * comics and the attivita table, which logs each state given to a comic with a timestamp. Most
 * public methods open the database on entry and close it before returning. getComicStato,
 * getComicNote and getComicVoto use mDb without opening it, so the caller must open() first and
 * closeDb() afterwards. Inserting a comic or changing its state appends an attivita row, and
 * deleting a comic removes its attivita rows. Dates are stored as epoch milliseconds and rebuilt
 * into Calendar objects on read.
 */
package com.renvirel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvirel.comicsoon.KemoniaApplication;
import com.renvirel.data.Attivita;
import com.renvirel.data.Fumetto;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MioDBClass {

    // -----------------------------------------VARIABILI------------------------------------------

	private MioDbHelper dbHelper;
	/**
	 * Current connection, set by open(); every query goes through it, so it is usable only between
	 * open() and closeDb().
	 */
	private SQLiteDatabase mDb;

	// Database fields
	private final static String TITOLO = "titolo";
	private final static String STATO = "stato";
	private final static String ID_EDITORE = "editore";
	private final static String COSTO = "costo";
	private final static String DATA = "data";
	private final static String COPERTINA = "copertina";
	/**
	 * Holds the Fumetto idv; the update and delete methods match rows on this column, not on the
	 * autoincrement _id.
	 */
	private final static String ID_VOLUME = "codice";
	private final static String NOTE = "note";
	private final static String VOTO = "voto";
	/**
	 * Column names of the attivita table; its timestamp column shares the DATA constant with the
	 * fumetto table.
	 */
	private final static String IDATTIVITA = "idat";
	private final static String IDFUMETTOATTIVITA = "idfumetto";
	private final static String IDSTATOATTIVITA = "idstato";

	// -----------------------------------------COSTRUTTORI----------------------------------------

	public MioDBClass(Context ctx) {
		// Only builds the helper; no database is opened until open() runs.
		dbHelper = new MioDbHelper(ctx);
	}

	// ----------------------------------------METODI----------------------------------------------

	public void open() {
		// On first use, SQLiteOpenHelper creates or upgrades the schema through MioDbHelper before
		// returning the database.
		mDb = dbHelper.getWritableDatabase();
	}

	public void closeDb() {
		mDb.close();
	}

    // -----------metodi relativi ai fumetti-----------

	public void insertComic(Fumetto fumetto) {
		open();
		ContentValues sql_insert = new ContentValues();
		sql_insert.put(ID_VOLUME, fumetto.getIdv());
		sql_insert.put(TITOLO, fumetto.getNOME());
		sql_insert.put(STATO, fumetto.getStato());
		sql_insert.put(ID_EDITORE, fumetto.getIded());
		sql_insert.put(COSTO, fumetto.getCosto());
		// The release date is kept as epoch milliseconds, so the Fumetto must have a non-null
		// date.
		sql_insert.put(DATA, fumetto.getUSCITA().getTimeInMillis());
		sql_insert.put(COPERTINA, fumetto.getCopertina());
		sql_insert.put(NOTE, fumetto.getNote());
		sql_insert.put(VOTO, fumetto.getVoto());

		// The activity row is written on this same open connection before closeDb, because
		// insertAttivita uses mDb without opening it.
		mDb.insert("fumetto", null, sql_insert);
		// Crea una riga di rifermento nella tabella Attivita
		insertAttivita(fumetto.getIdv(), fumetto.getStato());
		closeDb();

	}

	public void deleteComic(long codice) {
		open();
		// Matches every fumetto row with this code, so all of them go, together with their
		// activity rows below.
		String whereClause = ID_VOLUME + "='" + codice + "'";
		mDb.delete("fumetto", whereClause, null);
		// Cancella tutte le righe relative all'attivita dei fumetto eliminato
		deleteAttivita(codice);

		closeDb();
	}

	/**
	 * Sets the new state and logs it in attivita with the current time. The log row is added
	 * whether or not any fumetto row matched the code.
	 */
	public void updateComic(int codice, int stato) {
		open();
		ContentValues sql_update = new ContentValues();
		sql_update.put(STATO, stato);
		String whereClause = ID_VOLUME + "='" + codice + "'";
		mDb.update("fumetto", sql_update, whereClause, null);
		insertAttivita(codice, stato);

		closeDb();
	}

	/**
	 * A null nota stores SQL NULL; unlike a state change, no activity row is logged.
	 */
	public void updateNota(long codice, String nota) {
		open();
		ContentValues sql_update = new ContentValues();
		sql_update.put(NOTE, nota);
		String whereClause = ID_VOLUME + "='" + codice + "'";
		mDb.update("fumetto", sql_update, whereClause, null);
		closeDb();
	}

	public void updateVoto(long codice, int voto) {
		open();
		ContentValues sql_update = new ContentValues();
		sql_update.put(VOTO, voto);
		String whereClause = ID_VOLUME + "='" + codice + "'";
		mDb.update("fumetto", sql_update, whereClause, null);
		closeDb();
	}

	/**
	 * Maps fumetto rows to Fumetto objects. A stato of 0 returns every row; any other value keeps
	 * only that state. ordinamento picks insertion order (by _id) or title order. Example: stato 2
	 * with ORDINA_TITOLO runs the filtered, title-ordered query with ? bound to "2".
	 */
	public ArrayList<Fumetto> getAllComicsStato(int stato, int ordinamento) {
		open();

		Cursor c = null;

		ArrayList<Fumetto> fumettoList = new ArrayList<Fumetto>();

		// 0 per ordine di inserimento, 2 alfabetico
		switch (ordinamento) {
		// ordine di inserimento
		case KemoniaApplication.ORDINA_DATAINSERIMETO:
			if (stato == 0) {
				c = mDb.rawQuery("select * from " + "fumetto"
						+ " order by _id", null);
			} else {
				c = mDb.rawQuery("select * from " + "fumetto"
						+ " where " + STATO + " = ? order by _id",
						new String[] { String.valueOf(stato) });

			}

			break;

		case KemoniaApplication.ORDINA_TITOLO:

			if (stato == 0) {
				c = mDb.rawQuery("select * from " + "fumetto"
						+ " order by " + TITOLO, null);
			} else {
				c = mDb.rawQuery("select * from " + "fumetto"
						+ " where " + STATO + " = ? " + "order by " + TITOLO,
						new String[] { String.valueOf(stato) });
			}
			break;

		}

		// Columns are read by name; a NULL data column gives a null release date through getDate.
		while (c.moveToNext()) {
			Fumetto fumetto = new Fumetto();
			fumetto.setIdv(c.getInt(c.getColumnIndex(ID_VOLUME)));
			fumetto.setNOME(c.getString(c.getColumnIndex(TITOLO)));
			fumetto.setStato(c.getInt(c.getColumnIndex(STATO)));
			fumetto.setIded(c.getInt(c.getColumnIndex(ID_EDITORE)));
			fumetto.setCosto(c.getDouble(c.getColumnIndex(COSTO)));
			fumetto.setUscita(getDate(c, DATA));
			fumetto.setCopertina(c.getString(c.getColumnIndex(COPERTINA)));
			fumetto.setNote(c.getString(c.getColumnIndex(NOTE)));
			fumetto.setVoto(c.getInt(c.getColumnIndex(VOTO)));
			fumettoList.add(fumetto);

		}
		// The cursor is closed before the database it reads from.
		c.close();
		closeDb();
		return fumettoList;
	}

	/**
	 * Returns 0 when no comic has this code, otherwise the state of the first matching row.
	 */
	public int getComicStato(int codice) {
		int stato;
		Cursor c = mDb.rawQuery("select " + STATO + " from "
				+ "fumetto" + " where " + ID_VOLUME + " = "
				+ codice, null);
		if (c.getCount() == 0) {
			stato = 0;
		} else {
			c.moveToNext();
			stato = c.getInt(c.getColumnIndex(STATO));
		}
		c.close();
		return stato;

	}

	/**
	 * Returns the first matching comic's note, which may be null because the column defaults to
	 * null.
	 */
	public String getComicNote(int idFumetto) {
		Cursor c = mDb.rawQuery("select " + NOTE + " from "
				+ "fumetto" + " where " + ID_VOLUME + " = "
				+ idFumetto, null);
		c.moveToNext();
		String nota = c.getString(c.getColumnIndex(NOTE));
		c.close();
		return nota;

	}

	/**
	 * Returns the first matching comic's rating; the column defaults to 0 when no rating was
	 * stored.
	 */
	public int getComicVoto(int idFumetto) {
		Cursor c = mDb.rawQuery("select " + VOTO + " from "
				+ "fumetto" + " where " + ID_VOLUME + " = "
				+ idFumetto, null);
		c.moveToNext();
		int voto = c.getInt(c.getColumnIndex(VOTO));
		c.close();
		return voto;

	}

	// -----------metodi relativi alle Attivita-----------
	private void insertAttivita(int idFumetto, int idStato) {
		// Stamped with the current time, so the log records when the state was set, not the
		// release date.
		Calendar cal = Calendar.getInstance();
		ContentValues sql_insert = new ContentValues();
		sql_insert.put(IDFUMETTOATTIVITA, idFumetto);
		sql_insert.put(IDSTATOATTIVITA, idStato);
		sql_insert.put(DATA, cal.getTimeInMillis());
		mDb.insert("attivita", null, sql_insert);
	}

	/**
	 * Removes every log row for this comic, on the connection deleteComic opened.
	 */
	private void deleteAttivita(long idFumetto) {
		String whereClause = IDFUMETTOATTIVITA + "=" + idFumetto;
		mDb.delete("attivita", whereClause, null);
	}

	/**
	 * Returns one comic's state history, oldest first, since rows are ordered by their millisecond
	 * timestamps.
	 */
	public List<Attivita> getAllAttivita(int idFumetto) {
		open();
		List<Attivita> attivitaList = new ArrayList<Attivita>();
		Cursor c = mDb.rawQuery("select * from "
				+ "attivita" + " where "
				+ IDFUMETTOATTIVITA + " = ?" + " order by " + DATA,
				new String[] { String.valueOf(idFumetto) });

		while (c.moveToNext()) {
			Attivita attivita = new Attivita();
			attivita.setIdAttivita(c.getInt(c.getColumnIndex(IDATTIVITA)));
			attivita.setIdStato(c.getInt(c.getColumnIndex(IDSTATOATTIVITA)));
			attivita.setData(getDate(c, DATA));
			attivitaList.add(attivita);
		}

		c.close();
		closeDb();
		return attivitaList;
	}


	//Metodo per prendere le date dal db
	private static Calendar getDate(Cursor cursor, int columnIndex) {
			// A SQL NULL stays a null Calendar instead of being turned into a date.
			Calendar cal = null;

		if( !cursor.isNull(columnIndex) ) {
			cal = Calendar.getInstance();
			cal.setTimeInMillis( cursor.getLong(columnIndex) );
		}
		
		return cal;
	}

	/**
	 * Looks up the column by name, then delegates to the index-based overload.
	 */
	private static Calendar getDate(Cursor cursor, String columnName) {
		return getDate(cursor, cursor.getColumnIndex(columnName));
	}
}
