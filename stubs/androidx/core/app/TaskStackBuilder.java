// Stand-in for AndroidX TaskStackBuilder: a back stack of Intents. addParentStack follows
// the parentActivityName chain the manifest declares for an activity.
package androidx.core.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class TaskStackBuilder {
    /** The intents of the stack, the root first. */
    public final ArrayList<Intent> mIntents = new ArrayList<>();
    private final Context context;

    public TaskStackBuilder(Context context) {
        this.context = context;
    }

    /** addParentStack: adds the declared parents of the activity, nearest last, before the intents already there. */
    public TaskStackBuilder addParentStack(Class<?> activityClass) {
        PackageManager pm = context.getPackageManager();
        int insertAt = mIntents.size();
        ComponentName component = new ComponentName(context, activityClass);
        try {
            ActivityInfo info = pm.getActivityInfo(component, 0);
            while (info != null && info.parentActivityName != null) {
                ComponentName parent = new ComponentName(info.packageName, info.parentActivityName);
                mIntents.add(insertAt, new Intent().setComponent(parent));
                info = pm.getActivityInfo(parent, 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }
}
