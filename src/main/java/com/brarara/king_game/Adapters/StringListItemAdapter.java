/*
 * Shows a list of strings, one per list_item row, through a plain BaseAdapter, and forwards a tap
 * on a row to the hosting screen. The tap checks the Context against nine screen classes in a
 * fixed order. It calls the first matching screen's Set_Month with the row's text and index. The
 * Context passed to the constructor must therefore be the hosting Activity.
 */
package com.brarara.king_game.Adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarara.king_game.AdminModule.AgentDepositHistory_Activity;
import com.brarara.king_game.AdminModule.AgentStatementForAdminActivity;
import com.brarara.king_game.AdminModule.AgentUserReportActivity;
import com.brarara.king_game.AdminModule.AgentWithdrawHistory_Activity;
import com.brarara.king_game.AdminModule.AllDepositRequest_Activity;
import com.brarara.king_game.AdminModule.AllWithdrawRequest_Activity;
import com.brarara.king_game.AdminModule.ReportActivity;
import com.brarara.king_game.AdminModule.UserStatementActivity;
import com.brarara.king_game.AgentModule.AgentUserStatementActivity;
import com.brarara.king_game.R;

import java.util.ArrayList;

/**
 * Month list for the month pickers of the statement, report and history screens. The hosting
 * Activity receives the chosen month through its own Set_Month.
 */
public class StringListItemAdapter extends BaseAdapter {
    Context context;
    ArrayList<String> list;
    LayoutInflater inflter;

    /**
     * The list is kept by reference, and rows read it each time they are drawn.
     */
    public StringListItemAdapter(Context applicationContext, ArrayList<String> month_list) {
        this.context = applicationContext;
        this.list = month_list;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position, since the strings carry no id of their own.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new view is inflated on every call and the recycled one is ignored. As a result, the
        // hidden divider of the last row never carries over to another row.
        view = inflter.inflate(R.layout.list_item, null);
        TextView names = (TextView) view.findViewById(R.id.tv_text);
        LinearLayout l1 = (LinearLayout) view.findViewById(R.id.l1);
        names.setText(list.get(i));
        // The divider under the last row is hidden, as in GamesListItemAdapter.
        if (i == list.size() - 1) {
            l1.setVisibility(View.GONE);
        }
        // The listener captures i, so each row reports its own text and index. The casts to
        // Activity inside throw ClassCastException for a Context that is not an Activity.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each host opens this list in its own month dialog and closes that dialog in
                // Set_Month. A host not listed here ignores the tap.
                if ((Activity) context instanceof AgentDepositHistory_Activity) {
                    ((AgentDepositHistory_Activity) context).Set_Month(list.get(i), i);
                } else if ((Activity) context instanceof AgentStatementForAdminActivity) {
                    ((AgentStatementForAdminActivity) context).Set_Month(list.get(i), i);
                } else if ((Activity) context instanceof AgentUserReportActivity) {
                    ((AgentUserReportActivity) context).Set_Month(list.get(i), i);
                } else if ((Activity) context instanceof AgentWithdrawHistory_Activity) {
                    ((AgentWithdrawHistory_Activity) context).Set_Month(list.get(i), i);
                } else if ((Activity) context instanceof AllDepositRequest_Activity) {
                    ((AllDepositRequest_Activity) context).Set_Month(list.get(i), i);
                } else if ((Activity) context instanceof AllWithdrawRequest_Activity) {
                    ((AllWithdrawRequest_Activity) context).Set_Month(list.get(i), i);
                } else if ((Activity) context instanceof ReportActivity) {
                    ((ReportActivity) context).Set_Month(list.get(i), i);
                } else if ((Activity) context instanceof UserStatementActivity) {
                    ((UserStatementActivity) context).Set_Month(list.get(i), i);
                } else if ((Activity) context instanceof AgentUserStatementActivity) {
                    ((AgentUserStatementActivity) context).Set_Month(list.get(i), i);
                }
            }
        });
        // Returned without a ViewHolder, so each call pays for the inflate and both lookups.
        return view;
    }
}
