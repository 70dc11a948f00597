/*
 * Click handler for the home screen's knowledge banner. It builds an explicit intent for
 * DianyinKnowledgeActivity, checks that the fragment has a host, and starts the activity.
 */
package app.traffic;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentHostCallback;

import com.draromex.essenti.activity.DianyinKnowledgeActivity;

public final class HomeKnowledgeClickListener implements View.OnClickListener {
    public final HomeFragment homeFragment;

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(homeFragment.requireContext(), DianyinKnowledgeActivity.class);
        // Starts the activity through the fragment's host context
        Object host = homeFragment.getHost();
        // A fragment without a host fails here with an IllegalStateException naming the fragment,
        // so no activity is started.
        if (host == null) {
            throw new IllegalStateException("Fragment " + homeFragment + " not attached to Activity");
        }
        Context context = homeFragment.requireContext();
        context.startActivity(intent, null);
    }

    public HomeKnowledgeClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }
}
