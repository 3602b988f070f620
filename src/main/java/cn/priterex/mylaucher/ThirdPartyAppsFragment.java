/*
 * Builds the launcher's app-list page. Once the view is inflated, it asks AppUtils for the
 * installed packages and drops those carrying the system flag. Each remaining package becomes an
 * AppInfo with its loaded label and icon, and the list goes to an AppListAdapter on the grid. The
 * same list backs the click listener, so a tapped position picks the package to hand to AppUtils
 * for opening.
 */
package cn.priterex.mylaucher;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The second launcher page. It shows every installed app that is not a system app in a grid, and
 * a tap on a cell opens that app.
 */
public class ThirdPartyAppsFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_third_party_apps, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list is read once per view creation, so apps installed later show up only after the
        // view is recreated.
        List<AppInfo> appInfoList = loadThirdPartyApps();
        GridView appGrid = view.findViewById(R.id.app_grid);
        appGrid.setAdapter(new AppListAdapter(requireContext(), appInfoList));
        // The adapter was given this same list, so grid position i is looked up as entry i here.
        appGrid.setOnItemClickListener((parent, itemView, position, id) ->
                AppUtils.openAppByPackageName(requireContext(), appInfoList.get(position).getPackageName()));
    }

    // 获取已安装的第三方应用（排除系统应用）
    private List<AppInfo> loadThirdPartyApps() {
        PackageManager pm = requireContext().getPackageManager();
        List<AppInfo> apps = new ArrayList<>();
        for (PackageInfo packageInfo : AppUtils.getInstalledApps(requireContext())) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            // Only the system bit is tested, so a user package with no launcher activity still
            // gets a cell.
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            // loadLabel falls back to the package name when the app sets no label.
            apps.add(new AppInfo(applicationInfo.loadLabel(pm).toString(), packageInfo.packageName,
                    applicationInfo.loadIcon(pm)));
        }
        return apps;
    }
}
