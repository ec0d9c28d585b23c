/*
 * Main screen that hosts the comic fragments and keeps the state they share: the comics list, the
 * current fragment and menu ids, a publisher value and whether the current or previous month's
 * releases are chosen. A phone or tablet layout is told apart by whether a menu area view was
 * inflated; only on phones are the side drawer and the month-switch views bound and used. The
 * month switch flips the month flag, recolours its two markers and restarts the releases fragment.
 * Every onCreate also advances a launch counter in SharedPreferences that decides when to show a
 * dialog inviting friends through Facebook.
 */
package com.renvirel.comicsoon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.renvirel.data.Fumetto;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MainActivity extends BaseActivity {
	
	/**
	 * Screen ids kept in fragmentId and passed as menuTipo; only USCITE and COLLEZIONE are tested
	 * in this class.
	 */
	public static final int USCITE = 0;
	public static final int COLLEZIONE = 1;
	public static final int EDITORI = 3;
	public static final int STATI = 4;

	private static final String LOG_TAG = MainActivity.class.getSimpleName();
	
    /**
     * Filled by the fragments through the setter; the getter creates an empty list on first use.
     */
    private List<Fumetto> comicsList;
    private int editoreAttualeMese = 40;
    private int fragmentId;
    private int fragmentMenuId;

    private LinearLayout menuLaterale;
    private ListView listaMenuLaterale;
    
    private LinearLayout cambiaMese;
    private TextView mesePrecedenteTesto;
    private TextView meseAttualeTesto;
    /**
     * Coloured views marking which month is selected: orange for the chosen one, light grey for
     * the other.
     */
    private View mesePrecedenteIcon;
    private View meseAttualeIcon;
    
    private boolean meseAttualeUsciteDaScaricare = true; // l'utente ha possibilità di cambiare tra uscite del mese attuale e prec
    private boolean mesePrecedenteUsciteDaScaricare = false;
    
    private DrawerLayout drawerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// isTablet looks up a view in the inflated layout, so it only works after setContentView.
		setRequestedOrientation(isTablet() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// These views exist only in the phone layout, so on a tablet the fields stay null and each
		// later use is guarded by isTablet.
		if (!isTablet()) { // Solo Da Telefono
			// Strutture Per Slider
			menuLaterale = (LinearLayout) findViewById(R.id.menu_laterale);
	        listaMenuLaterale = (ListView) findViewById(R.id.list_slidermenu);
	        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
	        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	        
	        cambiaMese = (LinearLayout) findViewById(R.id.cambia_mese);
	        mesePrecedenteTesto = (TextView) findViewById(R.id.mese_precedente_testo);
	        meseAttualeTesto = (TextView) findViewById(R.id.mese_attuale_testo);
	        mesePrecedenteIcon = findViewById(R.id.mese_precedente_view);
	        meseAttualeIcon = findViewById(R.id.mese_attuale_view);
		}
		
 		getListAmiciFacebookSegnalaApp();
        
        // The releases fragment is shown first, keeping fragmentId in step with what is on screen.
        fragmentId = USCITE; // Il primo Fragment è quello delle uscite
        startNewFragment(FragmentSwipeListe.getInstance(), R.id.detailArea);
    } 
	
	@Override
	public void onBackPressed() {
		// drawerLayout is bound only on phones, so the isTablet check must run first to avoid
		// using a null field.
		if (!isTablet() && drawerLayout.isDrawerOpen(menuLaterale)) {
			// Esci da slider menu
			Log.i(LOG_TAG, "drawerLayout.isDrawerOpen(listaMenuLaterale) è true");
			apriChiudiDrawer();
		} else { 
			// Esci normal
			super.onBackPressed();
		}
	}
    
    public ListView getlistaMenuLaterale() {
    	return listaMenuLaterale;
    }

	public int getFragmentId() {
		return fragmentId;
	}

	public void setFragmentId(int fragmentId) {
		this.fragmentId = fragmentId;
	}

	public int getFragmentMenuId() {
		return fragmentMenuId;
	}

	public void setFragmentMenuId(int fragmentMenuId) {
		this.fragmentMenuId = fragmentMenuId;
	}

	public List<Fumetto> getComicsList() {
		if (comicsList == null) {
			comicsList = new ArrayList<Fumetto>();
		}
		return comicsList;
	}

	public void setComicsList(List<Fumetto> comicsList) {
		this.comicsList = comicsList;
	}

	public int getEditoreAttualeMese() {
		return editoreAttualeMese;
	}
	
	public void setEditoreAttualeMese(int editoreAttualeMese) {
		this.editoreAttualeMese = editoreAttualeMese;
	}
	
	/**
	 * True when the inflated layout contains the menu area view, which is read here as the tablet
	 * layout.
	 */
	public boolean isTablet() {
		return findViewById(R.id.menuArea) != null;
	}
	
	public boolean isMeseUsciteDaScaricare() {
		return meseAttualeUsciteDaScaricare;
	}
	
	public boolean isMesePrecedenteUsciteDaScaricare() {
		return mesePrecedenteUsciteDaScaricare;
	}
	
	public void setMesePrecedenteUsciteDaScaricare(
			boolean mesePrecedenteUsciteDaScaricare) {
		this.mesePrecedenteUsciteDaScaricare = mesePrecedenteUsciteDaScaricare;
	}
	
	/**
	 * Uses the fields bound in onCreate, which are set only on phones; a tablet caller has to pass
	 * its own views to the six-argument overload.
	 */
	public void manageCambiaMeseLayout(int menuTipo) {
		manageCambiaMeseLayout(menuTipo, meseAttualeTesto, mesePrecedenteTesto, meseAttualeIcon, mesePrecedenteIcon, cambiaMese);
	}
	
	// Gestisce layout cambia mese
	public void manageCambiaMeseLayout(int menuTipo, TextView meseAttualeTesto, TextView mesePrecedenteTesto, 
			final View meseAttualeIcon, final View mesePrecedenteIcon, LinearLayout cambiaMese) {
		// Nascosto solo per la collezione
		cambiaMese.setVisibility(menuTipo == COLLEZIONE ? View.GONE : View.VISIBLE); 
		
		// The month labels and the click listener are set up only for the releases screen, while
		// visibility is set for every screen.
		if (menuTipo == USCITE) {
			// Mese attuale
			Calendar calendar = Calendar.getInstance();
			meseAttualeTesto.setText(calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()).toUpperCase(Locale.getDefault()));
			
			// Mese precedente
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			// January is mapped to December by hand; any other month becomes month minus one, so
			// June (5) gives May (4).
			calendar.set(Calendar.MONTH, (calendar.get(Calendar.MONTH) == Calendar.JANUARY ? Calendar.DECEMBER : calendar.get(Calendar.MONTH) - 1));
			mesePrecedenteTesto.setText(calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()).toUpperCase(Locale.getDefault()));
			
			// Click su cambio
			cambiaMese.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View view) {
					// Each tap flips between the current month (true) and the previous month
					// (false); the releases fragment is then restarted so it can read the new
					// flag.
					meseAttualeUsciteDaScaricare = !meseAttualeUsciteDaScaricare;
					
					if (isMeseUsciteDaScaricare()) {
						mesePrecedenteIcon.setBackgroundColor(getResources().getColor(R.color.grigio_chiaro));
						meseAttualeIcon.setBackgroundColor(getResources().getColor(R.color.arancione_comicsoon));
					} else {
						mesePrecedenteIcon.setBackgroundColor(getResources().getColor(R.color.arancione_comicsoon));
						meseAttualeIcon.setBackgroundColor(getResources().getColor(R.color.grigio_chiaro));
					}
					
					fragmentId = USCITE;
					startNewFragment(FragmentSwipeListe.getInstance(), R.id.detailArea);
					
                	// Toggles the drawer on phones, which closes it after a choice made from the
                	// open menu; on tablets it does nothing.
                	apriChiudiDrawer();
				}
			});
			
		}
	}
	
	public void apriChiudiDrawer() {
		if (!isTablet()) { // Solo Da Telefono	
			if (drawerLayout.isDrawerOpen(menuLaterale)) {
				drawerLayout.closeDrawer(menuLaterale);
			} else {
				drawerLayout.openDrawer(menuLaterale);
			}
		}
	}
	
	/**
	 * Launch counter, starting at 1 when nothing is saved. A read value below 5, or from 6 to 15,
	 * is just increased by one. At 5 or 16 the value is reset to 6 and the dialog is shown, so it
	 * appears on the fifth launch and then every eleventh launch (6 through 16). Values of 17 or
	 * more match neither branch and stay unchanged, so the dialog is not shown again.
	 */
	private void getListAmiciFacebookSegnalaApp() {
		SharedPreferences countAppOpened = getSharedPreferences("SEGNALAAPPFB", Context.MODE_PRIVATE);
		
		int numeroVolteAperta = countAppOpened.getInt("COUNT",1);
		if (numeroVolteAperta < 5 || (numeroVolteAperta > 5 && numeroVolteAperta < 16)){  
			  numeroVolteAperta++;
			  SharedPreferences.Editor editor = countAppOpened.edit();
			  editor.putInt("COUNT", numeroVolteAperta);
			  editor.commit();
		} else if (numeroVolteAperta == 5 || numeroVolteAperta == 16) {
			// Both outcomes are 6: 5 plus 1 gives 6, and 16 is set to 6 directly.
			numeroVolteAperta = (numeroVolteAperta == 5 ? numeroVolteAperta+1 : 6);
			
			SharedPreferences.Editor editor = countAppOpened.edit();
			editor.putInt("COUNT", numeroVolteAperta);
			editor.commit();
			
            DialogSegnalaAmici dialogSegnalaAmici = new DialogSegnalaAmici(this);
            dialogSegnalaAmici.show();
		}
	}
	
	/**
	 * Asks the user to invite friends; it reads and writes the same counter as
	 * getListAmiciFacebookSegnalaApp.
	 */
	private class DialogSegnalaAmici extends Dialog {
		private Context context;
		
		public DialogSegnalaAmici(Context context) {
			super(context);
			this.context = context;
		}
		
		@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.dialog_segnalaamici);

	        ((TextView)findViewById(R.id.titolo_dialogsegnalaamici)).setTypeface(getKemoniaApplication().getFont());
	        ((TextView)findViewById(R.id.si_dialogsegnalaamici)).setTypeface(getKemoniaApplication().getFont());
	        ((TextView)findViewById(R.id.dopo_dialogsegnalaamici)).setTypeface(getKemoniaApplication().getFont());
	        
	        findViewById(R.id.si_dialogsegnalaamici).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Condividi App
					String appLinkUrl, previewImageUrl;
					appLinkUrl = "https://fb.me/YOUR_APP_LINK_ID";
					previewImageUrl = "https://images.example/preview.png";
					
					// The Facebook invite opens only when the SDK reports it can show it; the
					// dialog is dismissed either way.
					if (AppInviteDialog.canShow()) {
					    AppInviteContent content = new AppInviteContent.Builder()
					            .setApplinkUrl(appLinkUrl)
					            .setPreviewImageUrl(previewImageUrl)
					            .build();
					    // The cast holds because the only caller passes this MainActivity.
					    AppInviteDialog.show((Activity) context, content);
					}
					
					dismiss();
				}
			});
	        
	        findViewById(R.id.dopo_dialogsegnalaamici).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
	        
	        ((CheckBox)findViewById(R.id.no_dialogsegnalaamici)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Checked saves 20, which is above both thresholds and stops future dialogs;
					// unchecked saves 6 and restarts the eleven-launch cycle.
					if (isChecked) {
						SharedPreferences countAppOpened = getSharedPreferences("SEGNALAAPPFB", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = countAppOpened.edit();
						editor.putInt("COUNT", 20);
						editor.commit();
					} else {
						SharedPreferences countAppOpened = getSharedPreferences("SEGNALAAPPFB", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = countAppOpened.edit();
						editor.putInt("COUNT", 6);
						editor.commit();
					}
				}
			});
	    }
	}
}
