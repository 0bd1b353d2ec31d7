package starter.kit.core;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the starter kit's BaseActivity, which no registry serves: a plain AppCompatActivity.
 */
public class BaseActivity extends AppCompatActivity {
}
