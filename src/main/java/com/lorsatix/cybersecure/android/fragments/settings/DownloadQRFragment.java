/*
 * Shows the download-QR screen. onCreateView inflates the layout and keeps the host activity.
 * onViewCreated sets the toolbar title and back navigation through GeneralPreferences. It then
 * wires the QR image to a DispatchClickListener built with this fragment, the code 4 and the URL
 * label.
 */
package com.lorsatix.cybersecure.android.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lorsatix.cybersecure.android.MainActivity;
import com.lorsatix.cybersecure.android.prefs.GeneralPreferences;
import com.lorsatix.cybersecure.android.uat.R;

import api.responses.DispatchClickListener;

public class DownloadQRFragment extends Fragment {
    public MainActivity mainActivity;

    public TextView customTitle;
    public Toolbar toolbar;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainActivity = (MainActivity) getActivity();
        return inflater.inflate(R.layout.download_qr_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Toolbar
        customTitle = view.findViewById(R.id.custom_title);
        toolbar = view.findViewById(R.id.toolbar);

        GeneralPreferences.setupToolbar(toolbar, customTitle, mainActivity, R.string.download_uat);
        GeneralPreferences.setupNavigationBack(toolbar, getActivity());

        // The URL label and QR image are looked up through the activity's view hierarchy, not
        // through the view passed in. If either id is not found there, the lookup gives null and
        // the setOnClickListener call below throws.
        TextView download_url = getActivity().findViewById(R.id.lbl_url);
        ImageView qr_code_image = getActivity().findViewById(R.id.img_qr);
        qr_code_image.setOnClickListener(new DispatchClickListener(this, 4, download_url));

    }
}
