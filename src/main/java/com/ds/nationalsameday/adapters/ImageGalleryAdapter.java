/*
 * Shows images stored at local file paths in a RecyclerView and reports taps on an image or its
 * delete icon by position. setData stores the path list and redraws the view. onBindViewHolder
 * loads each file through Picasso and tags both views with their position, and the adapter-wide
 * onClick reads that tag back to call the listener. getItemCount uses the list directly, so
 * setData must be called before the RecyclerView asks for items.
 */
package com.ds.nationalsameday.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ds.nationalsameday.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class ImageGalleryAdapter extends RecyclerView.Adapter<ImageGalleryAdapter.ViewHolder>
    implements View.OnClickListener {

  public int getmPosition() {
    return mPosition;
  }

  public void setmPosition(int mPosition) {
    this.mPosition = mPosition;
  }

  /**
   * Holds the position most recently bound, set on every bind, not on selection.
   */
  private int mPosition;
  private OnItemClickListener mItemClickListener;

  public class ViewHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;
    public ImageView delete;

    public ViewHolder(View view) {
      super(view);
      imageView = (ImageView) view.findViewById(R.id.imageView);
      delete = (ImageView) view.findViewById(R.id.deleteImage);
    }
  }

  private Context context;
  private ArrayList<String> images;

  public ImageGalleryAdapter(Context context) {
    this.context = context;

  }

  /**
   * Does nothing until a listener is set. The position comes from the tag set in onBindViewHolder,
   * so it is the position the row had when it was bound.
   */
  @Override public void onClick(View view) {
    if (mItemClickListener != null) {
      int pos = (int) view.getTag();
      if (view.getId() == R.id.imageView) {
        mItemClickListener.onItemClick(view, pos);
      }
      if (view.getId() == R.id.deleteImage) {
        mItemClickListener.onItemDeleteClick(view, pos);
      }
    }
  }

  public interface OnItemClickListener {
    void onItemClick(View view, int position);
    void onItemDeleteClick(View view, int position);
  }

  @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater
        .from(parent.getContext())
        .inflate(R.layout.image_gallery_row, parent, false);
    ViewHolder vh = new ViewHolder(view);
    return vh;
  }

  @Override public void onBindViewHolder(ViewHolder holder, int position) {

    // Each path is wrapped as a file Uri, which is the form Picasso loads here.
    Uri uri = Uri.fromFile(new File(images.get(position)));
    holder.imageView.setOnClickListener(this);
    setmPosition(position);
    holder.imageView.setTag(position);
    holder.delete.setOnClickListener(this);
    holder.delete.setTag(position);
    Picasso.with(context).load(uri).into(holder.imageView);
  }

  @Override public int getItemCount() {
    return images.size();
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    this.mItemClickListener = listener;
  }

  @Override public long getItemId(int position) {
    return super.getItemId(position);

  }

  public void setData(final ArrayList<String> list) {
    this.images = list;
    notifyDataSetChanged();
  }

  public ArrayList<String> getData() {
    return this.images;
  }

  /**
   * Removes by index and redraws every row. pos must be between 0 and size minus 1, or ArrayList
   * throws IndexOutOfBoundsException.
   */
  public void deleteItem(int pos) {
    this.images.remove(pos);
    notifyDataSetChanged();
  }

}
