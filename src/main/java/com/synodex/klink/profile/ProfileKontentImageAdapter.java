package com.synodex.klink.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.synodex.klink.R;
import com.synodex.klink.baseParts.Constants;
import com.synodex.klink.rest.jsonObjects.KontentJson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Grid of kontent images: the photo itself, or a video's thumbnail. Each image carries its
 * position as its tag, so the one click listener can tell which item was tapped. The adapter keeps
 * its own list, so appending pages leaves the caller's first list unchanged.
 */
public class ProfileKontentImageAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<KontentJson> kontent = new ArrayList<KontentJson>();
    private View.OnClickListener kontentListener;

    public ProfileKontentImageAdapter(Context context, ArrayList<KontentJson> kontent, View.OnClickListener kontentListener) {
        this.context = context;
        this.kontentListener = kontentListener;
        updateKontent(kontent);
    }

    /**
     * Appends a page after the items already shown. The caller must call notifyDataSetChanged.
     */
    public void updateKontent(ArrayList<KontentJson> kontent) {
        this.kontent.addAll(kontent);
    }

    /**
     * Shows this list in place of the current one. The caller must call notifyDataSetChanged.
     */
    public void replaceKontent(ArrayList<KontentJson> kontent) {
        this.kontent.clear();
        updateKontent(kontent);
    }

    /**
     * The position that getView stored on the tapped image.
     */
    public int getPosition(View view) {
        return (int) view.getTag();
    }

    /**
     * The createdAt of the item at position, the paging cursor for the next page. An empty list
     * gives an empty string.
     */
    public String getCreatedAt(int position) {
        String createdAt = "";
        if (!kontent.isEmpty()) {
            createdAt = kontent.get(position).createdAt;
        }
        return createdAt;
    }

    @Override
    public int getCount() {
        return kontent.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_kontent_grid, parent, false);
        }
        ImageView kontentImage = (ImageView) convertView.findViewById(R.id.kontent_image);

        // A video shows its thumbnail; a video without one loads nothing.
        String url;
        if (Constants.TYPE_VIDEO.equals(kontent.get(position).kontentType)) {
            url = kontent.get(position).thumbnail != null ? kontent.get(position).thumbnail.url : null;
        } else {
            url = kontent.get(position).kontent.url;
        }
        Picasso.with(context).load(url)
                .resize(Constants.KONTENT_GRID_WIDTH, Constants.KONTENT_GRID_HEIGHT)
                .centerCrop()
                .into(kontentImage);

        // Set on every bind, because a recycled image moves to a new position.
        kontentImage.setTag(position);
        kontentImage.setOnClickListener(kontentListener);
        return convertView;
    }
}
