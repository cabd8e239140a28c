/*
 * A ListView adapter over a list of files that keeps the given list reference. getView reuses a
 * recycled row or inflates the platform's one-line item, writes the file's name into it and
 * attaches a click listener. That listener asks the system to view that file as a PDF.
 */
package com.telvinix.online.document.scanner.application.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/**
 * Rows of the saved PDF list: each shows the file's name, and a tap opens the file in a PDF
 * viewer.
 */
public class PdfAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<File> files;

    public PdfAdapter(Context context, ArrayList<File> files) {
        this.context = context;
        this.files = files;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id follows the slot and not the file when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Casting a recycled row back to TextView holds because every row this adapter makes is
        // the single TextView of simple_list_item_1.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        final File file = files.get(position);
        row.setText(file.getName());
        // A new listener replaces the old one on each bind, so a recycled row opens the file of
        // its current position and not an earlier one.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                context.startActivity(intent);
            }
        });
        return row;
    }
}
