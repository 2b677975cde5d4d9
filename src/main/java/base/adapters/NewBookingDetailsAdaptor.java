/*
 * Turns a list of LocAndField address entries into two-line rows from childlist_item, each showing
 * the icon given at construction. getView reuses recycled rows through a ViewHolder kept in the
 * view tag. It fills the text from the entry's field and sub-address, or, when there is no
 * sub-address, from the two parts that HomeFragment2.getFilteredAddress splits out of the field.
 * getCount and getitemList both read the list that was handed to the superclass.
 */
package base.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import base.databaseoperations.DatabaseHelper;
import base.databaseoperations.DatabaseOperations;
import base.miscutilities.LocAndField;
import base.newui.HomeFragment2;

import com.eurosofttech.kingscars.R;

import java.util.List;

public class NewBookingDetailsAdaptor extends ArrayAdapter<LocAndField> {

    Context context;

    /**
     * The icon is set only when a row is first inflated. Recycled rows keep the right image
     * because every row uses this same id.
     */
    private int mDrawable;
    List<LocAndField> objects;

    boolean alreadInFav = false;

    public NewBookingDetailsAdaptor(Context context, List<LocAndField> objects, int mDrawable) {
        // getView below inflates childlist_item itself, so it does not use the built-in layout and
        // text1 id passed here. ArrayAdapter uses them only in methods that are not overridden,
        // such as getDropDownView.
        super(context, android.R.layout.simple_list_item_2, android.R.id.text1, objects);
        this.context = context;
        this.mDrawable = mDrawable;
        this.objects = objects;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public View getView(int position, View convertView, ViewGroup parent) {

        DatabaseOperations dop = new DatabaseOperations(new DatabaseHelper(context));
        dop.getFavAdressNames();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        ViewHolder holder;
        if (convertView == null) {
            // With a null parent, the layout params of the row's root in the XML are dropped, and
            // the list supplies its own defaults.
            convertView = inflater.inflate(
                    R.layout.childlist_item, null);

            holder = new ViewHolder();
            holder.text1 = convertView.findViewById(com.google.android.gms.R.id.text1);
            holder.text2 = convertView.findViewById(com.judopay.R.id.text2);
            holder.imageView = convertView.findViewById(R.id.drwIcon);
            holder.imageView.setImageResource(mDrawable);
            convertView.setTag(holder);
        } else {
            // A recycled row carries its holder in the tag, so the three findViewById lookups run
            // once per row view.
            holder = (ViewHolder) convertView.getTag();
        }


        // Without a sub-address, getFilteredAddress must return at least two elements; an array
        // shorter than that throws ArrayIndexOutOfBoundsException.
        if (objects.get(position).getSubAddress() != null) {
            holder.text1.setText(objects.get(position).getField());
            holder.text2.setText(objects.get(position).getSubAddress());
        } else {
            String[] str_add = HomeFragment2.getFilteredAddress(objects.get(position).getField());
            holder.text1.setText(str_add[0]);
            holder.text2.setText(str_add[1]);
        }

        // Styling is reapplied on every bind, not only at inflation, so a recycled row always ends
        // up with these values.
        holder.text1.setTextColor(context.getResources().getColor(R.color.text_heading));
        holder.text2.setTextColor(context.getResources().getColor(R.color.subtext_color));

        Typeface typeface = ResourcesCompat.getFont(context, R.font.seguisb);

        holder.text1.setTypeface(typeface);
        holder.text2.setTypeface(typeface);
        // setTextSize with a single float argument uses sp units.
        holder.text1.setTextSize(14);
        holder.text2.setTextSize(12);

        // This later call replaces the subtext_color set above, so text2 ends up in
        // txt_color_light.
        holder.text2.setTextColor(context.getResources().getColor(R.color.txt_color_light));


        return convertView;
    }

    public List<LocAndField> getitemList() {
        return objects;
    }


    private class ViewHolder {
        TextView text1;

        TextView text2;

        ImageView imageView;
    }

    @Override
    public int getCount() {
        // Reads the constructor list directly, which is the same list ArrayAdapter holds, so
        // changes made through either one show up here.
        return objects.size();
    }


}
