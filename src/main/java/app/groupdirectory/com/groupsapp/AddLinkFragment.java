/*
 * Shows a form for submitting a group's name, link, language and category, and sends it to a
 * server. Opening the view starts CategoryLoadTask, which POSTs an empty body to
 * AppHelper.categoriesUrl and fills the category spinner from the reply's "result" entries.
 * Spinner listeners and the checkbox keep the language and category fields current. The submit
 * click trims and validates the inputs and only then starts CreateGroupTask. That task reads the
 * same fields on its background thread, sends them as an encoded "data=" parameter, and shows the
 * decoded reply as a toast.
 */
package app.groupdirectory.com.groupsapp;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.groupdirectory.com.groupsapp.Utils.AppHelper;
import app.groupdirectory.com.groupsapp.Utils.DataCodec;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddLinkFragment extends Fragment {

    View rootView;
    Context context;
    EditText groupNameInput;
    EditText groupLinkInput;
    EditText categoryInput;
    /**
     * Shared with CreateGroupTask, which reads these on its worker thread. groupName and groupLink
     * are set on each submit click; language and category are set by the listeners below.
     */
    String groupName;
    String groupLink;
    String language;
    String category;
    Spinner languageSpinner;
    Spinner categorySpinner;
    TextView submitButton;
    CheckBox customCategoryCheck;
    public static AddLinkFragment newInstance() {
        AddLinkFragment fragment = new AddLinkFragment();
        return fragment;
    }
    /**
     * Rebuilt on every category load; it stays empty if the reply does not parse as JSON with a
     * "result" array.
     */
    ArrayList<String> categoryNames;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity context is kept for the toasts, the spinner adapter and the progress dialog
        // used later.
        context = getActivity();
        rootView = inflater.inflate(R.layout.add_link_layout, container, false);
        groupNameInput = (EditText) rootView.findViewById(R.id.et_grpnme);
        categoryInput= (EditText) rootView.findViewById(R.id.et_catname);
        groupLinkInput = (EditText) rootView.findViewById(R.id.et_grplink);
        submitButton = (TextView) rootView.findViewById(R.id.tv_submit);
        customCategoryCheck = (CheckBox) rootView.findViewById(R.id.checkBox);
        languageSpinner = (Spinner) rootView.findViewById(R.id.sp_lang);
        categorySpinner = (Spinner) rootView.findViewById(R.id.sp_cat);

        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Until this fires, language stays null, and quoted() then sends it as the text
                // "null".
                language = languageSpinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                category = categorySpinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // A checked box swaps the category spinner for a free-text category field
        customCategoryCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {

                    categorySpinner.setVisibility(View.GONE);
                    categoryInput.setVisibility(View.VISIBLE);
                } else {

                    categorySpinner.setVisibility(View.VISIBLE);
                    categoryInput.setVisibility(View.GONE);
                    // A submit made while the box was checked overwrote category with the typed
                    // text, so unchecking restores the spinner's value. getSelectedItem gives null
                    // when the spinner has no items.
                    category = (String) categorySpinner.getSelectedItem();
                }
            }
        });

        // Runs on every onCreateView, so recreating the view reloads the list and replaces the
        // spinner's adapter.
        new CategoryLoadTask().execute(new String[0]);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupName = groupNameInput.getText().toString().trim();
                groupLink = groupLinkInput.getText().toString().trim();


                // With the box checked, the typed category replaces any spinner value. Unchecked,
                // category holds the spinner's selection, stored by its listener or on unchecking,
                // and stays null until the spinner has one.
                if (customCategoryCheck.isChecked()) {
                    category =categoryInput.getText().toString().trim();

                }

                // Checks run in order and only the first failure is reported, so a field can hold
                // several problems while only one error is shown.
                if (groupName.isEmpty()) {
                    groupNameInput.setError("Please enter valid name");
                }
                else if ((groupName.length() < 4 || groupName.length() > 40)) {
                    groupNameInput.setError("Groupname Should minimum 4 and maximum 40 charactrer long");
                }
                else if (groupLink.length() != 48) {
                    groupLinkInput.setError("Please enter valid group link");
                }else if (!groupLink.contains("http")) {
                    groupLinkInput.setError("Please enter valid group link");
                }

                else if (category == null || category.isEmpty()) {
                    Toast.makeText(context,"Please enter Category name",Toast.LENGTH_SHORT).show();
                }else
                {
                    // This is the only path that starts a send, so every request has passed all
                    // the checks above.
                    new CreateGroupTask().execute(new String[0]);
                }

            }
        });
        return rootView;

    }
    /**
     * A raw AsyncTask: execute(new String[0]) passes that String[] through as params, which is why
     * the cast in doInBackground holds.
     */
    public class CategoryLoadTask extends AsyncTask {
        /**
         * Starts as "" and is returned unchanged when the request fails before the reply is read.
         */
        String response = "";

        @Override
        protected void onPreExecute() {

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
         * Runs on the main thread. An empty result makes new JSONObject throw, leaving
         * categoryNames empty; the spinner then has no items, category stays null, and submit
         * shows the category toast. If one entry lacks "category", the entries before it are kept.
         */
        protected void showCategories(String result)    {


            try {
                categoryNames= new ArrayList<>();
                JSONObject jsonObject = new JSONObject(result);

                JSONArray jArray = jsonObject.getJSONArray("result");


                for(int i = 0; i < jArray.length() ; i++) {
                    JSONObject parentJSONObject = jArray.getJSONObject(i);


                    categoryNames.add(parentJSONObject.getString("category"));





                }


            } catch (JSONException e) {
                e.printStackTrace();
            }



            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, categoryNames);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            categorySpinner.setAdapter(adapter);


        }

        /**
         * POSTs an empty body and joins the reply's lines with no separators. Unlike sendGroup,
         * the reply is used as plain JSON without DataCodec decoding.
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

                // setDoOutput(true) is required before getOutputStream() can be used to write a
                // request body.
                httpClient.setDoOutput(true);
                //Send request
                DataOutputStream wr = new DataOutputStream(
                        httpClient.getOutputStream());
                wr.writeBytes(postParameters);
                wr.flush();
                wr.close();

                // For an HTTP error status getInputStream() throws IOException, so response stays
                // "".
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
            // Empty when the URL, connection or read failed, because response is only assigned
            // after a complete read.
            return response;
        }

    }


    public class CreateGroupTask extends AsyncTask {
        @Override
        protected void onPreExecute() {

            // Shown on the main thread before the request; showResult hides it on every outcome,
            // including failure.
            AppHelper.showProgress(context, "Please wait...Creating Your Group..");

        }

        @Override
        protected Object doInBackground(Object[] params) {

            return sendGroup((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }
        /**
         * Null until a reply has been read; if decoding fails it keeps the raw reply text.
         */
        String result;
        /**
         * Runs on the main thread with the decoded server reply, which is shown as a toast. The
         * link and category inputs are cleared, while the name input keeps its text. With no reply
         * (the request failed) every input keeps its text.
         */
        protected void showResult(String result) {
            AppHelper.hideProgress();
            if (result == null) {
                Toast.makeText(context, "Group not sent, please try again", Toast.LENGTH_SHORT).show();
                return;
            }
            categoryInput.setText("");
            groupLinkInput.setText("");
            Toast.makeText(context,""+result,Toast.LENGTH_SHORT).show();




        }


        /**
         * Builds the payload from the fragment fields at run time, so edits made after submitting
         * and before this point are included.
         */
        protected String sendGroup(String... params) {
            URL url = null;

            try {
                url = new URL(AppHelper.addGroupUrl);

                HttpURLConnection httpClient = (HttpURLConnection) url.openConnection();


                // Values are placed between single quotes as typed (after trim), with quotes and
                // backslashes escaped. The string is then passed through DataCodec.encode before
                // sending.
                String input = "{'name':'"+ quoted(groupName) + "','link':'" + quoted(groupLink)   + "','category':'" + quoted(category) +"','language':'"+ quoted(language)  +"'}";
                String encodedData = null;
                try {
                    encodedData = DataCodec.encode(input);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If encode threw, encodedData is still null and the body becomes "data=null",
                // because string concatenation prints null as text.
                String postParameters = "data=" + encodedData;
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

                // An HTTP error status makes getInputStream() throw, result stays null, and
                // showResult reports the failure.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpClient.getInputStream()));
                StringBuilder responseOutput = new StringBuilder();

                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    responseOutput.append(line);
                }
                bufferedReader.close();
                result = responseOutput.toString();
                try {
                    // The reply is first passed through DataCodec.decode and then URL-decoded as
                    // UTF-8; if either step throws, result keeps the undecoded text.
                    result = URLDecoder.decode(DataCodec.decode(result), "UTF-8");

                } catch (Exception e) {
                    e.printStackTrace();
                }




            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

    }

    /** Escapes a backslash or single quote, so the value stays inside its quotes. */
    private static String quoted(String value) {
        // Backslashes are doubled before quotes are escaped; in the reverse order, "'" would
        // become "\'" and then "\\'", and the quote would end the value. Example: it's becomes
        // it\'s, and a\b becomes a\\b. String.valueOf turns null into "null".
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
    }

}
