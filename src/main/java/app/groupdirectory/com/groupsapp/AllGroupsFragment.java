/*
 * Lists every group in a vertical RecyclerView and lets the user filter it by name. GroupsLoadTask
 * POSTs "data=" plus the encoding of an empty string to AppHelper.allGroupsUrl, decodes the reply,
 * and fills allGroups from its "result" array before creating the GroupAdapter. Each query change
 * filters allGroups into filteredGroups and sets the filtering flag. The click handler then reads
 * from filteredGroups, or from allGroups before any search, and opens OnlyGroupActivity with the
 * chosen group's name, category and link.
 */
package app.groupdirectory.com.groupsapp;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import app.groupdirectory.com.groupsapp.Utils.AppHelper;
import app.groupdirectory.com.groupsapp.Utils.DataCodec;
import app.groupdirectory.com.groupsapp.Utils.GroupItem;
import app.groupdirectory.com.groupsapp.Utils.RecyclerItemClickListener;
import app.groupdirectory.com.groupsapp.adapters.GroupAdapter;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllGroupsFragment extends Fragment {
    View rootView;
    public static AllGroupsFragment newInstance() {
        AllGroupsFragment fragment = new AllGroupsFragment();
        return fragment;
    }
    Context context;
    SearchView searchView;
    View emptyView;
    RecyclerView recyclerView;
    GroupAdapter groupAdapter;
    /**
     * Replaced on each load; it is empty if the reply could not be parsed, and it holds the
     * entries read before the first bad one.
     */
    List<GroupItem> allGroups;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.all_categorydata, container, false);
        emptyView = rootView.findViewById(R.id.null_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Started before the search listener is attached; until it completes groupAdapter is null,
        // so queries are not handled.
        new GroupsLoadTask().execute(new String[0]);

        searchView = (SearchView)rootView.findViewById(R.id.search_bar);
        searchView.setQueryHint("Search Group Name");
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the bar opens the search field for typing, not only a tap on
                // its icon.
                searchView.setIconified(false);

            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Filtering already happens on every keystroke, so submit is left to SearchView's
                // default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Filtering only runs while the network is available and once the groups have
                // loaded. Otherwise false hands the event back to SearchView and the shown list
                // stays unchanged.
                if(AppHelper.isNetworkAvailable(context) && groupAdapter != null){
                    // Once set, filtering is never reset. Clearing the query still goes through
                    // filterGroups, and because every name contains "" the result is all groups in
                    // their original order.
                    filtering = true;

                    filteredGroups = filterGroups(allGroups, newText);
                    groupAdapter.updateList(filteredGroups);
                    return true;
                }else {
                    return false;
                }
            }
        });


        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickCallback() {
                    @Override
                    public void onItemClick(View clickedView, int position) {
                        GroupItem clickedItem;
                        // The position indexes whichever list the adapter last received, so the
                        // list chosen here must match the one passed to updateList.
                        if (filtering) {

                            clickedItem = filteredGroups.get(position);

                        } else {

                            clickedItem = allGroups.get(position);
                        }
                        // Extras are read by OnlyGroupActivity under the keys "groupname",
                        // "groupcat" and "grouplink".
                        Intent intent = new Intent(context, OnlyGroupActivity.class);
                        intent.putExtra("groupname", clickedItem.getName());
                        intent.putExtra("groupcat", clickedItem.getCategory());
                        intent.putExtra("grouplink", clickedItem.getLink());
                        startActivity(intent);
                    }
                }
        ));


        return rootView;
    }


    /**
     * Case-insensitive substring match that keeps the input order. Example: the query "Cook"
     * matches "Home cooking" but not "Recipes".
     */
    private List<GroupItem> filterGroups(List<GroupItem> groups, String query) {
        query = query.toLowerCase();

        final List<GroupItem> filteredList = new ArrayList<>();
        for (GroupItem model : groups) {
            final String text = model.getName().toLowerCase();
            if (text.contains(query)) {
                filteredList.add(model);
            }
        }
        return filteredList;
    }
    boolean filtering =false;
    /**
     * Holds the last filter result; it stays null until the first handled query, which is also
     * when filtering becomes true.
     */
    List<GroupItem> filteredGroups;

    public class GroupsLoadTask extends AsyncTask {
        String response = "";

        @Override
        protected void onPreExecute() {

            // Hidden at the start of showGroups, which runs whether or not the request succeeded.
            AppHelper.showProgress(context, "Please wait..fetching all groups :)");

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchGroups((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showGroups((String) result);
        }

        /**
         * Runs on the main thread. If the third entry lacks a field, the JSONException stops the
         * loop and the list shows the first two groups.
         */
        protected void showGroups(String result)    {
            AppHelper.hideProgress();

            try {
                allGroups = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(result);

                JSONArray jArray = jsonObject.getJSONArray("result");


                for(int i = 0; i < jArray.length() ; i++) {
                    JSONObject parentJSONObject = jArray.getJSONObject(i);
                    GroupItem group = new GroupItem();

                    group.setName(parentJSONObject.getString("name"));
                    group.setCategory(parentJSONObject.getString("category"));
                    group.setLanguage(parentJSONObject.getString("language"));
                    group.setLink(parentJSONObject.getString("link"));

                    allGroups.add(group);



                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An adapter is created even after a parse failure, so search becomes active over the
            // partial or empty list.
            groupAdapter = new GroupAdapter(context, allGroups);
            recyclerView.setAdapter(groupAdapter);

            // With zero items the RecyclerView is hidden and the null_layout view is shown
            // instead.
            if (groupAdapter.getItemCount() == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }


        }

        /**
         * Unlike the categories request, this one always sends a "data" parameter, here the
         * encoding of an empty string.
         */
        protected String fetchGroups(String... params) {
            URL url = null;

            try {
                url = new URL(AppHelper.allGroupsUrl);
                HttpURLConnection httpClient = (HttpURLConnection) url.openConnection();
                String encodedData = null;
                try {
                    encodedData = DataCodec.encode("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String postParameters = "data=" + encodedData;
                Log.d("BOOKING_params", postParameters);
                httpClient.setRequestMethod("POST");
                httpClient.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                httpClient.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");

                httpClient.setDoOutput(true);
                //Send request
                DataOutputStream wr = new DataOutputStream(
                        httpClient.getOutputStream());
                wr.writeBytes(postParameters);
                wr.flush();
                wr.close();

                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpClient.getInputStream()));
                StringBuilder responseOutput = new StringBuilder();

                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    responseOutput.append(line);
                }
                bufferedReader.close();
                response = responseOutput.toString();



                try {
                    // If decoding fails, response keeps the raw reply, and showGroups then tries
                    // to parse that text.
                    response = URLDecoder.decode(DataCodec.decode(response), "UTF-8");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d("apps_DATA", response);



                try {


                    JSONObject jsonObject = new JSONObject(response);

                    jsonObject.getString("message");

                    jsonObject.getString("success");


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Empty when the URL, connection or read failed.
            return response;
        }

    }

}
