package d.a.a;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

/**
 * Stand-in for the obfuscated rating dialog d.a.a.g, which no registry serves, under the names its
 * callers write: builder c_2, D(stars that go to the store page), C(open on every n-th launch),
 * B(feedback listener) and z() to build.
 */
public class g extends Dialog {

    public interface FeedbackListener {
        void onFeedback(String feedback);
    }

    private final c_2 builder;

    private g(c_2 builder) {
        super(builder.context);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Rate this app");
        RatingBar stars = new RatingBar(getContext());
        stars.setId(android.R.id.progress);
        stars.setNumStars(5);
        stars.setStepSize(1);
        EditText feedback = new EditText(getContext());
        feedback.setId(android.R.id.edit);
        feedback.setHint("What should we do better?");
        feedback.setVisibility(View.GONE);
        Button send = new Button(getContext());
        send.setId(android.R.id.button1);
        send.setText("Send");
        send.setVisibility(View.GONE);

        // Enough stars go to the store page; fewer ask for feedback instead.
        stars.setOnRatingBarChangeListener((bar, rating, fromUser) -> {
            if (rating >= builder.threshold) {
                openStorePage();
                dismiss();
            } else {
                feedback.setVisibility(View.VISIBLE);
                send.setVisibility(View.VISIBLE);
            }
        });
        send.setOnClickListener(v -> {
            String text = feedback.getText().toString().trim();
            if (text.isEmpty()) {
                feedback.setError("Please write your feedback");
                return;
            }
            builder.listener.onFeedback(text);
            dismiss();
        });

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(stars, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(feedback);
        layout.addView(send);
        setContentView(layout);
    }

    @Override
    public void show() {
        if (builder.launchInterval > 0) {
            SharedPreferences prefs = builder.context.getSharedPreferences("d.a.a.g", Context.MODE_PRIVATE);
            int launches = prefs.getInt("launches", 0) + 1;
            prefs.edit().putInt("launches", launches).apply();
            if (launches % builder.launchInterval != 0) {
                return;
            }
        }
        super.show();
    }

    private void openStorePage() {
        String id = builder.context.getPackageName();
        try {
            builder.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (ActivityNotFoundException e) {
            builder.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }

    public static class c_2 {
        private final Context context;
        private int threshold;
        private int launchInterval;
        private FeedbackListener listener;

        public c_2(Context context) {
            this.context = context;
        }

        public c_2 D(int threshold) {
            this.threshold = threshold;
            return this;
        }

        public c_2 C(int launchInterval) {
            this.launchInterval = launchInterval;
            return this;
        }

        public c_2 B(FeedbackListener listener) {
            this.listener = listener;
            return this;
        }

        public g z() {
            return new g(this);
        }
    }
}
