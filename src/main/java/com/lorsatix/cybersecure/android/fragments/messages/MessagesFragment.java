/*
 * Shows the message list with pull-to-refresh, following the same steps as the inbox screen.
 * onCreateView takes the activity-scoped MessageListViewModel and stores the badge of the activity
 * navigation item in it. onViewCreated sets up the toolbar and RecyclerView and lets the view
 * model bind what it already holds. It then starts a load. loadMessages is the single entry for
 * both the first load and every swipe, handing the activity, list and refresh layout to the view
 * model. Unlike the inbox, a failed load is logged and the spinner is turned off.
 */
package com.lorsatix.cybersecure.android.fragments.messages;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorsatix.cybersecure.android.uat.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import api.responses.MessageListViewModel;

public class MessagesFragment extends Fragment {

    public MessagesFragment() {
        // Required empty public constructor
    }

    /**
     * Obtained from the activity's ViewModelProvider, so it outlives this fragment's views and is
     * shared across recreations within the same activity.
     */
    public MessageListViewModel messagesViewModel;
    public RecyclerView recyclerView;
    public Toolbar toolbar;

    public TextView customTitle;
    public final void loadMessages()
    {
        try {
            // Looked up through the activity, so this needs the messages layout to be attached.
            // On any exception the refresh indicator is stopped and the error is logged.
            SwipeRefreshLayout swipeRefreshLayout = getActivity().findViewById(R.id.swipeRefreshLayout);

            messagesViewModel.loadMessages(getActivity(), recyclerView, swipeRefreshLayout);
        } catch (Exception e) {
            // Refresh failures stop the indicator so it does not spin forever
            Log.e("MessagesFragment", "Loading messages failed", e);
            // The layout is found again through the fragment's own view, which is null before
            // onCreateView returns or after the view is destroyed; both null checks keep the catch
            // block itself from throwing.
            View root = getView();
            SwipeRefreshLayout layout = root != null ? (SwipeRefreshLayout) root.findViewById(R.id.swipeRefreshLayout) : null;
            if (layout != null) {
                layout.setRefreshing(false);
            }
        }
    }
    /**
     * The activity must contain bottomNavigationView, or getOrCreateBadge below throws a
     * NullPointerException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ViewModelProvider model = new ViewModelProvider(getActivity());
        messagesViewModel = (MessageListViewModel) model.get(MessageListViewModel.class);
        BottomNavigationView bottomNavigationView = (BottomNavigationView) getActivity().findViewById(R.id.bottomNavigationView);
        // getOrCreateBadge returns the existing badge on the activity item or adds one, and the
        // view model keeps a reference to it in summaryPanel.
        messagesViewModel.summaryPanel = bottomNavigationView.getOrCreateBadge(R.id.navigation_activity);
        return inflater.inflate(R.layout.messages_fragment, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.customTitle = view.findViewById(R.id.custom_title);
        this.toolbar = view.findViewById(R.id.toolbar);
        AppCompatActivity mainActivity = (AppCompatActivity)getActivity();
        mainActivity.setSupportActionBar(this.toolbar);
        mainActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.customTitle.setText(R.string.activity_uat);


        messagesViewModel = messagesViewModel;
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_messages);
        recyclerView.setHasFixedSize(true);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(itemDecoration);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Lets the view model attach whatever it already holds to the list before the first load
        // starts, so earlier results can appear while the refresh runs.
        messagesViewModel.bindMessages(recyclerView);

        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMessages();
            }
        });

        // Setting refreshing in code does not call the OnRefreshListener, so the first load is
        // started explicitly on the next line.
        swipeRefreshLayout.setRefreshing(true);
        loadMessages();
    }

}
