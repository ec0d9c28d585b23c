/*
 * Base activity for the app's screens: it keeps the application object from onCreate and adds
 * helpers for the soft keyboard, interstitial ads, custom toasts and fragment swaps. Fragment
 * transactions are allowed from onResume until onPause. changeFragment commits a transaction
 * straight away while they are allowed, and otherwise parks it in pendingFragmentTransaction.
 * onPostResume then commits that parked transaction.
 */
package com.renvirel.comicsoon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

@SuppressLint("NewApi")
public abstract class BaseActivity extends FragmentActivity {
	
	private KemoniaApplication app;
	/**
	 * True from onResume until onPause; changeFragment reads it to choose between committing now
	 * and deferring.
	 */
	private boolean fragmentTransactionEnabled = true;
	/**
	 * Holds at most one deferred transaction, so a second changeFragment while paused overwrites
	 * the first and only the latest is committed.
	 */
	private FragmentTransaction pendingFragmentTransaction = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (KemoniaApplication) getApplication();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		fragmentTransactionEnabled = true;
	}
	
	@Override
	protected void onPostResume() {
		super.onPostResume();
		// Runs after onResume has re-enabled transactions, so the deferred swap is applied once
		// the activity is running again; nulling it stops the same transaction being committed
		// again on a later resume.
		if(pendingFragmentTransaction != null){
			pendingFragmentTransaction.commit();
			pendingFragmentTransaction = null;
		}
	}
	
	@Override
	protected void onPause() {
		// The flag is cleared before super.onPause, so any changeFragment from here on is
		// deferred.
		fragmentTransactionEnabled = false;
		super.onPause();
	}
	
	public KemoniaApplication getKemoniaApplication(){
		return app;
	}
	
	/**
	 * Does nothing when no view has focus, because the keyboard is shown for the focused view.
	 */
	public void openSoftKeyboard(){
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}
	
	/**
	 * Hides the keyboard using the focused view's window token with no flags; with no focused view
	 * there is nothing to hide.
	 */
	public void closeSoftKeyboard(){
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}
	
	// inserisce un fragment al posto del layout indicato disattivando la navigazione back
	public void startNewFragment(Fragment newFragment, int layout_contenitore){
		changeFragment(newFragment, layout_contenitore, false);
	}
	
	// aggiunge il nuovo fragment abilitando la navigazione back passando da un fragment all'altro
	public void addNewFragment(Fragment newFragment, int layout_contenitore){
		changeFragment(newFragment, layout_contenitore, true);
	}
	
	/**
	 * Replaces whatever is in the container. The back stack entry is named after the fragment's
	 * simple class name, and it is added only when addFragment is true.
	 */
	private void changeFragment(Fragment fragment, int layout_contenitore, boolean addFragment){
		// set fragment
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(layout_contenitore, fragment);
		
		if(addFragment){
			ft.addToBackStack(fragment.getClass().getSimpleName());
		}
		
		if(fragmentTransactionEnabled){
			ft.commit();
		}else{
			pendingFragmentTransaction = ft;
		}
	}
	
	/**
	 * Marks the ad as shown after showing it; CollezioneFragment reads that flag to skip the ad on
	 * later taps.
	 */
	public void showIntertitial(){
		getKemoniaApplication().getInterstitialAds().show();
		getKemoniaApplication().setShowedPubblicitaAdMob(true);
	}
	
	/**
	 * Inflates the layout with the view found by id as its root, then shows it at the bottom,
	 * raised 50 pixels, for the long duration.
	 */
	public void showToastPersonalizzato(int layout, int id){
		// Inflate the Layout
		LayoutInflater inflater = getLayoutInflater();
		View toastView = inflater.inflate(layout,
		                               (ViewGroup) findViewById(id));

		// Create Custom Toast
		Toast toast = new Toast(this);
		toast.setGravity(Gravity.BOTTOM, 0, 50);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(toastView);
		toast.show();
	}

}
