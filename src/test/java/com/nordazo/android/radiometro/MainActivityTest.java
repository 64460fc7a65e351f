package com.nordazo.android.radiometro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getSupportActionBar().getCustomView() instanceof TextView);
        ImageView splash = activity.findViewById(R.id.imageViewSplash);
        System.out.println("splash before idle " + splash.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, splash.getVisibility());
        ImageView background = activity.findViewById(R.id.imageViewBackgroud);
        System.out.println("bg " + shadowOf(background.getDrawable()).getCreatedFromResId());
    }
}
