/*
 * Backs a ListView-style list of strings, where each row shows its text, a visible checkbox and an
 * l1 layout that is hidden on the last row. Rows are identified only by position, because getItem
 * returns null and getItemId returns 0.
 */
package com.brarara.king_game.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarara.king_game.R;

import java.util.List;

public class ListItemPermStringAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflter;
    List<String> shop_list;

    public ListItemPermStringAdapter(Context applicationContext, List<String> list) {
        this.context = applicationContext;
        shop_list = list;
        this.inflter = (LayoutInflater.from(applicationContext));
    }

    public int getCount() {
        return this.shop_list.size();
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        // The view passed in is not reused; every call inflates a new row without a parent.
        View view2 = this.inflter.inflate(R.layout.list_ite3, null);
        TextView names = view2.findViewById(R.id.tv_text);
        CheckBox radio = view2.findViewById(R.id.radio);
        radio.setVisibility(View.VISIBLE);
        LinearLayout l1 = view2.findViewById(R.id.l1);
        if (shop_list.size() > 0) {
            names.setText(shop_list.get(i));
            // Only the final row hides l1; for example, with three strings, row 2 hides it.
            if (i == shop_list.size() - 1) l1.setVisibility(View.GONE);

        }
        return view2;
    }
}
