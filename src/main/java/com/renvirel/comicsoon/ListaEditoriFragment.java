/*
 * Menu pane listing publishers, with a pair of month markers; FragmentSwipeListe places it in the
 * menu area on tablets. When created it colours the current or previous month marker, hands the
 * month views to the main activity and binds the activity's side list to a publisher adapter. A
 * click stores the publisher id in shared preferences and reloads the swipe fragment on its
 * releases page.
 */
package com.renvirel.comicsoon;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvirel.data.Editore;
import com.renvirel.widget.MenuLateraleAdapter;

import java.util.List;

public class ListaEditoriFragment extends BaseFragment {

	/**
	 * Fetched in onActivityCreated and indexed by the clicked row position.
	 */
	private List<Editore> listaEditori;
	private TextView mesePrecedenteTesto;
	private TextView meseAttualeTesto;
	private View mesePrecedenteIcon;
	private View meseAttualeIcon;
	private LinearLayout cambiaMese;

	public static ListaEditoriFragment getInstance() {
		return new ListaEditoriFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menu, container, false);
		TextView testoselezionaeditore = (TextView) view
				.findViewById(R.id.textsceltaeditore);
		mesePrecedenteTesto = (TextView) view
				.findViewById(R.id.mese_precedente_testo);
		meseAttualeTesto = (TextView) view.findViewById(R.id.mese_attuale_testo);
		mesePrecedenteIcon = view.findViewById(R.id.mese_precedente_view);
		meseAttualeIcon = view.findViewById(R.id.mese_attuale_view);
		cambiaMese = (LinearLayout) view.findViewById(R.id.cambia_mese);
		// When isMeseUsciteDaScaricare is true the current-month marker is orange and the previous
		// one grey; otherwise the colours swap.
		if (getMainActivity().isMeseUsciteDaScaricare()) {
			mesePrecedenteIcon.setBackgroundColor(getResources().getColor(
					R.color.grigio_chiaro));
			meseAttualeIcon.setBackgroundColor(getResources().getColor(
					R.color.arancione_comicsoon));
		} else {
			mesePrecedenteIcon.setBackgroundColor(getResources().getColor(
					R.color.arancione_comicsoon));
			meseAttualeIcon.setBackgroundColor(getResources().getColor(
					R.color.grigio_chiaro));
		}
		testoselezionaeditore.setTypeface(getKemoniaApplication().getFont());

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listaEditori = getKemoniaApplication().getListEditori();
		// Passes the views captured in onCreateView, which the fragment lifecycle runs before this
		// method.
		getMainActivity().manageCambiaMeseLayout(MainActivity.USCITE, meseAttualeTesto,
				mesePrecedenteTesto, meseAttualeIcon, mesePrecedenteIcon, cambiaMese);
		
		// The list is looked up on the activity, not in this fragment's view, so this replaces any
		// adapter and listener already set on the activity's side list.
		ListView drawerList = (ListView) getActivity().findViewById(
				R.id.list_slidermenu);

		MenuLateraleAdapter drawerAdapter = new MenuLateraleAdapter(getActivity(),
				MenuLateraleAdapter.EDITORE, getKemoniaApplication());
		drawerList.setAdapter(drawerAdapter);
		// Row positions must line up with getListEditori's order: row 8 stores id 9, not 8.
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// DATI PER DARE L'EDITORE AI PREFERITI
				salvoEditore(listaEditori.get(position).getId());
				// si resetta ilfragment a 0 quindi le uscite
				aggiornaUsciteFragment();

			}
		});
	}

	/**
	 * The id must be set before the new swipe fragment starts, because that fragment reads it to
	 * open page 0.
	 */
	private void aggiornaUsciteFragment() {
		// faccio un controllo che sul fragment delle uscite scelgo 0
		getMainActivity().setFragmentId(MainActivity.USCITE);
		// cambio fragment
		getBaseActivity().startNewFragment(FragmentSwipeListe.getInstance(),
				R.id.detailArea);

	}

	private void salvoEditore(int positionEditore) {

		// Needs getView to be non-null. The "IDED" key is shared with FragmentSwipeListe's phone
		// drawer, so both paths update the same saved publisher.
		SharedPreferences settings = getView().getContext().getSharedPreferences(
				KemoniaApplication.PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("IDED", positionEditore);
		editor.commit();

	}
}
