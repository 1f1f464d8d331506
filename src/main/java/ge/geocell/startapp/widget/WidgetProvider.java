/*
 * Updates each requested widget instance. It backs the SliderContent list with WidgetService,
 * makes the action bar open LoaderActivity, and sets an ApplicationActivity template that each
 * row's fill-in intent completes.
 */
package ge.geocell.startapp.widget;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import ge.geocell.startapp.LoaderActivity;
import ge.geocell.startapp.R;
import ge.geocell.startapp.application.ApplicationActivity;

public class WidgetProvider extends AppWidgetProvider
{
    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        final int size = appWidgetIds.length;

        for (int i = 0; i < size; ++i)
        {
            Intent serviceIntent = new Intent(context, WidgetService.class);

            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
            // Intent equality ignores extras but compares data, so putting the intent's own URI in
            // the data gives each widget id a distinct service intent rather than a shared one.
            serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
            views.setRemoteAdapter(R.id.SliderContent, serviceIntent);

            Intent launchIntent = new Intent(context, LoaderActivity.class);
            // Request code 0 with FLAG_UPDATE_CURRENT means all widgets share one PendingIntent,
            // whose extras are replaced on each update.
            PendingIntent launchPendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.WidgetActionbar, launchPendingIntent);

            Intent applicationIntent = new Intent(context, ApplicationActivity.class);
            PendingIntent applicationPendingIntent = PendingIntent.getActivity(context, 0, applicationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Row taps open ApplicationActivity with the id and widget extras set in
            // WidgetApplicationFactory.getViewAt.
            views.setPendingIntentTemplate(R.id.SliderContent, applicationPendingIntent);

            appWidgetManager.updateAppWidget(appWidgetIds[i], views);
        }

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
