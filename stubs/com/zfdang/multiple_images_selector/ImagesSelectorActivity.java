// Stand-in for the multiple-images-selector library (not served here); skeleton so the tree
// compiles, its picker is issue 3's work.
package com.zfdang.multiple_images_selector;

import androidx.appcompat.app.AppCompatActivity;

public class ImagesSelectorActivity extends AppCompatActivity {
}
