/*
 * Opens the detail screen directly with a built comic, as the lists do. It checks what the screen
 * shows and what its controls write to the database: state, note, vote, change log and calendar
 * reminder. The comic passed in carries state 0. Where a test first inserts it with state 1, the
 * note and vote controls are expected to work on the stored row. Reads go through a separate
 * MioDBClass on the application context.
 */
package com.renvirel.comicsoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.renvirel.data.Fumetto;
import com.renvirel.db.MioDBClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "it")
public class DettaglioActivityTest extends AppDiProva {

	private final MioDBClass db = new MioDBClass(contesto());

	/** Opens the detail as the lists do: the comic as the "Fumetto" extra. */
	private DettaglioActivity apri(Fumetto fumetto) {
		// The key must be "Fumetto", the same key the list tests read back from started intents.
		Intent intent = new Intent(contesto(), DettaglioActivity.class).putExtra("Fumetto", fumetto);
		// setup runs create, start and resume, so the views are filled before the test reads them.
		return Robolectric.buildActivity(DettaglioActivity.class, intent).setup().get();
	}

	/**
	 * Clicks a button and returns the latest shown dialog, which that click is expected to open.
	 */
	private Dialog dialogo(DettaglioActivity attivita, int idDelPulsante) {
		attivita.findViewById(idDelPulsante).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * The clicked row of the dialog's state list picks the state. Rows 1 and 5 store states 2 and
	 * 6, and rows 0 and 4 log "Da ordinare" and "Comprato".
	 */
	private void scegliStato(DettaglioActivity attivita, int riga) {
		((ListView) dialogo(attivita, R.id.linearAggionaStato).findViewById(R.id.tutti_stati)).performItemClick(null, riga, riga);
	}

	/**
	 * Tells voto0, voto1 and voto2 apart by the resource id each drawable was created from.
	 */
	private int voto(DettaglioActivity attivita, int idIcona) {
		ImageView icona = (ImageView) attivita.findViewById(idIcona);
		return shadowOf(icona.getDrawable()).getCreatedFromResId();
	}

	private String nota(int idv) {
		// The helper's handle is opened before each read, as the vote test also does.
		db.open();
		return db.getComicNote(idv);
	}

	@Test
	public void mostraIDatiDiUnFumettoSconosciuto() {
		DettaglioActivity attivita = apri(fumetto("Saga 1", 901, 0, 4.9, 3));
		View radice = attivita.getWindow().getDecorView();

		assertEquals("Saga 1", testo(radice, R.id.nome));
		// fumetto dates the comic 3 December 2026, a Thursday, written out in Italian with
		// capitals.
		assertEquals("Giovedì 3 Dicembre 2026", testo(radice, R.id.uscita));
		assertEquals("€ 4,90", testo(radice, R.id.costo));
		// fumetto sets no publisher, and the label expected is the one the launch test shows for
		// publisher 0.
		assertEquals("Panini - Marvel Italia", testo(radice, R.id.editore));
		assertEquals("Seleziona uno stato", testo(radice, R.id.stato_attuale_dettaglio));
		// With no stored row, the note button is gone and the vote row is invisible.
		assertEquals(View.GONE, attivita.findViewById(R.id.insert_nota).getVisibility());
		assertEquals(View.INVISIBLE, attivita.findViewById(R.id.layout_voti).getVisibility());
	}

	@Test
	public void chiusoIlDettaglioIlSuoDatabaseSiChiude() {
		db.insertComic(fumetto("Saga 1", 901, 1, 4.9, 3));
		Intent intent = new Intent(contesto(), DettaglioActivity.class).putExtra("Fumetto", fumetto("Saga 1", 901, 0, 4.9, 3));
		ActivityController<DettaglioActivity> controllo = Robolectric.buildActivity(DettaglioActivity.class, intent).setup();
		// Reads by reflection the activity's private db field and its SQLiteDatabase, to check the
		// handle the activity opened itself.
		SQLiteDatabase aperto = ReflectionHelpers.getField(ReflectionHelpers.getField(controllo.get(), "db"), "mDb");
		assertTrue(aperto.isOpen());
		// Taking the activity through to destroy must close that handle.
		controllo.pause().stop().destroy();
		assertFalse(aperto.isOpen());
	}

	@Test
	public void laPrimaSceltaAggiungeLePoiCambianoLoStatoEliminaLoToglie() {
		DettaglioActivity attivita = apri(fumetto("Saga 1", 901, 0, 4.9, 3));
		// Row 1 stores the comic with state 2 and shows the vote row.
		scegliStato(attivita, 1);
		assertEquals("Da comprare", testo(attivita.getWindow().getDecorView(), R.id.stato_attuale_dettaglio));
		assertEquals(1, db.getAllComicsStato(2, 0).size());
		assertEquals(View.VISIBLE, attivita.findViewById(R.id.layout_voti).getVisibility());

		// Row 5 moves the comic to state 6 instead of adding a second row. Each choice adds a log
		// entry, two in all.
		scegliStato(attivita, 5);
		assertEquals(0, db.getAllComicsStato(2, 0).size());
		assertEquals(1, db.getAllComicsStato(6, 0).size());
		assertEquals(2, db.getAllAttivita(901).size());

		// Deleting removes the row and its log and shows the delete toast. The screen returns to
		// how it shows an unknown comic.
		dialogo(attivita, R.id.linearAggionaStato).findViewById(R.id.stato_elimina_fumetto).performClick();
		assertEquals(0, db.getAllComicsStato(0, 0).size());
		assertEquals(0, db.getAllAttivita(901).size());
		assertTrue(toastMostrato(R.id.toast_layout_elimina));
		assertEquals("Seleziona uno stato", testo(attivita.getWindow().getDecorView(), R.id.stato_attuale_dettaglio));
		assertEquals(View.GONE, attivita.findViewById(R.id.insert_nota).getVisibility());
		assertEquals(View.INVISIBLE, attivita.findViewById(R.id.layout_voti).getVisibility());
		assertEquals(View.INVISIBLE, attivita.findViewById(R.id.linear_attivita).getVisibility());
	}

	@Test
	public void laNotaSiSalvaVuotaDiventaNullESiElimina() {
		// The stored row makes the note control usable, even though the opened comic carries state
		// 0.
		db.insertComic(fumetto("Saga 1", 901, 1, 4.9, 3));
		DettaglioActivity attivita = apri(fumetto("Saga 1", 901, 0, 4.9, 3));

		Dialog dialogo = dialogo(attivita, R.id.insert_nota);
		((EditText) dialogo.findViewById(R.id.scrivi_nota)).setText("Da prestare a Luca");
		dialogo.findViewById(R.id.conferma).performClick();
		assertEquals("Da prestare a Luca", nota(901));

		// Reopening the dialog shows the saved note in its field.
		dialogo = dialogo(attivita, R.id.insert_nota);
		assertEquals("Da prestare a Luca", testo(dialogo.getWindow().getDecorView(), R.id.scrivi_nota));
		((EditText) dialogo.findViewById(R.id.scrivi_nota)).setText("");
		dialogo.findViewById(R.id.conferma).performClick();
		assertNull(nota(901));

		db.updateNota(901, "Vecchia");
		dialogo = dialogo(attivita, R.id.insert_nota);
		// The delete button clears a note even when it was written outside the screen.
		dialogo.findViewById(R.id.elimina).performClick();
		assertNull(nota(901));
	}

	@Test
	public void ilVotoVaAMezziPassiDaZeroASeiESiSalvaAOgniClic() {
		db.insertComic(fumetto("Saga 1", 901, 1, 4.9, 3));
		DettaglioActivity attivita = apri(fumetto("Saga 1", 901, 0, 4.9, 3));
		// Each of the three icons is clicked three times in a row.
		int[] icone = { R.id.iconavoto1, R.id.iconavoto1, R.id.iconavoto1, R.id.iconavoto2, R.id.iconavoto2, R.id.iconavoto2, R.id.iconavoto3, R.id.iconavoto3, R.id.iconavoto3 };
		// Votes move in half steps from 0 to 6. Icon k sets 2k-1 when the vote is below that, 2k
		// when it is 2k-1, and 2k-2 when it is 2k. For example, icon 2 clicked from 0 gives 3,
		// then 4, then 2.
		int[] voti = { 1, 2, 0, 3, 4, 2, 5, 6, 4 };
		// Each row gives the index into voto for icons 1 to 3. Vote v puts voto2 on the first v/2
		// icons, voto1 on the next when v is odd, and voto0 on the rest; for example, 5 gives {2,
		// 2, 1}.
		int[][] disegni = { { 1, 0, 0 }, { 2, 0, 0 }, { 0, 0, 0 }, { 2, 1, 0 }, { 2, 2, 0 }, { 2, 0, 0 }, { 2, 2, 1 }, { 2, 2, 2 }, { 2, 2, 0 } };
		int[] voto = { R.drawable.voto0, R.drawable.voto1, R.drawable.voto2 };
		for (int i = 0; i < icone.length; i++) {
			attivita.findViewById(icone[i]).performClick();
			db.open();
			// Every click writes the vote straight away, so the database holds it before the next
			// click.
			assertEquals(voti[i], db.getComicVoto(901));
			assertEquals(voto[disegni[i][0]], voto(attivita, R.id.iconavoto1));
			assertEquals(voto[disegni[i][1]], voto(attivita, R.id.iconavoto2));
			assertEquals(voto[disegni[i][2]], voto(attivita, R.id.iconavoto3));
		}
		// A fresh detail of the same comic reads the stored vote 4, so the second icon is full.
		assertEquals(R.drawable.voto2, voto(apri(fumetto("Saga 1", 901, 0, 4.9, 3)), R.id.iconavoto2));
	}

	@Test
	public void ilRegistroElencaOgniCambioDiStato() {
		DettaglioActivity attivita = apri(fumetto("Saga 1", 901, 0, 4.9, 3));
		scegliStato(attivita, 0);
		scegliStato(attivita, 4);
		// The log dialog opens from its own button and holds one entry per state change.
		ListView registro = (ListView) dialogo(attivita, R.id.linear_attivita).findViewById(R.id.listaattivita);

		assertEquals(2, registro.getAdapter().getCount());
		// getView builds each row so its text can be read. An entry starts with the state label,
		// then " - ".
		assertTrue(testo(registro.getAdapter().getView(0, null, registro), R.id.voce_menu).startsWith("Da ordinare - "));
		assertTrue(testo(registro.getAdapter().getView(1, null, registro), R.id.voce_menu).startsWith("Comprato - "));
	}

	@Test
	public void ilCalendarioRiceveUnPromemoriaEIndietroChiude() {
		Fumetto fumetto = fumetto("Saga 1", 901, 0, 4.9, 3);
		DettaglioActivity attivita = apri(fumetto);
		// The button starts an insert intent on the calendar events URI, with the title and start
		// time as extras.
		attivita.findViewById(R.id.linaerAggiungiCalendario).performClick();

		Intent intent = shadowOf(attivita).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, intent.getAction());
		assertEquals(CalendarContract.Events.CONTENT_URI, intent.getData());
		assertEquals("Saga 1", intent.getStringExtra("title"));
		// The start time is the release Calendar's time in milliseconds, passed unchanged.
		assertEquals(fumetto.getUSCITA().getTimeInMillis(), intent.getLongExtra("beginTime", 0));

		attivita.findViewById(R.id.indietro_dettaglio).performClick();
		// The back button finishes the activity.
		assertTrue(attivita.isFinishing());
	}
}
