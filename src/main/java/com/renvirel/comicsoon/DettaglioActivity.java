/*
 * Shows one comic received in the launching Intent and lets the user set its reading state, a 0–6
 * rating, a note and a calendar reminder. Each change is saved at once through a database
 * connection that onCreate opens and onDestroy closes. The field stato_volume is the shared state:
 * 0 means the comic has no stored record. It decides whether the note icon, the rating row and the
 * activity log are shown, and whether picking a state inserts or updates the record. Three inner
 * dialogs read and write the same fumetto, db and view fields as the activity, so they only work
 * while it is alive.
 */
package com.renvirel.comicsoon;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renvirel.data.Attivita;
import com.renvirel.data.Fumetto;
import com.renvirel.data.Stato;
import com.renvirel.db.MioDBClass;
import com.renvirel.widget.MenuLateraleAdapter;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Detail screen for a single comic; every listener below acts on the same fumetto instance and db
 * connection.
 */
public class DettaglioActivity extends BaseActivity {
    /**
     * Comes from the "Fumetto" Intent extra; the rating, note and state handlers change it in
     * place.
     */
    private Fumetto fumetto;
    /**
     * Opened in onCreate before any query and closed in onDestroy; the dialogs reuse it.
     */
    private MioDBClass db;
    /**
     * Used to map state ids to names, and indexed by row position in the state dialog, so its
     * order must match that dialog's adapter rows.
     */
    private List<Stato> listaStatiFumetto;
    /**
     * Current state id of the volume; 0 means it is not in the database, and every branch that
     * inserts, updates or deletes keeps this field in step.
     */
    private int stato_volume;
    private TextView statoAttualeDettaglio;
    private ImageView nota;
    private LinearLayout linearAttivita;
    private LinearLayout layoutVoti;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dettaglio);

        // The extra must hold a Fumetto; getSerializableExtra returns null when the key is absent,
        // and the first getNOME call would then fail.
        fumetto = (Fumetto) getIntent().getSerializableExtra("Fumetto");
        db = new MioDBClass(this);
        // Must be opened here, before getComicStato is queried a few lines below.
        db.open();

        listaStatiFumetto = getKemoniaApplication().getListStati();
        // Removal happens only at a size of exactly 7, so a list that already has 6 entries is
        // left as it is.
        if (listaStatiFumetto.size() == 7) // se la lista contiene 7 stati rimuovo l'ultimo, che qui non deve comparire
            listaStatiFumetto.remove(listaStatiFumetto.size() - 1);

        linearAttivita = (LinearLayout) findViewById(R.id.linear_attivita);
        layoutVoti = (LinearLayout) findViewById(R.id.layout_voti);
        statoAttualeDettaglio = (TextView) findViewById(R.id.stato_attuale_dettaglio);
        nota = (ImageView) findViewById(R.id.insert_nota);
        closeSoftKeyboard();

        //ActionBar
        ImageView indietro = (ImageView) findViewById(R.id.indietro_dettaglio);
        indietro.setOnClickListener(new View.OnClickListener() { //torno indietro facendo back
            @Override
            public void onClick(View v) {
                DettaglioActivity.this.onBackPressed();
            }
        });

        ((TextView) findViewById(R.id.nome)).setText(fumetto.getNOME());
        ((TextView) findViewById(R.id.uscita)).setText(calendarToDataCompleta(fumetto.getUSCITA()));
        ((TextView) findViewById(R.id.costo)).setText(visualizzaCosto(fumetto.getCosto()));
        ((TextView) findViewById(R.id.editore)).setText(getResources().getStringArray(R.array.lista_editori)[fumetto.getIded()]);

        // A state of 0 on the object means none came with the Intent, so the stored state is
        // looked up by volume id.
        if (fumetto.getStato() == 0) {
            //se non e' stato selezionato in precedenza, controllo se c'e' nel database
            int stato = db.getComicStato(fumetto.getIdv());
            // se c'e' prendo il suo stato e tutti i campi aggiuntivi
            if (stato != 0) {
                // Note and rating are copied from the database only when a record exists;
                // otherwise the values carried by the extra stay.
                fumetto.setNote(db.getComicNote(fumetto.getIdv()));
                fumetto.setVoto(db.getComicVoto(fumetto.getIdv()));
            }
            // A 0 from the database also means "not stored", which the visibility checks below
            // rely on.
            stato_volume = stato;
        } else //altrimenti copio lo stato
            stato_volume = fumetto.getStato();

        // Has to run after stato_volume is settled, because aggiornaTestoStato reads it.
        statoAttualeDettaglio.setText(aggiornaTestoStato()); // cambio scritta

        // Glide loads the cover asynchronously and shows the placeholder drawable if loading
        // fails.
        Glide.with(this).load(fumetto.getCopertina()).error(R.drawable.copertina_in_caricamento).into((ImageView) findViewById(R.id.copertina));

        // Each tap builds a new state dialog; its onCreate reads stato_volume at that moment to
        // choose between insert and update.
        findViewById(R.id.linearAggionaStato).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogSelezionaStato dialog = new DialogSelezionaStato();
                dialog.show();
            }
        });

        findViewById(R.id.linaerAggiungiCalendario).setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                // From API 14 the CalendarContract insert screen is opened with start and end both
                // at the release time. Older versions fall back to an ACTION_EDIT event Intent
                // marked all-day with a yearly recurrence rule.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
                            .putExtra("beginTime", fumetto.getUSCITA().getTimeInMillis())
                            .putExtra("endTime", fumetto.getUSCITA().getTimeInMillis())
                            .putExtra("title", fumetto.getNOME())
                            .putExtra("description", "Promemoria per l'uscita di " + fumetto.getNOME())
                            .putExtra("availability", CalendarContract.Events.AVAILABILITY_BUSY);

                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setType("vnd.android.cursor.item/event");
                    intent.putExtra("beginTime", fumetto.getUSCITA().getTimeInMillis());
                    intent.putExtra("allDay", true);
                    intent.putExtra("rrule", "FREQ=YEARLY");
                    intent.putExtra("endTime", fumetto.getUSCITA().getTimeInMillis());
                    intent.putExtra("title", fumetto.getNOME());
                    startActivity(intent);
                }
            }
        });

        //quando entro nella schermata l'immagine della nota viene messa invisibile se non e' stato selezionato uno stato
        nota.setVisibility(stato_volume == 0 ? View.GONE : View.VISIBLE);
        // The note icon uses GONE, which frees its space, while the log and rating rows below use
        // INVISIBLE, which keeps their layout space.
        nota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogNote dialogNote = new DialogNote();
                dialogNote.show();
            }
        });

        // quando entro nella schermata se non la stato per il fumetto non ho ancora uno stato che mi indica che il fumetto è sconosciuto
        linearAttivita.setVisibility(stato_volume == 0 ? View.INVISIBLE : View.VISIBLE);
        linearAttivita.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogLogAttivita attivita = new DialogLogAttivita();
                attivita.show();
            }
        });

        // Ratings are only offered once the comic is stored, because updateVoto writes to that
        // record.
        layoutVoti.setVisibility(stato_volume == 0 ? View.INVISIBLE : View.VISIBLE);

        final ImageView iconaVoto1 = (ImageView) findViewById(R.id.iconavoto1);
        final ImageView iconaVoto2 = (ImageView) findViewById(R.id.iconavoto2);
        final ImageView iconaVoto3 = (ImageView) findViewById(R.id.iconavoto3);


        // Draws the saved rating before any click can change it.
        settaggioIcondelVoto(iconaVoto1, iconaVoto2, iconaVoto3); // leggo quale voto ho assegnato

        // The first icon cycles the rating 0 → 1 → 2 → 0. Any value above 2 also drops to 0, and
        // icons 2 and 3 are cleared first. Example: at rating 4, a tap blanks icons 2 and 3, then
        // the default branch sets 0, giving 0 0 0.
        iconaVoto1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconaVoto2.setImageResource(R.drawable.voto0);
                iconaVoto3.setImageResource(R.drawable.voto0);

                switch (fumetto.getVoto()) {
                    case 0: /** VOTO 0 --- 0 0 0 -> 1 0 0     **/
                        iconaVoto1.setImageResource(R.drawable.voto1);
                        fumetto.setVoto(1);
                        break;
                    case 1: /** VOTO 1 --- 1 0 0 -> 2 0 0     **/
                        iconaVoto1.setImageResource(R.drawable.voto2);
                        fumetto.setVoto(2);
                        break;
                    default: /** qualsiasi altro voto -> 0 0 0 **/
                        iconaVoto1.setImageResource(R.drawable.voto0);
                        fumetto.setVoto(0);
                        break;
                }
                // Saved on every tap, so the stored rating always matches the icons without any
                // later save step.
                db.updateVoto(fumetto.getIdv(), fumetto.getVoto());
            }
        });

        // The second icon forces the first to full and the third to empty, then cycles the rating
        // 3 → 4 → 2. Any other value becomes 3. Example: rating 1 tapped here gives 3, shown as 2
        // 1 0.
        iconaVoto2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconaVoto1.setImageResource(R.drawable.voto2);
                iconaVoto3.setImageResource(R.drawable.voto0);

                switch (fumetto.getVoto()) {
                    case 3: /** VOTO 3 --- 2 1 0 -> 2 2 0 **/
                        iconaVoto2.setImageResource(R.drawable.voto2);
                        fumetto.setVoto(4);
                        break;
                    case 4: /** VOTO 4 --- 2 2 0 -> 2 0 0 **/
                        iconaVoto2.setImageResource(R.drawable.voto0);
                        fumetto.setVoto(2);
                        break;
                    default: /** VOTO diverso da 3 e 4 -> 2 1 0 **/
                        iconaVoto2.setImageResource(R.drawable.voto1);
                        fumetto.setVoto(3);
                        break;
                }
                db.updateVoto(fumetto.getIdv(), fumetto.getVoto());
            }
        });

        // The third icon forces the first two to full and cycles the rating 5 → 6 → 4. Any other
        // value becomes 5. Example: rating 2 tapped here jumps to 5, shown as 2 2 1.
        iconaVoto3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconaVoto1.setImageResource(R.drawable.voto2);
                iconaVoto2.setImageResource(R.drawable.voto2);
                switch (fumetto.getVoto()) {
                    case 5: /** VOTO 5 2 2 1 -> 2 2 2  **/
                        iconaVoto3.setImageResource(R.drawable.voto2);
                        fumetto.setVoto(6);
                        break;
                    case 6: /** VOTO 6 -- 2 2 2 -> 2 2 0  **/
                        iconaVoto3.setImageResource(R.drawable.voto0);
                        fumetto.setVoto(4);
                        break;
                    default: /** VOTO diverso da 5 e 6 -> 2 2 1    **/
                        iconaVoto3.setImageResource(R.drawable.voto1);
                        fumetto.setVoto(5);
                        break;
                }
                db.updateVoto(fumetto.getIdv(), fumetto.getVoto());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The connection opened in onCreate is released with the screen
        db.closeDb();
    }

    //prendo in input il costo del fumetto e lo ritorno come stringa
    private String visualizzaCosto(double costo) {
        // The number format follows the default locale and always shows at least two decimals, so
        // 4.5 shows as "€ 4.50" in an English locale and "€ 4,50" in an Italian one.
        NumberFormat formattatore = NumberFormat.getNumberInstance();
        formattatore.setMinimumFractionDigits(2);
        // A cost of exactly 0 is shown as "ND" instead of a price.
        return costo == 0? "ND" : "\u20ac " + formattatore.format(costo);
    }

    /**
     * Maps the 0–6 rating to three icons, each drawn empty, half (voto1) or full (voto2). Any
     * value outside 1–6 falls to the default branch and shows all three empty.
     */
    private void settaggioIcondelVoto(ImageView icona1, ImageView icona2, ImageView icona3) {
        switch (fumetto.getVoto()) {
            case 1: // 1 0 0
                icona1.setImageResource(R.drawable.voto1);
                icona2.setImageResource(R.drawable.voto0);
                icona3.setImageResource(R.drawable.voto0);
                break;
            case 2: // 2 0 0
                icona1.setImageResource(R.drawable.voto2);
                icona2.setImageResource(R.drawable.voto0);
                icona3.setImageResource(R.drawable.voto0);
                break;
            case 3: // 2 1 0
                icona1.setImageResource(R.drawable.voto2);
                icona2.setImageResource(R.drawable.voto1);
                icona3.setImageResource(R.drawable.voto0);
                break;
            case 4: // 2 2 0
                icona1.setImageResource(R.drawable.voto2);
                icona2.setImageResource(R.drawable.voto2);
                icona3.setImageResource(R.drawable.voto0);
                break;
            case 5: // 2 2 1
                icona1.setImageResource(R.drawable.voto2);
                icona2.setImageResource(R.drawable.voto2);
                icona3.setImageResource(R.drawable.voto1);
                break;
            case 6: // 2 2 2
                icona1.setImageResource(R.drawable.voto2);
                icona2.setImageResource(R.drawable.voto2);
                icona3.setImageResource(R.drawable.voto2);
                break;
            default: // 0 0 0
                icona1.setImageResource(R.drawable.voto0);
                icona2.setImageResource(R.drawable.voto0);
                icona3.setImageResource(R.drawable.voto0);
                break;
        }
    }

    /**
     * dette anche Data Di uscita
     */
    private String calendarToDataCompleta(Calendar cal) {
        // Builds "weekday day month year" in the default locale and upper-cases only the first
        // letter of the weekday and month names, so an Italian Monday starts with "Lunedì".
        return Character.toString(cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()).charAt(0)).toUpperCase(Locale.getDefault()) + cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()).substring(1) + " " +
                cal.get(Calendar.DATE) + " " +
                Character.toString(cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()).charAt(0)).toUpperCase(Locale.getDefault()) + cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()).substring(1) + " " +
                cal.get(Calendar.YEAR);
    }


    /**
     * Scans listaStatiFumetto for the matching id. It returns an empty string when a nonzero id is
     * not in the list, such as one from a removed entry, and returns the prompt string when
     * stato_volume is 0.
     */
    private String aggiornaTestoStato() {
        if (stato_volume != 0) { // se non è sconosciuto
            for (Stato stato : listaStatiFumetto)
                if (stato.getId() == stato_volume)
                    return stato.getNome();
            return "";
        }
        return getResources().getString(R.string.seleziona_stato);
    }

    /**
     * Lets the user pick a state or, if the comic is already stored, delete it.
     */
    private class DialogSelezionaStato extends Dialog {
        public DialogSelezionaStato() {
            super(DettaglioActivity.this);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must run before setContentView, because Android rejects window features requested
            // after content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_selezionastato);

            ((TextView) findViewById(R.id.titolo_dialog_seleziona_stato)).setTypeface(getKemoniaApplication().getFont());

            // Delete is wired only for a stored comic; for an unstored one the button is hidden
            // instead.
            if (stato_volume != 0) {
                View eliminaFumetto = findViewById(R.id.stato_elimina_fumetto);
                eliminaFumetto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // After the record is deleted, stato_volume is reset to 0 so that the next
                        // selection takes the insert path. The note, rating and log views are then
                        // hidden again to match.
                        db.deleteComic(fumetto.getIdv());
                        showToastPersonalizzato(R.layout.toast_elimina_fumetto, R.id.toast_layout_elimina);
                        stato_volume = 0;
                        statoAttualeDettaglio.setText(aggiornaTestoStato());
                        nota.setVisibility(View.GONE);
                        layoutVoti.setVisibility(View.INVISIBLE);
                        linearAttivita.setVisibility(View.INVISIBLE);
                        dismiss();
                    }
                });
            } else // se e' sconosciuto non posso eliminarlo. lo nascondo
                findViewById(R.id.stato_elimina_fumetto).setVisibility(View.GONE);

            ListView tuttiStati = (ListView) findViewById(R.id.tutti_stati);
            // Lists the states for selection; a clicked row's position is used directly as an
            // index into listaStatiFumetto.
            final MenuLateraleAdapter drawerAdapter = new MenuLateraleAdapter(DettaglioActivity.this, MenuLateraleAdapter.STATO, getKemoniaApplication(), true);
            tuttiStati.setAdapter(drawerAdapter);

            tuttiStati.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    // Position indexing works only while the adapter rows and listaStatiFumetto
                    // share the same order and length.
                    Stato statoSelezionato = listaStatiFumetto.get(position);
                    if (stato_volume == 0) // e' il primo aggiungimento
                    {
                        // The state is set on the object before insertComic, so the record
                        // inserted from that object carries the chosen state.
                        fumetto.setStato(statoSelezionato.getId());
                        db.insertComic(fumetto); // insert
                        nota.setVisibility(View.VISIBLE);
                        layoutVoti.setVisibility(View.VISIBLE);
                        linearAttivita.setVisibility(View.VISIBLE);
                    } else // e' la modifica dello stato
                        db.updateComic(fumetto.getIdv(), statoSelezionato.getId()); //update
                    // Set in both branches after the database write, so the label and the next
                    // dialog see the new state.
                    stato_volume = statoSelezionato.getId();
                    statoAttualeDettaglio.setText(aggiornaTestoStato());
                    dismiss();
                }
            });
        }
    }

    /**
     * Edits the free-text note of the stored comic, filled in with its current value.
     */
    private class DialogNote extends Dialog {
        public DialogNote() {
            super(DettaglioActivity.this);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_note);

            ((TextView) findViewById(R.id.titolo_nota)).setTypeface(getKemoniaApplication().getFont());
            ((EditText) findViewById(R.id.scrivi_nota)).setText(fumetto.getNote());
            // Delete clears the field and writes null both to the database and to the object, so a
            // reopened dialog shows it empty.
            findViewById(R.id.elimina).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((EditText) findViewById(R.id.scrivi_nota)).getText().clear();
                    db.updateNota(fumetto.getIdv(), null);
                    fumetto.setNote(null);
                    dismiss();
                }
            });
            findViewById(R.id.conferma).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an empty field counts as "no note" and is stored as null. A field
                    // containing just spaces is not empty, so it is saved as a note.
                    if (((EditText) findViewById(R.id.scrivi_nota)).getText().toString().equals("") && ((EditText) findViewById(R.id.scrivi_nota)).getText().toString().isEmpty()) {
                        db.updateNota(fumetto.getIdv(), null);
                        fumetto.setNote(null);
                    } else {
                        // The same text goes to the database and to the object, so the dialog
                        // shows it again on reopen without another query.
                        db.updateNota(fumetto.getIdv(), ((EditText) findViewById(R.id.scrivi_nota)).getText().toString());
                        fumetto.setNote(((EditText) findViewById(R.id.scrivi_nota)).getText().toString());
                    }
                    dismiss();
                }
            });
        }
    }

    /**
     * Lists the state-change history of this comic, queried each time the dialog is created.
     */
    private class DialogLogAttivita extends Dialog {

        public DialogLogAttivita() {
            super(DettaglioActivity.this);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_attivita);

            ((TextView) findViewById(R.id.titolo_dialogAttivita)).setTypeface(getKemoniaApplication().getFont()); // font my typeface

            // Entries are read once per dialog; a state change made while the dialog is open does
            // not appear until it is reopened.
            List<Attivita> logAttivita = db.getAllAttivita(fumetto.getIdv());
            ListView attivitaList = (ListView) findViewById(R.id.listaattivita);
            DrawerListStatoAdapter drawerAdapter = new DrawerListStatoAdapter(getContext(), logAttivita);
            attivitaList.setAdapter(drawerAdapter);
        }


        /**
         * Adapter over the history list that reuses the state-row layout, with one row per
         * Attivita.
         */
        public class DrawerListStatoAdapter extends BaseAdapter {
            private List<Attivita> listaAttivita;
            private Context context;

            public DrawerListStatoAdapter(Context context, List<Attivita> listaAttivita) {
                this.context = context;
                this.listaAttivita = listaAttivita;
            }

            @Override
            public int getCount() {
                return listaAttivita.size();
            }

            @Override
            public Object getItem(int position) {
                return listaAttivita.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Row position serves as the id because the entries expose no other key here.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // Inflates only when no recycled view exists and caches the two child views in a
                // ViewHolder tag, so scrolled rows skip findViewById.
                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(DialogLogAttivita.this.getContext());
                    convertView = inflater.inflate(R.layout.drawer_list_stati, parent, false);
                    holder = new ViewHolder();
                    holder.iconaStato = (ImageView) convertView.findViewById(R.id.menu_icona_stato);
                    holder.testoStato = (TextView) convertView.findViewById(R.id.voce_menu);
                    // setTextSize(float) takes scaled pixels, giving 15sp for the history rows.
                    holder.testoStato.setTextSize(15);
                    convertView.setTag(holder);
                } else
                    holder = (ViewHolder) convertView.getTag();

                // Looks up the Stato by the entry's state id to get its icon name and label.
                Stato statoAttuale = getStatoLogAttivita(listaAttivita.get(position).getIdStato());
                // The icon is resolved by the drawable name stored in Stato; getIdentifier returns
                // 0 when no drawable has that name.
                holder.iconaStato.setImageResource(getResources().getIdentifier(statoAttuale.getIcona(), "drawable", context.getPackageName()));
                holder.testoStato.setText(statoAttuale.getNome() + " - " + calendarToDataCompletaconData(listaAttivita.get(position).getData()));

                return convertView;
            }

            /**
             * Formats "day Mon year hour:minute" with the month's name capitalized and cut to
             * three characters. The hour has no padding and the minute is padded to two digits, so
             * nine past five in the morning shows as "5:09".
             */
            private String calendarToDataCompletaconData(Calendar cal){
                return cal.get(Calendar.DATE) + " " +
                        (Character.toString(cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()).charAt(0)).toUpperCase(Locale.getDefault())+ cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()).substring(1)).substring(0, 3)+ " " +
                        cal.get(Calendar.YEAR) + " " +
                        cal.get(Calendar.HOUR_OF_DAY) + ":" + String.format(Locale.getDefault(), "%02d", cal.get(Calendar.MINUTE)) ;
            }

            private class ViewHolder {
                ImageView iconaStato;
                TextView testoStato;
            }
            /**
             * Linear scan over listaStatiFumetto; it returns the first Stato with a matching id,
             * or null when none matches.
             */
            private Stato getStatoLogAttivita(int idStato) {
                Iterator<Stato> iteralistaStati = listaStatiFumetto.iterator();
                Stato stato;
                while (iteralistaStati.hasNext()) {
                    stato = iteralistaStati.next();
                    if (stato.getId() == idStato)
                        return stato;
                }
                return null;
            }
        }
    }

}
