package com.renvirel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MioDbHelper  extends SQLiteOpenHelper {
	
	/**
	 * Raising this runs onUpgrade on databases created under an older number. Version 2 added the
	 * attivita table.
	 */
	private final static int DB_VERSIONE = 2;
	private final static String DB_NOME = "NEWCOMICSSOONDB.db";

    public MioDbHelper(Context context) {
        super(context, DB_NOME, null, DB_VERSIONE);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        String DATABASE_CREATE = "create table "
                + "fumetto"
                + "(_id integer primary key autoincrement,"
                + "codice int not null,"
                + "titolo text not null,"
                + "stato int not null,"
                + "editore int not null,"
                + "costo text not null,"
                + "data int,"
                + "copertina text not null,"
                + "note text default null,"
                + "voto int default 0);";
        database.execSQL(DATABASE_CREATE);

		// A fresh install gets both tables here, and onUpgrade does not run for it.
		DATABASE_CREATE = "create table "+"attivita"+"(idat integer primary key autoincrement," +
				"idfumetto int not null," +
				"idstato int not null," +
				"data int not null);";
		database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int versioneOld, int versioneNew) {
        if( versioneNew > versioneOld ) {
			// Ad ogni nuovo aggiornamento va inserita una nuova riga con le modifiche, alla fine lasciare i break;
			// cosi un utente con la versione 2 che passa alla 4 deve fare solo gli aggiornamenti 3 e 4
			// e non anche il 2 che dovrebbe aver gia fatto
			switch( versioneOld ) {
			case 1:
				// Cambiamenti fatti tra la versione 1 e la 2
				String DATABASE_CREATE = "create table "+"attivita"+"(idat integer primary key autoincrement,"
						+"idfumetto int not null,"
						+"idstato int not null,"
						+"data int not null);";
				database.execSQL(DATABASE_CREATE);

			default:
				break;
			}
		}
    }

}
