/*
 * Shows one inbox message in full. The strings passed under the argument keys "title", "body" and
 * "time" are placed into three text views, and the toolbar is set up with the same inbox title as
 * the list screen.
 */
package com.lorsatix.cybersecure.android.fragments.inbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.c_2;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lorsatix.cybersecure.android.uat.R;

public class InboxFragmentContent extends Fragment {

    public InboxFragmentContent() {
        // Required empty public constructor
    }

    public TextView title;
    public TextView body;
    public TextView publishDate;
    public Button backButton;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.inbox_fragment_content, container, false);

        title = (TextView) v.findViewById(R.id.inbox_Title);
        body = (TextView) v.findViewById(R.id.inbox_Body);
        publishDate = (TextView) v.findViewById(R.id.inboxPublishDate);
        backButton = (Button) v.findViewById(R.id.lbl_back);

        // customTitle and toolbar are declared at the end of the class; they are looked up on the
        // freshly inflated root because all setup here happens in onCreateView.
        this.customTitle = v.findViewById(R.id.custom_title);
        this.toolbar = v.findViewById(R.id.toolbar);
        AppCompatActivity mainActivity = (AppCompatActivity)getActivity();
        mainActivity.setSupportActionBar(this.toolbar);
        mainActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.customTitle.setText(R.string.inbox_uat);


        backButton.setOnClickListener(new c_2(6, this));
        // getArguments must be non-null, so the fragment has to be created with a Bundle; a
        // missing key yields null, and setText(null) shows empty text.
        String titleT = getArguments().getString("title");
        String bodyT = getArguments().getString("body");
        String timeT = getArguments().getString("time");
        title.setText(titleT);
        body.setText(bodyT);
        publishDate.setText(timeT);


        return v;
    }
    public Toolbar toolbar;

    public TextView customTitle;
}
