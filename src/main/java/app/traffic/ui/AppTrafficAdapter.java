/*
 * RecyclerView adapter with one row per AppTrafficInfo in the inherited data list.
 * onCreateViewHolder inflates the row layout and wraps its icon, name and usage views in an
 * AppInfoItemBinding, failing at once if any of them is absent. onBindViewHolder fills those views
 * from the record at the given position and loads the icon by package name.
 */
package app.traffic.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.traffic.core.appinfo.AppTrafficInfo;
import app.traffic.databinding.AppInfoItemBinding;
import app.util.AppUtils;

import com.draromex.essenti.R;

import kotlin.jvm.internal.Intrinsics;

public final class AppTrafficAdapter extends AppTrafficAdapterBase {

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public final AppInfoItemBinding binding;

        public ViewHolder(AppInfoItemBinding mBinding) {
            super(mBinding.rootView);
            Intrinsics.checkNotNullParameter(mBinding, "mBinding");

            this.binding = mBinding;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            Intrinsics.checkNotNullParameter(holder, "holder");
            // Holders of any other type are left untouched.
            if (holder instanceof ViewHolder) {
                ViewHolder viewHolder = (ViewHolder) holder;
                // position must be below data.size(), and the list must not change without a
                // matching notify call.
                AppTrafficInfo appTrafficInfo = this.data.get(position);

                ImageView imageView = viewHolder.binding.ivAppIcon;
                Context context = viewHolder.itemView.getContext();
                String pkg = appTrafficInfo.pkg;
                // getApplicationIcon throws NameNotFoundException for a package that is not
                // installed (or no longer visible); such a row shows the system's default icon.
                Drawable icon;
                try {
                    icon = context.getPackageManager().getApplicationIcon(pkg);
                } catch (PackageManager.NameNotFoundException notInstalled) {
                    icon = context.getPackageManager().getDefaultActivityIcon();
                }
                imageView.setImageDrawable(icon);

                viewHolder.binding.tvUsage.setText(AppUtils.formatFileSize(appTrafficInfo.bytes, false));

                viewHolder.binding.tvAppName.setText(appTrafficInfo.name);
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown unchanged rather than wrapped, so the
            // caller sees the original exception type.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dianyin_recycle_item_app_info, viewGroup, false);
        // missingId always names the view checked next, so when a lookup returns null the message
        // reports that view; a layout without tv_usage ends with missingId set to R.id.tv_usage.
        int missingId = R.id.iv_app_icon;
        ImageView ivAppIcon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
        if (ivAppIcon != null) {
            missingId = R.id.tv_app_name;
            TextView tvAppName = (TextView) itemView.findViewById(R.id.tv_app_name);
            if (tvAppName != null) {
                missingId = R.id.tv_usage;
                TextView tvUsage = (TextView) itemView.findViewById(R.id.tv_usage);
                if (tvUsage != null) {
                    // The layout root must be a FrameLayout, or this cast throws.
                    AppInfoItemBinding binding = new AppInfoItemBinding((FrameLayout) itemView, ivAppIcon, tvAppName, tvUsage);
                    return new ViewHolder(binding);
                }
            }
        }
        String resourceName = itemView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    // 不声明受检异常地原样抛出
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
