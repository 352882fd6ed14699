/*
 * Builds the home-screen widget's views on every update and wires up its buttons. The entry area
 * opens the search activity, and the scanner button opens the barcode scanner activity. The voice
 * button starts the voice recognition service only when the platform API level is above 6;
 * otherwise the button and its divider are hidden. One RemoteViews object is applied to all widget
 * ids passed in. The other lifecycle callbacks only delegate to the base class.
 */
package pl.zallavan.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.pazaruvaj.R;

import pl.ixdavia.voice.SdkVersion;
import pl.zallavan.search.SearchActivity;

public class ZallavanWidgetProvider extends AppWidgetProvider {

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);

        setActivityClick(context, views, R.id.widget_entry, new Intent(context, SearchActivity.class));
        Intent barcodeIntent = new Intent(context, BarcodeScannerActivity.class);
        barcodeIntent.setAction("BarcodeScannerClick");
        setActivityClick(context, views, R.id.widget_btn_scaner, barcodeIntent);

        // voice button is shown only on API level 7 and above
        if (SdkVersion.getSdkInt() > 6) {
            // Each tap starts the service, which launches recognition and stops itself.
            PendingIntent pending = PendingIntent.getService(context, 0, new Intent(context, VoiceRecognitionCheckService.class), 0);
            views.setOnClickPendingIntent(R.id.widget_btn_voice, pending);
            views.setViewVisibility(R.id.widget_btn_voice, View.VISIBLE);
            views.setViewVisibility(R.id.widget_divider1, View.VISIBLE);
        } else {
            views.setViewVisibility(R.id.widget_btn_voice, View.GONE);
            views.setViewVisibility(R.id.widget_divider1, View.GONE);
        }

        // A single call applies the same views to every id in the array; an empty array updates
        // nothing.
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    private static void setActivityClick(Context context, RemoteViews views, int res, Intent intent) {
        // Request code 0 and no flags: a matching PendingIntent that already exists for the same
        // component and action is reused rather than created anew.
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent, 0);
        views.setOnClickPendingIntent(res, pending);
    }

}
