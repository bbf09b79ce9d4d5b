// Stand-in for the multiple-images-selector library (not served here): written from its callers in
// this app. It lists the device's images from the media store as a list of file paths with check
// boxes, and Done hands the ticked paths back in the order they were ticked.
package com.zfdang.multiple_images_selector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class ImagesSelectorActivity extends AppCompatActivity {
    private final ArrayList<String> selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int maxNumber = intent.getIntExtra("selector_max_image_number", 9);
        long minSize = intent.getIntExtra("selector_min_image_size", 0);
        ArrayList<String> initial = intent.getStringArrayListExtra("selector_initial_selected_list");

        // Images smaller than minSize bytes are left out; the newest come first.
        ArrayList<String> paths = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                if (cursor.getString(0) != null && cursor.getLong(1) >= minSize) {
                    paths.add(cursor.getString(0));
                }
            }
            cursor.close();
        }

        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, paths));
        for (int i = 0; i < paths.size(); i++) {
            if (initial != null && initial.contains(paths.get(i))) {
                list.setItemChecked(i, true);
                selected.add(paths.get(i));
            }
        }
        // A tick past maxNumber is taken back with a toast.
        list.setOnItemClickListener((parent, view, position, id) -> {
            String path = paths.get(position);
            if (!list.isItemChecked(position)) {
                selected.remove(path);
            } else if (selected.size() >= maxNumber) {
                list.setItemChecked(position, false);
                Toast.makeText(this, "You can select at most " + maxNumber + " images", Toast.LENGTH_SHORT).show();
            } else {
                selected.add(path);
            }
        });

        Button done = new Button(this);
        done.setId(android.R.id.button1);
        done.setText("Done");
        done.setOnClickListener(v -> {
            setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("selector_results", selected));
            finish();
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(done);
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
    }
}
