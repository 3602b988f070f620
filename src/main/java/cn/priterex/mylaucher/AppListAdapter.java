/*
 * Binds a list of AppInfo items to grid cells, each showing one app's icon and name.
 */
package cn.priterex.mylaucher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class AppListAdapter extends ArrayAdapter<AppInfo> {
    private Context context;
    private List<AppInfo> appInfoList;

    public AppListAdapter(@NonNull Context context, List<AppInfo> appInfoList) {
        super(context, 0, appInfoList);
        this.context = context;
        this.appInfoList = appInfoList;
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Inflates item_app_grid only when no recycled cell is offered. A reused cell is refilled
        // from the item at position, so every field must be set here each time.
        if (convertView == null) {
            // Passing parent with attachToRoot false gives the cell the parent's layout parameters
            // without adding it to the parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_app_grid, parent, false);
        }

        AppInfo appInfo = appInfoList.get(position);
        ImageView appIcon = convertView.findViewById(R.id.app_icon);
        TextView appName = convertView.findViewById(R.id.app_name);

        appIcon.setImageDrawable(appInfo.getAppIcon());
        appName.setText(appInfo.getAppName());

        return convertView;
    }
}
