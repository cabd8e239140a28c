/*
 * Stand-in for the StickerView library's text sticker (see Sticker.java): text in one colour,
 * font, alignment and alpha, sized to the text by resizeText.
 */
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextSticker extends Sticker {
    private static final float TEXT_SIZE_SP = 24f;

    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private String text = "";
    private int textColor = Color.BLACK;
    private int alpha = 255;
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private int width = 1;
    private int height = 1;

    public TextSticker(Context context) {
        paint.setTextSize(TEXT_SIZE_SP * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public TextSticker setText(String text) {
        this.text = text;
        return this;
    }

    public TextSticker setTextColor(int color) {
        textColor = color;
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    /** Changes the font and sizes the sticker to its text in that font. */
    public TextSticker setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        return resizeText();
    }

    public TextSticker setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    /** Sizes the sticker to its text in the current font. */
    public TextSticker resizeText() {
        float widest = 1;
        for (String line : text.split("\n")) {
            widest = Math.max(widest, paint.measureText(line));
        }
        width = (int) Math.ceil(widest);
        height = Math.max(1, layout().getHeight());
        return this;
    }

    private StaticLayout layout() {
        paint.setColor(textColor);
        paint.setAlpha(alpha * Color.alpha(textColor) / 255);
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width).setAlignment(alignment).build();
    }

    @Override
    int getWidth() {
        return width;
    }

    @Override
    int getHeight() {
        return height;
    }

    @Override
    void draw(Canvas canvas) {
        layout().draw(canvas);
    }
}
