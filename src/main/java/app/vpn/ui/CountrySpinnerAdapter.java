/*
 * Array adapter for a spinner of server or route names that builds every row from a custom layout
 * instead of the standard one. Each row shows the name as text, plus up to two icons chosen by
 * substring tests on that name. The closed spinner shows only the second icon. Dropdown rows also
 * get the first icon and colour their text by whether they are the spinner's current selection.
 * The spinner reference is kept only to read that selection while drawing dropdown rows.
 */
package app.vpn.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mikao.errorvpn.R;

public class CountrySpinnerAdapter extends ArrayAdapter<String> {

    /**
     * Used to inflate the row layout and to resolve colour resources.
     */
    public final Context context;

    /**
     * Read only for getSelectedItemPosition(), to highlight the current choice in the dropdown
     * list.
     */
    public final Spinner spinner;

    public CountrySpinnerAdapter(Context context, String[] strArr, Spinner spinner) {
        // The stock dropdown layout passed here is never inflated, because both view methods below
        // build rows through createItemView.
        super(context, android.R.layout.simple_spinner_dropdown_item, strArr);
        this.context = context;
        this.spinner = spinner;
    }

    @Override
    public String getItem(int i) {
        return (String) super.getItem(i);
    }

    /**
     * Builds one row for position i. dropDown is true for rows in the open list and false for the
     * closed spinner's own view.
     */
    public View createItemView(int i, ViewGroup viewGroup, boolean dropDown) {
        String item = super.getItem(i);
        // Inflates a new row on every call, and attachToRoot is false so the parent adapter view
        // can attach it.
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.layout_dropdown, viewGroup, false);
        TextView textView = (TextView) inflate.findViewById(R.id.spinner_title);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.spinner_image);
        ImageView imageView2 = (ImageView) inflate.findViewById(R.id.spinner_image_selected);
        textView.setText(item);
        // Both icons start as GONE (8) and become VISIBLE (0) only when a substring test matches,
        // so a name with no known code shows text alone.
        imageView.setVisibility(8);
        if (dropDown) {
            // The tests run in order and the first match wins. A name containing both "All" and
            // "Dtac" gets the "All" image.
            if (item.contains("All")) {
                imageView.setVisibility(0);
                imageView.setImageResource(R.drawable.ic_bg_all);
            } else if (item.contains("Ais")) {
                imageView.setVisibility(0);
                imageView.setImageResource(R.drawable.ic_bg_ais);
            } else if (item.contains("Dtac")) {
                imageView.setVisibility(0);
                imageView.setImageResource(R.drawable.ic_bg_dtac);
            } else if (item.contains("True")) {
                imageView.setVisibility(0);
                imageView.setImageResource(R.drawable.ic_bg_true);
            }
            // Dropdown text uses the accent colour for the selected position and the transparent
            // colour for every other row. The closed view keeps the layout's own colour.
            textView.setTextColor(ContextCompat.getColor(this.context, i == this.spinner.getSelectedItemPosition() ? R.color.colorAccent : R.color.colorTransparent));
        }
        imageView2.setVisibility(8);
        // Country codes are matched as substrings anywhere in the name, in this order, and only
        // the first match sets the flag. When a name contains several codes, the order of these
        // tests decides which flag appears.
        if (item.contains("TH")) {
            imageView2.setVisibility(0);
            imageView2.setImageResource(R.drawable.ic_icon_thailand);
        } else if (item.contains("SG")) {
            imageView2.setVisibility(0);
            imageView2.setImageResource(R.drawable.ic_icon_singapore);
        } else if (item.contains("INDO")) {
            // checked before "IN", which it also contains
            imageView2.setVisibility(0);
            imageView2.setImageResource(R.drawable.ic_icon_indonesia);
        } else if (item.contains("IN")) {
            imageView2.setVisibility(0);
            imageView2.setImageResource(R.drawable.ic_icon_india);
        } else if (item.contains("US")) {
            imageView2.setVisibility(0);
            imageView2.setImageResource(R.drawable.ic_icon_unitedstates);
        } else if (item.contains("JP")) {
            imageView2.setVisibility(0);
            imageView2.setImageResource(R.drawable.ic_icon_japan);
        } else if (item.contains("CA")) {
            imageView2.setVisibility(0);
            imageView2.setImageResource(R.drawable.ic_icon_canada);
        } else if (item.contains("HK")) {
            imageView2.setVisibility(0);
            imageView2.setImageResource(R.drawable.ic_icon_hongkong);
        } else if (item.contains("PH")) {
            imageView2.setVisibility(0);
            imageView2.setImageResource(R.drawable.ic_icon_philippines);
        } else if (item.contains("KOR")) {
            imageView2.setVisibility(0);
            imageView2.setImageResource(R.drawable.ic_icon_korea);
        } else if (item.contains("MY")) {
            imageView2.setVisibility(0);
            imageView2.setImageResource(R.drawable.ic_icon_malaysia);
        } else if (item.contains("CN")) {
            imageView2.setVisibility(0);
            imageView2.setImageResource(R.drawable.ic_icon_china);
        } else if (item.contains("VN")) {
            imageView2.setVisibility(0);
            imageView2.setImageResource(R.drawable.ic_icon_vietnam);
        } else if (item.contains("AU")) {
            imageView2.setVisibility(0);
            imageView2.setImageResource(R.drawable.ic_icon_australia);
        } else if (item.contains("UK")) {
            imageView2.setVisibility(0);
            imageView2.setImageResource(R.drawable.ic_icon_unitedkingdom);
        }
        return inflate;
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        return createItemView(i, viewGroup, true);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return createItemView(i, viewGroup, false);
    }
}
