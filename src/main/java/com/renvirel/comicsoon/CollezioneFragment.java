/*
 * Shows the user's comic collection for the state and the ordering saved in preferences. On every
 * resume, aggiornaCollezione loads fumettoList through getFumettiCollezione. listFumetti then
 * binds a fresh adapter with click handlers and recomputes the total, and
 * aggiornaBarraStatoAttuale refreshes the state, ordering and count labels. The search box filters
 * fumettoList by name and shows the result without changing the list itself. The ordering dialog
 * saves its choice and reloads; the delete dialog removes a comic and reloads. Tapping a row can
 * first show an interstitial ad before the detail screen opens.
 */
package com.renvirel.comicsoon;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.renvirel.data.Fumetto;
import com.renvirel.data.Stato;
import com.renvirel.db.MioDBClass;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CollezioneFragment extends BaseFragment{

	
	private ImageView mail, cerca, cambiaStato, cambiaOrdinamento;
	private ListView listview;
	private CollezioneAdapter adapter;
	private EditText editCerca;
	private TextView uscite;
	/**
	 * Full list for the current state and ordering. Searches filter it, and each reload replaces
	 * it.
	 */
	private List<Fumetto> fumettoList;
	/**
	 * Sum of the costs of the last list passed to getTotaleSomma.
	 */
	private double somma = 0;
	private FrameLayout layoutCerca;
	
	
	public static CollezioneFragment getInstance(){
		return new CollezioneFragment();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_collezione, container, false);
		uscite = (TextView) view.findViewById(R.id.uscite);
		uscite.setTypeface(getKemoniaApplication().getFont());
		((TextView) view.findViewById(R.id.collezione)).setTypeface(getKemoniaApplication().getFont());
		listview = (ListView) view.findViewById(R.id.listViewCollezione);
		mail = (ImageView) view.findViewById(R.id.mail);
		cerca = (ImageView) view.findViewById(R.id.search);
		editCerca = (EditText) view.findViewById(R.id.inputSearch_collezione);
		layoutCerca = (FrameLayout) view.findViewById(R.id.layout_search_collezione);
		cambiaStato = (ImageView) view.findViewById(R.id.cambia_stato);
		cambiaOrdinamento = (ImageView) view.findViewById(R.id.cambia_ordinamento);
		// The mail button appears only in state 1, which is the state the mail handler collects.
		mail.setVisibility(richiamaStato() == 1 ? View.VISIBLE : View.GONE);
		// il pulsante del menu serve solo quando non si è su tablet
		LinearLayout menu = (LinearLayout) view.findViewById(R.id.menu);
		menu.setVisibility(getMainActivity().isTablet() ? View.GONE : View.VISIBLE);
		menu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getMainActivity().apriChiudiDrawer();
			}
		});
		uscite.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switches the swipe pager to the MainActivity.USCITE page.
				FragmentSwipeListe.setCurrentItem(MainActivity.USCITE);
			}
		});
		cambiaStato.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On tablets this does nothing; on phones it toggles the drawer, where the state
				// is chosen.
				if(!getMainActivity().isTablet()){
					getMainActivity().apriChiudiDrawer();
				}
			}
		});
		mail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Collects comics for stato 1 with ordering 2 and puts each name, encoded for the URI,
				// plus a newline into the mail body. For example, "A" and "B" give the body "A\nB\n".
				ArrayList<Fumetto> fumettoLista = new MioDBClass(getActivity()).getAllComicsStato(1, KemoniaApplication.ORDINA_TITOLO);
				// An empty list in state 1 shows the no_mail toast instead of opening a mail app.
				if(fumettoLista.size() > 0){
					// The recipient is left empty and the subject is fixed; the names are appended
					// after body=.
					String URI = "mailto:?to=&subject=Ordine Fumetti&body=";
					for (Iterator<Fumetto> iterator = fumettoLista.iterator(); iterator.hasNext();) {
						Fumetto fumetto = iterator.next();
						URI += Uri.encode(fumetto.getNOME())+"\n";
					}
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri data = Uri.parse(URI);
					intent.setData(data);
					startActivity(intent);
				}else{
					Toast.makeText(getActivity(), getResources().getString(R.string.no_mail), Toast.LENGTH_LONG).show();
				}
				
			}
		});
		cambiaOrdinamento.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogSelectOrdinamento opzione = new DialogSelectOrdinamento(getActivity());
				opzione.show();
				
			}
		});
		cerca.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the search bar, and focus and keyboard follow the new visibility.
				layoutCerca.setVisibility(layoutCerca.getVisibility() == View.GONE? View.VISIBLE: View.GONE);
				if(layoutCerca.getVisibility() == View.VISIBLE) {
					editCerca.requestFocus();
					getMainActivity().openSoftKeyboard();
				}else{
					editCerca.clearFocus();
					getMainActivity().closeSoftKeyboard();
				}
				
				
			}
		});
		
		editCerca.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            	
            }

            @Override
            public void onTextChanged(CharSequence titoloCercato, int start, int before, int count) {

            	// Case-insensitive substring match in the default locale; for example "dyl"
            	// matches "Dylan Dog". Empty text matches every comic, so clearing the box shows
            	// the full list again. listFumetti then recomputes the total for the matches only,
            	// and the count label keeps the full size.
            	ArrayList<Fumetto> arrayComicsCercati = new ArrayList<Fumetto>();
                for (int index = 0; index < fumettoList.size(); index++) {
                	Fumetto fumetto = fumettoList.get(index);
                    if (fumetto.getNOME().toLowerCase(Locale.getDefault()).contains(titoloCercato.toString().toLowerCase(Locale.getDefault()))){
                    	arrayComicsCercati.add(fumetto);
                    }
                }
                listFumetti(arrayComicsCercati);
                
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
		
		view.findViewById(R.id.delete_edit_collezione).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The first press clears the text, which re-runs the filter with the full list; a
				// press on an empty box hides the bar.
				if(editCerca.getText().length() != 0){
					editCerca.getText().clear();
				}else{
					layoutCerca.setVisibility(View.GONE);
					getMainActivity().closeSoftKeyboard();
				}
			}
		});
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		aggiornaCollezione();
	}

	private void aggiornaCollezione() {
		// Reloaded on every resume and after a delete using the saved ordering. An empty result
		// shows the explanation panel, hides the list and clears the total.
		getFumettiCollezione(richiamaOrdinamento());
		if(fumettoList.isEmpty() ){
			getView().findViewById(R.id.linear_spiegazione_collezionevuota).setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
			getTotaleSomma(fumettoList);
		}else{
			getView().findViewById(R.id.linear_spiegazione_collezionevuota).setVisibility(View.GONE);
			listFumetti(fumettoList);
		}
		aggiornaBarraStatoAttuale();
	}
	
	
	/**
	 * The parameter shadows the field. The handlers capture this list, so a tapped position
	 * indexes the rows on screen, even when they are a filtered subset. Each call builds a new
	 * adapter rather than updating the old one.
	 */
	private void listFumetti(final List<Fumetto> fumettoList) {
		listview.setVisibility(View.VISIBLE);
		adapter = new CollezioneAdapter(getActivity(), fumettoList);
        listview.setAdapter(adapter);
        
        listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, final View v, final int position, long id) {

				// When an ad was already shown this session, the detail opens directly. Otherwise
				// a loaded interstitial is shown, and the detail opens from onAdClosed. If no ad
				// is loaded, the detail opens at once.
				if(getKemoniaApplication().isShowedPubblicitaAdMob()){
					inviaFumettoDettaglio(fumettoList.get(position));
				}else{
					if(getKemoniaApplication().getInterstitialAds().isLoaded()){
						getMainActivity().showIntertitial();
						getKemoniaApplication().getInterstitialAds().setAdListener(
								new AdListener(){
									@Override
									public void onAdClosed() {
										super.onAdClosed();
										inviaFumettoDettaglio(fumettoList.get(position));
									}
								}
						);
					}else{
						inviaFumettoDettaglio(fumettoList.get(position));
					}
				}
			}
        	
		});
        // A long press opens the delete confirmation for the comic at that position.
        listview.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				DialogElimina dialogElimina = new DialogElimina(getActivity(), fumettoList.get(position));
				dialogElimina.show();
				// Consumed, so lifting the finger does not also open the detail
				return true;
			}
        	
		});
        
        // The total covers exactly the rows passed in, so after a search it sums only the matches.
        getTotaleSomma(fumettoList);
	}
	
	/**
	 * Costs 3.5 and 4.0 give somma 7.5. The label shows it only in states 2 and 4, formatted by
	 * visualizzaPrezzoFumetto. A list with no comics gives 0, shown as "ND".
	 */
	private void getTotaleSomma(List<Fumetto> fumettoList) {
		somma = 0;
		for(int i = 0; i< fumettoList.size(); i++){
			somma += fumettoList.get(i).getCosto();
		}

		if( (richiamaStato() == 2) || (richiamaStato() == 4)){
			getView().findViewById(R.id.costoCollezione).setVisibility(View.VISIBLE);
			((TextView) getView().findViewById(R.id.costoCollezione)).setText(visualizzaPrezzoFumetto(somma));
		}else
			getView().findViewById(R.id.costoCollezione).setVisibility(View.GONE);
	}
	
	/**
	 * prende i fumetti secondo il criterio ordina dal database
	 */
	private void getFumettiCollezione(int ordina){
		// Orderings 0 and 2 are read from the database, and 1 and 3 are those lists reversed.
		// Orderings 4 and 5 sort the database's list by fumettoUscitaComparator. Any other value
		// leaves fumettoList unchanged.
		MioDBClass db = new MioDBClass(getActivity());
		switch (ordina) {
		case KemoniaApplication.ORDINA_DATAINSERIMETO: 
			fumettoList = db.getAllComicsStato(richiamaStato(),ordina);
			break;
		case KemoniaApplication.ORDINA_DATAINSERIMETOREVERSE:	
			fumettoList = db.getAllComicsStato(richiamaStato(), KemoniaApplication.ORDINA_DATAINSERIMETO);
			Collections.reverse(fumettoList);
			break;
		case KemoniaApplication.ORDINA_TITOLO: 
			fumettoList = db.getAllComicsStato(richiamaStato(),ordina);
			break;
		case KemoniaApplication.ORDINA_TITOLOREVERSE: 
			fumettoList = db.getAllComicsStato(richiamaStato(), KemoniaApplication.ORDINA_TITOLO);
			Collections.reverse(fumettoList);
			break;
		case KemoniaApplication.ORDINA_USCITA: 
			fumettoList = db.getAllComicsStato(richiamaStato(), KemoniaApplication.ORDINA_DATAINSERIMETO);
			// Collections.sort is stable, so comics with equal release values keep their
			// insertion-date order; the reverse case then flips that tie order too.
			Collections.sort(fumettoList,Fumetto.fumettoUscitaComparator);
			break;
		case KemoniaApplication.ORDINA_USCITAREVERSE: 
			fumettoList = db.getAllComicsStato(richiamaStato(), KemoniaApplication.ORDINA_DATAINSERIMETO);
			Collections.sort(fumettoList,Fumetto.fumettoUscitaComparator);
			Collections.reverse(fumettoList);
			break;
		}
	}
	
	
	
	/**
	 * State 0 stands for the complete list and takes its string resource. Any other id takes the
	 * name of the matching Stato from the application's list, or an empty string when none
	 * matches.
	 */
	private String statoSelezionato() {
		String returnString = "";
		int statoAttuale = richiamaStato();
		if(statoAttuale != 0){
			for(Stato stato : getKemoniaApplication().getListStati()){
				if (stato.getId() == statoAttuale) {
					returnString =  stato.getNome();
					break;
				}
			}
		}else{
			returnString = getResources().getString(R.string.lista_completa);
		}
		return returnString;
	}
	
	/**
	 * Binds comics to rows by position. Every item id is 0.
	 */
	public class CollezioneAdapter extends BaseAdapter  {
		
		private List<Fumetto> comicslist;
		
		public CollezioneAdapter(Context context, List<Fumetto> comicslist) {

			this.comicslist = comicslist;
			
		}

		@Override
		public int getCount() {
			return comicslist.size();
		}

		@Override
		public Object getItem(int position) {
			return comicslist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			
			// Child views are looked up once per newly inflated row and kept in a ViewHolder tag;
			// recycled rows reuse them and only rebind the data.
			if (convertView == null) {
				
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				
				convertView = inflater.inflate(R.layout.list_singolo_fumetto_collezione, parent, false);
				holder = new ViewHolder();

				holder.nome = (TextView) convertView.findViewById(R.id.nomefumetto);
				holder.prezzo = (TextView) convertView.findViewById(R.id.prezzo);
				holder.note = (ImageView) convertView.findViewById(R.id.icona_note);
				convertView.setTag(holder);
			}else
				holder =(ViewHolder) convertView.getTag();
			
			Fumetto fumetto = comicslist.get(position);
			holder.nome.setText(fumetto.getNOME());
			holder.prezzo.setText(visualizzaPrezzoFumetto(fumetto.getCosto()));
			// The note icon shows whenever the note is non-null, whatever its text.
			if(fumetto.getNote() == null){
				holder.note.setVisibility(View.GONE);
			}else{
				holder.note.setVisibility(View.VISIBLE);
			}
			
			return convertView;
		}
		private class ViewHolder {
			TextView nome, prezzo;
			ImageView note;
		}
	
	}
	
	/**
	 * Confirmation dialog for a single comic. Yes deletes it by getIdv and reloads the screen; no
	 * only closes.
	 */
	private class DialogElimina extends Dialog{

		private Context context;
		private Fumetto fumetto;
		
		public DialogElimina(Context context, Fumetto fumetto) {
			super(context);
			this.context = context;
			this.fumetto = fumetto;
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The title feature must be requested before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_elimina_fumetto);
			((TextView) findViewById(R.id.titolo_dialog)).setText(context.getString(R.string.conferma_elimina, fumetto.getNOME()));
			((TextView) findViewById(R.id.titolo_dialog)).setTypeface(getKemoniaApplication().getFont());
			((TextView) findViewById(R.id.si)).setTypeface(getKemoniaApplication().getFont());
			((TextView) findViewById(R.id.no)).setTypeface(getKemoniaApplication().getFont());
			findViewById(R.id.si).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MioDBClass db = new MioDBClass(context);
					db.deleteComic(fumetto.getIdv());
					// Reloads the list, its labels and the total with the saved ordering.
					aggiornaCollezione();
					dismiss();
				}
			});
			
			findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		
	}

	/**
	 * Six buttons each pass one ordering constant to gestioneOrdinamenti and then close the
	 * dialog.
	 */
	private class DialogSelectOrdinamento extends Dialog{

		public DialogSelectOrdinamento(Context context) {
			super(context);
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.dialog_selectordinamento);
			((TextView) findViewById(R.id.titolo_dialog_ordinamento)).setTypeface(getKemoniaApplication().getFont());
			findViewById(R.id.ordina_default).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gestioneOrdinamenti(KemoniaApplication.ORDINA_DATAINSERIMETO);
					dismiss();
				}
			});
			findViewById(R.id.ordina_defaultreverse).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gestioneOrdinamenti(KemoniaApplication.ORDINA_DATAINSERIMETOREVERSE);
					dismiss();
				}
			});
			findViewById(R.id.ordina_titolo).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gestioneOrdinamenti(KemoniaApplication.ORDINA_TITOLO);
					dismiss();
				}
			});
			findViewById(R.id.ordina_titoloreverse).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gestioneOrdinamenti(KemoniaApplication.ORDINA_TITOLOREVERSE);
					dismiss();
				}
			});
			findViewById(R.id.ordina_uscita).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gestioneOrdinamenti(KemoniaApplication.ORDINA_USCITA);
					dismiss();
				}
			});
			findViewById(R.id.ordina_uscitareverse).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					gestioneOrdinamenti(KemoniaApplication.ORDINA_USCITAREVERSE);
					dismiss();
				}
			});
		}
		
		/**
		 * The ordering is saved before the labels refresh, because richiamaStringOrdinamento reads
		 * it back from preferences. The reload always shows the full list for the state, whatever
		 * is in the search box.
		 */
		private void gestioneOrdinamenti(int ordina){
			salvaOrdinamento(ordina);
			getFumettiCollezione(ordina);
			listFumetti(fumettoList);
			aggiornaBarraStatoAttuale();
		}
	}
	
	private void salvaOrdinamento(int ordina)
	{
		// Same PREFERENCES file that richiamaOrdinamento and richiamaStato read.
		SharedPreferences settings = getView().getContext().getSharedPreferences(KemoniaApplication.PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("ORD", ordina);
		// commit writes the value synchronously before returning, so the reads that follow see the
		// new ordering.
		editor.commit();
	}
	
	private int richiamaOrdinamento()
	{
		SharedPreferences settings = getActivity().getSharedPreferences(KemoniaApplication.PREFERENCES, Context.MODE_PRIVATE);
		// When no ordering has been saved, insertion-date order is used.
		return settings.getInt("ORD", KemoniaApplication.ORDINA_DATAINSERIMETO);
	}
	
	private int richiamaStato()
	{
		SharedPreferences settings = getActivity().getSharedPreferences(KemoniaApplication.PREFERENCES, Context.MODE_PRIVATE);
		// When no state has been saved, state 1 is used, which also makes the mail button visible.
		return settings.getInt("STATO", 1);
	}
	
	/**
	 * The comic travels as an intent extra, which putExtra accepts only because Fumetto is
	 * Serializable or Parcelable.
	 */
	private void inviaFumettoDettaglio(Fumetto fumetto){
		Intent dettaglio = new Intent(getActivity(), DettaglioActivity.class);
		dettaglio.putExtra("Fumetto", fumetto);
    	startActivity(dettaglio);
	}

	/**
	 * Uses the fumetto string only for exactly one comic and fumetti otherwise, so both 0 and 3
	 * take the plural. The count is always taken from the full list.
	 */
	private void aggiornaBarraStatoAttuale() {
		((TextView) getView().findViewById(R.id.statoCollezione)).setText(statoSelezionato());
		((TextView) getView().findViewById(R.id.ordinamentoCollezione)).setText(richiamaStringOrdinamento());	    
	    ((TextView) getView().findViewById(R.id.numeroCollezione)).setText(fumettoList.size() + " " + ( (fumettoList.size() == 1) ? getResources().getString(R.string.fumetto) : getResources().getString(R.string.fumetti)) );
	}
	
	private String richiamaStringOrdinamento(){
		String string;
		// The default branch covers ORDINA_USCITAREVERSE and any other saved value.
		switch (richiamaOrdinamento()) {
			case KemoniaApplication.ORDINA_DATAINSERIMETO:
				string = getResources().getString(R.string.data);
				break;
			case KemoniaApplication.ORDINA_DATAINSERIMETOREVERSE:
				string = getResources().getString(R.string.datareverse);
				break;
			case KemoniaApplication.ORDINA_TITOLO:
				string = getResources().getString(R.string.titolo);
				break;
			case KemoniaApplication.ORDINA_TITOLOREVERSE:
				string = getResources().getString(R.string.titoloreverse);
				break;
			case KemoniaApplication.ORDINA_USCITA:
				string = getResources().getString(R.string.uscita);
				break;
			default:
				string = getResources().getString(R.string.uscitareverse);
				break;
			}
		return string;
	}
	
	/**
	 * Zero shows as "ND". Any other value gets the euro sign and at least two decimals in the
	 * default locale, so 3.5 becomes "€ 3.50" under an English locale or "€ 3,50" under an Italian
	 * one.
	 */
	private String visualizzaPrezzoFumetto(double prezzo){
		String prezzoCompleto;
		NumberFormat formattatore = NumberFormat.getNumberInstance();
		formattatore.setMinimumFractionDigits(2);
		
		if(prezzo == 0){
			prezzoCompleto = "ND";
		}
		else{
			prezzoCompleto = "€ " + formattatore.format(prezzo);
		}
		return prezzoCompleto;
	}
}
