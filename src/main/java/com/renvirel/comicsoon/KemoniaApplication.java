/*
 * Application subclass that lives as long as the process and holds state shared by the activities
 * and fragments: an interstitial ad, a flag for whether it was shown, the publisher list and the
 * status list. onCreate initialises the Facebook SDK, creates the interstitial, starts loading it
 * and then builds the publisher list. Both lists are hard-coded; the publisher list is kept, while
 * the status list is rebuilt on every request.
 */
package com.renvirel.comicsoon;

import android.app.Application;
import android.graphics.Typeface;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.renvirel.data.Editore;
import com.renvirel.data.Stato;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Singleton della mia application
 * 
 */
public class KemoniaApplication extends Application {

	/*************************
	 * COSTANTI PER ORDINA PER
	 ***************************/

	public static final int ORDINA_DATAINSERIMETO = 0;
	/**
	 * Each even sort value is followed by its reverse at the next odd value.
	 */
	public static final int ORDINA_DATAINSERIMETOREVERSE = 1;
	public static final int ORDINA_TITOLO = 2;
	public static final int ORDINA_TITOLOREVERSE = 3;
	public static final int ORDINA_USCITA = 4;
	public static final int ORDINA_USCITAREVERSE = 5;

	/***********************
	 * COSTANTE PREFERENCES
	 **********************/
	public static final String PREFERENCES = "DatiPreferiti";

	/*********************
	 * ADMOB POPUP
	 *********************/
	private InterstitialAd interstitialAds;

	/*********************
	 * BOOLEANI
	 ********************/

	private boolean showedPubblicitaAdMob = false;

	/*********************
	 * LISTE
	 ********************/

	private List<Editore> listEditori;

	@Override
	public void onCreate() {
		super.onCreate();
		FacebookSdk.sdkInitialize(this);
		// Crea l'adUnit per avere il riferimento alla zona delle ads che è stata data da
		// google admob
		interstitialAds = new InterstitialAd(getBaseContext());
		interstitialAds.setAdUnitId("YOUR_AD_UNIT_ID");
		// Mando la richiesta di tipo popUp a google admob
		this.requestNewInterstitial();
		// Fills the publisher list eagerly; getListEditori rebuilds it if it is ever null.
		this.setListEditori();
	}

	private void requestNewInterstitial() {
		// Skips the request while an ad is loading or already loaded, so a second load never
		// starts; the listed test devices receive test ads.
		if (!interstitialAds.isLoading() && !interstitialAds.isLoaded()) {
			AdRequest adrequest = new AdRequest.Builder()
					.addTestDevice("YOUR_TEST_DEVICE_ID_1")
					.addTestDevice("YOUR_TEST_DEVICE_ID_2").build();
			interstitialAds.loadAd(adrequest);
		}
	}

	/**
	 * requestNewInterstitial is private, so only onCreate starts a load; callers get the shared
	 * object to check and show.
	 */
	public InterstitialAd getInterstitialAds() {
		return interstitialAds;
	}

	/**
	 * The flag lives only in memory, so it returns to false when the process restarts.
	 */
	public boolean isShowedPubblicitaAdMob() {
		return showedPubblicitaAdMob;
	}

	public void setShowedPubblicitaAdMob(boolean showedPubblicitaAdMob) {
		this.showedPubblicitaAdMob = showedPubblicitaAdMob;
	}

	/************************************************************************************************************************************************************/
	/***************************************************************************** GETTER E
	 * SETTER LISTE *************************************/

	public Typeface getFont() {
		// Builds a new Typeface from the asset on every call.
		return Typeface.createFromAsset(getAssets(), "ComicNoteSmooth.ttf");
	}

	public List<Editore> getListEditori() {
		// Lazy guard, so callers never receive null.
		if (listEditori == null) {
			this.setListEditori();
		}
		return listEditori;
	}

	public List<Stato> getListStati() {
		// Returns a fresh list on each call, so changes one caller makes are not seen by others,
		// and the "all" label is read from resources again each time.
		return setListStati();
	}

	/**
	 * Seven entries: ids 1 to 6 at indexes 0 to 5, then the "all" entry with id 0 at index 6.
	 * Position and id therefore never match; for example, position 2 holds id 3.
	 */
	private List<Stato> setListStati() {
		List<Stato> listStati;

		listStati = new ArrayList<Stato>();
		Stato stato = new Stato();
		stato.setId(1);
		stato.setNome("Da ordinare");
		stato.setIcona("da_ordinare");
		listStati.add(stato);
		Stato stato2 = new Stato();
		stato2.setId(2);
		stato2.setNome("Da comprare");
		stato2.setIcona("da_comprare");
		listStati.add(stato2);
		Stato stato3 = new Stato();
		stato3.setId(3);
		stato3.setNome("Da leggere");
		stato3.setIcona("da_leggere");
		listStati.add(stato3);
		Stato stato4 = new Stato();
		stato4.setId(4);
		stato4.setNome("Ordinato");
		stato4.setIcona("ordinato");
		listStati.add(stato4);
		Stato stato5 = new Stato();
		stato5.setId(5);
		stato5.setNome("Comprato");
		stato5.setIcona("comprato");
		listStati.add(stato5);
		Stato stato6 = new Stato();
		stato6.setId(6);
		stato6.setNome("Letto");
		stato6.setIcona("letto");
		listStati.add(stato6);
		Stato tutti = new Stato();
		tutti.setIcona("stato_tutti_fumetti");
		tutti.setId(0);
		// This name comes from string resources and so follows the app's locale, unlike the fixed
		// names above.
		tutti.setNome(getResources().getString(R.string.lista_completa));
		listStati.add(tutti);

		return listStati;

	}

	/**
	 * Nine publishers, with ids 0 to 7 at matching indexes and then id 9 at index 8. There is no
	 * id 8, so code that needs the id must read getId instead of using the position.
	 */
	private void setListEditori() {
		listEditori = new ArrayList<Editore>();
		Editore editore = new Editore();
		editore.setId(0);
		editore.setNome("Panini - Marvel Italia");
		listEditori.add(editore);
		Editore editore1 = new Editore();
		editore1.setId(1);
		editore1.setNome("RW - Lion");
		listEditori.add(editore1);
		Editore editore2 = new Editore();
		editore2.setId(2);
		editore2.setNome("Sergio Bonelli Editore");
		listEditori.add(editore2);
		Editore editore3 = new Editore();
		editore3.setId(3);
		editore3.setNome("Star Comics");
		listEditori.add(editore3);
		Editore editore4 = new Editore();
		editore4.setId(4);
		editore4.setNome("Bao Publishing");
		listEditori.add(editore4);
		Editore editore5 = new Editore();
		editore5.setId(5);
		editore5.setNome("Panini - Planet Manga");
		listEditori.add(editore5);
		Editore editore6 = new Editore();
		editore6.setId(6);
		editore6.setNome("JPop");
		listEditori.add(editore6);
		Editore editore7 = new Editore();
		editore7.setId(7);
		editore7.setNome("Panini - Panini Comics");
		listEditori.add(editore7);
		// non faccio vedere l'8
		Editore editore9 = new Editore();
		editore9.setId(9);
		editore9.setNome("Saldapress");
		listEditori.add(editore9);
	}

}
