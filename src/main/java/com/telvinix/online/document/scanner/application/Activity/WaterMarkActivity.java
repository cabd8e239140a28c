/*
 * Lets the user place a text watermark over a previously filtered image, style it, and save the
 * result. onCreate loads the image from the shared temp folder, wires the color and font panels to
 * the current text sticker, and the add button calls addwatermark to put an editable sticker on
 * the view. The done button starts addThumbToHs2. It snapshots the layout on the UI thread, writes
 * it to the temp folder and the media store in the background, and then opens NamedActivity. The
 * sticker_water field is shared state: the color bar, font list and rename dialog all act on
 * whichever sticker it points to at that moment.
 */
package com.telvinix.online.document.scanner.application.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.telvinix.online.document.scanner.application.Adapter.FontAdapter;
import com.telvinix.online.document.scanner.application.Processing.Count;
import com.telvinix.online.document.scanner.application.Processing.ImageViewHelper_Effect;
import com.telvinix.online.document.scanner.application.Processing.Var;
import com.telvinix.online.document.scanner.application.R;
import com.telvinix.online.document.scanner.application.Utils.ConstantMethod;
import com.telvinix.online.document.scanner.application.Utils.RecyclerItemClickListener;
import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DeleteIconEvent;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class WaterMarkActivity extends AppCompatActivity {

    /**
     * Static handle to the running instance, set in onCreate so other code can reach this
     * activity.
     */
    public static Activity watermark_activity;
    Activity activity=null;
    RelativeLayout rel_image;
    StickerView stickerView;
    Button add_watermark;
    TextSticker sticker_water;
    SeekBar seek_water;
    LinearLayout rel_color,rel_font,ll_color;
    RelativeLayout rltv_txttype,rel_txt;
    ColorSeekBar seekbar_txtcolor;
    ImageView img_close,img_txtcolor_close,img_txttype_close;
    Button btn_back;
    ImageView iv_done;
    ImageView iv;
    /**
     * Holds the loaded source image first; addThumbToHs2.onPreExecute replaces it with the scaled
     * snapshot that is then saved.
     */
    public static Bitmap bitmapResized;
    /**
     * True until a save finishes; after that, back opens NamedActivity instead of closing this
     * screen.
     */
    boolean is_back = true;
    /**
     * Never reassigned in this class, so the snapshot is always scaled to a width of 595.
     */
    private boolean isA4 = true;
    private int width = 0, height = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_mark);
        ConstantMethod.BottomNavigationColor(WaterMarkActivity.this);

        watermark_activity=this;
        rel_image=findViewById(R.id.rel_image);

        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
        // which leaves the image view empty.
        bitmapResized = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory() + "/.TempDir/Imagefilter.png").getPath());
        iv = findViewById(R.id.imageView);
        iv.setImageBitmap(bitmapResized);

        // Var.iv_tranfer must already be set when this activity starts, or this line throws.
        iv.setRotation(Var.iv_tranfer.getRotation());
        stickerView = findViewById(R.id.sticker_view);

        seek_water=findViewById(R.id.seek_water);

        // This first sticker is never added to the view; addwatermark removes it and assigns a
        // fresh one.
        sticker_water = new TextSticker(WaterMarkActivity.this);
        seek_water.setProgress(14);
        sticker_water.setAlpha(14);

        rel_color=findViewById(R.id.rel_color);
        rel_font=findViewById(R.id.rel_font);

        rel_txt=findViewById(R.id.rltv_txtcolor);
        // The color and font panels exclude each other: opening one hides the other.
        rel_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rel_txt.setVisibility(View.VISIBLE);
                rltv_txttype.setVisibility(View.GONE);
            }
        });

        seekbar_txtcolor =findViewById(R.id.seekbar_txtcolor);
        // Only the sticker that sticker_water currently points to is recolored.
        seekbar_txtcolor.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                if(sticker_water!=null){
                    sticker_water.setTextColor(color);
                    stickerView.invalidate();
                }
            }
        });

        rltv_txttype=findViewById(R.id.rltv_txttype);
        rel_font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rltv_txttype.setVisibility(View.VISIBLE);
                rel_txt.setVisibility(View.GONE);
            }
        });

        RecyclerView recyclerView=findViewById(R.id.rv_font_list);
        recyclerView.hasFixedSize();
        // use a linear layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));


        AssetManager assetManager = getAssets();
        String[] files = new String[59];
        try {
            files = assetManager.list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Builds asset paths such as "fonts/name.ttf" in the same order as the list given to the
        // adapter, so a click position indexes the matching path.
        final String[] stringarray_typeface = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            stringarray_typeface[i] = "fonts" + '/' + files[i];
        }
        // specify an adapter
        FontAdapter typefaceAdapter = new FontAdapter(WaterMarkActivity.this, stringarray_typeface);
        recyclerView.setAdapter(typefaceAdapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The typeface is loaded from assets on each click and applied only to the current
                // sticker.
                Typeface typeface = Typeface.createFromAsset(getAssets(), stringarray_typeface[position]);
                if(sticker_water!=null){
                    sticker_water.setTypeface(typeface);
                    stickerView.invalidate();
                }

            }
            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));


        img_txtcolor_close=findViewById(R.id.img_txtcolor_close);
        img_txttype_close=findViewById(R.id.img_txttype_close);
        img_txtcolor_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rel_txt.setVisibility(View.GONE);
            }
        });

        img_txttype_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rltv_txttype.setVisibility(View.GONE);
            }
        });

        ll_color=findViewById(R.id.ll_color);
        ll_color.setVisibility(View.GONE);
        img_close=findViewById(R.id.image_close);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_color.setVisibility(View.GONE);
            }
        });

        add_watermark=findViewById(R.id.add_watermark);
        add_watermark.setTypeface(ConstantMethod.ChangeTypeFaceGOTHICB(WaterMarkActivity.this));
        add_watermark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same view id as in onCreate, so this returns the same sticker view.
                stickerView = findViewById(R.id.sticker_view);
                stickerView.setVisibility(View.VISIBLE);
                addwatermark();
                // The color panel is shown only after a watermark has been requested; the close
                // icon hides it again.
                ll_color.setVisibility(View.VISIBLE);
            }
        });

        btn_back = findViewById(R.id.btn_back);
        iv_done = findViewById(R.id.iv_done);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });

        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Locks the sticker view so it cannot be edited while the snapshot is taken.
                if(stickerView!=null) {
                    stickerView.setLocked(true);
                }
                new addThumbToHs2().execute();
            }
        });

    }

    /**
     * The copy is inserted into the device media store with the title "Title"; each call adds a
     * new entry.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        Bitmap OutImage = Bitmap.createBitmap(inImage);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        OutImage.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        // insertImage returns null when the insert fails, and so does this method then.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), OutImage, "Title", null);
        return path == null ? null : Uri.parse(path);
    }

    public void addwatermark() {
        // The setup runs 500 ms later on the looper of the calling thread, which is the UI thread
        // when this is called from the button, so views can be changed inside it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stickerView = findViewById(R.id.sticker_view);
                // Removes the sticker that is currently tracked, so pressing add again replaces
                // the watermark rather than stacking another one.
                stickerView.remove(sticker_water);
                // delete, zoom and flip handles
                BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(WaterMarkActivity.this, R.drawable.sticker_ic_close_white_18dp), BitmapStickerIcon.LEFT_TOP);
                deleteIcon.setIconEvent(new DeleteIconEvent());

                BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(WaterMarkActivity.this, R.drawable.sticker_ic_scale_white_18dp), BitmapStickerIcon.RIGHT_BOTOM);
                zoomIcon.setIconEvent(new ZoomIconEvent());

                BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(WaterMarkActivity.this, R.drawable.sticker_ic_flip_white_18dp), BitmapStickerIcon.RIGHT_TOP);
                flipIcon.setIconEvent(new FlipHorizontallyEvent());

                stickerView.setIcons(Arrays.asList(deleteIcon, zoomIcon, flipIcon));
                stickerView.setLocked(false);
                stickerView.setConstrained(true);
                stickerView.setActivated(true);

                // sticker listener event
                stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
                    @Override
                    public void onStickerAdded(@NonNull final Sticker sticker) {
                        Log.e("sticker", "1");
                    }

                    @Override
                    public void onStickerClicked(@NonNull final Sticker select_Sticker) {
                        Log.e("sticker", "2");
                        AlertDialog.Builder builder = new AlertDialog.Builder(WaterMarkActivity.this,R.style.CustomDialogTheme);
                        builder.setTitle("Watermark");
                        builder.setMessage("Enter watermark name");

                        final EditText input = new EditText(WaterMarkActivity.this);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        input.setPadding(50,0,50,0);
                        input.setBackgroundColor(Color.TRANSPARENT);
                        input.setTextColor(getResources().getColor(R.color.colorPrimary));
                        input.setHint("Type Here");
                        input.setHintTextColor(Color.parseColor("#a9a9a9"));
                        input.setLayoutParams(lp);
                        builder.setView(input);

                        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // On YES, the tapped sticker is swapped for a new one with the
                                // typed text. sticker_water is moved to the new sticker, so later
                                // color and font picks act on it. Its color starts again at
                                // #3c3c3c with the default typeface, and empty input gives a
                                // sticker with empty text.
                                stickerView.remove(select_Sticker);

                                sticker_water = new TextSticker(WaterMarkActivity.this);
                                sticker_water.setText(input.getText().toString());
                                sticker_water.setTextColor(Color.parseColor("#3c3c3c"));
                                sticker_water.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                                // resizeText runs after the text and alignment are set.
                                sticker_water.resizeText();

                                stickerView.addSticker(sticker_water);
                                stickerView.invalidate();
                            }
                        });

                        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        builder.show();

                    }

                    @Override
                    public void onStickerDeleted(@NonNull final Sticker sticker) {
                        Log.e("sticker", "3");
                    }

                    @Override
                    public void onStickerDragFinished(@NonNull final Sticker sticker) {
                        Log.e("sticker", "4");
                    }

                    @Override
                    public void onStickerZoomFinished(@NonNull final Sticker sticker) {
                        Log.e("sticker", "5");
                    }

                    @Override
                    public void onStickerFlipped(@NonNull final Sticker sticker) {
                        Log.e("sticker", "6");
                    }

                    @Override
                    public void onStickerDoubleTapped(@NonNull final Sticker sticker) {
                        Log.e("sticker", "7");
                    }
                });

                // Placeholder sticker; tapping it starts the rename dialog above.
                sticker_water = new TextSticker(WaterMarkActivity.this);
                sticker_water.setText("Click Here");
                sticker_water.setTextColor(Color.parseColor("#3c3c3c"));
                sticker_water.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                sticker_water.resizeText();

                stickerView.addSticker(sticker_water);
            }
        },500);




    }

    /**
     * Writes the bitmap as PNG under .TempDir in external storage when it is mounted, and
     * otherwise in the app's private directory.
     */
    public void saveImg(Bitmap finalBitmap, String image_name) {

        String root = null;
        File myDir = null;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            root = Environment.getExternalStorageDirectory().toString();
            myDir = new File(root + "/" + ".TempDir");
            // mkdirs creates any missing parent folders as well.
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
        } else {
            myDir = getDir(".TempDir", Context.MODE_PRIVATE);
        }

        // FileOutputStream overwrites an existing file with the same name.
        String fname = myDir.toString() + "/" + image_name;
        // try-with-resources closes both streams even when compress fails.
        try (FileOutputStream out = new FileOutputStream(fname);
             BufferedOutputStream bos = new BufferedOutputStream(out)) {
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
        } catch (FileNotFoundException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
        } catch (IOException e) {
            Log.w("TAG", "Error saving image file: " + e.getMessage());
        }
    }

    /**
     * Work is split by thread: onPreExecute reads views and builds the bitmap on the UI thread,
     * doInBackground saves it, and onPostExecute moves on to the next screen.
     */
    private class addThumbToHs2 extends AsyncTask<Void, Void, Void> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(WaterMarkActivity.this);
            pd.setMessage("Applying");
            pd.show();

            // The shown layout is read and drawn here, on the UI thread; the background saves the
            // result.
            rel_image = findViewById(R.id.rel_image);

            // Not taken while isA4 stays true; it would keep the layout's own size.
            if (!isA4) {
                width = rel_image.getWidth();
                height = rel_image.getHeight();
            } else {
                // Keeps the aspect ratio at a width of 595. For example, a 1080 x 1440 layout
                // gives 595 × 1440 / 1080 = 793.33, cast to 793.
                height = (int) (595.0 * rel_image.getHeight() / rel_image.getWidth());
                width = 595;
            }
            Drawable d = rel_image.getBackground();
            Bitmap bitmap = null;
            try {
                // A background that is not a BitmapDrawable throws ClassCastException, and a
                // missing one throws NullPointerException. Both fall back to the drawing cache,
                // which renders the layout together with its child views.
                bitmap = ((BitmapDrawable) d).getBitmap();
            } catch (Exception ex) {
                rel_image.buildDrawingCache(true);
                bitmap = rel_image.getDrawingCache(true);
            }

            // With filtering off, the scaling uses nearest-neighbour sampling, with no smoothing.
            bitmapResized = Bitmap.createScaledBitmap(bitmap, width, height, false);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            pd.dismiss();
            // Set only after the save completes, so backing out before that still closes this
            // screen.
            is_back = false;
            NamedScreen();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The saved copy is written as Imagewm.png, next to the Imagefilter.png loaded in
            // onCreate.
            saveImg(bitmapResized,"Imagewm.png");

            // This ImageView is never shown. It only carries the media store image and a rotation
            // in the shared Var holder.
            Var.iv_tranfer=new ImageView(WaterMarkActivity.this);
            Var.iv_tranfer.setImageURI(getImageUri(WaterMarkActivity.this, bitmapResized));

            // Each getImageUri call inserts its own media store entry, and Var._uri keeps the one
            // from this call.
            Var._uri=getImageUri(WaterMarkActivity.this, bitmapResized);
            Var.iv_tranfer.setRotation(rel_image.getRotation());

            // Copies the rotation counters from ImageViewHelper_Effect into Count.
            Count.rotate_left = ImageViewHelper_Effect.rotate_left;
            Count.rotate_right = ImageViewHelper_Effect.rotate_right;
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        BackScreen();
    }

    /**
     * While is_back is true, the activity closes with no transition animation; otherwise back
     * opens NamedActivity.
     */
    private void BackScreen() {
        if (is_back) {
            finish();
            overridePendingTransition(0, 0);
        } else {
            NamedScreen();
        }
    }

    /**
     * Starts a new NamedActivity each time without finishing this one, so this screen stays on the
     * back stack.
     */
    private void NamedScreen() {
        Intent named_screen = new Intent(this, NamedActivity.class);
        startActivity(named_screen);
    }


}
