/*
 * Checks the releases tab against feed files served by the local feed server. It covers how rows
 * show, which entries are dropped, which toast each feed state brings, and the refresh, search,
 * period, publisher and month controls. Each test writes its feeds before launching, so the
 * download at start finds them. The Italian qualifier fixes weekday names and the price format.
 */
package com.renvirel.comicsoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvirel.data.Fumetto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "it")
public class UsciteFragmentTest extends AppDiProva {

	static View uscite(MainActivity attivita) {
		// Both pager pages share some ids, so the releases page is found by its own list first.
		return pagina(attivita, R.id.listViewUscite);
	}

	static ListView lista(MainActivity attivita) {
		return (ListView) uscite(attivita).findViewById(R.id.listViewUscite);
	}

	static String nome(ListView lista, int posizione) {
		return ((Fumetto) lista.getAdapter().getItem(posizione)).getNOME();
	}

	@Test
	public void listaDelMeseConNomeGiornoEPrezzo() throws Exception {
		// The second entry costs 0, which the row shows as "ND" instead of a price.
		scriviFeed(0, feed(voce("Spider-Man 1", 3, 4.9, 101, 0), voce("Omaggio", 5, 0, 102, 0)));
		ListView lista = lista(avviaApp());

		assertEquals(2, lista.getAdapter().getCount());
		View riga = lista.getAdapter().getView(0, null, lista);
		Calendar giorno = Calendar.getInstance();
		giorno.set(Calendar.DAY_OF_MONTH, 3);
		// The weekday of day 3 of this month, in Italian, with its first letter upper-cased as the
		// row shows it. The day number has its own view.
		String settimana = giorno.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ITALIAN);
		assertEquals("Spider-Man 1", testo(riga, R.id.nomefumetto));
		assertEquals(settimana.substring(0, 1).toUpperCase(Locale.ITALIAN) + settimana.substring(1), testo(riga, R.id.uscitas));
		assertEquals("3", testo(riga, R.id.uscitam));
		assertEquals("€ 4,90", testo(riga, R.id.costo_uscite));
		assertEquals("ND", testo(lista.getAdapter().getView(1, null, lista), R.id.costo_uscite));
		// A normal month shows neither the empty-publisher toast nor the previous-month toast.
		assertFalse(toastMostrato(R.id.toast_layout_editore));
		assertFalse(toastMostrato(R.id.toast_layout_meseprecedente));
	}

	@Test
	public void editoreSenzaUsciteMostraIlSuoToast() throws Exception {
		// feed() with no entries still sends FINE true and an empty array.
		scriviFeed(0, feed());
		avviaApp();
		assertTrue(toastMostrato(R.id.toast_layout_editore));
	}

	@Test
	public void feedAncoraDelMesePrecedenteMostraIlSuoToast() throws Exception {
		// A feed whose only entry is dated in the previous month brings the previous-month toast.
		scriviFeed(0, feed(voce("Vecchio", mesePrecedente(), 3, 101, 0)));
		avviaApp();
		assertTrue(toastMostrato(R.id.toast_layout_meseprecedente));
	}

	@Test
	public void feedMancanteMostraLErroreSenzaLista() throws Exception {
		// No feed file is written, so the download fails: the connection-error toast shows and the
		// list gets no adapter.
		MainActivity attivita = avviaApp();
		assertTrue(toastMostrato(R.id.toast_layout_errore_connessione));
		assertNull(lista(attivita).getAdapter());
	}

	@Test
	public void feedNonJsonMostraLErrore() throws Exception {
		// A body that does not parse as JSON brings the same error toast.
		scriviFeed(0, "<html>non json</html>");
		avviaApp();
		assertTrue(toastMostrato(R.id.toast_layout_errore_connessione));
	}

	@Test
	public void leVociCheVerificaDatiScartaRestanoFuori() throws Exception {
		// These are dropped: IDV 0, an empty name, and publisher 10, which is not in the publisher
		// list. Only "Buono" stays, and since it is dated this month no previous-month toast
		// shows.
		scriviFeed(0, feed(voce("Senza codice", 2, 3, 0, 0), voce("", 2, 3, 103, 0), voce("Editore fuori lista", 2, 3, 104, 10), voce("Buono", 4, 3, 105, 0)));
		ListView lista = lista(avviaApp());
		assertEquals(1, lista.getAdapter().getCount());
		assertEquals("Buono", nome(lista, 0));
		assertFalse(toastMostrato(R.id.toast_layout_meseprecedente));
	}

	@Test
	public void senzaReteMostraIlToastOffline() throws Exception {
		ConnectivityManager connessioni = (ConnectivityManager) contesto().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the offline toast shows, and the list gets no adapter even though
		// a feed exists.
		shadowOf(connessioni).setActiveNetworkInfo(null);
		scriviFeed(0, feed(voce("Spider-Man 1", 3, 4.9, 101, 0)));
		MainActivity attivita = avviaApp();
		assertTrue(toastMostrato(R.id.toast_layout_connessione));
		assertNull(lista(attivita).getAdapter());
	}

	@Test
	public void ilPulsanteAggiornaScaricaDiNuovo() throws Exception {
		scriviFeed(0, feed(voce("Primo", 3, 4.9, 101, 0)));
		MainActivity attivita = avviaApp();
		scriviFeed(0, feed(voce("Primo", 3, 4.9, 101, 0), voce("Secondo", 4, 4.9, 102, 0)));
		ThreadPoolExecutor esecutore = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// The pool's completed-task count is taken before the click, so the loop below ends once
		// the new download task has finished.
		long finiti = esecutore.getCompletedTaskCount();
		uscite(attivita).findViewById(R.id.refresh).performClick();
		// Polls up to 500 times, 10 ms apart, without running the main looper.
		for (int i = 0; i < 500 && esecutore.getCompletedTaskCount() == finiti; i++)
			Thread.sleep(10);
		// The download has ended off the main thread: until the main thread takes it, the shown list stays as it was
		assertEquals(1, lista(attivita).getAdapter().getCount());
		aspettaDownload();
		assertEquals(2, lista(attivita).getAdapter().getCount());
	}

	@Test
	public void tirareLaListaVersoIlBassoScaricaDiNuovo() throws Exception {
		scriviFeed(0, feed(voce("Primo", 3, 4.9, 101, 0)));
		MainActivity attivita = avviaApp();
		scriviFeed(0, feed(voce("Primo", 3, 4.9, 101, 0), voce("Secondo", 4, 4.9, 102, 0)));
		// The gesture itself is the support library's; what the app owes is the listener it registers.
		SwipeRefreshLayout tirabile = (SwipeRefreshLayout) uscite(attivita).findViewById(R.id.swipe_uscite);
		// Sets the refreshing state as the gesture would, then calls the listener the app
		// registered, read from the private mListener field.
		tirabile.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(tirabile, "mListener")).onRefresh();
		aspettaDownload();
		assertEquals(2, lista(attivita).getAdapter().getCount());
		// The spinner is cleared once the new download is shown.
		assertFalse(tirabile.isRefreshing());
	}

	@Test
	public void cercaFiltraPerTitoloEIlTastoCancellaSvuotaPoiChiude() throws Exception {
		scriviFeed(0, feed(voce("Spider-Man 1", 3, 4.9, 101, 0), voce("X-Men 2", 4, 4.9, 102, 0)));
		MainActivity attivita = avviaApp();
		View pagina = uscite(attivita);
		clic(pagina, R.id.search);
		assertEquals(View.VISIBLE, pagina.findViewById(R.id.layout_search_uscite).getVisibility());
		((EditText) pagina.findViewById(R.id.inputSearch_uscite)).setText("x-men");
		assertEquals(1, lista(attivita).getAdapter().getCount());
		assertEquals("X-Men 2", nome(lista(attivita), 0));

		// The first press empties the text and brings back both entries. The second press hides
		// the search bar.
		clic(pagina, R.id.delete_edit_uscite);
		assertEquals("", testo(pagina, R.id.inputSearch_uscite));
		assertEquals(2, lista(attivita).getAdapter().getCount());
		clic(pagina, R.id.delete_edit_uscite);
		assertEquals(View.GONE, pagina.findViewById(R.id.layout_search_uscite).getVisibility());
	}

	@Test
	public void periodoPassaDalMeseAllaSettimanaEViceversa() throws Exception {
		int oggi = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// "Lontano" is placed at least 14 days from today: day 28 when today is 1 to 14, otherwise
		// day 1. This keeps it out of the week view while today's entry stays in. For example,
		// today 20 puts it on day 1, 19 days back.
		scriviFeed(0, feed(voce("Questa settimana", oggi, 3, 101, 0), voce("Lontano", oggi <= 14 ? 28 : 1, 3, 102, 0)));
		MainActivity attivita = avviaApp();
		View pagina = uscite(attivita);

		clic(pagina, R.id.periodo_layout);
		assertEquals("Settimana", testo(pagina, R.id.statoattuale_periodo));
		// The week view hides the refresh button, and the month view shows it again.
		assertEquals(View.GONE, pagina.findViewById(R.id.refresh).getVisibility());
		assertEquals(1, lista(attivita).getAdapter().getCount());
		assertEquals("Questa settimana", nome(lista(attivita), 0));

		clic(pagina, R.id.periodo_layout);
		assertTrue(testo(pagina, R.id.statoattuale_periodo).startsWith("Mese"));
		assertEquals(View.VISIBLE, pagina.findViewById(R.id.refresh).getVisibility());
		assertEquals(2, lista(attivita).getAdapter().getCount());
	}

	@Test
	public void cambioEditoreDalMenuLateraleLoSalvaEScaricaIlSuo() throws Exception {
		scriviFeed(0, feed(voce("Spider-Man 1", 3, 4.9, 101, 0)));
		scriviFeed(9, feed(voce("The Walking Dead", 3, 4.9, 901, 9), voce("Invincible", 4, 4.9, 902, 9)));
		MainActivity attivita = avviaApp();
		ListView menu = (ListView) attivita.findViewById(R.id.list_slidermenu);
		// Row 8 saves publisher 9, changes the header label and downloads that publisher's feed.
		menu.performItemClick(null, 8, 8);
		aspettaDownload();

		assertEquals(9, preferenza("IDED", 0));
		assertEquals("Saldapress", testo(uscite(attivita), R.id.statoattuale_editore));
		assertEquals(2, lista(attivita).getAdapter().getCount());
		assertEquals("The Walking Dead", nome(lista(attivita), 0));
	}

	@Test
	public void cambiaMeseScaricaIlMesePrecedenteELoColora() throws Exception {
		Calendar prima = mesePrecedente();
		scriviFeed(0, feed(voce("Attuale", 3, 4.9, 101, 0)));
		scriviFeed(0, prima.get(Calendar.MONTH) + 1, prima.get(Calendar.YEAR), feed(voce("Precedente", prima, 4.9, 102, 0)));
		MainActivity attivita = avviaApp();
		// cambia_mese is looked up from the decor view because it sits outside the pager pages.
		clic(attivita.getWindow().getDecorView(), R.id.cambia_mese);

		// After the change, the month flag reads false and the previous month's entry is listed.
		// The strip turns orange, and no previous-month toast shows because that month was asked
		// for.
		assertFalse(attivita.isMeseUsciteDaScaricare());
		assertEquals("Precedente", nome(lista(attivita), 0));
		int arancione = attivita.getResources().getColor(R.color.arancione_comicsoon);
		assertEquals(arancione, ((ColorDrawable) attivita.findViewById(R.id.mese_precedente_view).getBackground()).getColor());
		assertFalse(toastMostrato(R.id.toast_layout_meseprecedente));
	}

	@Test
	public void unClicSullUscitaApreIlDettaglio() throws Exception {
		scriviFeed(0, feed(voce("Spider-Man 1", 3, 4.9, 101, 0)));
		MainActivity attivita = avviaApp();
		lista(attivita).performItemClick(null, 0, 0);

		Intent intent = shadowOf(attivita).getNextStartedActivity();
		assertEquals(DettaglioActivity.class.getName(), intent.getComponent().getClassName());
		// The detail receives the clicked release as the "Fumetto" extra, identified here by its
		// IDV.
		assertEquals(101, ((Fumetto) intent.getSerializableExtra("Fumetto")).getIdv());
	}

	@Test
	public void leSchedeCambianoConLeEtichetteEIlMenuLateraleLeSegue() throws Exception {
		scriviFeed(0, feed(voce("Spider-Man 1", 3, 4.9, 101, 0)));
		MainActivity attivita = avviaApp();
		ViewPager pager = (ViewPager) attivita.findViewById(R.id.pager);
		ListView menu = (ListView) attivita.findViewById(R.id.list_slidermenu);

		// The collection label moves the pager to page 1, switches the side menu to seven state
		// rows and hides the month button. The releases label brings back the nine publisher rows.
		clic(uscite(attivita), R.id.collezione);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(7, menu.getAdapter().getCount());
		assertEquals(View.GONE, attivita.findViewById(R.id.cambia_mese).getVisibility());

		clic(pagina(attivita, R.id.listViewCollezione), R.id.uscite);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(9, menu.getAdapter().getCount());
	}

	@Test
	public void ilMenuELIntestazioneApronoEChiudonoIlMenuLateraleIlBackLoChiude() throws Exception {
		scriviFeed(0, feed(voce("Spider-Man 1", 3, 4.9, 101, 0)));
		MainActivity attivita = avviaApp();
		DrawerLayout cassetto = (DrawerLayout) attivita.findViewById(R.id.drawer_layout);
		View menuLaterale = attivita.findViewById(R.id.menu_laterale);

		clic(uscite(attivita), R.id.menu);
		// Opening and closing the drawer are animated, so frames are drawn until the animation
		// ends before its state is read.
		disegnaFotogrammi(attivita);
		assertTrue(cassetto.isDrawerOpen(menuLaterale));
		// The publisher label in the header toggles the drawer: it closes it here and reopens it
		// below.
		clic(uscite(attivita), R.id.statoattuale_editore);
		disegnaFotogrammi(attivita);
		assertFalse(cassetto.isDrawerOpen(menuLaterale));
		clic(uscite(attivita), R.id.statoattuale_editore);
		disegnaFotogrammi(attivita);
		assertTrue(cassetto.isDrawerOpen(menuLaterale));
		// Back with the drawer open only closes the drawer: the activity does not finish.
		attivita.onBackPressed();
		disegnaFotogrammi(attivita);
		assertFalse(cassetto.isDrawerOpen(menuLaterale));
		assertFalse(attivita.isFinishing());
	}
}
