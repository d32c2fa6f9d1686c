package com.calmelia.localAd;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen the splash opens once its ad flow ends.
 */
public class DR_OtherScreen extends AppCompatActivity {
}
