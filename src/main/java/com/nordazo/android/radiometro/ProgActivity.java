/*
 * Shows the weekly program schedule as a custom action bar, a list of shows and seven day labels
 * that act as tabs. Each tap calls fillData with a day key. fillData clears every label's
 * highlight and every ProgModel position, highlights the chosen label, then gives that day's enum
 * constants display positions from 0 upward and notifies the adapter. ProgListAdapter reads
 * nothing from this class: it counts and finds rows only from the positions stored on the
 * ProgModel constants, so those enum fields are the state the two classes share.
 */
package com.nordazo.android.radiometro;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class ProgActivity extends AppCompatActivity {

    /**
     * Created in onCreate and notified by fillData after each change of positions; it keeps no
     * list of its own that would need updating.
     */
    ProgListAdapter adapter;
    /**
     * Day labels from the first to the seventh; fillData resets all seven to transparent and
     * paints only the selected one, so every label must be found before the first fillData call.
     */
    TextView textViewLun;
    TextView textViewMar;
    TextView textViewMie;
    TextView textViewJue;
    TextView textViewVie;
    TextView textViewSab;
    TextView textViewDom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prog);

        // Actionbar
        ActionBar actionBar = getSupportActionBar();
        // The inflated layout takes the place of the default title, which is turned off so that
        // only the custom view shows.
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.action_bar_layout, null);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(mCustomView);

        ListView listView = findViewById(R.id.listView);
        adapter = new ProgListAdapter(this);

        // A zero divider height removes the separator lines between rows.
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);

        textViewLun = findViewById(R.id.textViewLun);
        textViewMar = findViewById(R.id.textViewMar);
        textViewMie = findViewById(R.id.textViewMie);
        textViewJue = findViewById(R.id.textViewJue);
        textViewVie = findViewById(R.id.textViewVie);
        textViewSab = findViewById(R.id.textViewSab);
        textViewDom = findViewById(R.id.textViewDom);

        // The "LUN" day is selected at start. This call must come after the adapter and all seven
        // labels are assigned, because fillData uses every one of them.
        fillData("LUN");

        // Each label passes its own key. The keys must match the switch cases in fillData exactly,
        // or a tap only clears the list.
        textViewLun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fillData("LUN");
            }
        });

        textViewMar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fillData("MAR");
            }
        });

        textViewMie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fillData("MIE");
            }
        });

        textViewJue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fillData("JUE");
            }
        });

        textViewVie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fillData("VIE");
            }
        });

        textViewSab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fillData("SAB");
            }
        });

        textViewDom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fillData("DOM");
            }
        });

    }

    /**
     * Calling finish() here makes the Up button simply close this screen, and the null result
     * gives no parent intent to launch.
     */
    @Override
    public Intent getSupportParentActivityIntent() {
        finish();
        return null;
    }

    /**
     * Selects one day by key. The keys are the strings passed by the label listeners, and each
     * case hardcodes which ProgModel ordinals belong to that day.
     */
    private void fillData(String day) {

        // A fully transparent color clears any earlier highlight on all labels, so only one label
        // stays marked after the switch.
        textViewLun.setBackgroundColor(Color.parseColor("#00000000"));
        textViewMar.setBackgroundColor(Color.parseColor("#00000000"));
        textViewMie.setBackgroundColor(Color.parseColor("#00000000"));
        textViewJue.setBackgroundColor(Color.parseColor("#00000000"));
        textViewVie.setBackgroundColor(Color.parseColor("#00000000"));
        textViewSab.setBackgroundColor(Color.parseColor("#00000000"));
        textViewDom.setBackgroundColor(Color.parseColor("#00000000"));

        // Every constant goes back to -1 first, which the adapter treats as hidden. Without this,
        // shows from the previously selected day would keep their positions and still be counted.
        for (ProgModel appModel : ProgModel.values()) {
            appModel.setPosition(-1);
        }

        // The five weekday keys all give positions 0 to 7 to constants 0 to 7, so they show the
        // same eight rows and getCount returns 8.
        switch (day) {
            case "LUN":
                textViewLun.setBackgroundColor(Color.parseColor("#505050"));
                ProgModel.values()[0].setPosition(0);
                ProgModel.values()[1].setPosition(1);
                ProgModel.values()[2].setPosition(2);
                ProgModel.values()[3].setPosition(3);
                ProgModel.values()[4].setPosition(4);
                ProgModel.values()[5].setPosition(5);
                ProgModel.values()[6].setPosition(6);
                ProgModel.values()[7].setPosition(7);
                // Redraws the list so that getCount and getView read the new positions.
                adapter.notifyDataSetChanged();
                break;
            case "MAR":
                textViewMar.setBackgroundColor(Color.parseColor("#505050"));
                ProgModel.values()[0].setPosition(0);
                ProgModel.values()[1].setPosition(1);
                ProgModel.values()[2].setPosition(2);
                ProgModel.values()[3].setPosition(3);
                ProgModel.values()[4].setPosition(4);
                ProgModel.values()[5].setPosition(5);
                ProgModel.values()[6].setPosition(6);
                ProgModel.values()[7].setPosition(7);
                adapter.notifyDataSetChanged();
                break;
            case "MIE":
                textViewMie.setBackgroundColor(Color.parseColor("#505050"));
                ProgModel.values()[0].setPosition(0);
                ProgModel.values()[1].setPosition(1);
                ProgModel.values()[2].setPosition(2);
                ProgModel.values()[3].setPosition(3);
                ProgModel.values()[4].setPosition(4);
                ProgModel.values()[5].setPosition(5);
                ProgModel.values()[6].setPosition(6);
                ProgModel.values()[7].setPosition(7);
                adapter.notifyDataSetChanged();
                break;
            case "JUE":
                textViewJue.setBackgroundColor(Color.parseColor("#505050"));
                ProgModel.values()[0].setPosition(0);
                ProgModel.values()[1].setPosition(1);
                ProgModel.values()[2].setPosition(2);
                ProgModel.values()[3].setPosition(3);
                ProgModel.values()[4].setPosition(4);
                ProgModel.values()[5].setPosition(5);
                ProgModel.values()[6].setPosition(6);
                ProgModel.values()[7].setPosition(7);
                adapter.notifyDataSetChanged();
                break;
            case "VIE":
                textViewVie.setBackgroundColor(Color.parseColor("#505050"));
                ProgModel.values()[0].setPosition(0);
                ProgModel.values()[1].setPosition(1);
                ProgModel.values()[2].setPosition(2);
                ProgModel.values()[3].setPosition(3);
                ProgModel.values()[4].setPosition(4);
                ProgModel.values()[5].setPosition(5);
                ProgModel.values()[6].setPosition(6);
                ProgModel.values()[7].setPosition(7);
                adapter.notifyDataSetChanged();
                break;
            case "SAB":
                textViewSab.setBackgroundColor(Color.parseColor("#505050"));
                // Saturday uses constants 8 to 16, which is nine shows, so getCount returns 9. The
                // adapter maps row 0 back to constant 8 through its stored position.
                ProgModel.values()[8].setPosition(0);
                ProgModel.values()[9].setPosition(1);
                ProgModel.values()[10].setPosition(2);
                ProgModel.values()[11].setPosition(3);
                ProgModel.values()[12].setPosition(4);
                ProgModel.values()[13].setPosition(5);
                ProgModel.values()[14].setPosition(6);
                ProgModel.values()[15].setPosition(7);
                ProgModel.values()[16].setPosition(8);
                adapter.notifyDataSetChanged();
                break;
            case "DOM":
                textViewDom.setBackgroundColor(Color.parseColor("#505050"));
                // Sunday maps constants 17 to 24 to rows 0 to 7, which is eight shows.
                ProgModel.values()[17].setPosition(0);
                ProgModel.values()[18].setPosition(1);
                ProgModel.values()[19].setPosition(2);
                ProgModel.values()[20].setPosition(3);
                ProgModel.values()[21].setPosition(4);
                ProgModel.values()[22].setPosition(5);
                ProgModel.values()[23].setPosition(6);
                ProgModel.values()[24].setPosition(7);
                adapter.notifyDataSetChanged();
                break;
            // An unknown key leaves every label clear and every position at -1, and the adapter is
            // not notified.
            default:
                break;
        }
    }

}
