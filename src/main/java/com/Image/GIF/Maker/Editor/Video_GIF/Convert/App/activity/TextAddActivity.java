/*
 * Lets the user type a text and pick a colour, a font and an opacity, previewing all three live on
 * the input field, then hands them back to the calling activity. initViews wires the views and the
 * two adapters. Taps in those adapters go through the static selectColor and selectFontFamily
 * helpers into the private setters, which update the shared colorCode, fontFamily and opacity
 * fields. onResume reapplies those fields to the input and installs the done and close handlers.
 * Done packs the text and the three fields into a FontModel result.
 */
package com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.R;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.application.GIFMakerApplication;
import com.Image.GIF.Maker.Editor.Video_GIF.Convert.App.model.FontModel;

import java.util.List;

public class TextAddActivity extends AppCompatActivity {
    public ImageView doneButton, closeButton;
    public EditText textInput;
    public Button colorButton;
    public SeekBar opacitySeekBar;
    public TextView opacityText;
    public RecyclerView colorRecycler;
    public RecyclerView fontRecycler;
    /**
     * Holds a colour resource ID, not an ARGB value: every use passes it through
     * getResources().getColor. It starts at the first entry of the shared colour list, and that
     * same ID is what goes into the FontModel result.
     */
    public Integer colorCode = GIFMakerApplication.mColorsList.get(0);
    /**
     * The empty string means no custom font, and the setters and onResume treat it the same as
     * null, using the default typeface. Any other value is an asset path handed to
     * Typeface.createFromAsset.
     */
    public String fontFamily = "";
    /**
     * Alpha from 0 to 1, applied to the whole input view rather than to the text colour; 1 matches
     * the seek bar starting at full progress.
     */
    public float opacity = 1;

    /**
     * The adapters call these static bridges with the tapped position to reach the private
     * setters.
     */
    public static void selectColor(TextAddActivity textAddActivity, int i) {
        textAddActivity.setColorCode(i);
    }

    public static void selectFontFamily(TextAddActivity textAddActivity, int i) {
        textAddActivity.setFontFamily(i);
    }

    /**
     * When nothing has focus, a fresh unattached view is used instead, so there is always a view
     * to ask for a window token.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        if (currentFocus == null)
            currentFocus = new View(activity);

        inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    private void initViews() {
        doneButton = findViewById(R.id.iv_font_done);
        closeButton = findViewById(R.id.iv_close_font);
        textInput = findViewById(R.id.ed_text);
        colorButton = findViewById(R.id.bt_color_opacity1);
        opacitySeekBar = findViewById(R.id.seek_opacity);
        // This is set before the listener is attached, so it does not trigger the callback and
        // opacity keeps its field default of 1.
        opacitySeekBar.setProgress(255);
        opacitySeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        Handler handler = new Handler();
                        // Posting runs this after the current callback returns. That is also after
                        // initViews has assigned opacityText further down.
                        handler.post(() -> {
                            // Opacity is progress divided by the bar's maximum; with a maximum of
                            // 255, progress 128 gives about 0.50. The label shows the raw
                            // progress, not a percentage.
                            opacity = (float) opacitySeekBar.getProgress() / seekBar.getMax();
                            textInput.setAlpha(opacity);
                            opacityText.setText(String.valueOf(progress));
                        });
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
        opacityText = findViewById(R.id.bt_color_opacity2);
        colorRecycler = findViewById(R.id.rv_font_color);
        // Colours scroll in one horizontal row, while fonts sit in a five-column grid.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        colorRecycler.setLayoutManager(linearLayoutManager);
        ColorAdapter colorAdapter = new ColorAdapter(this, GIFMakerApplication.mColorsList);
        colorRecycler.setAdapter(colorAdapter);
        fontRecycler = findViewById(R.id.rv_font_family);
        fontRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        FontFamilyAdapter fontFamilyAdapter = new FontFamilyAdapter(this, GIFMakerApplication.mFontFamilyList);
        fontRecycler.setAdapter(fontFamilyAdapter);
    }

    private void setColorCode(int i) {
        // i is an adapter position, so it indexes the same shared list that the colour adapter
        // displays.
        colorCode = GIFMakerApplication.mColorsList.get(i);
        textInput.setTextColor(getResources().getColor(colorCode));
        // The current opacity is reapplied after the colour change, so the preview keeps both
        // choices.
        textInput.setAlpha(opacity);
    }

    private void setFontFamily(int i) {
        fontFamily = GIFMakerApplication.mFontFamilyList.get(i);
        // Null and empty entries both reset the input to the default typeface.
        if (fontFamily == null || fontFamily.equalsIgnoreCase("")) {
            textInput.setTypeface(null);
        } else {
            textInput.setTypeface(Typeface.createFromAsset(getAssets(), this.fontFamily));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_text_add);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restores the chosen colour and font on the input whenever the activity returns to the
        // foreground.
        textInput.setTextColor(getResources().getColor(this.colorCode));

        if (this.fontFamily != null) {
            if (this.fontFamily.equalsIgnoreCase("")) {
                textInput.setTypeface(null);
            } else {
                textInput.setTypeface(Typeface.createFromAsset(getAssets(), this.fontFamily));
            }
        } else {
            textInput.setTypeface(null);
        }

        // The click listeners are set here rather than in onCreate, so they are installed again on
        // every resume.
        doneButton.setOnClickListener(view -> {
            String text = textInput.getText().toString();
            // Only an exactly empty string is rejected; text made only of spaces passes and is
            // returned.
            if (!text.equalsIgnoreCase("")) {
                hideKeyboard(this);
                FontModel fontModel = new FontModel(text, fontFamily, opacity, colorCode);
                Intent intent = new Intent();
                intent.putExtra("fontModel", fontModel);
                // Done and close both use result code 501, so the caller tells them apart by the
                // extra: "fontModel" after done, "cancel" after close.
                setResult(501, intent);
                finish();
            } else {
                hideKeyboard(this);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The dialog is non-cancelable, so only the Ok button dismisses it, and the user
                // stays on this screen to type.
                builder.setCancelable(false);
                builder.setMessage("Please add text");
                builder.setPositiveButton(
                        "Ok",
                        (dialog, id) -> dialog.dismiss());
                builder.create().show();
            }
        });
        closeButton.setOnClickListener(view -> {
            hideKeyboard(this);
            Intent intent = new Intent();
            intent.putExtra("cancel", "cancel");
            setResult(501, intent);
            finish();
        });
    }

    public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

        public List<Integer> colors;
        public Context context;
        public LayoutInflater layoutInflater;

        public ColorAdapter(Context context, List<Integer> list) {
            this.context = context;
            this.colors = list;
            this.layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return this.colors.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ColorViewHolder colorViewHolder, int i) {
            // Each list entry is a colour resource ID that is resolved to paint the swatch.
            colorViewHolder.colorView.setBackgroundColor(this.context.getResources().getColor(this.colors.get(i)));
            // The position is stored as the view's tag and read back on click, so the click
            // handler uses the position the view was last bound to.
            colorViewHolder.colorView.setTag(i);
            colorViewHolder.colorView.setOnClickListener(view ->
                    TextAddActivity.selectColor(TextAddActivity.this, (Integer) view.getTag()));
        }

        @NonNull
        @Override
        public ColorViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new ColorViewHolder(this.layoutInflater.inflate(R.layout.item_colors, viewGroup, false));
        }

        public class ColorViewHolder extends RecyclerView.ViewHolder {
            public Button colorView;

            public ColorViewHolder(@NonNull View view) {
                super(view);
                colorView = view.findViewById(R.id.bt_colors);
            }
        }
    }

    public class FontFamilyAdapter extends RecyclerView.Adapter<FontFamilyAdapter.FontFamilyViewHolder> {

        public Context context;
        public List<String> fontFamilies;
        public LayoutInflater layoutInflater;

        public FontFamilyAdapter(Context context, List<String> list) {
            this.context = context;
            this.fontFamilies = list;
            this.layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemCount() {
            return this.fontFamilies.size();
        }

        @Override
        public void onBindViewHolder(@NonNull FontFamilyViewHolder fontFamilyViewHolder, int i) {
            // Position 0 is shown as the "none" option in the default typeface. Every other
            // position shows a sample label rendered in its own font from assets.
            if (i == 0) {
                fontFamilyViewHolder.fontTextView.setText(getString(R.string.none));
                fontFamilyViewHolder.fontTextView.setTag(0);
            } else {
                // A new Typeface is loaded from assets each time a row is bound.
                Typeface typeface = Typeface.createFromAsset(this.context.getAssets(), this.fontFamilies.get(i));
                fontFamilyViewHolder.fontTextView.setText(getString(R.string.style));
                fontFamilyViewHolder.fontTextView.setTypeface(typeface);
                fontFamilyViewHolder.fontTextView.setTag(i);
            }

            fontFamilyViewHolder.fontTextView.setOnClickListener(view ->
                    TextAddActivity.selectFontFamily(TextAddActivity.this, (int) view.getTag()));
        }

        @NonNull
        @Override
        public FontFamilyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new FontFamilyViewHolder(this.layoutInflater.inflate(R.layout.item_font_family, viewGroup, false));
        }

        public class FontFamilyViewHolder extends RecyclerView.ViewHolder {
            public TextView fontTextView;

            public FontFamilyViewHolder(@NonNull View view) {
                super(view);
                fontTextView = view.findViewById(R.id.tv_fontText);
            }
        }
    }
}
