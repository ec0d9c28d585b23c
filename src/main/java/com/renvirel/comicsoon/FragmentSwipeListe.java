/*
 * Shows a two-page swipe view, with releases on page 0 and the collection on page 1, and keeps the
 * side menu in step with the visible page. On creation it reads the page to open from the main
 * activity's fragment id, selects that page and sets up the matching menu. Each later page change
 * repeats the menu setup. On phones the menu is the activity's drawer list, whose clicks save a
 * publisher or status id to shared preferences and rebuild this fragment; on tablets a list
 * fragment is placed in the menu area instead.
 */
package com.renvirel.comicsoon;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.renvirel.data.Editore;
import com.renvirel.data.Stato;
import com.renvirel.widget.MenuLateraleAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentSwipeListe extends BaseFragment {

	/**
	 * Static so setCurrentItem can reach it without an instance; it holds the pager of whichever
	 * instance last ran onActivityCreated, and is null before that.
	 */
	private static ViewPager pager;
	private int fragmentId;
	private ListePagerAdapter pageAdapter;

	public static FragmentSwipeListe getInstance() {
		return new FragmentSwipeListe();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_swipe, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Read before the pager is built because fragmentAperto uses it to pick the starting page,
		// so callers must set the id on the activity before starting this fragment.
		this.fragmentId = getMainActivity().getFragmentId();
		if (!getMainActivity().isTablet()) {
			DrawerLayout layout = (DrawerLayout) getActivity().findViewById(
					R.id.drawer_layout);
			layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		}
		// The child fragment manager is used because the page fragments are nested inside this
		// fragment.
		FragmentManager fm = getChildFragmentManager();
		this.pageAdapter = new ListePagerAdapter(fm);
		pager = (ViewPager) getView().findViewById(R.id.pager);
		pager.setAdapter(pageAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Every page change hides the keyboard. The adapter has only two pages, so
				// positions 0 and 1 cover every case.
				getMainActivity().closeSoftKeyboard();
				switch (position) {
				case 0:
					gestioneUsciteMenueBarra();
					break;
				case 1:
					gestioneCollezioneMenueBarra();
					break;
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Selects the initial page and sets up its menu directly, without relying on the page
		// listener.
		this.fragmentAperto(fragmentId, pager);
	}

	public class ListePagerAdapter extends FragmentPagerAdapter {

		/**
		 * Both pages are created in the constructor, so getCount is always 2, with index 0 holding
		 * releases and index 1 the collection.
		 */
		private List<Fragment> fragments;

		public ListePagerAdapter(FragmentManager fm) {
			super(fm);
			fragments = new ArrayList<Fragment>();
			fragments.add(new UsciteFragment());
			fragments.add(new CollezioneFragment());
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	/**
	 * Uses the static pager, so it throws NullPointerException if no instance has reached
	 * onActivityCreated; the argument goes straight through as a page index, and only 0 and 1 are
	 * pages.
	 */
	public static void setCurrentItem(int fragmentId) {
		pager.setCurrentItem(fragmentId);
	}

	/**
	 * An id other than USCITE or COLLEZIONE matches no case, which leaves the pager on its default
	 * page with no menu setup. Writing the id back keeps the activity's value matched to the page
	 * shown.
	 */
	private void fragmentAperto(int fragmentId, ViewPager pager) {
		switch (fragmentId) {
		case MainActivity.USCITE:
			pager.setCurrentItem(0);
			gestioneUsciteMenueBarra();
			this.getMainActivity().setFragmentId(MainActivity.USCITE);
			break;
		case MainActivity.COLLEZIONE:
			pager.setCurrentItem(1);
			gestioneCollezioneMenueBarra();
			this.getMainActivity().setFragmentId(MainActivity.COLLEZIONE);
			break;
		}
	}
	
	/**
	 * Phones refill the drawer with the publisher menu; tablets put a new publisher list fragment
	 * in the menu area each time this page is selected.
	 */
	private void gestioneUsciteMenueBarra() {
		getMainActivity().setFragmentMenuId(MainActivity.EDITORI);
		if (!getMainActivity().isTablet()) {
			this.drawerLaterale(MainActivity.USCITE);
		} else {
			getMainActivity().startNewFragment(ListaEditoriFragment.getInstance(),
					R.id.menuArea);
		}
	}

	private void gestioneCollezioneMenueBarra() {
		getMainActivity().setFragmentMenuId(MainActivity.STATI);
		if (!getMainActivity().isTablet()) {
			this.drawerLaterale(MainActivity.COLLEZIONE);
		} else {
			getMainActivity().startNewFragment(ListaStatiFragment.getInstance(),
					R.id.menuArea);
		}
	}

	/**
	 * The clicked row position indexes getListStati for COLLEZIONE and getListEditori otherwise,
	 * so the adapter rows must follow those lists' order. The stored value is the entry's id, not
	 * the position: the ninth publisher row stores 9, and the last status row stores 0.
	 */
	public void drawerLaterale(final int menuTipo) {
		getMainActivity().manageCambiaMeseLayout(menuTipo);
		MenuLateraleAdapter drawerAdapter = new MenuLateraleAdapter(getActivity(),
				menuTipo, getKemoniaApplication());
		getMainActivity().getlistaMenuLaterale().setAdapter(drawerAdapter);
		getMainActivity().getlistaMenuLaterale().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (menuTipo == MainActivity.COLLEZIONE)
					salvaStato(getKemoniaApplication().getListStati().get(position).getId());
				else
					salvoEditore(getKemoniaApplication().getListEditori().get(position).getId());
				// Set before the new instance starts, because its onActivityCreated reads this id
				// to choose the page.
				getMainActivity().setFragmentId(menuTipo == MainActivity.COLLEZIONE ? MainActivity.COLLEZIONE : MainActivity.USCITE);
				getBaseActivity().startNewFragment(FragmentSwipeListe.getInstance(),
						R.id.detailArea);
				getMainActivity().apriChiudiDrawer();
			}

		});
	}

	/**
	 * Callers pass a status id, which is stored under "STATO"; commit writes synchronously before
	 * returning.
	 */
	private void salvaStato(int positionStato) {
		SharedPreferences settings = getMainActivity().getSharedPreferences(
				KemoniaApplication.PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("STATO", positionStato);
		editor.commit();
	}

	/**
	 * Works like salvaStato but stores a publisher id under "IDED", the same key that
	 * ListaEditoriFragment writes.
	 */
	private void salvoEditore(int positionEditore) {
		SharedPreferences settings = getMainActivity().getSharedPreferences(
				KemoniaApplication.PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("IDED", positionEditore);
		editor.commit();
	}
}
