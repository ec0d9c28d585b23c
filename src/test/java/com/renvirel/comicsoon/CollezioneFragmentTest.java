/*
 * Drives the collection tab of the launched app. Comics are written straight into the database
 * through MioDBClass, and the saved state and order go into the app's shared preferences before
 * launch. Each test opens the tab by clicking its label on the releases page. It then reads the
 * adapter's names as one string, together with the header labels. The Italian qualifier fixes the
 * labels and the comma in prices.
 */
package com.renvirel.comicsoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;

import com.renvirel.data.Fumetto;
import com.renvirel.db.MioDBClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "it")
public class CollezioneFragmentTest extends AppDiProva {

	/**
	 * Tests insert rows through this helper, before or after launch, and expect the app's lists to
	 * show them.
	 */
	private final MioDBClass db = new MioDBClass(contesto());
	private ActivityController<? extends Activity> controllo;
	private MainActivity attivita;

	/**
	 * commit writes synchronously, so the value is stored before the next launch reads it.
	 */
	private void salva(String chiave, int valore) {
		contesto().getSharedPreferences(KemoniaApplication.PREFERENCES, Context.MODE_PRIVATE).edit().putInt(chiave, valore).commit();
	}

	/** Starts the app and opens the collection tab by its label. */
	private View apriCollezione() throws Exception {
		// The controller is kept in a field so that a test can later pause and resume the same
		// activity.
		controllo = controllerApp();
		attivita = (MainActivity) controllo.get();
		aspettaDownload();
		// clic also waits for any download the tab switch starts, so the collection page is
		// settled when it is returned.
		clic(pagina(attivita, R.id.listViewUscite), R.id.collezione);
		return collezione();
	}

	private View collezione() {
		return pagina(attivita, R.id.listViewCollezione);
	}

	private ListView lista() {
		return (ListView) collezione().findViewById(R.id.listViewCollezione);
	}

	/**
	 * Joins the names in adapter order, so "BCA" means B first, then C, then A.
	 */
	private String nomi() {
		StringBuilder nomi = new StringBuilder();
		for (int i = 0; i < lista().getAdapter().getCount(); i++)
			nomi.append(((Fumetto) lista().getAdapter().getItem(i)).getNOME());
		return nomi.toString();
	}

	/** Holds a finger on the row past the long-press time, then lifts it, as a user does. */
	private void premiALungo(int riga) {
		// getChildAt counts laid-out rows from the first one on screen, so row 0 is the top
		// visible row.
		View vista = lista().getChildAt(riga);
		float x = vista.getLeft() + vista.getWidth() / 2f, y = vista.getTop() + vista.getHeight() / 2f;
		long giu = SystemClock.uptimeMillis();
		lista().dispatchTouchEvent(MotionEvent.obtain(giu, giu, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advancing the clock past tap timeout plus long-press timeout lets the list's pending
		// long-press check fire before the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout()));
		lista().dispatchTouchEvent(MotionEvent.obtain(giu, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Inserted in the order B, C, A, with release days 20, 10 and 15 and prices 4.9, 3.5 and 2, so
	 * that each ordering and each total is distinct. For example, release date gives C(10), A(15),
	 * B(20), which reads "CAB".
	 */
	private void tre(int stato) {
		db.insertComic(fumetto("B", 1, stato, 4.9, 20));
		db.insertComic(fumetto("C", 2, stato, 3.5, 10));
		db.insertComic(fumetto("A", 3, stato, 2, 15));
	}

	@Test
	public void mostraIFumettiDelloStatoSalvatoConLeEtichette() throws Exception {
		// The fourth comic is in state 2. The tab must list only state 1, the state read when none
		// is saved.
		tre(1);
		db.insertComic(fumetto("Altro stato", 4, 2, 1, 1));
		View pagina = apriCollezione();

		assertEquals("BCA", nomi());
		assertEquals("Da ordinare", testo(pagina, R.id.statoCollezione));
		assertEquals("Data inserimento", testo(pagina, R.id.ordinamentoCollezione));
		assertEquals("3 fumetti", testo(pagina, R.id.numeroCollezione));
		// For this state the mail button shows and the cost total is hidden. The state-change test
		// checks the opposite for state 2.
		assertEquals(View.VISIBLE, pagina.findViewById(R.id.mail).getVisibility());
		assertEquals(View.GONE, pagina.findViewById(R.id.costoCollezione).getVisibility());
		assertEquals(View.GONE, pagina.findViewById(R.id.linear_spiegazione_collezionevuota).getVisibility());
	}

	@Test
	public void collezioneVuotaMostraLaSpiegazione() throws Exception {
		View pagina = apriCollezione();
		assertEquals(View.VISIBLE, pagina.findViewById(R.id.linear_spiegazione_collezionevuota).getVisibility());
		assertEquals(View.GONE, lista().getVisibility());
		assertEquals("0 fumetti", testo(pagina, R.id.numeroCollezione));
	}

	@Test
	public void cambioStatoDalMenuLateraleLoSalvaERiapreLaCollezioneColTotale() throws Exception {
		tre(2);
		db.insertComic(fumetto("Letto", 4, 6, 1, 1));
		apriCollezione();
		((ListView) attivita.findViewById(R.id.list_slidermenu)).performItemClick(null, 1, 1);
		aspettaDownload();

		// Menu row 1 saves state 2, and row 5 below lists the state 6 comic, so in these cases a
		// row stands for the state one above its index.
		assertEquals(2, preferenza("STATO", 1));
		assertEquals(MainActivity.COLLEZIONE, attivita.getFragmentId());
		assertEquals("BCA", nomi());
		assertEquals("Da comprare", testo(collezione(), R.id.statoCollezione));
		assertEquals(View.GONE, collezione().findViewById(R.id.mail).getVisibility());
		assertEquals(View.VISIBLE, collezione().findViewById(R.id.costoCollezione).getVisibility());
		// The total is 4.9 + 3.5 + 2 = 10.40, printed with the Italian comma.
		assertEquals("€ 10,40", testo(collezione(), R.id.costoCollezione));

		((ListView) attivita.findViewById(R.id.list_slidermenu)).performItemClick(null, 5, 5);
		aspettaDownload();
		assertEquals("Letto", nomi());
		// The cost total hides again for state 6, as it does for state 1.
		assertEquals(View.GONE, collezione().findViewById(R.id.costoCollezione).getVisibility());
	}

	@Test
	public void leSeiOrdinateConLaLoroEtichetta() throws Exception {
		tre(1);
		View pagina = apriCollezione();
		// These are the six choices of the order dialog. The ORD value saved for each is its
		// index, 0 to 5.
		int[] voci = { R.id.ordina_default, R.id.ordina_defaultreverse, R.id.ordina_titolo, R.id.ordina_titoloreverse, R.id.ordina_uscita, R.id.ordina_uscitareverse };
		// Insertion order B, C, A and its reverse, then title A-Z and Z-A, then release day 10,
		// 15, 20 (C, A, B) and its reverse.
		String[] ordini = { "BCA", "ACB", "ABC", "CBA", "CAB", "BAC" };
		String[] etichette = { "Data inserimento", "Data inserimento inversa", "Titolo A-Z", "Titolo Z-A", "Data uscita", "Data uscita inversa" };
		for (int i = 0; i < voci.length; i++) {
			// The dialog is opened anew on each round, and the latest shown dialog is the one
			// clicked.
			pagina.findViewById(R.id.cambia_ordinamento).performClick();
			ShadowDialog.getLatestDialog().findViewById(voci[i]).performClick();
			assertEquals(ordini[i], nomi());
			assertEquals(etichette[i], testo(pagina, R.id.ordinamentoCollezione));
			assertEquals(i, preferenza("ORD", 0));
		}
	}

	@Test
	public void cercaPerTitoloEIlTotaleSegue() throws Exception {
		// State 4 is saved before launch, so the tab opens on it and shows a cost total.
		salva("STATO", 4);
		tre(4);
		View pagina = apriCollezione();
		clic(pagina, R.id.search);
		((EditText) pagina.findViewById(R.id.inputSearch_collezione)).setText("c");
		assertEquals("C", nomi());
		assertEquals("€ 3,50", testo(pagina, R.id.costoCollezione));
		// The first press clears the text and brings back all three comics. The second press hides
		// the search bar.
		clic(pagina, R.id.delete_edit_collezione);
		assertEquals("BCA", nomi());
		clic(pagina, R.id.delete_edit_collezione);
		assertEquals(View.GONE, pagina.findViewById(R.id.layout_search_collezione).getVisibility());
	}

	@Test
	public void laPressioneLungaConfermataTogliIlFumettoEAggiornaLista() throws Exception {
		salva("STATO", 2);
		// Release-date order puts C (day 10) in row 0, so the long press targets C.
		salva("ORD", KemoniaApplication.ORDINA_USCITA);
		tre(2);
		View pagina = apriCollezione();
		premiALungo(0);
		// A long press must not start the detail activity that a plain click opens.
		assertNull(shadowOf(attivita).getNextStartedActivity());
		assertEquals("Eliminare C dalla collezione?", testo(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.titolo_dialog));
		ShadowDialog.getLatestDialog().findViewById(R.id.si).performClick();

		assertEquals("AB", nomi());
		assertEquals("2 fumetti", testo(pagina, R.id.numeroCollezione));
		// The remaining A and B cost 2 + 4.9 = 6.90.
		assertEquals("€ 6,90", testo(pagina, R.id.costoCollezione));
		assertEquals(2, db.getAllComicsStato(2, 0).size());

		// D, released on day 1, is added without the app knowing, and the delete dialog is
		// answered no. After pause and resume the list reloads with D first by release date.
		db.insertComic(fumetto("D", 5, 2, 1, 1));
		lista().getOnItemLongClickListener().onItemLongClick(lista(), null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
		controllo.pause().resume();
		assertEquals("DAB", nomi());
	}

	@Test
	public void laMailDaOrdinareHaINomiPerTitoloOSenzaFumettiUnToast() throws Exception {
		View pagina = apriCollezione();
		// With no comic to order, the button shows a toast and starts nothing.
		pagina.findViewById(R.id.mail).performClick();
		assertEquals("Nessun fumetto da ordinare", ShadowToast.getTextOfLatestToast());

		tre(1);
		pagina.findViewById(R.id.mail).performClick();
		Intent intent = shadowOf(attivita).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The body lists the names sorted by title, one per line, although the list itself shows
		// B, C, A.
		assertEquals("mailto:?to=&subject=Ordine Fumetti&body=A\nB\nC\n", intent.getData().toString());
	}

	@Test
	public void unClicApreIlDettaglioDelFumetto() throws Exception {
		tre(1);
		apriCollezione();
		// Position 2 in insertion order is A. The detail receives it as the serializable "Fumetto"
		// extra, keeping its stored state.
		lista().performItemClick(null, 2, 0);

		Intent intent = shadowOf(attivita).getNextStartedActivity();
		assertEquals(DettaglioActivity.class.getName(), intent.getComponent().getClassName());
		Fumetto fumetto = (Fumetto) intent.getSerializableExtra("Fumetto");
		assertEquals("A", fumetto.getNOME());
		assertEquals(1, fumetto.getStato());
	}
}
