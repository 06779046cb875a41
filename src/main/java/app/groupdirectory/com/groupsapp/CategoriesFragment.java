/*
 * Shows every category with its group count in a two-column grid and lets the user filter it by
 * name. CategoriesLoadTask POSTs an empty body to AppHelper.categoriesUrl and parses the reply's
 * "result" entries into GroupItem objects, storing the category in the name and the "count(*)"
 * value in the count. Query changes filter allCategories into filteredCategories and set the
 * filtering flag. A tap opens SingleGroup with the chosen category's name, taken from the list the
 * adapter is showing.
 */
package app.groupdirectory.com.groupsapp;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import app.groupdirectory.com.groupsapp.Utils.AppHelper;
import app.groupdirectory.com.groupsapp.Utils.GroupItem;
import app.groupdirectory.com.groupsapp.Utils.RecyclerItemClickListener;
import app.groupdirectory.com.groupsapp.adapters.CategoryAdapter;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesFragment extends Fragment {
    View rootView;
    public static CategoriesFragment newInstance() {
        CategoriesFragment fragment = new CategoriesFragment();
        return fragment;
    }
    Context context;
    SearchView searchView;
    View emptyView;
    RecyclerView recyclerView;
    CategoryAdapter categoryAdapter;
    /**
     * Each GroupItem stands for a category here: name holds the category and count the number of
     * groups. The list stays empty if the reply cannot be parsed.
     */
    List<GroupItem> allCategories;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        rootView = inflater.inflate(R.layout.all_categorydata, container, false);
        emptyView = rootView.findViewById(R.id.null_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        searchView = (SearchView)rootView.findViewById(R.id.search_bar);
        searchView.setQueryHint("Search Category Name");

        // The two-column grid still indexes items in one flat order, so click positions map
        // directly onto the list.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));

        // Until this finishes categoryAdapter is null, and query changes are returned unhandled.
        new CategoriesLoadTask().execute(new String[0]);

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setIconified(false);

            }
        });

        searchView.setOnQueryTextListener(new android.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Filtering is done on each text change, so submit is left to SearchView's default
                // handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Offline, or before the categories have loaded, the change is not handled and the
                // grid keeps its current items.
                if(AppHelper.isNetworkAvailable(context) && categoryAdapter != null){
                    // filtering is never cleared. An empty query still filters, and because every
                    // name contains "", filteredCategories then holds every category.
                    filtering = true;

                    filteredCategories = filterCategories(allCategories, newText);
                    categoryAdapter.updateList(filteredCategories);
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
                        if (filtering) {

                            // The position refers to the list last given to the adapter, which is
                            // filteredCategories once any query has been handled.
                            clickedItem = filteredCategories.get(position);

                        } else {

                            clickedItem = allCategories.get(position);
                        }
                        // The category name travels under the "groupname" key, the key SingleGroup
                        // receives here.
                        Intent intent = new Intent(context, SingleGroup.class);
                        intent.putExtra("groupname", clickedItem.getName());
                        startActivity(intent);
                    }
                }
        ));


        return rootView;
    }


    /**
     * Case-insensitive substring match on the category name that keeps the order. Example: the
     * query "tech" matches "Technology".
     */
    private List<GroupItem> filterCategories(List<GroupItem> groups, String query) {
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
    List<GroupItem> filteredCategories;

    public class CategoriesLoadTask extends AsyncTask {
        String response = "";

        @Override
        protected void onPreExecute() {

            // Hidden at the start of showCategories on every outcome.
            AppHelper.showProgress(context, "Fetching categories...");

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchCategories((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showCategories((String) result);
        }

        /**
         * Runs on the main thread. An empty or non-JSON reply leaves allCategories empty, and the
         * empty view is shown.
         */
        protected void showCategories(String result)    {
            AppHelper.hideProgress();

            try {
                allCategories = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(result);

                JSONArray jArray = jsonObject.getJSONArray("result");


                for(int i = 0; i < jArray.length() ; i++) {
                    JSONObject parentJSONObject = jArray.getJSONObject(i);
                    GroupItem category = new GroupItem();

                    category.setName(parentJSONObject.getString("category"));
                    // The key is the server's literal column label "count(*)", and the value is
                    // read and stored as a string.
                    category.setCount(parentJSONObject.getString("count(*)"));

                    allCategories.add(category);



                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Built even after a parse failure, which enables search over whatever entries were
            // read.
            categoryAdapter = new CategoryAdapter(context, allCategories);
            recyclerView.setAdapter(categoryAdapter);

            if (categoryAdapter.getItemCount() == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }


        }

        /**
         * Sends an empty body and uses the reply as plain JSON, with no DataCodec step, unlike the
         * all-groups request.
         */
        protected String fetchCategories(String... params) {
            URL url = null;

            try {
                url = new URL(AppHelper.categoriesUrl);
                HttpURLConnection httpClient = (HttpURLConnection) url.openConnection();
                String postParameters = "";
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

                // For an HTTP error status getInputStream() throws IOException, and the method
                // returns "".
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpClient.getInputStream()));
                StringBuilder responseOutput = new StringBuilder();

                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    responseOutput.append(line);
                }
                bufferedReader.close();
                response = responseOutput.toString();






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
