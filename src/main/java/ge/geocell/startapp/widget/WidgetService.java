/*
 * Gives each list adapter the widget requests a new WidgetApplicationFactory built with the
 * application context.
 */
package ge.geocell.startapp.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetService extends RemoteViewsService
{
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent)
    {
        return new WidgetApplicationFactory(this.getApplicationContext(), intent);
    }
}
