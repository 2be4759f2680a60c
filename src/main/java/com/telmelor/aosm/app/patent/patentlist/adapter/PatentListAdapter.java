package com.telmelor.aosm.app.patent.patentlist.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The filter lists of the library screens (countries, inventors and applicants) under the name their callers
 * use; the list itself is NationListAdapter's.
 */
public class PatentListAdapter extends NationListAdapter {

    public PatentListAdapter(ArrayList<String> items, Context context, HashMap<Integer, Boolean> checkedStates) {
        super(items, context, checkedStates);
    }
}
