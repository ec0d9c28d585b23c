/*
 * Menu pane listing comic statuses. It relabels the shared menu layout for statuses, hides its
 * month switcher and binds the activity's side list to a status adapter. A click stores the chosen
 * status id and reloads the swipe fragment on its collection page.
 */
package com.renvirel.comicsoon;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvirel.data.Stato;
import com.renvirel.widget.MenuLateraleAdapter;

import java.util.List;

public class ListaStatiFragment extends BaseFragment {

	/**
	 * Captured once in onActivityCreated. getListStati builds a new list on each call, so rows
	 * index into this copy.
	 */
	private List<Stato> lista;

	public static ListaStatiFragment getInstance() {
		return new ListaStatiFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_menu, container, false);
		TextView testoselezionaeditore = (TextView) view
				.findViewById(R.id.textsceltaeditore);
		testoselezionaeditore.setText(getResources().getString(R.string.sele_stato));
		testoselezionaeditore.setTypeface(getKemoniaApplication().getFont());
		View cambiaMese = view.findViewById(R.id.cambia_mese);
		// The layout is shared with the publisher menu, so the month switcher is hidden here.
		cambiaMese.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		lista = getKemoniaApplication().getListStati();
		ListView drawerList = (ListView) getActivity().findViewById(
				R.id.list_slidermenu);
		MenuLateraleAdapter drawerAdapter = new MenuLateraleAdapter(getActivity(),
				MenuLateraleAdapter.STATO, getKemoniaApplication());
		drawerList.setAdapter(drawerAdapter);
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Stores the id, not the position; the last row, "all", stores 0.
				salvaStato(lista.get(position).getId());
				// cambio fragment
				getMainActivity().setFragmentId(MainActivity.COLLEZIONE);
				// The fragment id set just above must come first, because the new swipe fragment
				// reads it to open the collection page.
				getBaseActivity().startNewFragment(FragmentSwipeListe.getInstance(),
						R.id.detailArea);
			}
		});
	}

	/**
	 * Writes under "STATO", the same key FragmentSwipeListe uses for its phone drawer; getView
	 * must be non-null.
	 */
	private void salvaStato(int positionStato) {
		SharedPreferences settings = getView().getContext().getSharedPreferences(
				KemoniaApplication.PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("STATO", positionStato);
		editor.commit();
	}
}
