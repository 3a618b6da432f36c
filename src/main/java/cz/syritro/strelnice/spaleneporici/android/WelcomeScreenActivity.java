/*
 * Shows a splash layout with an animated image, then after two seconds opens the main screen from
 * a background thread and closes itself.
 */
package cz.syritro.strelnice.spaleneporici.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class WelcomeScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcomescreen);

        // getSupportActionBar() is called twice; a null result skips hide().
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        ImageView imageView = findViewById(R.id.imageView);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.welcome_sr);
        imageView.startAnimation(animation);

        // The wait runs on its own thread, so onCreate returns at once and the animation plays
        // while the UI thread stays free.
        Thread timerThread = new Thread() {
            @Override
            public void run() {
                try {
                    // Delay in milliseconds before the main screen opens.
                    int welcomeScreenDisplayTime = 2000;
                    sleep(welcomeScreenDisplayTime);
                    // A screen closed meanwhile, or replaced by a new one on rotation, starts nothing.
                    if (!isFinishing() && !isDestroyed()) {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(intent);
                    }
                } catch (InterruptedException e) {
                    ErrorReporter.reportError(e);
                } finally {
                    // Calling finish in finally closes the splash in every case: the main screen
                    // started, the launch skipped, or the sleep interrupted.
                    finish();
                }
            }
        };
        timerThread.start();
    }
}
