package com.renvirel.comicsoon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.renvirel.data.Fumetto;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.ThreadPoolExecutor;

import feed.ServerFeed;

/**
 * Test helper: the feed stand-in on this machine, reached through the JVM's proxy settings, and
 * the app started from its manifest's launcher entry, as the host starts it.
 */
public abstract class AppDiProva {
	protected File cartellaFeed;
	private HttpServer server;

	@Before
	public void avviaFeed() throws Exception {
		cartellaFeed = Files.createTempDirectory("feed").toFile();
		server = ServerFeed.avvia(0, cartellaFeed);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void fermaFeed() {
		server.stop(0);
	}

	protected static Context contesto() {
		return RuntimeEnvironment.getApplication();
	}

	/** Writes the feed file of a publisher for the given month (1..12) and year. */
	protected void scriviFeed(int editore, int mese, int anno, String json) throws Exception {
		FileOutputStream uscita = new FileOutputStream(new File(cartellaFeed, editore + "-" + mese + "-" + anno + ".json"));
		uscita.write(json.getBytes("UTF-8"));
		uscita.close();
	}

	/** Writes the feed file of a publisher for this month. */
	protected void scriviFeed(int editore, String json) throws Exception {
		Calendar oggi = Calendar.getInstance();
		scriviFeed(editore, oggi.get(Calendar.MONTH) + 1, oggi.get(Calendar.YEAR), json);
	}

	/** One feed entry released on the given day of this month. */
	protected static String voce(String nome, int giorno, double costo, int idv, int ided) {
		Calendar data = Calendar.getInstance();
		data.set(Calendar.DAY_OF_MONTH, giorno);
		return voce(nome, data, costo, idv, ided);
	}

	protected static String voce(String nome, Calendar data, double costo, int idv, int ided) {
		return String.format(java.util.Locale.ROOT,
				"{\"NOME\":\"%s\",\"USCITA\":\"%tF\",\"COSTO\":%s,\"COPERTINA\":\"http://www.comics-feed.example/copertine/%d.jpg\",\"IDV\":%d,\"IDED\":%d}",
				nome, data, costo, idv, idv, ided);
	}

	/** The first day of the previous month. */
	protected static Calendar mesePrecedente() {
		Calendar prima = Calendar.getInstance();
		prima.set(Calendar.DAY_OF_MONTH, 1);
		prima.add(Calendar.MONTH, -1);
		return prima;
	}

	protected static int preferenza(String chiave, int predefinito) {
		return contesto().getSharedPreferences(KemoniaApplication.PREFERENCES, Context.MODE_PRIVATE).getInt(chiave, predefinito);
	}

	protected static String feed(String... voci) {
		StringBuilder json = new StringBuilder("{\"FINE\":true,\"fumetti\":[");
		for (int i = 0; i < voci.length; i++)
			json.append(i == 0 ? "" : ",").append(voci[i]);
		return json.append("]}").toString();
	}

	/** Starts the activity that the manifest names as launcher, with the launcher intent. */
	protected static ActivityController<? extends Activity> controllerApp() throws Exception {
		Intent lancio = contesto().getPackageManager().getLaunchIntentForPackage(contesto().getPackageName());
		Class<? extends Activity> classe = Class.forName(lancio.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(classe, lancio).setup();
	}

	protected static MainActivity avviaApp() throws Exception {
		MainActivity attivita = (MainActivity) controllerApp().get();
		aspettaDownload();
		return attivita;
	}

	/** Waits for the AsyncTask downloads on their real background thread, then runs the main looper. */
	protected static void aspettaDownload() throws InterruptedException {
		ThreadPoolExecutor esecutore = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (esecutore.getActiveCount() == 0 && esecutore.getQueue().isEmpty())
				break;
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The pager's page holding the given view: both tabs' pages are in the pager, with some ids in common. */
	static View pagina(MainActivity attivita, int idDellaPagina) {
		ViewGroup pager = (ViewGroup) attivita.findViewById(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).findViewById(idDellaPagina) != null)
				return pager.getChildAt(i);
		return null;
	}

	static String testo(View vista, int id) {
		return ((TextView) vista.findViewById(id)).getText().toString();
	}

	static boolean toastMostrato(int idLayout) {
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts())
			if (toast.getView().getId() == idLayout)
				return true;
		return false;
	}

	static void clic(View radice, int id) throws InterruptedException {
		radice.findViewById(id).performClick();
		aspettaDownload();
	}

	/** A comic as the collection keeps it, released on the given day of December 2026. */
	protected static Fumetto fumetto(String nome, int idv, int stato, double costo, int giorno) {
		Fumetto fumetto = new Fumetto();
		fumetto.setNOME(nome);
		fumetto.setIdv(idv);
		fumetto.setStato(stato);
		fumetto.setCosto(costo);
		Calendar uscita = Calendar.getInstance();
		uscita.set(2026, Calendar.DECEMBER, giorno, 0, 0, 0);
		fumetto.setUscita(uscita);
		return fumetto;
	}

	/** Draws frames for half a second at the clock's time, as the host does, so that view animations run to their end. */
	protected static void disegnaFotogrammi(Activity attivita) {
		Canvas tela = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			View radice = attivita.getWindow().getDecorView();
			ReflectionHelpers.setField(ReflectionHelpers.getField(radice, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
			radice.draw(tela);
		}
	}
}
