package com.dorviren.Rape_is_a_Crime;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;

/**
 * The contact names of ReferToFriend, one row each, in the order given (the contact query sorts
 * them A to Z). The sections are the names' first letters, for the fast scroller and the side bar.
 */
public class ReferToFriendAdapter extends ArrayAdapter<String> implements SectionIndexer {

    ArrayList<String> sections = new ArrayList<String>();
    ArrayList<Integer> sectionStart = new ArrayList<Integer>();

    public ReferToFriendAdapter(Context context, ArrayList<String> names) {
        super(context, android.R.layout.simple_list_item_1, names);
        for (int i = 0; i < names.size(); i++) {
            String letter = names.get(i).substring(0, 1).toUpperCase();
            if (sections.isEmpty() || !sections.get(sections.size() - 1).equals(letter)) {
                sections.add(letter);
                sectionStart.add(i);
            }
        }
    }

    @Override
    public Object[] getSections() {
        return sections.toArray();
    }

    @Override
    public int getPositionForSection(int section) {
        if (sectionStart.isEmpty()) {
            return 0;
        }
        return sectionStart.get(Math.max(0, Math.min(section, sectionStart.size() - 1)));
    }

    @Override
    public int getSectionForPosition(int position) {
        int section = 0;
        for (int i = 0; i < sectionStart.size(); i++) {
            if (sectionStart.get(i) <= position) {
                section = i;
            }
        }
        return section;
    }
}
