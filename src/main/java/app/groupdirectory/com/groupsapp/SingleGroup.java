/*
 * Lists the groups in one category, whose name arrives as the "groupname" extra. GroupLoaderTask
 * posts to AppHelper.allGroupsUrl in the background and decodes the reply with DataCodec followed
 * by UTF-8 URL decoding. On the UI thread it keeps only the entries whose "category" equals
 * categoryName, then shows them in the RecyclerView, or shows the empty view when there are none.
 * The search box filters the loaded list by name and sets isSearching, which makes clicks index
 * into filteredGroups instead of groups. A click opens OnlyGroupActivity with the group's name,
 * category and link, then finishes this screen.
 */
package app.groupdirectory.com.groupsapp;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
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

public class SingleGroup extends AppCompatActivity {

    Context context;
    String categoryName = null;
    RecyclerView recyclerView;
    /**
     * groups stays null until showGroups runs; filteredGroups stays null until the first filtered
     * query.
     */
    List<GroupItem> groups, filteredGroups;
    /**
     * groupAdapter stays null until the load finishes, and onQueryTextChange checks it to know
     * whether there is anything to filter.
     */
    GroupAdapter groupAdapter;
    View emptyView;
    SearchView searchView;
    /**
     * Set by the first filtered query and never cleared in this class, so later clicks always use
     * filteredGroups.
     */
    boolean isSearching = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_layout);

        Bundle extras = getIntent().getExtras();
        // This value is matched exactly, with equals, against each entry's "category" field in
        // showGroups.
        categoryName = extras.getString("groupname");


        context = this;

        //toolbar lgic
        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


        // find the empty view from xml
        emptyView = findViewById(R.id.null_layout);


        /**------- Recycler view settings -------**/
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // call GroupLoaderTask
        GroupLoaderTask groupLoaderTask = new GroupLoaderTask();
        // Starts the load with no arguments; onPreExecute shows the progress dialog before the
        // background work begins.
        groupLoaderTask.execute(new String[0]);
        //-------------------------------------


        // search stuff
        searchView = (SearchView) findViewById(R.id.search_bar);
        searchView.setQueryHint("Search Group Name");

        // A tap anywhere on the collapsed search view expands it for typing.
        searchView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                searchView.setIconified(false);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {

                // Returning false leaves handling of the submit to the SearchView itself.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                boolean status = false;

                // Filtering only runs with the network available and the groups loaded; otherwise
                // the shown list is left as it is and false is returned.
                if (AppHelper.isNetworkAvailable(context) && groupAdapter != null) {

                    isSearching = true;
                    status = true;

                    // The filter always runs on the full list, so deleting characters widens the
                    // results again; an empty query matches every group.
                    List<GroupItem> groupItems = filterGroups(groups, s);
                    filteredGroups = groupItems;
                    groupAdapter.updateList(groupItems);

                } else {

                    status = false;
                }

                return status;
            }
        });
        //---------------------------------------------------



        //        recyclerview item click listener with interface
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context, new RecyclerItemClickListener.OnItemClickCallback() {

            @Override
            public void onItemClick(View view, int position) {

                GroupItem clickedGroup;

                if (isSearching) {

                    // The position is an index into the list the adapter is currently showing,
                    // which is filteredGroups while searching.
                    clickedGroup = filteredGroups.get(position);

                } else {

                    clickedGroup = groups.get(position);
                }


                Intent i = new Intent(context, OnlyGroupActivity.class);
                i.putExtra("groupname", clickedGroup.getName());
                i.putExtra("groupcat", clickedGroup.getCategory());
                i.putExtra("grouplink", clickedGroup.getLink());

                startActivity(i);

                finish();
            }
        }));
    }


    /**
     * Lowercases both the query and each name using the default locale and keeps names containing
     * the query: "Foo Fans" matches "fo" because "foo fans" contains "fo".
     */
    private List<GroupItem> filterGroups(List<GroupItem> groups, String query) {

        String lowerCaseConstraint = query.toLowerCase();

        List<GroupItem> filteredList = new ArrayList<>();

        for (GroupItem group : groups) {

            if (group.getName().toLowerCase().contains(lowerCaseConstraint)) {

                filteredList.add(group);
            }
        }

        return filteredList;
    }


    /**
     * A raw AsyncTask: doInBackground calls fetchGroups off the main thread, and onPostExecute
     * passes the resulting string to showGroups on the main thread, which also hides the progress
     * dialog.
     */
    public class GroupLoaderTask extends AsyncTask {

        /**
         * Stays null when the connection fails before the response is read, and showGroups then
         * shows an empty list.
         */
        String responseText = null;

        protected String fetchGroups(String... strings) {

            try {

                URL url = new URL(AppHelper.allGroupsUrl);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();

                String encodedData = null;

                try {
                    // The body carries the encoded form of an empty string; if encoding throws,
                    // encodedData stays null and the parameter is sent as "data=null".
                    encodedData = DataCodec.encode("");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String postParameters = "data=" + encodedData;
                Log.d("BOOKING_params", postParameters);

                // The method and setDoOutput must be set before getOutputStream opens the request
                // body.
                con.setRequestMethod("POST");
                //add request header
                con.setRequestProperty("USER-AGENT", "Mozilla/5.0");
                con.setRequestProperty("ACCEPT-LANGUAGE", "en-US,en;0.5");

                // Send post request
                con.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(con.getOutputStream());
                wr.writeBytes(postParameters);
                wr.flush();
                wr.close();

                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));

                String inputLine;

                StringBuilder response = new StringBuilder();

                // readLine drops line breaks, so the lines are joined with nothing between them.
                while ((inputLine = in.readLine()) != null) {

                    response.append(inputLine);
                }

                in.close();

                responseText = response.toString();

                String finalData;

                try {

                    // If either decoding step throws, responseText keeps the raw response text.
                    finalData = DataCodec.decode(responseText);
                    finalData = URLDecoder.decode(finalData, "UTF-8");
                    responseText = finalData;

                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.d("apps_DATA", responseText);

                try {
                    // the success and messages returns are in the below format
                    JSONObject jsonObject = new JSONObject(responseText);
                    // Both values are read and then discarded; invalid JSON or a missing key is
                    // only printed, and responseText is returned anyway.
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

            // Returns null when an IOException or MalformedURLException was thrown before the
            // response was read.
            return responseText;
        }

        protected void showGroups(String pResponse) {

            AppHelper.hideProgress();

            JSONObject responseObject = null;

            // A new list is made before the null check, so groups is an empty list rather than
            // null after a failed load.
            groups = new ArrayList<>();

            // no response when the request failed
            if (pResponse != null) {

                try {

                    responseObject = new JSONObject(pResponse);

                    JSONArray groupsArray = responseObject.getJSONArray("result");

                    for (int i = 0; i < groupsArray.length(); i++) {

                        JSONObject childObject = groupsArray.getJSONObject(i);
                        GroupItem group = new GroupItem();

                        // Filtering happens on the client: entries from other categories are
                        // skipped, and only matching entries have their four fields copied.
                        if (childObject.getString("category").equals(categoryName)) {

                            group.setName(childObject.getString("name"));
                            group.setCategory(childObject.getString("category"));
                            group.setLanguage(childObject.getString("language"));
                            group.setLink(childObject.getString("link"));
                            groups.add(group);
                        }
                    }

                } catch (JSONException e) {
                    // An exception ends the loop, but groups added before it remain and are shown.
                    e.printStackTrace();
                }
            }


            // Each load replaces the adapter, which is built over the groups list.
            groupAdapter = new GroupAdapter(context, groups);
            recyclerView.setAdapter(groupAdapter);


            // Either the list or the empty-state layout is shown, never both.
            if (groupAdapter.getItemCount() == 0) {

                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

            } else {

                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            // The cast holds because execute is always called with a String array.
            return fetchGroups((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object result) {

            showGroups((String) result);
        }

        @Override
        protected void onPreExecute() {

            AppHelper.showProgress(context, "Please wait..fetching groups :)");
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow finishes this activity and returns to the previous screen.
        if (item.getItemId() == android.R.id.home) {

            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
