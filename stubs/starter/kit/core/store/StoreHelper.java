package starter.kit.core.store;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the starter kit's StoreHelper, which no registry serves: opens store pages.
 */
public class StoreHelper {

    /**
     * Opens the developer's page in the store app, or on the web when no activity takes the market link.
     */
    public static void openDeveloperPage(String developerName, Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + Uri.encode(developerName))));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + Uri.encode(developerName))));
        }
    }
}
