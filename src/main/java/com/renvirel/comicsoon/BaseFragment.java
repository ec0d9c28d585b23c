/*
 * Base for fragments that gives typed access to the host activity and the application; every
 * accessor returns null while the fragment has no activity.
 */
package com.renvirel.comicsoon;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
	
	public BaseFragment() {
		
	}
	
	public BaseActivity getBaseActivity(){
		return (getActivity() != null) ? (BaseActivity) getActivity() : null;
	}
	
	public MainActivity getMainActivity(){
		return (getActivity() != null) ? (MainActivity) getActivity() : null;
	}
	
	/**
	 * Goes through getMainActivity, so the host activity must be a MainActivity.
	 */
	public KemoniaApplication getKemoniaApplication(){
		return (KemoniaApplication) ((getMainActivity() != null) ? getMainActivity().getApplication() : null);
	}

}
