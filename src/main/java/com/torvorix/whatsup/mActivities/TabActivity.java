/*
 * Hosts the main screen: a five-tab bottom navigation bar whose selection swaps a fragment into
 * the content area, plus a background load of server data into shared static lists. onCreate
 * builds the bar and, when LogInActivity holds a current user, queues Volley requests for contact
 * categories, SOS numbers, news and messages. Each response callback clears and refills its model
 * list, and the category callback starts one further request per category. Without a current user
 * it returns to LogInActivity. A restart-and-focus check sends a returning user to
 * PasscodeActivity.
 */
package com.torvorix.whatsup.mActivities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.kobakei.ratethisapp.RateThisApp;
import com.torvorix.whatsup.Model.Contacts;
import com.torvorix.whatsup.Model.ContactsCategories;
import com.torvorix.whatsup.Model.ContactsCategoriesModel;
import com.torvorix.whatsup.Model.Messages;
import com.torvorix.whatsup.Model.MessagesModel;
import com.torvorix.whatsup.Model.News;
import com.torvorix.whatsup.Model.NewsModel;
import com.torvorix.whatsup.R;
import com.torvorix.whatsup.mFragments.HistorySearchFragment;
import com.torvorix.whatsup.mFragments.MeFragment;
import com.torvorix.whatsup.mFragments.MessagesFragment;
import com.torvorix.whatsup.mFragments.MoreFragment;
import com.torvorix.whatsup.mFragments.NewsFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabActivity extends AppCompatActivity implements AHBottomNavigation.OnTabSelectedListener {

    /**
     * Badge texts read by setNotificationBadges, newsBadge for tab 3 and messagesBadge for tab 2;
     * a value of exactly "0" is shown as no badge.
     */
    public static String newsBadge = "";
    public static String messagesBadge = "";
    /**
     * Filled by getSosNumbers from the "Telephone" and "SMS" response fields; static, so they can
     * be read without a reference to this activity.
     */
    public static String sosCallNumber = "";
    public static String sosTextNumber = "";
    public AHBottomNavigation bottomNavigation;
    /**
     * getContactsDetails declares its own local list of the same name, so this field is only read
     * by the check in onCreate, where it is still the empty list created here.
     */
    ArrayList<Contacts> contactList = new ArrayList<>();
    /**
     * Holds one contacts list per category, appended in the order the category responses arrive,
     * which need not match the order of the categories array.
     */
    public static ArrayList<ArrayList<Contacts>> contactsArrayList = new ArrayList<>();
    CoordinatorLayout myCoordinatorLayout;
    /**
     * Maps category name to its contacts; a refetch of the same category overwrites its entry, but
     * getContactsCategories does not clear the map.
     */
    public static  HashMap<String, ArrayList<Contacts>> contactsHashMap = new HashMap<>();
    /**
     * Tab index that createNavItems selects when it builds the bar; static, so the value outlives
     * any one instance of this activity.
     */
    public static int currentItem = 0;
    /**
     * Set only by onRestart and never cleared; startPINActivity reads it.
     */
    Boolean isRestarting = false;
    BroadcastReceiver mReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);

        myCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.myCoordinatorLayout);
        bottomNavigation = (AHBottomNavigation) findViewById(R.id.myBottomNavigation_ID);

        // The listener is registered before createNavItems, so the setCurrentItem call made there
        // can reach onTabSelected and load the first fragment.
        bottomNavigation.setOnTabSelectedListener(this);
        bottomNavigation.setBehaviorTranslationEnabled(false);
        createNavItems();

        // contactList is always empty at this point, so the branch turns on whether LogInActivity
        // has a current user; every fetch below reads that user to build its URL.
        if(contactList.isEmpty() && LogInActivity.currentUser != null) {

            // All four requests are queued at once and complete in any order.
            // setNotificationBadges runs right away with whatever badge strings are already set,
            // not with data from these responses.
            getContactsCategories();
            getSosNumbers();
            getNews();
            getMessages();
            setNotificationBadges();
            rateApp();

        } else {
            // With no current user the activity shows the toast, opens LogInActivity and finishes,
            // so back does not return here.
            noInternetConnectionToastMessage();
            startActivity(new Intent(this, LogInActivity.class));
            finish();
        }
    }

    public void noInternetConnectionToastMessage(){
        Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
    }

    void rateApp(){
        //My rateThisApp Implementation
        RateThisApp.Config config = new RateThisApp.Config(50, 50);

        // init must come before onCreate and showRateDialogIfNeeded, which check launches against
        // the thresholds in this config.
        RateThisApp.init(config);

        // Counts this launch, and stores the install date on the first run, so the thresholds can
        // be reached.
        RateThisApp.onCreate(this);
// Show a dialog if criteria is satisfied
        RateThisApp.showRateDialogIfNeeded(this);
    }



    /**
     * Adds five icon-only items in a fixed order, so tab index 0 to 4 maps to home, calendar,
     * email, bell and life ring; onTabSelected and setNotificationBadges rely on these positions,
     * with 2 for messages and 3 for news.
     */
    void createNavItems(){

        AHBottomNavigationItem item1 = new AHBottomNavigationItem("", R.drawable.ic_home);
        AHBottomNavigationItem item2 = new AHBottomNavigationItem("", R.drawable.calendar_logo);
        AHBottomNavigationItem item3 = new AHBottomNavigationItem("", R.drawable.email_logo);
        AHBottomNavigationItem item4 = new AHBottomNavigationItem("", R.drawable.bell_logo);
        AHBottomNavigationItem item5 = new AHBottomNavigationItem("", R.drawable.life_ring);


        bottomNavigation.addItem(item1);
        bottomNavigation.addItem(item2);
        bottomNavigation.addItem(item3);
        bottomNavigation.addItem(item4);
        bottomNavigation.addItem(item5);

        // Runs after all five items exist, so any index from 0 to 4 refers to a real tab.
        bottomNavigation.setCurrentItem(currentItem);
        bottomNavigation.setDefaultBackgroundColor(Color.parseColor("#FEFEFE"));
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);

        bottomNavigation.setAccentColor(Color.parseColor("#EF6C00"));//Selected color
        bottomNavigation.setInactiveColor(Color.parseColor("#747474"));//Unselected Color

        // The fifth item gets its own red, which onTabSelected reuses as the accent when position
        // 4 is chosen.
        item5.setColor(Color.rgb(222, 0, 27));


    }

    @Override
    public boolean onTabSelected(int position, boolean wasSelected) {

        if(position == 0){
            bottomNavigation.setAccentColor(Color.parseColor("#EF6C00"));//Selected color

            MeFragment fragment = new MeFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_id, fragment).commit();

        }

        else if(position == 1){
            bottomNavigation.setAccentColor(Color.parseColor("#EF6C00"));//Selected color


            HistorySearchFragment fragment = new HistorySearchFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_id, fragment).commit();

        }

        else if(position == 2){

            bottomNavigation.setAccentColor(Color.parseColor("#EF6C00"));//Selected color

            // Opening the messages tab clears its badge; the news branch below does the same for
            // index 3.
            bottomNavigation.setNotification("", 2);

            MessagesFragment fragment = new MessagesFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_id, fragment).commit();

        }

        else if(position == 3){

            bottomNavigation.setAccentColor(Color.parseColor("#EF6C00"));//Selected color
            bottomNavigation.setNotification("", 3);

            NewsFragment fragment = new NewsFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_id, fragment).commit();

        }

        else if(position == 4){

            // The life-ring tab uses the red of item5 instead of the orange accent used by the
            // other four tabs.
            bottomNavigation.setAccentColor(Color.rgb(222, 0, 27));


            MoreFragment fragment = new MoreFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.content_id, fragment).commit();
        }






        return  true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.profile, menu);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_profile) {

            startActivity(new Intent(this, DisclaimerActivity.class));
            Log.v("PAV", "Button Clicked!");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    public void getContactsCategories(){
        // The token is appended as is, and only spaces are rewritten on the next line; for
        // example, a resource value containing "a b" becomes "a%20b".
        String url = getString(R.string.URL_BASE) + getString(R.string.URL_GET_CONTACT_CATEGORIES) + LogInActivity.currentUser.getToken();
        url = url.replaceAll(" ", "%20");//to convert white spaces to %20
        // the token is left out of the log
        System.out.println("Contacts " + getString(R.string.URL_BASE) + getString(R.string.URL_GET_CONTACT_CATEGORIES));

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Both shared lists are cleared only when a response arrives, so on a network
                // error the previous contents remain; a JSON error partway through leaves the
                // categories parsed so far.
                ContactsCategoriesModel.contactsCategoriesList.clear();
                contactsArrayList.clear();

                try {
                    JSONArray jsonArray = response.getJSONArray("categories");
                    for(int i = 0; i<jsonArray.length(); i++) {

                        JSONObject eachCategory = jsonArray.getJSONObject(i);


                        String category = eachCategory.getString("category");


                        ContactsCategories contactsCategories = new ContactsCategories(eachCategory.getString("category"));


                        ContactsCategoriesModel.contactsCategoriesList.add(contactsCategories);

                        Log.v("PAV", "Category " +category);
                        // Each call is asynchronous, so contactsArrayList fills later, in
                        // completion order; N categories cost N+1 requests in total.
                        getContactsDetails(category);

                    }

                }catch (JSONException e){
                    Log.v("PAV", e.getLocalizedMessage());
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("PAV", "Err: " + error.getLocalizedMessage());
            }
        });
        // Each request builds a new Volley queue instead of sharing one across methods.
        Volley.newRequestQueue(this).add(request);
    }

    public void getContactsDetails(final String category){
        // The category name is put into the URL and is also captured by the callback, which uses
        // it as the map key.
        String url = getString(R.string.URL_BASE)+getString(R.string.URL_GET_CONTACT_CATEGORY_DETAILS) + category;
        url = url.replaceAll(" ", "%20");//to convert white spaces to %20
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {


                // Each category's answer goes into a list of its own.
                ArrayList<Contacts> contactList = new ArrayList<>();
                try {
                    Log.v("PAV", "CONTACTS");
                    JSONArray jsonArray = response.getJSONArray("category_details");
                    for(int i = 0; i<jsonArray.length(); i++) {

                        JSONObject object = jsonArray.getJSONObject(i);


                        String org = object.getString("org");
                        String tel = object.getString("tel");
                        String web = object.getString("web");
                        String desc = object.getString("desc");
                        String uid = object.getString("uid");

                        Contacts contacts = new Contacts(org, tel, web, desc, uid);

                        contactList.add(contacts);

                    }

                    // Reached only after every entry parses; a missing field in any entry throws
                    // to the catch, and that category is left out of both collections.
                    contactsHashMap.put(category, contactList);
                    contactsArrayList.add(contactList);



                } catch (JSONException e){
                    Log.v("PAV", e.getLocalizedMessage());
                }




            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("PAV", "Err: " + error.getLocalizedMessage());

            }
        });
        Volley.newRequestQueue(this).add(request
        );

    }

    public void getNews(){
        String url = getString(R.string.URL_BASE) +getString(R.string.URL_NEWS)+getString(R.string.URL_EMAIL) + Uri.encode(LogInActivity.currentUser.getEmail())+getString(R.string.URL_PASSWORD) + Uri.encode(LogInActivity.currentUser.getPassword());
        url = url.replaceAll(" ", "%20");//to convert white spaces to %20
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // The list is cleared when the response arrives and refilled in server order;
                // unlike getMessages, no listener is notified when parsing ends.
                NewsModel.newsList.clear();
try {

    JSONArray jsonArray = response.getJSONArray("details");

    for(int i = 0; i<jsonArray.length(); i++) {

        JSONObject eachNews = jsonArray.getJSONObject(i);


        String not_id = eachNews.getString("not_id");
        String not_date = eachNews.getString("not_date");
        String not_image = eachNews.getString("not_image");
        String not_text = eachNews.getString("not_text");
        String not_read = eachNews.getString("not_read");
        String user_liked = eachNews.getString("user_liked");
        String not_likes = eachNews.getString("not_likes");


        NewsModel.newsList.add(new News(not_id, not_date, not_image, not_text, not_read, user_liked, not_likes));

    }
} catch (JSONException e){
    Log.v("PAV", e.getLocalizedMessage());
}


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("PAV", "Err: " + error.getLocalizedMessage());

            }
        });
        Volley.newRequestQueue(this).add(request
        );




    }

    public void getMessages(){
        String url = getString(R.string.URL_BASE)+getString(R.string.URL_GET_MESSAGE)+getString(R.string.URL_EMAIL)+ Uri.encode(LogInActivity.currentUser.getEmail())+getString(R.string.URL_PASSWORD)+Uri.encode(LogInActivity.currentUser.getPassword());
        url = url.replaceAll(" ", "%20");//to convert white spaces to %20
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {



                // Cleared before parsing, so a missing "messagedetails" array leaves the list
                // empty rather than stale.
                MessagesModel.messagesList.clear();
                try {
                    JSONArray jsonArray = response.getJSONArray("messagedetails");


                    for(int i = 0; i<jsonArray.length(); i++) {

                        JSONObject eachMessageJsonObject = jsonArray.getJSONObject(i);

                        String mes_id = eachMessageJsonObject.getString("mes_id");
                        String mes_date = eachMessageJsonObject.getString("mes_date");
                        String mes_content = eachMessageJsonObject.getString("mes_content");
                        String mes_read = eachMessageJsonObject.getString("mes_read");
                        String mes_from = eachMessageJsonObject.getString("mes_from");
                        String mes_to = eachMessageJsonObject.getString("mes_to");


                        MessagesModel.messagesList.add(new Messages(mes_id, mes_date, mes_content, mes_read, mes_from, mes_to));


                    }

                } catch (JSONException e){
                    Log.v("PAV", e.getLocalizedMessage());
                }
                // Called after the try block, so listeners are notified even when parsing stopped
                // early or the array was missing.
                MessagesModel.notifyListener();


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("PAV", "Err: " + error.getLocalizedMessage());
            }
        });
        Volley.newRequestQueue(this).add(request
        );




    }


    public void getSosNumbers(){

        // Uses the same credential-encoded URL form as getNews and getMessages, with the SOS duty
        // endpoint.
        String url = getString(R.string.URL_BASE)+getString(R.string.URL_GETSODUTY)+getString(R.string.URL_EMAIL) + Uri.encode(LogInActivity.currentUser.getEmail())+getString(R.string.URL_PASSWORD) + Uri.encode(LogInActivity.currentUser.getPassword());
        url = url.replaceAll(" ", "%20");//to convert white spaces to %20

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // If "Telephone" is missing, neither number changes; if only "SMS" is missing,
                    // the call number is updated and the text number keeps its old value.
                    sosCallNumber = response.getString("Telephone");
                    sosTextNumber = response.getString("SMS");


                } catch (JSONException e){
                    Log.v("PAV", e.getLocalizedMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.v("PAV", "Err: " + error.getLocalizedMessage());


            }
        });
        Volley.newRequestQueue(this).add(request);






    }

    /**
     * Puts messagesBadge on tab 2 and newsBadge on tab 3. matches("0") is a whole-string match, so
     * "0" clears a badge while "10" or "00" is shown.
     */
    public void setNotificationBadges(){

        if(messagesBadge.matches("0")) {

            bottomNavigation.setNotification("", 2);
        } else{
            bottomNavigation.setNotification(messagesBadge, 2);

        }


        if(newsBadge.matches("0")) {

            bottomNavigation.setNotification("", 3);
        } else{
            bottomNavigation.setNotification(newsBadge, 3);

        }



    }



    @Override
    protected void onRestart() {
        super.onRestart();
        isRestarting = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Called for focus gain and loss alike; startPINActivity acts only on gain.
        startPINActivity(hasFocus);

    }

    /**
     * Replaces this screen with PasscodeActivity only after a restart, when focus returns, and
     * when the stored "isLogedIn" flag is set or LogInActivity.currentUser is null. A first launch
     * does not trigger it, because isRestarting starts false.
     */
    void startPINActivity(boolean hasFocus){
        SharedPreferences sp = this.getSharedPreferences("com.torvorix.whatsupp", MODE_PRIVATE);
        Boolean isLogedIn = sp.getBoolean("isLogedIn", false);

        if (isLogedIn || LogInActivity.currentUser == null) {
            if (isRestarting) {
                if (hasFocus) {
                    startActivity(new Intent(this, PasscodeActivity.class));
                    finish();
                }
            }
        }
    }
}
