/*
 * Checks the main activity beyond a single tab: the tablet layout with a fixed menu panel, the
 * invite dialog governed by a launch counter in its own preferences file, and fragment changes
 * requested while paused. Invite dialogs are picked out among all dialogs shown so far by their
 * yes button.
 */
package com.renvirel.comicsoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.ListView;

import com.renvirel.data.Fumetto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppDiProva {

	/**
	 * The launch counter lives under key COUNT in this file, apart from
	 * KemoniaApplication.PREFERENCES.
	 */
	private static SharedPreferences contatore() {
		return contesto().getSharedPreferences("SEGNALAAPPFB", 0);
	}

	/** The invite dialogs shown so far. */
	private static int inviti() {
		// Shown dialogs build up across launches in one test, so this is a running total.
		int inviti = 0;
		for (Dialog dialogo : ShadowDialog.getShownDialogs())
			if (dialogo.findViewById(R.id.si_dialogsegnalaamici) != null)
				inviti++;
		return inviti;
	}

	private static Dialog invito() throws Exception {
		// Setting COUNT to 5 makes the next launch show the invite, so a test needs only one
		// launch.
		contatore().edit().putInt("COUNT", 5).commit();
		avviaApp();
		for (Dialog dialogo : ShadowDialog.getShownDialogs())
			if (dialogo.findViewById(R.id.si_dialogsegnalaamici) != null)
				return dialogo;
		return null;
	}

	private static Fragment pannello(MainActivity attivita) {
		// On the tablet layout, menuArea holds the menu fragment of the current tab.
		return attivita.getSupportFragmentManager().findFragmentById(R.id.menuArea);
	}

	@Test
	@Config(qualifiers = "sw600dp-w1024dp-h600dp-land")
	public void sulTabletIlPannelloMenuSegueLaSchedaEISuoiClicRicaricanoLeListe() throws Exception {
		Calendar prima = mesePrecedente();
		scriviFeed(9, feed(voce("The Walking Dead", 3, 4.9, 901, 9)));
		// Publisher 9 gets a feed for this month and one for the previous month, so the menu click
		// and the month change both have data.
		scriviFeed(9, prima.get(Calendar.MONTH) + 1, prima.get(Calendar.YEAR), feed(voce("Precedente", prima, 4.9, 902, 9)));
		MainActivity attivita = avviaApp();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, attivita.getRequestedOrientation());
		assertTrue(pannello(attivita) instanceof ListaEditoriFragment);
		// Both pages hide their menu button in this layout.
		assertEquals(android.view.View.GONE, pagina(attivita, R.id.listViewUscite).findViewById(R.id.menu).getVisibility());
		assertEquals(android.view.View.GONE, pagina(attivita, R.id.listViewCollezione).findViewById(R.id.menu).getVisibility());

		((ListView) attivita.findViewById(R.id.list_slidermenu)).performItemClick(null, 8, 8);
		aspettaDownload();
		// Menu row 8 saves publisher 9 and loads its releases.
		assertEquals(9, preferenza("IDED", 0));
		ListView uscite = (ListView) pagina(attivita, R.id.listViewUscite).findViewById(R.id.listViewUscite);
		assertEquals("The Walking Dead", ((Fumetto) uscite.getAdapter().getItem(0)).getNOME());

		// Here cambia_mese sits in the panel, and clicking it loads the previous month.
		clic(pannello(attivita).getView(), R.id.cambia_mese);
		uscite = (ListView) pagina(attivita, R.id.listViewUscite).findViewById(R.id.listViewUscite);
		assertEquals("Precedente", ((Fumetto) uscite.getAdapter().getItem(0)).getNOME());

		clic(pagina(attivita, R.id.listViewUscite), R.id.collezione);
		// After the tab switch the panel holds the state list. Row 3 saves state 4 and shows it on
		// the collection page, at pager index 1.
		assertTrue(pannello(attivita) instanceof ListaStatiFragment);
		((ListView) attivita.findViewById(R.id.list_slidermenu)).performItemClick(null, 3, 3);
		aspettaDownload();
		assertEquals(4, preferenza("STATO", 1));
		assertEquals(1, ((ViewPager) attivita.findViewById(R.id.pager)).getCurrentItem());
		assertEquals("Ordinato", testo(pagina(attivita, R.id.listViewCollezione), R.id.statoCollezione));
	}

	@Test
	public void lInvitoCompareAlQuintoAvvioPoiOgniUndicesimo() throws Exception {
		for (int avvio = 1; avvio <= 16; avvio++) {
			avviaApp();
			// No invite before the fifth launch, one from the fifth on, and a second at the
			// sixteenth, eleven launches later.
			assertEquals("avvio " + avvio, avvio < 5 ? 0 : avvio < 16 ? 1 : 2, inviti());
		}
		// After sixteen launches the stored count reads 6.
		assertEquals(6, contatore().getInt("COUNT", 1));
		// A count of 20 stops the invite: the next launch shows none and leaves the count at 20.
		contatore().edit().putInt("COUNT", 20).commit();
		avviaApp();
		assertEquals(2, inviti());
		assertEquals(20, contatore().getInt("COUNT", 1));
	}

	@Test
	public void siPassaLInvitoAFacebookDopoChiude() throws Exception {
		Dialog dialogo = invito();
		// Yes closes the dialog and logs one invite under the "AppInviteDialog" tag, naming both
		// the app link and the preview image.
		dialogo.findViewById(R.id.si_dialogsegnalaamici).performClick();
		assertFalse(dialogo.isShowing());
		boolean inviato = false;
		for (ShadowLog.LogItem riga : ShadowLog.getLogsForTag("AppInviteDialog"))
			inviato |= riga.msg.contains("https://fb.me/YOUR_APP_LINK_ID") && riga.msg.contains("https://images.example/preview.png");
		assertTrue(inviato);

		dialogo = invito();
		// The second invite is answered later: it closes without a second log line.
		dialogo.findViewById(R.id.dopo_dialogsegnalaamici).performClick();
		assertFalse(dialogo.isShowing());
		assertTrue(ShadowLog.getLogsForTag("AppInviteDialog").size() == 1);
	}

	@Test
	public void laCasellaFermaLInvitoOLoRiporta() throws Exception {
		CheckBox casella = (CheckBox) invito().findViewById(R.id.no_dialogsegnalaamici);
		// Checking the box stores 20, the value that stops invites, and unchecking stores 6.
		casella.setChecked(true);
		assertEquals(20, contatore().getInt("COUNT", 1));
		casella.setChecked(false);
		assertEquals(6, contatore().getInt("COUNT", 1));
	}

	@Test
	public void unCambioDiFragmentChiestoInPausaSiFaAllaRipresaSoloLUltimo() throws Exception {
		ActivityController<? extends Activity> controllo = controllerApp();
		MainActivity attivita = (MainActivity) controllo.get();
		aspettaDownload();
		// The fragment in detailArea before the pause, expected to stay until resume.
		Fragment prima = attivita.getSupportFragmentManager().findFragmentById(R.id.detailArea);
		controllo.pause();
		FragmentSwipeListe primo = FragmentSwipeListe.getInstance(), ultimo = FragmentSwipeListe.getInstance();
		// Two requests made while paused leave the current fragment in place. On resume only the
		// last is applied, and the first is never added.
		attivita.startNewFragment(primo, R.id.detailArea);
		attivita.startNewFragment(ultimo, R.id.detailArea);
		aspettaDownload();
		assertSame(prima, attivita.getSupportFragmentManager().findFragmentById(R.id.detailArea));

		controllo.resume();
		aspettaDownload();
		assertSame(ultimo, attivita.getSupportFragmentManager().findFragmentById(R.id.detailArea));
		assertFalse(primo.isAdded());
	}
}
