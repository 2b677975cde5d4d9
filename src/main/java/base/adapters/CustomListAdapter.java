/*
 * Shows an array of name and icon pairs as list rows inflated from mycustom_list, reusing the
 * recycled row view when the list supplies one. The row for the last array element gets a top
 * margin so it sits apart from the others.
 */
package base.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eurosofttech.kingscars.R;

public class CustomListAdapter extends ArrayAdapter<CustomListAdapter.CustomListAdapterModel> {

    /**
     * Kept alongside the superclass copy so that getView can tell which position is the last one.
     */
    CustomListAdapter.CustomListAdapterModel[] model;

    public CustomListAdapter(Context context, CustomListAdapter.CustomListAdapterModel[] resource) {
        super(context, R.layout.mycustom_list, resource);
        this.model=resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView==null)
        {

            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing parent with attachToRoot false lets the XML layout params resolve against
            // the list without adding the row to it.
            convertView = inflater.inflate(R.layout.mycustom_list, parent, false);
        }
        // the last entry is pushed down from the rest of the list
        if (position == model.length-1)
        {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The 200 is in raw pixels, not dp, so the gap changes with screen density.
            layoutParams.setMargins(0, 200, 0, 0);
            convertView.setLayoutParams(layoutParams);

        }

        TextView textViewItem = convertView.findViewById(R.id.item);
        ImageView iv = convertView.findViewById(com.judopay.R.id.icon);

        // getItem(position) is the same element as model[position]. imgid is an Integer, so a null
        // value fails with NullPointerException when it is unboxed.
        textViewItem.setText(getItem(position).itemname);
        iv.setImageResource(getItem(position).imgid);

        return convertView;
    }

    /**
     * itemname becomes the row text and imgid is a drawable resource id.
     */
    public static class CustomListAdapterModel
    {
        public String itemname;
        public Integer imgid;
    }
}
