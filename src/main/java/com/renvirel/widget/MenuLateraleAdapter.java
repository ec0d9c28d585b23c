/*
 * Adapter for the side drawer list, showing either publishers or states taken from the application
 * object, as chosen by tipo. Rows are inflated from a layout that matches the type. A ViewHolder
 * stored as the view tag caches the row's views, so recycled rows skip the findViewById lookups.
 * State rows also get an icon resolved at runtime from the drawable name each Stato carries.
 */
package com.renvirel.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvirel.comicsoon.KemoniaApplication;
import com.renvirel.comicsoon.R;
import com.renvirel.data.Editore;
import com.renvirel.data.Stato;

import java.util.List;

public class MenuLateraleAdapter extends BaseAdapter {

    /**
     * Values for tipo, telling the adapter which list to show and which layout to use.
     */
    public final static int EDITORE = 0;
    public final static int STATO = 1;

    /**
     * Holds Editore or Stato objects according to tipo; getView casts each item to match.
     */
    private List<?> lista;
    private int tipo;
    private Context context;

    public MenuLateraleAdapter(Context context, int tipo, KemoniaApplication app) {
        this(context, tipo, app, false);

    }

    //COSTRUTTORE usato da mano che si utilizzi lo stato in fumetto
    public MenuLateraleAdapter(Context context, int tipo, KemoniaApplication app, boolean listaStatoDettaglio) {
        this.context = context;
        this.tipo = tipo;

        // The list reference is kept as returned, and the removal below acts on that same object.
        lista = tipo == EDITORE ? app.getListEditori() : app.getListStati();

        //nella lista dei fumetti si fanno vedere tutti gli stati, nel dettaglio invece si toglie l'ultima voce
        if (listaStatoDettaglio && tipo == STATO && lista.size() == 7) {
            // Drops the last state only while the list still has seven entries, so a list already
            // down to six is left unchanged.
            lista.remove(lista.size() - 1);
        }
    }


    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int position) {
        return lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            int idTemplate = tipo == STATO ? R.layout.drawer_list_stati : R.layout.drawer_list_editori;
            convertView = inflater.inflate( idTemplate, parent, false);

            holder = new ViewHolder();

            // Only state rows look up an icon view; for publisher rows menuIcona stays null and is
            // never used.
            if (tipo == STATO) {
                holder.menuIcona = (ImageView) convertView.findViewById(R.id.menu_icona_stato);
            }

            holder.menuTesto = (TextView) convertView.findViewById(R.id.voce_menu);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (tipo == STATO) {
            Resources r = context.getResources();
            // getIdentifier maps the Stato's icon name to a drawable id in this package, returning
            // 0 if no drawable has that name.
            holder.menuIcona.setImageResource( r.getIdentifier(((Stato) lista.get(position)).getIcona(),
                            "drawable",
                            context.getPackageName()));
        }

        if (tipo == STATO) {
            holder.menuTesto.setText(((Stato) lista.get(position)).getNome());
        } else {
            holder.menuTesto.setText(((Editore) lista.get(position)).getNome());
        }

        return convertView;
    }

    /**
     * Caches a row's views on its tag so recycled rows reuse them.
     */
    private class ViewHolder {
        ImageView menuIcona;
        TextView menuTesto;
    }

}
