/*
 * Shows the inbox list. onCreateView fetches the activity-scoped InboxViewModel and hands it the
 * inbox badge from the bottom navigation. onViewCreated then sets up the toolbar and RecyclerView,
 * shows any messages the view model already holds, and starts a load. Loading goes through
 * loadInbox, which passes the activity, the list and the swipe-refresh layout to the view model.
 * The same method runs on first display and on every pull-to-refresh. Because the view model is
 * scoped to the activity, messages already loaded stay available when this fragment is recreated
 * in that activity.
 */
package com.lorsatix.cybersecure.android.fragments.inbox;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorsatix.cybersecure.android.MainActivity;
import com.lorsatix.cybersecure.android.models.InboxModel;
import com.lorsatix.cybersecure.android.uat.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import api.responses.InboxViewModel;

import adapters.InboxAdapter;

public class InboxFragment extends Fragment {

    public InboxFragment() {
        // Required empty public constructor
    }

    /**
     * Obtained through ViewModelProvider on the activity in onCreateView, so the same instance is
     * returned each time this fragment is rebuilt in that activity; loadInbox and onViewCreated
     * expect it to be set.
     */
    public InboxViewModel inboxViewModel;
    public RecyclerView recyclerView;
    public Toolbar toolbar;

    public TextView customTitle;
    /**
     * The refresh layout is looked up through the activity rather than this fragment's view, so it
     * is only found while this fragment's layout is attached. Any exception is swallowed,
     * including the NullPointerException from a detached fragment, and the refresh indicator is
     * then left as it was.
     */
    public final void loadInbox()
    {
        try {
            SwipeRefreshLayout swipeRefreshLayout = getActivity().findViewById(R.id.inbox_swipeRefreshLayout);

            inboxViewModel.loadInbox(getActivity(), recyclerView, swipeRefreshLayout);
        } catch (Exception e) {
            // Refresh failures are ignored
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        MainActivity activity = (MainActivity) getActivity();

        ViewModelProvider model = new ViewModelProvider(getActivity());
        inboxViewModel = (InboxViewModel) model.get(InboxViewModel.class);
        BottomNavigationView bottomNavigationView = (BottomNavigationView) getActivity().findViewById(R.id.bottomNavigationView);
        // getOrCreateBadge returns the badge already on the inbox item or creates one, and the
        // view model keeps a reference to it in its badge field.
        inboxViewModel.badge = bottomNavigationView.getOrCreateBadge(R.id.navigation_inboxContent);
        return inflater.inflate(R.layout.inbox_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.customTitle = view.findViewById(R.id.custom_title);
        this.toolbar = view.findViewById(R.id.toolbar);
        AppCompatActivity mainActivity = (AppCompatActivity)getActivity();
        // Replaces the activity's action bar with this layout's toolbar; the built-in title is
        // hidden so that only customTitle shows text.
        mainActivity.setSupportActionBar(this.toolbar);
        mainActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.customTitle.setText(R.string.inbox_uat);


        this.inboxViewModel = this.inboxViewModel;
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_messages);
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip a
        // full re-layout on updates.
        recyclerView.setHasFixedSize(true);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Show the already loaded messages, if any
        InboxModel[] inboxModels = inboxViewModel.messages;
        // When messages is null, the list is left without an adapter here. Otherwise the cached
        // array is shown at once, paired with the activity stored in the view model rather than
        // the current one.
        if (inboxModels != null) {
            FragmentActivity activity = inboxViewModel.activity;
            InboxAdapter adapter = new InboxAdapter();
            adapter.messages = inboxModels;
            adapter.activity = activity;
            recyclerView.setAdapter(adapter);
        }

        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.inbox_swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadInbox();
            }
        });

        // setRefreshing(true) shows the spinner for this first load; setting it in code does not
        // call the listener, so loadInbox is called directly below.
        swipeRefreshLayout.setRefreshing(true);
        loadInbox();
    }

}
