/*
 * Shows the comic releases of one publisher, picked by the stored "IDED" preference, for the
 * current or the previous month, fetched as JSON from a feed and filterable by title and by the
 * current week. onActivityCreated either reuses the list cached on the main activity or starts
 * DownloadJSON, which parses entries off the main thread, stores them on the activity and then
 * calls listFumetti to bind a new UsciteAdapter. The click handlers, the text watcher and the task
 * share three flags: endJson gates each list rebuild, asyncFine blocks a new download while one
 * runs, and calendario picks the month or the week list through cambiaListaFumetti. Tapping a row
 * opens DettaglioActivity, sometimes after an interstitial ad.
 */
package com.renvirel.comicsoon;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.renvirel.data.Fumetto;
import com.renvirel.widget.CustomProgressDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsciteFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {


    public static UsciteFragment getInstance() {
        return new UsciteFragment();
    }

    private ListView listview;
    private TextView collezione,statoAttualeEditore,statoAttualePeriodo;
    private ImageView refresh, cerca;
    private FrameLayout layoutSearch;
    private EditText editCerca;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * endJson takes the feed's "FINE" value, and while it is false listFumetti, the search and the
     * week filter do nothing; calendario is true for the month list and false for the current-week
     * subset; asyncFine is false until a DownloadJSON finishes, so refresh requests are ignored
     * before the first download ends and while one is running.
     */
    private boolean endJson = false, calendario = true, asyncFine = false;
    private static final String LOG_TAG = UsciteFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_uscite, container, false);
        listview = (ListView) view.findViewById(R.id.listViewUscite);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_uscite);
        swipeRefresh.setOnRefreshListener(this);
        collezione = (TextView) view.findViewById(R.id.collezione);
        ((TextView) view.findViewById(R.id.uscite)).setTypeface(getKemoniaApplication().getFont());
        collezione.setTypeface(getKemoniaApplication().getFont());
        refresh = (ImageView) view.findViewById(R.id.refresh);
        cerca = (ImageView) view.findViewById(R.id.search);
        layoutSearch = (FrameLayout) view.findViewById(R.id.layout_search_uscite);
        editCerca = (EditText) view.findViewById(R.id.inputSearch_uscite);
        statoAttualeEditore = (TextView) view.findViewById(R.id.statoattuale_editore);
        statoAttualePeriodo = (TextView) view.findViewById(R.id.statoattuale_periodo);
        // The stored publisher id is used directly as an index into lista_editori, with 0 when no
        // id has been saved.
        statoAttualeEditore.setText(getResources().getStringArray(R.array.lista_editori)[richiamoEditore()]);
        // The label reads the "mese" string, a space, then the month name upper-cased in the
        // default locale, which is the previous month when the current one is not requested.
        statoAttualePeriodo.setText(new StringBuilder().append(getResources().getString(R.string.mese)).append(" ").append(getCalendarConMese().getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()).toUpperCase(Locale.getDefault())).toString());
        LinearLayout menu = (LinearLayout) view.findViewById(R.id.menu);
        // On tablets the menu button is hidden; elsewhere it toggles the drawer, as does tapping
        // the publisher label.
        if (getMainActivity().isTablet())
            menu.setVisibility(View.GONE);
        else
            menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getMainActivity().apriChiudiDrawer();
                }
            });
        statoAttualeEditore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!getMainActivity().isTablet())
                    getMainActivity().apriChiudiDrawer();
            }
        });
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipped while a download runs; endJson is cleared so nothing is rebound until
                // the new data arrives, and the search bar is reset so an old filter text does not
                // hide part of the new list.
                if (asyncFine) {
                    endJson = false;
                    resetBarraRicerca();
                    if (isNetworkAvailable())
                        new DownloadJSON().execute();
                }
            }

        });
        collezione.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the pager to the collection page.
                FragmentSwipeListe.setCurrentItem(MainActivity.COLLEZIONE);

            }
        });
        cerca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the search bar and moves focus and the soft keyboard with it, so the
                // keyboard never stays open over a hidden bar.
                layoutSearch.setVisibility((layoutSearch.getVisibility() == View.GONE) ? View.VISIBLE : View.GONE);
                if (layoutSearch.getVisibility() == View.VISIBLE) {
                    editCerca.requestFocus();
                    getMainActivity().openSoftKeyboard();
                } else {
                    editCerca.clearFocus();
                    getMainActivity().closeSoftKeyboard();
                }
            }

        });
        editCerca.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence titoloCercato, int start, int before, int count) {
                // Runs on every keystroke, over whichever list cambiaListaFumetti returns (month
                // or week), as a case-insensitive substring match in the default locale; typing
                // "spider" keeps "Amazing Spider-Man", and an empty text matches every entry, so
                // clearing the field restores the full list.
                if (isNetworkAvailable() && endJson) {
                    ArrayList<Fumetto> arrayComicsCercati = new ArrayList<Fumetto>();
                    for (int index = 0; index < cambiaListaFumetti().size(); index++) {
                        Fumetto fumetto = cambiaListaFumetti().get(index);
                        if (fumetto.getNOME().toLowerCase(Locale.getDefault()).contains(titoloCercato.toString().toLowerCase(Locale.getDefault()))) {
                            arrayComicsCercati.add(fumetto);
                        }
                    }
                    listFumetti(arrayComicsCercati);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        view.findViewById(R.id.delete_edit_uscite).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A first press clears the text, which through the watcher shows the unfiltered
                // list again; a press on an already empty field hides the bar and the keyboard.
                if (editCerca.getText().length() != 0)
                    editCerca.getText().clear();
                else {
                    layoutSearch.setVisibility(View.GONE);
                    getMainActivity().closeSoftKeyboard();
                }
            }
        });
        view.findViewById(R.id.periodo_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips between month and week view: the week view hides the refresh button, the
                // label changes, and the list is rebuilt after calendario changes so
                // cambiaListaFumetti returns the list for the new mode.
                resetBarraRicerca();
                if (calendario) {
                    refresh.setVisibility(View.GONE);
                    calendario = false;
                    statoAttualePeriodo.setText(getResources().getString(R.string.settimana));
                    listFumetti(cambiaListaFumetti());
                } else {
                    refresh.setVisibility(View.VISIBLE);
                    calendario = true;
                    statoAttualePeriodo.setText(getResources().getString(R.string.mese) + " - " + getCalendarConMese().getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()).toUpperCase(Locale.getDefault()));
                    listFumetti(cambiaListaFumetti());
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a network nothing is loaded and only a toast is shown.
        if (isNetworkAvailable()) {
            // Reuse the cached list when neither the publisher nor the month changed
            if (getMainActivity().getEditoreAttualeMese() == richiamoEditore() && getMainActivity().isMesePrecedenteUsciteDaScaricare() == getMainActivity().isMeseUsciteDaScaricare()) {
                // endJson must be true here or listFumetti would refuse to bind the cached list.
                endJson = true;
                listFumetti(getMainActivity().getComicsList());
            } else {
                // The month choice and publisher are recorded before the download so that the next
                // creation of this fragment finds them equal and reuses the cache.
                getMainActivity().setMesePrecedenteUsciteDaScaricare(getMainActivity().isMeseUsciteDaScaricare());
                endJson = false;
                getMainActivity().setEditoreAttualeMese(richiamoEditore());
                new DownloadJSON().execute();
            }
        } else
            getBaseActivity().showToastPersonalizzato(R.layout.toast_connessione_assente, R.id.toast_layout_connessione);
    }

    /**
     * Shows a non-cancelable progress dialog, downloads and parses the feed in doInBackground,
     * then publishes the result and closes the dialog in onPostExecute on the main thread.
     */
    private class DownloadJSON extends AsyncTask<Void, Void, Void> {
        private CustomProgressDialog cpd;
        private boolean checkMese = false, errore = false;
        // Filled off the main thread, then handed to the activity in onPostExecute
        private List<Fumetto> fumettiScaricati;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared first so the refresh button and swipe gesture cannot start a second task
            // before onPostExecute sets it back.
            asyncFine = false;
            cpd = new CustomProgressDialog(getActivity());
            cpd.setCancelable(false);
            cpd.setCanceledOnTouchOutside(false);
            cpd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // getJSONFromUrl returns null on any network or parse failure, which the check below
            // treats like a response without "FINE".
            JSONObject jsonobject = getJSONFromUrl(urlJsonFormat(getMainActivity().isMeseUsciteDaScaricare(), richiamoEditore()));
            fumettiScaricati = new ArrayList<Fumetto>();
            try {
                // A null response or one without "FINE" sets errore and leaves the list empty;
                // otherwise endJson takes the feed's "FINE" value, and if that is false the list
                // is still stored but not shown.
                if (jsonobject != null && jsonobject.has("FINE")) {
                    endJson = jsonobject.getBoolean("FINE");
                    JSONArray jsonarray = jsonobject.getJSONArray("fumetti");
                    for (int i = 0; i < jsonarray.length(); i++) {
                        Fumetto fumetti = new Fumetto();
                        jsonobject = jsonarray.getJSONObject(i);
                        try {
                            // Entries failing verificaDati are skipped silently; a missing "NOME",
                            // "USCITA", "IDV" or "IDED" throws before the check and is caught per
                            // entry, so one bad entry does not stop the loop.
                            if (verificaDati(jsonobject.getString("NOME"), jsonobject.getString("USCITA"), jsonobject.getInt("IDV"), jsonobject.getInt("IDED"))) {
                                fumetti.setNOME(jsonobject.getString("NOME"));
                                fumetti.setUscita(stringToCalendar(jsonobject.getString("USCITA")));
                                // A "COSTO" of 0 is shown as "ND" by the adapter.
                                fumetti.setCosto(jsonobject.getDouble("COSTO"));
                                fumetti.setCopertina(jsonobject.getString("COPERTINA"));
                                fumetti.setIdv(jsonobject.getInt("IDV"));
                                fumetti.setIded(jsonobject.getInt("IDED"));
                                // The first entry tells whether the data still refers to another month
                                if (i == 0 && fumetti.getUSCITA().get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH))
                                    checkMese = true;
                                fumettiScaricati.add(fumetti);
                            }
                        } catch (JSONException e) {
                            // An entry missing a field is left out, like those verificaDati rejects
                            Log.e("Error", e.getMessage());
                        }
                    }
                } else {
                    errore = true;
                    fumettiScaricati.clear();
                }
            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            // The activity's cache is replaced on every run, even after an error, with a list that
            // is never null because it is created before the parsing.
            getMainActivity().setComicsList(fumettiScaricati);
            if (endJson) {
                listFumetti(getMainActivity().getComicsList());
                // An empty result gets the empty-publisher toast; the previous-month toast is
                // shown when the current month was requested but checkMese found the first entry
                // dated in another month.
                if (getMainActivity().getComicsList().isEmpty())
                    getBaseActivity().showToastPersonalizzato(R.layout.toast_editore_vuoto, R.id.toast_layout_editore);
                if (getMainActivity().isMeseUsciteDaScaricare() && checkMese)
                    getBaseActivity().showToastPersonalizzato(R.layout.toast_meseprecedente, R.id.toast_layout_meseprecedente);
            }
            if (errore)
                getBaseActivity().showToastPersonalizzato(R.layout.toast_errore_connessione, R.id.toast_layout_errore_connessione);
            // The spinner, dialog and asyncFine are reset on every outcome, and asyncFine last, so
            // refresh is re-enabled only after the UI is settled.
            swipeRefresh.setRefreshing(false);
            cpd.dismiss();
            asyncFine = true;
        }

        /**
         * An entry is kept when name and release date are non-empty, IDV is positive and IDED is
         * between 0 and 9; IDV 0 or IDED 10 rejects it.
         */
        private boolean verificaDati(String nome, String uscita, int idv, int ided) {
            boolean verifica = true;
            if (nome.isEmpty() || nome.equals("") || uscita.isEmpty() || uscita.equals("") || idv <= 0 || ided < 0 || ided > 9)
                verifica = false;
            return verifica;
        }
    }

    // Current month, or the previous one when the current month's releases are not requested
    private Calendar getCalendarConMese() {
        Calendar cal = Calendar.getInstance();
        // Day 1 first, so leaving a long month (e.g. the 31st) can't roll into the current one
        cal.set(Calendar.DAY_OF_MONTH, 1);
        if (getMainActivity().isMeseUsciteDaScaricare())
            cal.set(Calendar.MONTH, cal.get(Calendar.MONTH));
        else
            cal.set(Calendar.MONTH, ((cal.get(Calendar.MONTH) - 1) < 0) ? Calendar.DECEMBER : cal.get(Calendar.MONTH) - 1);
        return cal;
    }

    /**
     * True whenever the system reports an active network; it does not check that the network is
     * connected or that the feed answers.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * Clearing the text also fires the watcher, which may briefly rebind the unfiltered list.
     */
    private void resetBarraRicerca() {
        layoutSearch.setVisibility(View.GONE);
        editCerca.getText().clear();
    }

    /**
     * Month mode returns the activity's cached list itself; week mode builds a new filtered list
     * on each call.
     */
    private List<Fumetto> cambiaListaFumetti() {
        return (calendario) ? getMainActivity().getComicsList() : getListaSettimana();
    }

    /**
     * Keeps releases in the half-open range from the start of this week to the start of the next;
     * with Monday as first day, a release dated this Monday or Sunday is kept and next Monday's is
     * not. Returns null when offline or while endJson is false, the same conditions under which
     * listFumetti binds nothing.
     */
    private List<Fumetto> getListaSettimana() {
        if (isNetworkAvailable() && endJson) {
            List<Fumetto> list = new ArrayList<Fumetto>();
            long primoGiornoSettimana = weekFirstDay().getTimeInMillis();
            long primoGiornoProxSettimana = nextWeekFirstDay().getTimeInMillis();
            for (int index = 0; index < getMainActivity().getComicsList().size(); index++) {
                Fumetto singoloFumetto = getMainActivity().getComicsList().get(index);
                if (singoloFumetto.getUSCITA().getTimeInMillis() >= primoGiornoSettimana && singoloFumetto.getUSCITA().getTimeInMillis() < primoGiornoProxSettimana)
                    list.add(singoloFumetto);
            }
            return list;
        }
        return null;
    }

    /**
     * Each call builds a new adapter and click listener; the listener captures fumettiList, so a
     * tapped position always indexes the list being shown, filtered or not.
     */
    private void listFumetti(final List<Fumetto> fumettiList) {
        if (isNetworkAvailable() && endJson) {
            UsciteAdapter adapter = new UsciteAdapter(getActivity(), fumettiList);
            listview.setAdapter(adapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // If an ad has already been shown, the detail opens directly; otherwise a
                    // loaded interstitial is shown first and the detail opens when it is closed,
                    // and with no ad loaded the detail opens directly.
                    if (getKemoniaApplication().isShowedPubblicitaAdMob())
                        inviaFumettoDettaglio(fumettiList.get(position));
                    else if (getKemoniaApplication().getInterstitialAds().isLoaded()) {
                        getMainActivity().showIntertitial();
                        // The listener is set on the shared interstitial after showing it,
                        // replacing any earlier listener, so only the latest tap opens a detail
                        // when the ad closes.
                        getKemoniaApplication().getInterstitialAds().setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                super.onAdClosed();
                                inviaFumettoDettaglio(fumettiList.get(position));
                            }
                        });
                    } else
                        inviaFumettoDettaglio(fumettiList.get(position));
                }
            });
        }
    }

    /**
     * The same id is used as the publisher label index and as the first part of the feed file
     * name, with 0 when none is saved.
     */
    private int richiamoEditore() {
        return getActivity().getSharedPreferences(KemoniaApplication.PREFERENCES, Context.MODE_PRIVATE).getInt("IDED", 0);
    }

    private void inviaFumettoDettaglio(Fumetto fumetto) {
        // putExtra accepts only Parcelable or Serializable objects, so Fumetto must be one of them
        // for this call to compile.
        startActivity(new Intent(getActivity(), DettaglioActivity.class).putExtra("Fumetto", fumetto));
    }

    /**
     * Reads the given list directly, so it must not be changed while the adapter is bound;
     * getItemId returns 0 for every row.
     */
    public class UsciteAdapter extends BaseAdapter {
        private List<Fumetto> comicslist;
        /**
         * Holds the row being bound; it is reassigned on each getView call.
         */
        private Fumetto fumetto = new Fumetto();

        public UsciteAdapter(Context context, List<Fumetto> comicslist) {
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
            // Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
            // when a row view is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_singolo_fumetto, parent, false);
                holder = new ViewHolder();
                holder.nome = (TextView) convertView.findViewById(R.id.nomefumetto);
                holder.uscitas = (TextView) convertView.findViewById(R.id.uscitas);
                holder.uscitam = (TextView) convertView.findViewById(R.id.uscitam);
                holder.copertina = (ImageView) convertView.findViewById(R.id.copertina);
                holder.costo = (TextView) convertView.findViewById(R.id.costo_uscite);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            fumetto = comicslist.get(position);
            holder.nome.setText(fumetto.getNOME());
            String uscitag = fumetto.getUSCITA().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
            // The day name is localized and its first letter upper-cased, e.g. "lunedì" becomes
            // "Lunedì".
            holder.uscitas.setText(Character.toString(uscitag.charAt(0)).toUpperCase(Locale.getDefault()) + uscitag.substring(1));
            holder.uscitam.setText(Integer.toString(fumetto.getUSCITA().get(Calendar.DATE)));
            holder.costo.setText(visualizzaPrezzoFumetto(fumetto.getCosto()));
            // Glide loads the cover asynchronously into the recycled ImageView and shows the
            // placeholder drawable if loading fails.
            Glide.with(getActivity()).load(fumetto.getCopertina()).error(R.drawable.copertina_in_caricamento).into(holder.copertina);
            return convertView;
        }

        private class ViewHolder {
            TextView nome, uscitas, uscitam, costo;
            ImageView copertina;
        }

        /**
         * A price of 0 becomes "ND"; any other is "€ " plus the default-locale number with at
         * least two decimals, so 4.5 shows as "€ 4,50" in an Italian locale and "€ 4.50" in an
         * English one.
         */
        private String visualizzaPrezzoFumetto(double prezzo) {
            NumberFormat formattatore = NumberFormat.getNumberInstance();
            formattatore.setMinimumFractionDigits(2);
            String prezzoCompleto;
            if (prezzo == 0)
                prezzoCompleto = "ND";
            else
                prezzoCompleto = "€ " + formattatore.format(prezzo);
            return prezzoCompleto;
        }
    }


    /**
     * Reads the whole body line by line, dropping line breaks, which JSON does not need, and
     * parses it as a single object; a malformed URL, an IO error (including an HTTP error status,
     * which makes getInputStream throw) or invalid JSON is only printed and gives null. The
     * connection and reader are released in finally either way.
     */
    private JSONObject getJSONFromUrl(String urlSite) {
        JSONObject jObj = null;
        HttpURLConnection urlConnection = null;
        BufferedReader inStream = null;
        try {
            URL url = new URL(urlSite);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            InputStream httpEntity = urlConnection.getInputStream();
            inStream = new BufferedReader(new InputStreamReader(httpEntity));
            StringBuffer buffer = new StringBuffer();
            String line, jsonRitorno;
            while ((line = inStream.readLine()) != null)
                buffer.append(line);
            jsonRitorno = buffer.toString();
            jObj = new JSONObject(jsonRitorno);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return jObj;
    }

    /**
     * Midnight today, then moved to the locale's first weekday; on a Thursday with Monday as first
     * day, this gives Monday of the same week at 00:00.
     */
    private Calendar weekFirstDay() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        today.set(Calendar.DAY_OF_WEEK, today.getFirstDayOfWeek());
        return today;
    }

    private Calendar nextWeekFirstDay() {
        Calendar nextWeekFirstDay = weekFirstDay();
        // One week later, i.e. the exclusive upper bound used by getListaSettimana.
        nextWeekFirstDay.add(Calendar.WEEK_OF_YEAR, 1);
        return nextWeekFirstDay;
    }

    /**
     * A year-month-day string yields that day at local midnight, which matches the midnight bounds
     * of the week filter; on a parse error the exception is only printed and date stays null
     * before setTime.
     */
    private Calendar stringToCalendar(String data) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = null;
        try {
            date = sdf.parse(data);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        cal.setTime(date);
        return cal;
    }

    // Builds "<editor>-<month>-<year>.json" for the current or the previous month
    private String urlJsonFormat(boolean month, int editor) {
        String urlFormat = "http://www.comics-feed.example/json/";
        Calendar cal = new GregorianCalendar();
        String urlFormatReturn = urlFormat + editor + "-";
        int meseCorrente = cal.get(Calendar.MONTH);
        // month true gives the current month counted from 1; false gives the previous month, and
        // January (index 0) wraps to 12 of the previous year. With editor 3 and the current month
        // June, true yields "3-6-<year>.json".
        if (month)
            urlFormatReturn += (meseCorrente + 1) + "-" + cal.get(Calendar.YEAR) + ".json";
        else
            urlFormatReturn += ((meseCorrente == 0) ? 12 : meseCorrente) + "-" + ((meseCorrente == 0) ? cal.get(Calendar.YEAR) - 1 : cal.get(Calendar.YEAR)) + ".json";
        Log.i(LOG_TAG, "URL API - " + urlFormatReturn);
        return urlFormatReturn;
    }

    @Override
    public void onRefresh() {
        // Unlike the refresh button this does not check the network first; during a running
        // download the gesture starts nothing, and that task's onPostExecute stops the spinner.
        if (asyncFine) {
            endJson = false;
            resetBarraRicerca();
            new DownloadJSON().execute();
        }
    }
}
