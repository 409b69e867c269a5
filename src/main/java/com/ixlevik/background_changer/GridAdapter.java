/*
 * Adapts a list of AppModel entries to a grid: the list size is the item count, and getView fills
 * a recycled or newly inflated grid_item with the entry's icon loaded by Glide, its name shown or
 * hidden by showName, and a click listener that opens the entry's link in an ACTION_VIEW intent.
 */
package com.ixlevik.background_changer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * The start screen's grid of the maker's apps: each item shows the app's icon and, with showName,
 * its name; a tap opens the app's link.
 */
public class GridAdapter extends BaseAdapter {
    private final ArrayList<AppModel> apps;
    private final Context context;
    private final boolean showName;

    public GridAdapter(ArrayList<AppModel> apps, Context context, boolean showName) {
        this.apps = apps;
        this.context = context;
        this.showName = showName;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public AppModel getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift if entries move in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the view the grid hands back when there is one and inflates only otherwise, with
        // attachToRoot false because the grid adds the view itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
        }
        final AppModel app = getItem(position);
        Glide.with(context).load(app.getIcon()).into((ImageView) convertView.findViewById(R.id.imgIcon));
        TextView name = (TextView) convertView.findViewById(R.id.tvName);
        name.setText(app.getName());
        // GONE rather than INVISIBLE, so a hidden name takes no space under the icon.
        name.setVisibility(showName ? View.VISIBLE : View.GONE);
        // A new listener replaces the old one on each bind, so a recycled view opens the link of
        // the entry now at its position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getLink())));
            }
        });
        return convertView;
    }
}
