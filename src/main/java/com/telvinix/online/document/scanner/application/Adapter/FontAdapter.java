/*
 * A RecyclerView adapter that draws the same sample word once for each entry of the fonts array,
 * each time in the typeface loaded from that asset path. The row count is the array length, and
 * rows carry no listener of their own.
 */
package com.telvinix.online.document.scanner.application.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The watermark font list: a sample word in each asset font of the list ("fonts/NAME").
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {
    private final Context context;
    private final String[] fonts;

    public FontAdapter(Context context, String[] fonts) {
        this.context = context;
        this.fonts = fonts;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView sample = new TextView(context);
        // setPadding takes raw pixels, while setTextSize(18) is in scaled pixels, so the padding
        // does not grow with screen density.
        sample.setPadding(24, 16, 24, 16);
        sample.setTextSize(18);
        sample.setText("Abc");
        return new ViewHolder(sample);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A new Typeface is created from assets on every bind, recycled rows included, and each
        // entry must name an existing asset or createFromAsset fails.
        holder.sample.setTypeface(Typeface.createFromAsset(context.getAssets(), fonts[position]));
    }

    @Override
    public int getItemCount() {
        return fonts.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView sample;

        ViewHolder(TextView sample) {
            super(sample);
            this.sample = sample;
        }
    }
}
