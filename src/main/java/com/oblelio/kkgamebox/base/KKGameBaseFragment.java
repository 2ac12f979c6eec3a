/*
 * Base fragment that creates a CustomProgressDialog for its activity whenever its view is created;
 * subclasses use customProgressDialog only after calling super.onCreateView, whose default view is
 * returned.
 */
package com.oblelio.kkgamebox.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblelio.kkgamebox.view.CustomProgressDialog;

public class KKGameBaseFragment extends Fragment {
	 public CustomProgressDialog customProgressDialog;
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	 		Bundle savedInstanceState) {

		  customProgressDialog = new CustomProgressDialog(getActivity());
	 	return super.onCreateView(inflater, container, savedInstanceState);
	 }

}
