/*
 * Binds vehicle status rows showing title, status and address, a round badge made from the title's
 * first two characters and coloured by status, and an optional battery gauge. The constructor
 * copies the showbatteryinland value from the JSON stored under "json" in MyConfig preferences
 * into a static field that getView reads. getView reuses recycled rows through a ViewHolder tag,
 * then rebinds the text, badge, highlight and battery views on every call. Rows whose title is in
 * Landing.items are highlighted while Landing.count is positive.
 */
package com.telnenex.tracker.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.telnenex.tracker.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomListViewAdapter extends ArrayAdapter<RowItem> {

    /**
     * Static, so the last adapter constructed sets it for all of them. 1 shows battery views and
     * any other value hides them. A parse failure, a missing key or no saved config leaves the
     * previous value, which starts at 0.
     */
    public static int showbatteryinland ;
    Context context;
    List<RowItem> itemList;
    public CustomListViewAdapter(Context context, int resourceId, List<RowItem> itemList) {
        super(context, resourceId, itemList);
        this.context = context;
        this.itemList =itemList;
        SharedPreferences prefs = context.getSharedPreferences("MyConfig", Context.MODE_PRIVATE);
        // The "{}" fallback parses, so a missing config shows up as getInt's JSONException rather
        // than a parse error.
        String json = prefs.getString("json","{}");
        try {
            JSONObject root = new JSONObject(json);
            showbatteryinland = root.getInt("showbatteryinland");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }




    /**
     * Caches a row's subviews in its tag. The icon and battery fields are looked up and stored
     * again on every bind.
     */
    private class ViewHolder {
        TextView txtTitle;
        TextView txtDesc;
        TextView txtaddress;
        ImageView imageView;
        ImageView img_battery;
        TextView txt_battery;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        try {
        RowItem rowItem = getItem(position);
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mylist, null);
            holder = new ViewHolder();
            holder.txtaddress = (TextView) convertView.findViewById(R.id.desc);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.title);
            holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
            holder.txtDesc = (TextView) convertView.findViewById(R.id.status);
            holder.txt_battery = (TextView) convertView.findViewById(R.id.battery);
            holder.img_battery = (ImageView) convertView.findViewById(R.id.progressBar);
            // Runs only when a row is first inflated. The same battery block runs again below on
            // every bind and sets the same values.
            if(showbatteryinland == 1){
                holder.txt_battery.setVisibility(View.VISIBLE);
                holder.img_battery.setVisibility(View.VISIBLE);
                int battvalue = rowItem.getBattery();
                holder.txt_battery.setText(String.valueOf(battvalue)+"%");
                if(battvalue<=30){
                    holder.img_battery.setImageResource(R.drawable.ic_battery_20);
                    holder.txtDesc.setText(rowItem.getDesc()+ "(Low Battery)" );
                }else if(battvalue<=50){
                    holder.img_battery.setImageResource(R.drawable.ic_battery_25);
                }else if(battvalue<=75){
                    holder.img_battery.setImageResource(R.drawable.ic_battery_75);
                }else if(battvalue > 75) {
                    holder.img_battery.setImageResource(R.drawable.ic_battery_100);
                    holder.txtDesc.setText(rowItem.getDesc()
                    );
                }



            } else {
                holder.txt_battery.setVisibility(View.GONE);
                holder.img_battery.setVisibility(View.GONE);
            }
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();


            String desc = rowItem.getDesc();
            TextDrawable drawable;
            String title = rowItem.getTitle();

            // The first matching status check decides the colour. A title shorter than two
            // characters makes substring throw StringIndexOutOfBoundsException, which the
            // IndexOutOfBoundsException catch below handles.
            if(desc.equals("Vehicle Moving")  || desc.equals("Vehicle ON") || desc.startsWith("Reporting")) {

                drawable = TextDrawable.builder()
                        .buildRound(title.substring(0, 2), Color.parseColor("#007400"));

            } else {
                if(desc.equals("Vehicle Idling") ){


                    drawable = TextDrawable.builder()
                            .buildRound(title.substring(0, 2), Color.parseColor("#71da71"));
                } else {
                    // Theft Alert uses contains, so a status with text around that phrase still
                    // matches.
                    if( desc.equals("Vehicle Halted") || desc.equals("Vehicle OFF")|| desc.contains("Theft Alert") ){
                        drawable = TextDrawable.builder()
                                .buildRound(title.substring(0, 2), Color.parseColor("#FF0000"));

                    }else {
                        if( desc.equals("Over speed")){
                            drawable = TextDrawable.builder()
                                    .buildRound(title.substring(0, 2), Color.parseColor("#FFFF00"));




                        }else {
                            if( desc.startsWith("GPS")){
                                drawable = TextDrawable.builder()
                                        .buildRound(title.substring(0, 2), Color.parseColor("#808080"));

                            }else {
                                if(desc.startsWith("Panic")) {
                                    drawable = TextDrawable.builder()
                                            .buildRound(title.substring(0, 2), Color.parseColor("#ff6666"));

                                }else {
                                    // Any status not matched above, including an empty one, gets a
                                    // black badge.
                                    drawable = TextDrawable.builder()
                                            .buildRound(title.substring(0, 2), Color.parseColor("#000000"));
                                }
                            }



                        }
                    }
                }


            }


            // For batteries at or below 30 and above 75, the battery block below sets this text
            // again, adding "(Low Battery)" in the low case.
            holder.txtDesc.setText(rowItem.getDesc());
        holder.txtTitle.setText(rowItem.getTitle());
        holder.txtaddress.setText(rowItem.getAddress());


            // highlight vehicles selected on the landing screen
            if (Landing.items.contains(rowItem.getTitle()) && Landing.count > 0) {
                convertView.setBackgroundColor(Color.parseColor("#ADE1F4"));

            }
            else {
                // Reset explicitly because a recycled row may still carry the highlight from
                // another vehicle.
                convertView.setBackgroundColor(Color.TRANSPARENT);

            }


            // Looked up again and written back to the holder, so the holder stays in step with
            // this row view.
            ImageView imageView = (ImageView) convertView.findViewById(R.id.icon);
            imageView.setImageDrawable(drawable);

            holder.imageView = imageView;
            holder.txt_battery = (TextView) convertView.findViewById(R.id.battery);
            holder.img_battery = (ImageView) convertView.findViewById(R.id.progressBar);
            if(CustomListViewAdapter.showbatteryinland == 1){
                holder.txt_battery.setVisibility(View.VISIBLE);
                holder.img_battery.setVisibility(View.VISIBLE);
                int battvalue = rowItem.getBattery();
                holder.txt_battery.setText(String.valueOf(battvalue)+"%");
                // Thresholds: 30 or less shows the low icon and marks the status, 31 to 50 and 51
                // to 75 change only the icon, and above 75 shows the full icon. For example,
                // battvalue 40 selects ic_battery_25.
                if(battvalue<=30){
                    holder.img_battery.setImageResource(R.drawable.ic_battery_20);
                    holder.txtDesc.setText(rowItem.getDesc()+ "(Low Battery)" );
                }else if(battvalue<=50){
                    holder.img_battery.setImageResource(R.drawable.ic_battery_25);
                }else if(battvalue<=75){
                    holder.img_battery.setImageResource(R.drawable.ic_battery_75);
                }else if(battvalue > 75) {
                    holder.img_battery.setImageResource(R.drawable.ic_battery_100);
                    holder.txtDesc.setText(rowItem.getDesc()
                    );
                }

            } else {
                holder.txt_battery.setVisibility(View.GONE);
                holder.img_battery.setVisibility(View.GONE);
            }
        } catch( IndexOutOfBoundsException e){
            return  convertView;
        }


        return convertView;

}



}
