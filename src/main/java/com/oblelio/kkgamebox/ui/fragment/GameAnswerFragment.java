/*
 * Serves a fixed 50-row list inside the game zone screen and keeps its scroll in step with a
 * shared sticky header. Row 0 is a spacer of STICKY_HEIGHT2, rows 1 and 2 use the header layout,
 * row 49 is a 60dp bottom spacer and the rows between are answer items; rows carry no data, and
 * getItem returns the position. The parent sets a StickyScrollCallBack before the view is created,
 * reads the scroll through getStickyHeight and pushes a height back through setStickyH.
 */
package com.oblelio.kkgamebox.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblelio.kkgamebox.R;
import com.oblelio.kkgamebox.base.KKGameBaseFragment;
import com.oblelio.kkgamebox.utils.PixValue;
import com.oblelio.kkgamebox.view.StickyListView;

public class GameAnswerFragment extends KKGameBaseFragment {

	private View view;
	private StickyListView listview;
    /**
     * Must be set through setScrollCallBack before onCreateView, because initView hands it to the
     * list once; a later call only changes this field.
     */
    private GameZoneContentFragment.StickyScrollCallBack scrollListener;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.fragment_game_answer_layout, null);
		initView(view);
		
		return view;
	}

	private void initView(View view){
		listview = (StickyListView) view.findViewById(R.id.game_answer_content_list);
		listview.setScrollCallBack(scrollListener);
		listview.setAdapter(adapter);
	}
	
    public void setScrollCallBack(GameZoneContentFragment.StickyScrollCallBack scrollListener)
    {
        this.scrollListener = scrollListener;
    }

    /**
     * Reports the list's scroll capped at STICKY_HEIGHT1; if that limit were 200, a scroll of 300
     * returns 200 and a scroll of 120 returns 120. Needs listview, so it works only after
     * onCreateView.
     */
    public int getStickyHeight()
    {
        int h = listview.getFirstViewScrollTop();
        if (h > GameZoneContentFragment.STICKY_HEIGHT1)
        {
            h = GameZoneContentFragment.STICKY_HEIGHT1;
        }
        return h;
    }

    public void invalidScroll() {
    }

    public void setStickyH(int h) {
        // Differences under 10 pixels leave the list alone: with the current height at 100, a
        // request of 105 returns early and 130 scrolls.
        if (Math.abs(h - getStickyHeight()) < 10) {
            return;
        }
        // Places row 0's top h pixels above the list's top, which scrolls the list down by h
        // within the first row.
        listview.setSelectionFromTop(0, -h);
        
    }
	
	private BaseAdapter adapter = new BaseAdapter()
	{
        private static final int VIEW_TYPE_EDIT = 0;
        private static final int VIEW_TYPE_TITLE = 1;
        private static final int VIEW_TYPE_CONTENT = 2;
        private static final int VIEW_TYPE_BOTTOM = 3;
        private static final int VIEW_TYPE_PREFIX = 4;
        LayoutInflater inflater;
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Created on the first getView call, when the fragment's activity is available.
            if (inflater == null)
            {
                inflater = LayoutInflater.from(GameAnswerFragment.this.getActivity());
            }
            // ListView hands back a convertView only of the same view type, so the TextView casts
            // in the bottom and prefix cases receive a TextView.
            int viewType = getItemViewType(position);
            View v = null;
            switch (viewType)
            {
                case VIEW_TYPE_EDIT:
                    if (convertView == null)
                    {
                        convertView = inflater.inflate(R.layout.layout_constant_header, null);
                    }
                    v = convertView;
                    break;
                case VIEW_TYPE_TITLE:
                    if (convertView == null)
                    {
                        convertView = inflater.inflate(R.layout.layout_constant_header, null);
                    }
                    v = convertView;
                    break;
                case VIEW_TYPE_CONTENT:
                    if (convertView == null)
                    {
                        convertView = inflater.inflate(R.layout.list_item_gamezone_answer_layout, null);
                    }
                    v = convertView;
                    break;

                case VIEW_TYPE_BOTTOM:
                    if (convertView == null)
                    {
                        convertView = new TextView(GameAnswerFragment.this.getActivity());
                    }
                    ((TextView) convertView).setHeight(PixValue.dip.valueOf(60));
                    v = convertView;
                    break;
                case VIEW_TYPE_PREFIX:
                    if (convertView == null)
                    {
                        convertView = new TextView(GameAnswerFragment.this.getActivity());
                    }
                    ((TextView) convertView).setHeight(GameZoneContentFragment.STICKY_HEIGHT2);
                    v = convertView;
                    break;
            }
            return v;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public int getCount()
        {
            return 50;
        }

        @Override
        public int getViewTypeCount()
        {
            // Must cover every value getItemViewType returns; the five types are 0 to 4.
            return 5;
        }

        @Override
        public int getItemViewType(int position)
        {
            // Position 0 gives PREFIX, 1 EDIT, 2 TITLE, 49 (getCount minus one) BOTTOM, and every
            // other position CONTENT.
            int type = VIEW_TYPE_CONTENT;
            if (position == 0)
            {
                type = VIEW_TYPE_PREFIX;
            }
            else if (position == 1)
            {
                type = VIEW_TYPE_EDIT;
            }
            else if (position == 2)
            {
                type = VIEW_TYPE_TITLE;
            }
            else if (position == getCount() - 1){
                type = VIEW_TYPE_BOTTOM;
            }
            return type;
        }
	};
}
