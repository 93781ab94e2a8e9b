/*
 * Splits its height into 26 equal bands, draws one letter centred in each, and maps a touch to a
 * band by its Y position. The list view must be set with setListView, or touches do nothing.
 */
package com.dorviren.Rape_is_a_Crime;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A vertical A-Z strip. Touching a letter scrolls the given list to the first name of that letter,
 * asking the adapter the list holds at that moment (ReferToFriend replaces it on every search).
 */
public class ContactListSideBar extends View {

    static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    ListView list;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ContactListSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListView(ListView listView) {
        list = listView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight() / (float) LETTERS.length;
        // The text fits both the band and the width: with height 520 and width 30, h is 20 and the
        // size is min(16, 24) = 16.
        paint.setTextSize(Math.min(h * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, h * (i + 1) - h * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With h = 20, a touch at y = 45 gives 2, the letter C; dragging past the bottom gives 26
        // or more and is ignored.
        int i = (int) (event.getY() / (getHeight() / (float) LETTERS.length));
        if (list == null || i < 0 || i >= LETTERS.length) {
            return true;
        }
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof SectionIndexer) {
            Object[] sections = ((SectionIndexer) adapter).getSections();
            for (int s = 0; s < sections.length; s++) {
                if (sections[s].toString().equals(LETTERS[i])) {
                    list.setSelection(((SectionIndexer) adapter).getPositionForSection(s));
                    break;
                }
            }
        }
        // A letter with no matching section leaves the list where it is. True is returned either
        // way, so the view keeps receiving the rest of the gesture.
        return true;
    }
}
