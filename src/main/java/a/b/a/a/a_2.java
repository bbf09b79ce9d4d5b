package a.b.a.a;

import android.content.Context;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

public class a_2 {

    /**
     * A StringBuilder that starts with the given text.
     */
    public static StringBuilder a(String text) {
        return new StringBuilder(text);
    }

    /**
     * Shows the drawable resource in the image view.
     */
    public static void a(Context context, int drawableId, ImageView imageView) {
        imageView.setImageDrawable(ContextCompat.getDrawable(context, drawableId));
    }
}
