package com.telmelor.aosm.app.patent.patentlist.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The drawer's filter lists (countries and inventors) under the name PatentListActivity uses; the list itself is
 * NationListAdapter's.
 */
public class FilterListAdapter extends NationListAdapter {

    public FilterListAdapter(ArrayList<String> items, Context context, HashMap<Integer, Boolean> checkedStates) {
        super(items, context, checkedStates);
    }
}
